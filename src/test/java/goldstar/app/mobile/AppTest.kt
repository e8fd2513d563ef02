package goldstar.app.mobile

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import goldstar.app.mobile.core.Session
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Base of the job tests: the app under Robolectric, against the stand-in backend of stubs/backend,
 * started once and reset before each test. App.onCreate gives each test an empty store.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: BackendServer by lazy { BackendServer().start() }
    }

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        server.reset()
        System.setProperty("goldstar.backend", server.url)
    }

    /** Runs the main looper until done() holds: Ion's callbacks arrive there from its threads. */
    fun idleUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Signs in as a seeded user the way VerificationOTPActivity does after the check call. */
    fun signIn(mobileNumber: String = "0777888999") {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        Session.bootstrap(activity, server.login(mobileNumber)!!)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next screen the activity started, waiting for an answer first. */
    fun nextStarted(activity: Activity): Intent {
        var intent: Intent? = null
        idleUntil { shadowOf(activity).nextStartedActivity.also { intent = it } != null }
        return intent!!
    }

    inline fun <reified A : Activity> launch(intent: Intent = Intent()): A =
        Robolectric.buildActivity(A::class.java, intent.setClass(app, A::class.java)).setup().get()

    /** The text of the latest dialog shown, once one is showing. */
    fun dialogText(): String {
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val message = (dialog as? AlertDialog)?.findViewById<TextView>(android.R.id.message)
            ?: (dialog as? android.app.AlertDialog)?.findViewById(android.R.id.message)
        assertNotNull(message)
        return message!!.text.toString()
    }

    fun <V : View> Activity.view(id: Int): V = findViewById(id)
}
