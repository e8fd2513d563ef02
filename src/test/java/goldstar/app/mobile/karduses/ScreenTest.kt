package goldstar.app.mobile.karduses

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.koushikdutta.ion.Response
import goldstar.app.mobile.AppTest
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.auth.AddressSelectionActivity
import goldstar.app.mobile.core.API
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Helpers of the box and exchange job tests: screens opened for a result, list rows, alerts. */
abstract class ScreenTest : AppTest() {
    /** The screen the activity started for a result, set up from the intent it was given. */
    inline fun <reified A : Activity> opened(parent: Activity): A {
        val started = nextStarted(parent)
        assertEquals(A::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(A::class.java, started).setup().get()
    }

    /** Hands what the finished screen returns to the screen that started it. */
    fun returned(parent: Activity, child: Activity) {
        idleUntil { child.isFinishing }
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    /** The view showing text, once it is on screen. */
    fun Activity.find(text: String): View {
        fun search(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { search(g.getChildAt(it)) } }
        var found: View? = null
        idleUntil { search(window.decorView).also { found = it } != null }
        return found!!
    }

    /** The list row holding the text. */
    fun Activity.row(text: String): View {
        var v = find(text)
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    fun Activity.click(text: String) = find(text).performClick()

    /** The alert's message, then the alert is closed. */
    fun message(): String {
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return dialogText().also { ShadowDialog.getLatestDialog().dismiss() }
    }

    /** Opens the address book from the view id and picks the address named name. */
    fun pickAddress(screen: Activity, id: Int, name: String) {
        screen.view<View>(id).performClick()
        val book = opened<AddressSelectionActivity>(screen)
        book.row(name).performClick()
        returned(screen, book)
    }

    /** On a details screen of a confirmed record: "completed" shows, is pressed, and the completed icon replaces it. */
    fun complete(details: Activity) {
        val completed = details.view<View>(R.id.completedButton)
        idleUntil { completed.visibility == View.VISIBLE }
        completed.performClick()
        idleUntil { details.view<View>(R.id.completedIcon).visibility == View.VISIBLE }
        assertEquals(View.GONE, completed.visibility)
    }

    /** The backend's answer to a call made as the screens make it (GET when get). */
    fun call(path: String, params: String, get: Boolean = false): JsonObject {
        val p = API.getJSONParams(app).apply { JsonParser.parseString(params).asJsonObject.entrySet().forEach { add(it.key, it.value) } }
        var answer: Response<JsonObject>? = null
        (if (get) API.createGetRequest(app, path, p) else API.createPostRequest(app, path, p)).setCallback { _, r -> answer = r }
        idleUntil { answer != null }
        return answer!!.result
    }
}
