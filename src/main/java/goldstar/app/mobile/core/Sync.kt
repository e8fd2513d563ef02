/*
 * Stores per-key sync times as epoch milliseconds in the default Preferences store and reports
 * whether a given number of minutes has passed since then.
 */
package goldstar.app.mobile.core

import android.content.Context
import java.util.Calendar
import java.util.Date

object Sync {
    fun isNeeded(context: Context, key: String, interval: Int): Boolean {
        val lastSyncPreferences = Preferences(context)

        val initialSync = Calendar.getInstance()
        initialSync.timeInMillis = lastSyncPreferences.getLong(key)
        // For example, a last sync at 10:00 with interval 30 returns true only after 10:30.
        initialSync.add(Calendar.MINUTE, interval)

        val currentDate = Date()
        return currentDate.after(initialSync.time)
    }

    fun setSyncTime(context: Context, key: String) {
        val lastSyncPreferences = Preferences(context)
        val currentDate = Date()
        lastSyncPreferences.set(key, currentDate.time)
    }
}
