/*
 * Enables the SDK's crash, error and ANR reporting handlers, gated first by app-event auto-logging
 * and then by per-feature flags. registerFeatureListeners asks FeatureManager about CrashReport,
 * ErrorReport and AnrReport, and each callback forwards its flag to the matching toggle method.
 * Each toggle method acts only when its flag is true. A false flag does nothing, so no code here
 * turns a handler off.
 */
package crashreport

import com.facebook.FacebookSdk
import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.anrreport.ANRHandler
import com.facebook.internal.instrument.crashreport.CrashHandler
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.internal.instrument.errorreport.ErrorReportHandler
import com.facebook.internal.instrument.threadcheck.ThreadCheckHandler

internal object CrashReporting {

    @JvmStatic
    fun registerFeatureListeners() {
        // Listeners are registered only when the SDK may log app events on its own.
        if (!FacebookSdk.getAutoLogAppEventsEnabled()) {
            return
        }

        FeatureManager.checkFeature(FeatureManager.Feature.CrashReport) { enabled ->
            onCrashReportToggled(enabled)
        }
        FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport) { enabled ->
            onErrorReportToggled(enabled)
        }
        FeatureManager.checkFeature(FeatureManager.Feature.AnrReport) { enabled ->
            onAnrReportToggled(enabled)
        }
    }

    @JvmStatic
    fun onCrashReportToggled(enabled: Boolean) {
        if (enabled) {
            // CrashHandler is enabled whenever the CrashReport flag is true, whatever the
            // CrashShield and ThreadCheck flags are.
            CrashHandler.enable()
            // CrashShield and ThreadCheck setup run only after CrashHandler.enable() and only when those
            // features are also enabled.
            if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
                ExceptionAnalyzer.enable()
                CrashShieldHandler.enable()
            }
            if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
                ThreadCheckHandler.enable()
            }
        }
    }

    @JvmStatic
    fun onErrorReportToggled(enabled: Boolean) {
        if (enabled) {
            ErrorReportHandler.enable()
        }
    }

    @JvmStatic
    fun onAnrReportToggled(enabled: Boolean) {
        // ANR reporting depends only on its own flag and is independent of the crash-report flags.
        if (enabled) {
            ANRHandler.enable()
        }
    }
}
