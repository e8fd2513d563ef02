/*
 * Shared base for Robolectric tests that drive real screens against the local backend. Each test
 * gets the server's url through the goldstar.backend system property. Since Ion answers from its
 * own threads and then posts to the main looper, the helpers poll with idleUntil or settle until a
 * condition holds instead of waiting on a fixed delay. Screen flow follows one order: launch or
 * controller builds a screen, nextStarted takes the intent it started, opened checks the class and
 * builds that screen, and returned hands its result back to the caller. The view and dialog
 * helpers find views by id or exact text and click them.
 */
package goldstar.app.mobile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.koushikdutta.ion.Response
import goldstar.app.mobile.activities.auth.AddressSelectionActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DatePickerDialog
import goldstar.app.mobile.core.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Base of the job tests: the app under Robolectric, against the stand-in backend of stubs/backend,
 * started once and reset before each test. App.onCreate gives each test an empty store.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /**
         * Shared by every subclass in the JVM; the server starts on first access, which is the
         * first test's startBackend.
         */
        val server: BackendServer by lazy { BackendServer().start() }
    }

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        // Runs before any screen of the test is built, so requests made during launch already
        // reach a freshly reset server.
        server.reset()
        System.setProperty("goldstar.backend", server.url)
    }

    /** Runs the main looper until done() holds: Ion's callbacks arrive there from its threads. */
    fun idleUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
        // Each round drains the main looper, checks done, then sleeps 20 ms so Ion's threads can
        // make progress. With the default 15000 ms that comes to about 750 rounds before giving
        // up.
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The check comes after done(), so a condition met right at the deadline still passes;
            // a timeout throws IllegalStateException with "timed out".
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Waits, letting the frames (layout) run too. */
    fun settle(done: () -> Boolean) = idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    /** Signs in as a seeded user the way VerificationOTPActivity does after the check call. */
    fun signIn(mobileNumber: String = "0777888999") {
        // The bare activity is built but never created; it only gives bootstrap a Context.
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // The !! turns a null from server.login, such as for a number the server does not know,
        // into a NullPointerException here.
        Session.bootstrap(activity, server.login(mobileNumber)!!)
        // Runs whatever bootstrap queued on the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A backend call for a test's setup, made as the screens make it (GET when get), in the signed-in session. */
    fun call(path: String, body: String = "{}", get: Boolean = false): JsonObject {
        // Starts from the params the app sends with every request. Keys from body are added over
        // them, and JsonObject.add replaces any key that is already there.
        val params = API.getJSONParams(app)
        JsonParser.parseString(body).asJsonObject.entrySet().forEach { (k, v) -> params.add(k, v) }
        var response: Response<JsonObject>? = null
        (if (get) API.createGetRequest(app, path, params) else API.createPostRequest(app, path, params))
            .setCallback { _, r -> response = r }
        // Ion delivers the callback through the main looper, so response is set only while
        // idleUntil drains it.
        idleUntil { response != null }
        // Any status other than 200 fails the test here, so setup cannot quietly go on after the
        // backend refuses a call.
        assertEquals(200, response!!.headers.code())
        return response!!.result
    }

    /** The next screen the activity started, waiting for an answer first. */
    fun nextStarted(activity: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity takes the intent off the shadow's queue, so each call returns the
        // next screen started and a screen seen once is not seen again.
        idleUntil { shadowOf(activity).nextStartedActivity.also { intent = it } != null }
        return intent!!
    }

    /** The controller of an A, set up from the intent. */
    inline fun <reified A : Activity> controller(intent: Intent = Intent()) =
        Robolectric.buildActivity(A::class.java, intent.setClass(app, A::class.java)).setup()

    /**
     * setup() takes the activity through create, start and resume, so its views are ready when
     * this returns.
     */
    inline fun <reified A : Activity> launch(intent: Intent = Intent()): A = controller<A>(intent).get()

    /** An activity showing the fragment as its content. */
    fun host(fragment: Fragment): AppCompatActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow, unlike commit, adds the fragment and creates its view before this returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host
    }

    /**
     * The screen this one started (for a result), set up as an A. Robolectric keeps the screens
     * started for a result in the same queue as the others, so the class is checked: a stale one fails here.
     */
    inline fun <reified A : Activity> opened(from: Activity): A {
        val intent = nextStarted(from)
        assertEquals(A::class.java.name, intent.component!!.className)
        return launch(intent)
    }

    /** Hands the finished screen's result back to the screen that started it, once it is finishing. */
    fun returned(caller: Activity, screen: Activity) {
        // The result code and result intent are read only after finish() has been called, so the
        // screen has to set them first.
        idleUntil { screen.isFinishing }
        // Robolectric finds the request code by matching screen.intent against the intents the
        // caller started for a result, so screen must have been built from that intent, as opened
        // does.
        shadowOf(caller).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** Taps the view and gives the screen it started. */
    fun Activity.open(id: Int): Intent {
        // performClick runs the listener synchronously; the screen it starts is then taken from
        // the queue.
        view<View>(id).performClick()
        return nextStarted(this)
    }

    fun <V : View> Activity.view(id: Int): V = findViewById(id)

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Activity.text(id: Int) = view<TextView>(id).text.toString()

    /** The view showing exactly this text, once it is on screen (the frames run meanwhile). */
    fun View.viewWithText(text: String): View {
        var view: View? = null
        settle {
            val found = ArrayList<View>()
            findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
            // FIND_VIEWS_WITH_TEXT matches any text that contains the search string, ignoring
            // case. Searching "Save" would also return "Save draft", so only an exact match is
            // kept.
            view = found.find { (it as TextView).text.toString() == text }
            view != null
        }
        return view!!
    }

    /** Clicks the view showing exactly this text, or the clickable view holding it. */
    fun View.tap(text: String) {
        var view = viewWithText(text)
        // Rows often put their listener on a container, so the search climbs parents until it
        // reaches the first clickable view.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    fun Activity.tap(text: String) = window.decorView.tap(text)

    /** The list row holding the text. */
    fun Activity.row(text: String): View {
        var view = window.decorView.viewWithText(text)
        // Climbs to the direct child of the RecyclerView, which is the row's item view, however
        // deep inside it the text sits.
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    /** The recycler's rows, all laid out: it is measured without a limit along its scrolling. */
    fun RecyclerView.rows(): List<View> {
        // For a vertical list the recycler is measured 480 px wide with no height limit, so it
        // lays out a child for every item; a horizontal one gets a fixed 480 px height and
        // unlimited width.
        val free = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val fixed = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY)
        if (layoutManager!!.canScrollVertically()) measure(fixed, free) else measure(free, fixed)
        layout(0, 0, measuredWidth, measuredHeight)
        return (0 until childCount).map { getChildAt(it) }
    }

    /** Measures the view at exactly this size and lays it out. */
    fun View.layOut(width: Int, height: Int) {
        // EXACTLY makes the view take exactly the requested width and height.
        val spec = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        measure(spec(width), spec(height))
        layout(0, 0, width, height)
    }

    /** The message of the latest dialog, once it is an alert showing: a loading dialog before it is passed over. */
    fun dialogText(): String {
        // A loading dialog can be the latest at first, so this waits until the latest one is an
        // alert and showing. Both the appcompat and the framework AlertDialog are accepted.
        settle { ShadowDialog.getLatestDialog().let { (it is AlertDialog || it is android.app.AlertDialog) && it.isShowing } }
        val dialog = ShadowDialog.getLatestDialog()
        // Both alert kinds keep their message in a view with android.R.id.message; a null result
        // from either fails the assertNotNull below.
        val message = (dialog as? AlertDialog)?.findViewById<TextView>(android.R.id.message)
            ?: (dialog as? android.app.AlertDialog)?.findViewById(android.R.id.message)
        assertNotNull(message)
        return message!!.text.toString()
    }

    /** Presses a button of the latest alert. */
    fun press(which: Int = DialogInterface.BUTTON_POSITIVE) {
        // If the latest dialog is neither alert kind, or there is none, nothing is clicked.
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> dialog.getButton(which).performClick()
            is android.app.AlertDialog -> dialog.getButton(which).performClick()
        }
    }

    /** Chooses the item at position in the latest alert's list. */
    fun chooseInDialog(position: Int) {
        // Waits only for an appcompat AlertDialog to be the latest dialog, not for it to be
        // showing.
        settle { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, position, 0)
    }

    /** Sets the date in the date picker the activity shows, then presses done. */
    fun pickDate(activity: FragmentActivity, year: Int, month: Int, day: Int) {
        var picker: View? = null
        // Waits until the app's DatePickerDialog fragment has a view; when more than one exists,
        // the most recent is used.
        settle { activity.supportFragmentManager.fragments.filterIsInstance<DatePickerDialog>().lastOrNull()?.view.also { picker = it } != null }
        // DatePicker months count from 0, so month 4 is May.
        picker!!.findViewById<DatePicker>(R.id.date_picker).updateDate(year, month, day)
        picker!!.findViewById<View>(R.id.done).performClick()
    }

    /** Opens the address book from the view id and picks the address named name. */
    fun pickAddress(screen: Activity, id: Int, name: String) {
        screen.view<View>(id).performClick()
        // The address book must be the next screen started, or opened fails on the class check.
        val book = opened<AddressSelectionActivity>(screen)
        book.row(name).performClick()
        returned(screen, book)
    }

    /** On a details screen of a confirmed record: "completed" shows, is pressed, and the completed icon replaces it. */
    fun complete(details: Activity) {
        val completed = details.view<View>(R.id.completedButton)
        // The button appears only after the details have loaded, so the test waits for it before
        // clicking.
        idleUntil { completed.visibility == View.VISIBLE }
        completed.performClick()
        idleUntil { details.view<View>(R.id.completedIcon).visibility == View.VISIBLE }
        // After completing, the icon shows and the button is hidden.
        assertEquals(View.GONE, completed.visibility)
    }
}
