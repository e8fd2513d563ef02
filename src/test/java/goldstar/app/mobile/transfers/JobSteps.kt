/*
 * Adds view helpers on Activity and View for the screen tests that extend this class: reading a
 * list's rows, and checking, clicking and filling views by id.
 */
package goldstar.app.mobile.transfers

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import goldstar.app.mobile.AppTest
import goldstar.app.mobile.R

/** The user's steps shared by the transfer, account and history tests. */
abstract class JobSteps : AppTest() {
    /** The rows a list shows, once it shows count of them. */
    fun Activity.rows(count: Int, list: Int = R.id.recyclerView): List<View> {
        var recycler: RecyclerView? = null
        // Waits until both the laid-out child count and the adapter's item count equal count, so a
        // partly bound or stale list never passes; rows(0) waits for an empty list.
        settle { recycler = findViewById(list); recycler?.childCount == count && recycler!!.adapter?.itemCount == count }
        return (0 until count).map { recycler!!.getChildAt(it) }
    }

    fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    fun Activity.shown(id: Int) = window.decorView.shown(id)

    fun View.click(id: Int) = findViewById<View>(id).performClick()

    fun Activity.click(id: Int) = window.decorView.click(id)

    fun Activity.type(id: Int, text: String) = view<EditText>(id).setText(text)
}
