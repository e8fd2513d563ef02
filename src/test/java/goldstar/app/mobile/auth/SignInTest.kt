/*
 * Sign-in tests that go through the real screens. LoginActivity takes a number and opens
 * VerificationOTPActivity. typeSmsCode waits for a verification id, enters the code
 * PhoneAuthProvider reports and confirms it. The check call then either makes a session and lands
 * on MainActivity or sends an unknown number to registration. The other tests cover the country
 * choice and its availability flag, the demo number, a wrong code, the location sent with the
 * check, changing the phone number, logging out, and the length checks done before any call.
 */
package goldstar.app.mobile.auth

import android.Manifest
import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.EditText
import com.google.firebase.auth.PhoneAuthProvider
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.ChooseLanguageActivity
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.SplashScreenActivity
import goldstar.app.mobile.activities.auth.EditPhoneActivity
import goldstar.app.mobile.activities.auth.LoginActivity
import goldstar.app.mobile.activities.auth.RegisterActivity
import goldstar.app.mobile.activities.auth.VerificationOTPActivity
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.core.Session
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.models.Account
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A2, A3, A7, A8 and K11: country, sign-in by SMS code, phone change, logout. */
class SignInTest : AuthTest() {
    /** The user allows the location prompt of the OTP screen. */
    @Before
    fun grantLocation() {
        // Granted before each test so the OTP screen can request location without a refusal
        // getting in the way.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Counts the Account rows in the default Realm, to check that sign-in stores one and logout
     * removes it.
     */
    private fun accounts() = Realm.getDefaultInstance().where(Account::class.java).findAll().size

    /** Logs in with the number typed as given; returns the OTP screen it opened. */
    private fun login(number: String): VerificationOTPActivity {
        val login = launch<LoginActivity>()
        login.view<EditText>(R.id.mobileNumberEditText).setText(number)
        login.click("loginButtonOnClick")
        // Builds the OTP screen from the intent LoginActivity started, carrying the number in the
        // form it was processed.
        return launch(nextStarted(login))
    }

    /**
     * The default is evaluated at each call, so it is the code of the latest verification.
     */
    private fun VerificationOTPActivity.typeSmsCode(code: String = PhoneAuthProvider.getLastSmsCode()) {
        // Typing before verificationId is set would leave nothing to check the code against.
        idleUntil { verificationId != null }
        view<EditText>(R.id.otpEditText).setText(code)
        click("otpButtonOnClick")
    }

    @Test
    fun chooseCountryStoresItWhenActiveThenOpensLogin() {
        val choose = launch<ChooseLanguageActivity>(nextStarted(launch<SplashScreenActivity>()))
        choose.click("philippinesOnClick")
        assertEquals(LoginActivity::class.java.name, nextStarted(choose).component!!.className)
        // Each choice stores its country's calling code: 63 for the Philippines, 62 for Indonesia.
        assertEquals(63, SettingsPreferences(app).getCountryCode())
        choose.click("indonesianOnClick")
        assertEquals(LoginActivity::class.java.name, nextStarted(choose).component!!.className)
        assertEquals(62, SettingsPreferences(app).getCountryCode())

        // With the Philippines switched off, the choice shows a notice, keeps the language "in"
        // from the earlier choice and opens nothing.
        Preferences(app)["philippineIsActive"] = false
        choose.click("philippinesOnClick")
        assertEquals("Philippines is not available right now, coming soon", dialogText())
        assertEquals("in", SettingsPreferences(app).getLanguage())
        assertNull(shadowOf(choose).nextStartedActivity)
    }

    @Test
    fun logInWithSmsCodeBootstrapsAndLandsHome() {
        val otp = login("+886912345678")
        // A number given with the +886 prefix is turned into local form: the prefix becomes a
        // leading 0.
        assertEquals("0912345678", otp.mobileNumber)
        otp.typeSmsCode()
        val home = nextStarted(otp)
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // CLEAR_TASK removes the sign-in screens from the back stack.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(Session.isAuthenticated(app))
        assertEquals("SITI RAHAYU", Preferences(app).getString("name"))
    }

    @Test
    fun unknownNumberGoesToRegistrationAndDemoNumberSkipsTheCode() {
        val otp = login("911222333")
        otp.typeSmsCode()
        val register = nextStarted(otp)
        assertEquals(RegisterActivity::class.java.name, register.component!!.className)
        // Nine digits without a prefix get a leading 0.
        assertEquals("0911222333", register.getStringExtra("mobileNumber"))
        assertFalse(Session.isAuthenticated(app))

        val demo = login("0777888999")
        // The demo number confirms without any typed code and still lands home.
        demo.click("otpButtonOnClick")
        assertEquals(MainActivity::class.java.name, nextStarted(demo).component!!.className)
        // The check call for the demo number sends "testing" as its firebase_token.
        assertEquals("testing", server.received["auth/mobile-number-check"]!!["firebase_token"].asString)
        // Only the demo sign-in made an account; the unknown number made none.
        assertEquals(1, accounts())
    }

    @Test
    fun wrongCodeShowsTheErrorAndSignsNobodyIn() {
        val otp = login("0912345678")
        // An extra digit makes the code wrong.
        otp.typeSmsCode(PhoneAuthProvider.getLastSmsCode() + "1")
        assertEquals(app.getString(R.string.incorrect_otp), dialogText())
        assertFalse(Session.isAuthenticated(app))
        // A wrong code never reaches the check call.
        assertNull(server.received["auth/mobile-number-check"])
    }

    @Test
    fun locationGivenAtSignInIsSavedAndSentWithTheCheck() {
        val otp = login("0999888777")
        otp.onLocationChanged(Location("gps").apply { latitude = 25.03; longitude = 121.56 })
        // The location is saved in whole degrees: 25.03 is stored as 25.
        assertEquals(25L, Preferences(app).getLong("latitude"))
        otp.click("otpButtonOnClick")
        nextStarted(otp)
        val sent = server.received["auth/mobile-number-check"]!!
        assertEquals(25, sent["latitude"].asInt)
        // Sent in whole degrees as well: 121.56 becomes 121.
        assertEquals(121, sent["longitude"].asInt)
    }

    @Test
    fun changePhoneValidatesThenVerifiesTheNewNumber() {
        signIn("0912345678")
        val edit = launch<EditPhoneActivity>()
        edit.view<EditText>(R.id.mobileNumberEditText).setText("0933444555")
        edit.click("changeButtonOnClick")
        edit.result<VerificationOTPActivity> { otp ->
            assertTrue(otp.intent.getBooleanExtra("isEdit", false))
            otp.typeSmsCode()
            // After verifying, the OTP screen finishes rather than starting home, handing the
            // change back to edit.
            idleUntil { otp.isFinishing }
        }
        assertTrue(edit.isFinishing)
        assertEquals("0933444555", Preferences(app).getString("mobileNumber"))
        assertNotNull(server.login("0933444555"))
        // After the change the old number no longer signs in.
        assertNull(server.login("0912345678"))
    }

    @Test
    fun logoutClearsTheSessionAndRestartsAtSplash() {
        signIn()
        val main = launch<MainActivity>()
        main.view<View>(R.id.profile_tab).performClick()
        // The logout view exists only after the profile tab's content is built.
        idleUntil { main.findViewById<View>(R.id.logoutTextView) != null }
        main.view<View>(R.id.logoutTextView).performClick()
        assertEquals(app.getString(R.string.message_confirmation), dialogText())
        // Confirms the logout alert with its positive button.
        press()
        val splash = nextStarted(main)
        assertEquals(SplashScreenActivity::class.java.name, splash.component!!.className)
        assertFalse(Session.isAuthenticated(app))
        assertEquals("", Preferences(app).getString("name"))
        // Logout deletes the stored accounts as well as the session and the saved name.
        assertEquals(0, accounts())
        assertTrue(main.isFinishing)
    }

    @Test
    fun tooShortNumbersAreRefusedBeforeAnyCall() {
        val login = launch<LoginActivity>()
        // Six digits are too short for login, and nothing is started.
        login.view<EditText>(R.id.mobileNumberEditText).setText("091234")
        login.click("loginButtonOnClick")
        assertEquals(app.getString(R.string.error_phone_number), dialogText())
        assertNull(shadowOf(login).nextStartedActivity)

        signIn()
        val edit = launch<EditPhoneActivity>()
        edit.view<EditText>(R.id.mobileNumberEditText).setText("0933")
        edit.click("changeButtonOnClick")
        // The edit screen checks the length itself, with its own message, before making the
        // validation call.
        assertEquals("Please fill valid phone number", dialogText())
        assertNull(server.received["auth/phone-validation"])
    }
}
