/*
 * Checks where launching the app leads. A first launch with no session lands on
 * ChooseLanguageActivity after the settings sync has stored the country flags. Once signIn has
 * made a session, the same launch lands on MainActivity.
 */
package goldstar.app.mobile.activities

import goldstar.app.mobile.AppTest
import goldstar.app.mobile.R
import goldstar.app.mobile.core.Preferences
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A1: the app starts at SplashScreenActivity, syncs its settings and lands where it should. */
class LaunchTest : AppTest() {
    @Test
    fun launchSyncsSettingsThenOpensCountryChoiceOrHome() {
        val splash = launch<SplashScreenActivity>()
        // Only the end of the version text is compared, so any label shown before the version may
        // change freely.
        assertTrue(splash.view<TextView>(R.id.versionTextView).text.endsWith("4.0 (25)"))
        // Waits through the settings sync, since the splash screen starts the next screen only
        // after it.
        val landed = nextStarted(splash)
        println("Launched without a session: landed on " + landed.component!!.className)
        assertEquals(ChooseLanguageActivity::class.java.name, landed.component!!.className)
        // This flag is set only by the settings sync, so it shows the sync finished before the
        // splash screen moved on.
        assertTrue(Preferences(app).getBoolean("indonesiaIsActive"))

        signIn()
        // A second SplashScreenActivity; with the session made by signIn it goes to MainActivity
        // instead.
        val home = nextStarted(launch<SplashScreenActivity>())
        println("Launched with a session: landed on " + home.component!!.className)
        assertEquals(MainActivity::class.java.name, home.component!!.className)
    }
}
