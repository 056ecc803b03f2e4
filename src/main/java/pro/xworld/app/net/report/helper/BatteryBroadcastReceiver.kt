/*
 * Records battery snapshots. The receiver only acts when NetHelper.instance.checkBattery() passes
 * and the action is a battery-changed broadcast. It then maps the intent's status, health and
 * plugged extras to the numeric codes listed in BatteryData, adds level, scale, temperature, the
 * current time and screen brightness, and appends the result to the shared
 * NetHelper.instance.batteryData list. The receiver keeps no state of its own.
 */
package pro.xworld.app.net.report.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.util.Log
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import pro.xworld.app.net.normal.NetHelper
import pro.xworld.app.net.normal.utils.ParamUtil

class BatteryBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // This runs before any gating, so it sees every broadcast, including ones with other
        // actions.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        val action = intent.action
        // The gate is checked before the action, so when it fails the intent is dropped and
        // nothing is recorded.
        if (NetHelper.instance.checkBattery()) {
            if (Intent.ACTION_BATTERY_CHANGED == action) {
                Log.i("BatteryBroadcast", "action: $action")

                // A missing extra defaults to UNKNOWN and so yields 1, not 0; only values outside
                // the five listed cases give 0.
                val status = when (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
                    BatteryManager.BATTERY_STATUS_UNKNOWN -> 1
                    BatteryManager.BATTERY_STATUS_CHARGING -> 2
                    BatteryManager.BATTERY_STATUS_DISCHARGING -> 3
                    BatteryManager.BATTERY_STATUS_NOT_CHARGING -> 4
                    BatteryManager.BATTERY_STATUS_FULL -> 5
                    else -> 0
                }

                // Health values not listed here, such as cold, are stored as 0.
                val health = when (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)) {
                    BatteryManager.BATTERY_HEALTH_UNKNOWN -> 1
                    BatteryManager.BATTERY_HEALTH_GOOD -> 2
                    BatteryManager.BATTERY_HEALTH_OVERHEAT -> 3
                    BatteryManager.BATTERY_HEALTH_DEAD -> 4
                    BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> 5
                    else -> 0
                }

                // Only exact matches count, so a missing extra, a dock source or a value with
                // several bits set (for example 3) all become 0.
                val plugged = when (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
                    BatteryManager.BATTERY_PLUGGED_AC -> 1
                    BatteryManager.BATTERY_PLUGGED_USB -> 2
                    BatteryManager.BATTERY_PLUGGED_WIRELESS -> 4
                    else -> 0
                }

                // Level is raw, not a percentage: level 45 with scale 100 means 45%. Missing
                // extras leave level and scale at 0. Temperature is the platform's tenths of a
                // degree Celsius.
                val batteryData = BatteryData(
                    ts = System.currentTimeMillis(),
                    status = status,
                    health = health,
                    plugged = plugged,
                    level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0),
                    scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0),
                    temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0),
                    brightness = ParamUtil.getBrightness()
                )
                // Each qualifying broadcast appends one entry, and repeated identical readings are
                // not filtered.
                NetHelper.instance.batteryData.add(batteryData)
            }
        }
    }
}
