/*
 * Shows a text page: the "title" extra becomes the custom action bar title and the "body" extra
 * fills the details text view.
 */
package goldstar.app.mobile.activities

import android.os.Bundle
import android.widget.TextView

import goldstar.app.mobile.R

class InformationActivity: BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_information)
    val title = intent.getStringExtra("title")
    setActionBarTitle(title)
    val body = findViewById<TextView>(R.id.detailsTextView)
    body.text = intent.getStringExtra("body")
  }
}
