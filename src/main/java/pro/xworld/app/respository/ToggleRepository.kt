/*
 * Declares suspending on/off switches that are stored and read by string key.
 */
package pro.xworld.app.respository

interface ToggleRepository {
    suspend fun applySwitch(key: String, value: Boolean): Boolean
    suspend fun saveSwitch(key: String, value: Boolean)
    suspend fun isSwitchOn(key: String): Boolean
}
