package goldstar.app.mobile.karduses

import goldstar.app.mobile.AppTest
import org.robolectric.shadows.ShadowDialog

/** Helpers of the box and exchange job tests. */
abstract class ScreenTest : AppTest() {
    /** The alert's message, then the alert is closed. */
    fun message(): String = dialogText().also { ShadowDialog.getLatestDialog().dismiss() }
}
