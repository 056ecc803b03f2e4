package app.typename

import kotlin.reflect.KClass
import registry.ClassNameRegistry

/**
 * Fast cache for class Names in current runtime
 */
@JvmField
val nameCache = ClassNameRegistry.instance.names()

/**
 * Cached class name if present, otherwise computes and caches it
 */
fun <T : Any> KClass<T>.nameOf(): String {
    // A cache miss falls through to computeName, which stores the looked-up name so later calls
    // for the same class hit the cache.
    return nameCache[this] ?: computeName()
}

fun <T : Any> KClass<T>.computeName(): String {
    val name = ClassNameRegistry.instance.lookup(this)
    nameCache[this] = name
    return name
}
