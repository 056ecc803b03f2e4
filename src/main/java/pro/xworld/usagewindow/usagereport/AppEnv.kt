package pro.xworld.usagewindow.usagereport

/**
 * Environment of the usage reports: the build talks to the production hosts only.
 */
object AppEnv {
    fun isPreEnv(): Boolean = false

    /** Host of the coin (PVP) reports, the UsageRepository base. */
    fun getCoinHost(): String = "https://pvp.example"
}
