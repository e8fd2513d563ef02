/*
 * Shows the registration tutorial layout under a custom action bar title and closes when the next
 * button is pressed, returning to whichever screen started it.
 */
package goldstar.app.mobile.activities.auth

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import com.weldevan.sehatq.base.extension.getResourcesString
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivityWithoutAppBar

class RegisterIntroductionActivity : BaseActivityWithoutAppBar() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_introduction)

        val actionBarTitle = TextView(this)
        actionBarTitle.text = getResourcesString(this, R.string.registration_tutorial_title)
        actionBarTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        actionBarTitle.textSize = 19F
        actionBarTitle.setTypeface(null, Typeface.BOLD)

        val actionBar = supportActionBar
        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears the other display flags, so the
        // standard title is hidden and only the custom TextView shows: 19sp, bold, in the primary
        // colour, on a white bar.
        actionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        actionBar.customView = actionBarTitle
        actionBar.setBackgroundDrawable(ColorDrawable(Color.parseColor("#ffffff")))
    }

    /**
     * Finishing is all the button does; no result is set for the caller.
     */
    fun nextButtonOnClick(v: View) {
        finish()
    }
}
