/*
 * Shows the static coming soon layout, inheriting locale handling and backOnClick from
 * BaseActivityWithoutAppBar.
 */
package goldstar.app.mobile.activities

import android.os.Bundle

import goldstar.app.mobile.R

class ComingSoonActivity: BaseActivityWithoutAppBar() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_coming_soon)
  }
}
