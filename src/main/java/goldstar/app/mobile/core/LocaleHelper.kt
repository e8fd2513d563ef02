/*
 * Switches a context's language. onAttach simply forwards to setLocale. setLocale copies the
 * current configuration, sets the locale on it, updates the resources in place and returns a
 * context made from that configuration.
 */
package goldstar.app.mobile.core

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {
    fun onAttach(context: Context, language: String): Context {
        return setLocale(context, language)
    }

    /**
     * Applies the language to the context's resources, and returns a context built with it.
     */
    fun setLocale(context: Context, language: String): Context {
        // Copying keeps the context's other settings, such as density and orientation, while only
        // the locale changes.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale(language))
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        return context.createConfigurationContext(configuration)
    }
}
