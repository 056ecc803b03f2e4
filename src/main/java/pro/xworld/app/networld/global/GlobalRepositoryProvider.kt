/*
 * Serves as a factory that builds a new GlobalRepository on every call.
 */
package pro.xworld.app.networld.global

internal object GlobalRepositoryProvider : Function0<GlobalRepository> {
    override fun invoke(): GlobalRepository = GlobalRepository()
}
