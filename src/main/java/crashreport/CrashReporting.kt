package crashreport

import a5.v_2
import com.facebook.internal.FeatureManager
import crashreport.b_2
import s5.c_2
import t5.a_2
import u5.e_2

internal object CrashReporting {

    @JvmStatic
    fun registerFeatureListeners() {
        // Listeners are registered only when v_2.p() is true.
        if (!v_2.p()) {
            return
        }

        // Each feature toggle is checked independently with its own callback.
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
        // Disabling does nothing here; only the enabled path starts work.
        if (enabled) {
            c_2.b.c()
            // CrashShield and ThreadCheck setup run only after c_2.b.c() and only when those
            // features are also enabled.
            if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
                b_2.b()
                a_2.a()
            }
            if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
                v5.a_2.a()
            }
        }
    }

    @JvmStatic
    fun onErrorReportToggled(enabled: Boolean) {
        if (enabled) {
            e_2.d()
        }
    }

    @JvmStatic
    fun onAnrReportToggled(enabled: Boolean) {
        if (enabled) {
            r5.e_2.c()
        }
    }
}
