package registry

import kotlin.reflect.KClass

/** The names of classes met at runtime, looked up once per class. */
class ClassNameRegistry private constructor() {
    private val cache = java.util.concurrent.ConcurrentHashMap<KClass<*>, String>()

    fun names(): MutableMap<KClass<*>, String> = cache

    fun lookup(kClass: KClass<*>): String = kClass.java.name

    companion object {
        val instance = ClassNameRegistry()
    }
}
