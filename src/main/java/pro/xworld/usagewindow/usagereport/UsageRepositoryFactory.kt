/*
 * A singleton function object that returns a new UsageRepository on each call.
 */
package pro.xworld.usagewindow.usagereport

internal object UsageRepositoryFactory : () -> UsageRepository {
    override fun invoke() = UsageRepository()
}
