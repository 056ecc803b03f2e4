/*
 * Declares an empty class and a set of extension properties on it for a context, a data
 * repository, settings keys C through S and a header map. Every getter throws NullPointerException
 * unconditionally, so reading any of these properties never yields a value and callers must not
 * rely on them at runtime.
 */
package pro.xworld.app.respository

import android.content.Context
import pro.xworld.app.net.base.DataRespository

/**
 * Has no members or constructor parameters; it exists only as the receiver type for the extension
 * properties below.
 */
class RespositoryPropertiesKt

/**
 * Extension properties carry no backing field, so each read runs this body and throws.
 */
val RespositoryPropertiesKt.context: Context
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.dataRespository: DataRespository
    get() {
        throw NullPointerException()
    }


/**
 * Keys C through S follow the same pattern; none of them holds a string.
 */
val RespositoryPropertiesKt.settingKeyC: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyD: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyE: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyF: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyG: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyH: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyI: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyJ: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyK: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyL: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyM: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyN: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyO: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyP: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyQ: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyR: String
    get() {
        throw NullPointerException()
    }

val RespositoryPropertiesKt.settingKeyS: String
    get() {
        throw NullPointerException()
    }

/**
 * Reading headers also throws rather than returning an empty map.
 */
val RespositoryPropertiesKt.headers: Map<String, String>
    get() {
        throw NullPointerException()
    }
