/*
 * Converts between Date and the strings the app reads and shows. fromDateString and toISOString
 * handle the server's UTC timestamp form, and the other functions format dates for display in the
 * device's zone. Each call builds a new SimpleDateFormat, because that class keeps mutable parsing
 * state.
 */
package goldstar.app.mobile.core

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {
    /**
     * The Z in the pattern is literal text, so the zone must be set to UTC here; otherwise the
     * time would be read as local time.
     */
    private fun isoFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * Reads the ISO form toISOString writes, or a plain "yyyy-MM-dd" at local midnight. Anything
     * else gives null.
     */
    fun fromDateString(dateString: String): Date? {
        return try {
            isoFormat().parse(dateString)
        } catch (e: ParseException) {
            try {
                SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dateString)
            } catch (e: ParseException) {
                null
            }
        }
    }

    fun toISOString(date: Date): String = isoFormat().format(date)

    /**
     * The time is in seconds since the epoch.
     */
    fun fromUnixTime(time: Long) = Date(time * 1000)

    fun toDisplayString(date: Date): String = SimpleDateFormat("dd MMM yyyy", Locale.US).format(date)

    fun toFullDateString(date: Date): String = SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US).format(date)

    /**
     * Same as toFullDateString with Indonesian day and month names.
     */
    fun toIndoFullDateString(date: Date): String = SimpleDateFormat("EEEE, dd MMMM yyyy", Locale("in", "ID")).format(date)

    fun getSimpleDateTime(date: Date): String = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.US).format(date)

    /**
     * Today at 00:00.
     */
    fun getToday(): Date {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }
}
