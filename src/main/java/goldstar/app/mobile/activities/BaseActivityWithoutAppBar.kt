/*
 * Base for screens without an action bar: the context goes through LocaleHelper with "in" on
 * attach, and again on API levels Lollipop to N_MR1 when an override configuration is applied.
 * backOnClick, which subclasses may override, just closes the screen.
 */
package goldstar.app.mobile.activities

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import goldstar.app.mobile.core.LocaleHelper

open class BaseActivityWithoutAppBar: AppCompatActivity() {

  override fun attachBaseContext(newBase: Context?) {
    newBase?.let {
      super.attachBaseContext(LocaleHelper.onAttach(it,"in"))
    }
  }

  override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
      Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {

      LocaleHelper.onAttach(this, "in")

    }

    super.applyOverrideConfiguration(overrideConfiguration)

  }

  open fun backOnClick(view: View) {
    finish()
  }
}
