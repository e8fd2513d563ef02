/*
 * Tells the user their account is not verified. If a rejection reason is stored in preferences,
 * the screen switches to the rejected-profile text and shows a button that reopens registration.
 */
package goldstar.app.mobile.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.auth.RegisterActivity
import goldstar.app.mobile.core.Preferences

class UnverifiedActivity : BaseActivityWithoutAppBar() {

    lateinit var preferences: Preferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unverified)

        preferences = Preferences(this)

        // A rejected profile can be completed again
        if(preferences.getString("rejectedReason").isNotEmpty()) {
            findViewById<Button>(R.id.completeButton).visibility = View.VISIBLE
            findViewById<Button>(R.id.dismissButton).text = this.getResourcesString(R.string.dismiss)
            findViewById<TextView>(R.id.descriptionTextView).text = this.getResourcesString(R.string.profile_unverified)
        }
    }

    fun completeButtonOnClick(view: View) {
        val intent = Intent(this, RegisterActivity::class.java)
        // The isUpdate extra is set to true for RegisterActivity.
        intent.putExtra("isUpdate", true)
        startActivity(intent)
        // This screen finishes after starting registration, so Back from there does not return to
        // it.
        finish()
    }

    fun dismissButtonOnClick(view: View) {
        finish()
    }
}
