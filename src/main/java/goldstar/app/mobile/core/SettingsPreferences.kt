/*
 * Keeps the chosen language in its own SETTINGS preferences store and derives the box type list
 * and the country calling code from it. When no language is stored, every getter falls back to
 * "in", so an unset install behaves as Indonesian.
 */
package goldstar.app.mobile.core

import android.content.Context
import goldstar.app.mobile.models.Box

class SettingsPreferences(val context: Context) {
    private val preferences: Preferences = Preferences(context, PREFERENCES_SETTINGS_KEY)

    companion object {
        const val PREFERENCES_SETTINGS_KEY = "SETTINGS"
        const val LANGUAGE_CODE = "language_code"
        const val BAHASA_CODE = "in"
        const val ENGLISH_CODE = "en"
        const val INDONESIA_CODE = 62
        const val PHILLIPINES_CODE = 63
    }

    /**
     * Stores the code first, then applies the locale to the given context.
     */
    fun setLanguage(context: Context, languageCode: String) {
        preferences.set(LANGUAGE_CODE, languageCode)
        LocaleHelper.setLocale(context, languageCode)
    }

    fun getLanguage(): String {
        val language = preferences.getString(LANGUAGE_CODE)
        return if (language.isNotEmpty()) language else BAHASA_CODE
    }

    fun getBoxTypes(): Array<String> {
        val language = preferences.getString(LANGUAGE_CODE)

        // "in" and any unrecognised code give the Indonesian list, and "en" gives the Philippine
        // one.
        return when(if (language.isNotEmpty()) language else BAHASA_CODE) {
            BAHASA_CODE -> Box.getIndonesiaBoxTypes()
            ENGLISH_CODE -> Box.getPhilippinesBoxTypes()
            else -> Box.getIndonesiaBoxTypes()
        }
    }

    fun getCountryCode(): Int {
        val language = preferences.getString(LANGUAGE_CODE)

        // For example, "en" yields 63, while "in", an unset value or "fr" yield 62.
        return when(if (language.isNotEmpty()) language else BAHASA_CODE) {
            BAHASA_CODE -> INDONESIA_CODE
            ENGLISH_CODE -> PHILLIPINES_CODE
            else -> INDONESIA_CODE
        }
    }

    /**
     * JvmName renames these getters so they do not clash on the JVM with the getCountryCode,
     * getLanguage and getBoxTypes functions.
     */
    @get:JvmName("countryCode") val countryCode get() = getCountryCode()
    @get:JvmName("language") val language get() = getLanguage()
    @get:JvmName("boxTypes") val boxTypes get() = getBoxTypes()
}

private fun Box.Companion.getIndonesiaBoxTypes() = IndonesiaBoxTypes
private fun Box.Companion.getPhilippinesBoxTypes() = PhilippinesBoxTypes
