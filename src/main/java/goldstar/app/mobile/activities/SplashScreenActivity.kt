/*
 * Shows a version label, then runs a data sync each time the screen resumes. When the sync reports
 * that it is finished, the user goes to the main screen if a session is authenticated, or to
 * language selection if not.
 */
package goldstar.app.mobile.activities

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.core.Session
import goldstar.app.mobile.core.Utils

class SplashScreenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen_activity)

        findViewById<TextView>(R.id.versionTextView).text = this.getResourcesString(R.string.version) + " 4.0 (25)"
    }

    override fun onResume() {
        super.onResume()
        // Because the sync starts in onResume, it starts again if the screen returns to the
        // foreground before finishSync has run.
        Utils.syncData(this, object : Utils.SyncDataListener {
            override fun onFinish(){
                finishSync()
            }
        })
    }

    fun finishSync() {
        if(Session.isAuthenticated(this))
            startActivity(Intent(this, MainActivity::class.java))
        else
            startActivity(Intent(this, ChooseLanguageActivity::class.java))

        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }
}
