/*
 * Checks two rules the app relies on. A rate saved in Preferences as a Float comes back through
 * getDouble with its decimal value. DateUtils turns dates into ISO and display strings and back,
 * and rejects other forms.
 */
package goldstar.app.mobile.core

import goldstar.app.mobile.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date

/** The stored rate and the date forms that the transfer and box jobs rest on. */
class CoreRulesTest : AppTest() {
    @Test
    fun ratesStoredAsFloatReadBackAndDatesRoundTrip() {
        // Session.saveSyncData stores the rates as Float; AddTransfer reads them with getDouble.
        Preferences(app)["philippinesKurs"] = 1.75f
        Preferences(app)["indonesiaKurs"] = 470.1f
        // 1.75 is exact as a Float but 470.1 is not, so with a zero delta this check passes only
        // if getDouble yields 470.1 itself rather than the widened Float.
        assertEquals(1.75, Preferences(app).getDouble("philippinesKurs"), 0.0)
        assertEquals(470.1, Preferences(app).getDouble("indonesiaKurs"), 0.0)

        // PickupKardusConfirmationActivity reads back what PickupKardusActivity wrote.
        val date = Date(1_700_000_123_000)
        assertEquals(date, DateUtils.fromDateString(DateUtils.toISOString(date)))
        assertEquals("10 May 2024", DateUtils.toDisplayString(DateUtils.fromDateString("2024-05-10")!!))
        assertNull(DateUtils.fromDateString("10/05/2024"))
        // fromUnixTime takes seconds: 1_700_000_000 s times 1000 gives the 1_700_000_000_000 ms of
        // the expected Date.
        assertEquals(Date(1_700_000_000_000), DateUtils.fromUnixTime(1_700_000_000))
    }
}
