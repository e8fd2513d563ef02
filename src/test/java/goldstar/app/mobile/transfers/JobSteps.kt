package goldstar.app.mobile.transfers

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.koushikdutta.ion.Response
import goldstar.app.mobile.AppTest
import goldstar.app.mobile.R
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The user's steps shared by the transfer, account and history tests. */
abstract class JobSteps : AppTest() {
    /** Waits, letting the frames (layout) run too. */
    fun settle(done: () -> Boolean) = idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    inline fun <reified A : Activity> follow(from: Activity): A {
        val intent = nextStarted(from)
        assertEquals(A::class.java.name, intent.component!!.className)
        return launch(intent)
    }

    /** Hands the finished picker's result back to the screen that asked for it. */
    fun returnTo(caller: Activity, picker: Activity) {
        assertTrue(picker.isFinishing)
        shadowOf(caller).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Clicks the view showing exactly this text, or the clickable row holding it. */
    fun Activity.tap(text: String) {
        var view: View? = null
        settle {
            val found = ArrayList<View>()
            window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
            view = found.find { (it as TextView).text.toString() == text }
            view != null
        }
        while (!view!!.isClickable) view = view!!.parent as View
        view!!.performClick()
    }

    /** The rows a list shows, once it shows count of them. */
    fun Activity.rows(count: Int, list: Int = R.id.recyclerView): List<View> {
        var recycler: RecyclerView? = null
        settle { recycler = findViewById(list); recycler?.childCount == count && recycler!!.adapter?.itemCount == count }
        return (0 until count).map { recycler!!.getChildAt(it) }
    }

    fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    fun Activity.shown(id: Int) = window.decorView.shown(id)

    fun View.click(id: Int) = findViewById<View>(id).performClick()

    fun Activity.click(id: Int) = window.decorView.click(id)

    fun Activity.type(id: Int, text: String) = view<EditText>(id).setText(text)

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Activity.text(id: Int) = view<TextView>(id).text.toString()

    /** The message of the alert that follows the loading dialog. */
    fun alertText(): String {
        settle { ShadowDialog.getLatestDialog().let { it is AlertDialog || it is android.app.AlertDialog } }
        return dialogText()
    }

    fun press(which: Int = DialogInterface.BUTTON_POSITIVE) {
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> dialog.getButton(which).performClick()
            is android.app.AlertDialog -> dialog.getButton(which).performClick()
        }
    }

    fun chooseInDialog(position: Int) {
        settle { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, position, 0)
    }

    fun pickDate(activity: AppCompatActivity, year: Int, month: Int, day: Int) {
        settle { activity.supportFragmentManager.fragments.any { it is DatePickerDialog } }
        val dialog = activity.supportFragmentManager.fragments.last { it is DatePickerDialog }.requireView()
        dialog.findViewById<DatePicker>(R.id.date_picker).updateDate(year, month, day)
        dialog.findViewById<View>(R.id.done).performClick()
    }

    /** A backend call for a test's setup, in the signed-in session. */
    fun call(path: String, body: String = "{}", get: Boolean = false): JsonObject {
        val params = API.getJSONParams(app)
        JsonParser.parseString(body).asJsonObject.entrySet().forEach { (k, v) -> params.add(k, v) }
        var response: Response<JsonObject>? = null
        (if (get) API.createGetRequest(app, path, params) else API.createPostRequest(app, path, params))
            .setCallback { _, r -> response = r }
        idleUntil { response != null }
        assertEquals(200, response!!.headers.code())
        return response!!.result
    }
}
