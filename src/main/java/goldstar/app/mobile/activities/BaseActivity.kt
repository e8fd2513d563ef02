/*
 * Base for screens with an action bar. Every activity's context is passed through LocaleHelper
 * with "in" before the framework uses it, and on API levels Lollipop to N_MR1 that call is
 * repeated when an override configuration is applied. The up arrow closes the screen, and
 * setActionBarTitle replaces the title with a bold custom text view on a white bar.
 */
package goldstar.app.mobile.activities

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import goldstar.app.mobile.R
import goldstar.app.mobile.core.LocaleHelper

open class BaseActivity: AppCompatActivity() {

  override fun attachBaseContext(newBase: Context?) {
    newBase?.let {
      super.attachBaseContext(LocaleHelper.onAttach(it, "in"))
    }
  }

  override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
      Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {

      LocaleHelper.onAttach(this, "in")

    }

    super.applyOverrideConfiguration(overrideConfiguration)

  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // finish() runs, but the item still goes to super, so the returned result comes from the
    // superclass.
    if (item.itemId == android.R.id.home) {
      finish()
    }
    return super.onOptionsItemSelected(item)
  }

  fun setActionBarTitle(title: String) {
    val customView = TextView(this)
    customView.text = title
    customView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
    customView.textSize = 19f
    customView.setTypeface(null, Typeface.BOLD)
    // Setting only DISPLAY_SHOW_CUSTOM clears the default title and the other display flags, until
    // home-as-up is turned back on below.
    supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
    supportActionBar!!.setCustomView(customView)
    supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#ffffff")))
    supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_blue))
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
  }


}
