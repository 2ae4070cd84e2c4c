/*
 * Chooses the app language and applies it both to the JVM default locale and to the context's
 * resources configuration.
 */
package app.data

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import com.peldero.bfc.model.Language
import java.util.Locale

class LocaleApplier(
    private val languageProvider: PreferenceStore,
) {

    fun applyLocale(
        context: Context
    ) {
        // From API 24, the first system locale accepted by Language wins. Before that, the
        // stored language token is used. Both fall back to USEnglish.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            var supportedLocale: Language? = null
            // Reads the device's locale list rather than the app context's, so a locale set by
            // this method earlier does not feed back in.
            val localeList = Resources.getSystem().configuration.locales

            for (i in 0 until localeList.size()) {
                try {
                    // fromCode can throw for a code Language does not know; the exception is
                    // swallowed and the next system locale is tried.
                    supportedLocale = Language.fromCode(localeList[i].language)
                } catch (ignored: Exception) {}
                if (supportedLocale != null) break
            }
            supportedLocale ?: Language.USEnglish
        } else {
            // Only on these versions does the stored token decide; on newer ones languageProvider
            // is not read.
            try {
                Language.fromCode(languageProvider.getToken())
            } catch (ignored: Exception) {
                Language.USEnglish
            }
        }

        // Built from the chosen Language's value and variant.
        val appLocale = Locale(locale.value, locale.variant)
        Locale.setDefault(appLocale)
        context.resources.configuration.setLocale(appLocale)
        // The locale is written to the live configuration, then a copy carrying it is pushed
        // through updateConfiguration so the resources are updated with it.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(appLocale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }



}
