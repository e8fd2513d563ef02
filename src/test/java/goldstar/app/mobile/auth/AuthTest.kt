/*
 * Helpers for the sign-in and registration tests. click finds a view by the name of the method its
 * layout binds with android:onClick and clicks it. result runs a screen started for a result and
 * gives its result back to the caller.
 */
package goldstar.app.mobile.auth

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import goldstar.app.mobile.AppTest
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf

/** Helpers of the sign-in and registration tests. */
abstract class AuthTest : AppTest() {
    /** Taps the view whose layout wires android:onClick="handler". */
    fun Activity.click(handler: String) {
        // Depth-first search that checks each view before its children. A listener matches when
        // its class has a field named mMethodName whose value equals handler; listeners without
        // that field never match.
        fun find(v: View): View? = v.takeIf { shadowOf(v).onClickListener?.let { l ->
            l.javaClass.declaredFields.find { it.name == "mMethodName" }?.apply { isAccessible = true }?.get(l) } == handler }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // When two views are bound to the same handler, the first one found in depth-first order
        // is clicked.
        val view = find(window.decorView)
        // On failure the message is the handler name, so the missing binding is named.
        assertNotNull(handler, view)
        view!!.performClick()
    }

    /** Runs the screen this one started for a result as an A, then hands its result back. */
    inline fun <reified A : Activity> Activity.result(act: (A) -> Unit = {}) {
        // Fails unless the next screen started is an A.
        val screen = opened<A>(this)
        act(screen)
        // Waits for the screen to finish, then routes its result to this screen.
        returned(this, screen)
    }
}
