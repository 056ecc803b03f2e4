package pro.xworld.app.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

/**
 * The app language: stored under the preference "app_language" (English when unset), applied to
 * the application and service contexts through [wrap] and to each created activity through
 * [applyLanguage].
 */
object LocaleContextWrapper {

    private const val KEY_LANGUAGE = "app_language"

    @JvmStatic
    fun wrap(base: Context): Context {
        val config = Configuration(base.resources.configuration)
        config.setLocale(toLocale(PreferenceUtils.getString(base, KEY_LANGUAGE, "en")))
        return base.createConfigurationContext(config)
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun applyLanguage(context: Context, language: String) {
        val resources = context.resources
        val config = resources.configuration
        config.setLocale(toLocale(language))
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getLocale(config: Configuration): Locale =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.locales[0] else config.locale

    /** "pt-BR" or "pt_BR" give language and country; a bare "ru" gives the language only. */
    private fun toLocale(language: String): Locale = Locale.forLanguageTag(language.replace('_', '-'))
}
