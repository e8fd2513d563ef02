/*
 * Each instance opens the named private SharedPreferences file. The set operators let callers
 * write preferences[key] = value, and the value's type picks which put call runs. Writes use
 * apply, so they are visible in memory at once and reach disk later.
 */
package goldstar.app.mobile.core

import android.content.Context

/**
 * Key-value store over SharedPreferences. A missing key reads as "", 0 or false.
 */
class Preferences(context: Context, name: String = "PREFERENCES") {
    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * The !! holds because the default passed is non-null.
     */
    fun getString(key: String): String = preferences.getString(key, "")!!
    fun getInt(key: String) = preferences.getInt(key, 0)
    fun getLong(key: String) = preferences.getLong(key, 0L)
    fun getBoolean(key: String) = preferences.getBoolean(key, false)

    /**
     * Reads a value stored as Float (the rates). Going through its text keeps 2.1f as 2.1.
     */
    fun getDouble(key: String) = preferences.getFloat(key, 0f).toString().toDouble()

    operator fun set(key: String, value: String) = preferences.edit().putString(key, value).apply()
    operator fun set(key: String, value: Int) = preferences.edit().putInt(key, value).apply()
    operator fun set(key: String, value: Long) = preferences.edit().putLong(key, value).apply()
    operator fun set(key: String, value: Float) = preferences.edit().putFloat(key, value).apply()
    operator fun set(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    /**
     * Removes every key in this file, not only the keys a given caller set.
     */
    fun clear() = preferences.edit().clear().apply()
}
