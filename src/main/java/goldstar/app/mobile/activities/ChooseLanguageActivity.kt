/*
 * Country picker shown before login. Each button reads a Boolean flag from Preferences and, if it
 * is set, stores the matching language through SettingsPreferences and opens LoginActivity;
 * otherwise it shows a not-available dialog.
 */
package goldstar.app.mobile.activities

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.auth.LoginActivity
import goldstar.app.mobile.core.Alert
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.core.SettingsPreferences

class ChooseLanguageActivity  : AppCompatActivity()
{

  /**
   * Both are lateinit and set in onCreate, so the click handlers must not run before it.
   */
  lateinit var settingsPreferences : SettingsPreferences
  lateinit var preferences : Preferences

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_choose_language)
    settingsPreferences = SettingsPreferences(this)
    preferences = Preferences(this@ChooseLanguageActivity)
  }

  fun philippinesOnClick(view: View) {
    if (preferences.getBoolean("philippineIsActive")) {
      settingsPreferences.setLanguage(this, "en")
      openLogin()
    }
    else {
      Alert.dialog(this, "Philippines is not available right now, coming soon")
    }


  }

  fun indonesianOnClick(view: View) {
    if (preferences.getBoolean("indonesiaIsActive")) {
      settingsPreferences.setLanguage(this, "in")
      openLogin()
    }
    else {
      Alert.dialog(this, "Indonesia is not available right now, comming soon")
    }

  }

  /**
   * This screen is not finished, so it stays on the back stack under the login screen.
   */
  fun openLogin() {
    startActivity(Intent(this, LoginActivity::class.java))
  }
}
