/*
 * Displays one image from the "image" extra under a custom title taken from the "title" extra,
 * scaled with FIT_CENTER so the whole image fits inside the view.
 */
package goldstar.app.mobile.activities

import android.os.Bundle

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView

import goldstar.app.mobile.R

class GuidelineActivity: BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_guideline)
    val title = intent.getStringExtra("title")
    setActionBarTitle(title)
    val image = findViewById<SimpleDraweeView>(R.id.image)
    val hierarchy  = image.hierarchy
    hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
    findViewById<SimpleDraweeView>(R.id.image).setImageURI(intent.getStringExtra("image"))
  }
}
