/*
 * Shows one promo, looked up by the integer "id" extra, with its name, description, a photo
 * carousel and one action control chosen by the promo's action code. onCreate builds the carousel
 * and keeps the auto-scroll Runnable from ImageAdapter.setAutoScroll in a field. onResume posts
 * that Runnable and onPause removes it, so scrolling is scheduled only while the screen is in the
 * foreground. The submit button dispatches on the same action code to another screen or an
 * external link.
 */
package goldstar.app.mobile.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.karduses.RequestKardusActivity
import goldstar.app.mobile.activities.orders.TabOrderActivity
import goldstar.app.mobile.activities.transfers.AddTransferActivity
import goldstar.app.mobile.adapters.ImageAdapter
import goldstar.app.mobile.core.HeightWrappingViewPager
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Promo

import me.relex.circleindicator.CircleIndicator

class PromoDetailsActivity : BaseActivity() {
    lateinit var promo: Promo
    /**
     * Handler() binds to the looper of the thread that creates the activity, so the scroll
     * Runnable runs on the UI thread.
     */
    val handler = Handler()
    lateinit var runnable : Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promo_details)

        setActionBarTitle("Promo Details")
        // A missing extra becomes id 0, and the !! throws if Promo.get returns null, so callers
        // must pass the id of an existing promo.
        promo = Promo.get(intent.getIntExtra("id", 0))!!
        findViewById<TextView>(R.id.nameTextView).text = promo.name
        findViewById<TextView>(R.id.descriptionTextView).text = promo.description

        val photos: ArrayList<String> = ArrayList()
        // Both photos and every photoUrl must be non-null, or the !! throws before the adapter is
        // built.
        promo.photos!!.forEach{
            photos.add(it.photoUrl!!)
        }

        val imageAdapter = ImageAdapter(this, photos)
        val viewPager = findViewById<HeightWrappingViewPager>(R.id.viewPager)
        viewPager.adapter = imageAdapter
        // The returned Runnable is kept so onResume and onPause post and cancel the same instance.
        runnable = imageAdapter.setAutoScroll(viewPager, handler)

        val viewPagerIndicator = findViewById<CircleIndicator>(R.id.circleIndicator)
        viewPagerIndicator.setViewPager(findViewById(R.id.viewPager))

        // Actions are stored as enum ordinals, so they are compared as integers. CHAT_LINE shows
        // the line button and hides submit; every other value shows submit instead.
        if(promo.action == Promo.Action.CHAT_LINE.ordinal) {
            findViewById<LinearLayout>(R.id.lineButton).visibility = View.VISIBLE
            findViewById<Button>(R.id.submitButton).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.lineButton).visibility  = View.GONE
            findViewById<Button>(R.id.submitButton).visibility = View.VISIBLE
        }
    }

    fun submitButtonOnClick(view: View) {
        // Only SEND, KARDUS, TOKO and FB_LINK have a branch; any other action value makes the
        // click do nothing.
        when {
            promo.action == Promo.Action.SEND.ordinal -> {
                startActivity(Intent(this, AddTransferActivity::class.java))
            }
            promo.action == Promo.Action.KARDUS.ordinal -> {
                startActivity(Intent(this, RequestKardusActivity::class.java))
            }
            promo.action == Promo.Action.TOKO.ordinal -> {
                startActivity(Intent(this, TabOrderActivity::class.java))
            }
            promo.action == Promo.Action.FB_LINK.ordinal -> {
                // additionalData holds the page address used by both the app link and the browser
                // fallback.
                val url = promo.additionalData
                try {
                    // Throws when the Facebook app is not installed, falling back to the browser
                    packageManager.getPackageInfo("com.facebook.katana", 0)
                    // The page address goes in as the href value of the app-scheme link. Because
                    // this call is inside the try, a failure to start it also falls through to the
                    // browser.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=$url")))
                } catch (e: Exception) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }
        }
    }

    fun lineButtonOnClick(view: View){
        Utils.openLineApp(this)
    }

    override fun onResume() {
        super.onResume()
        try {
            // The first scroll step comes 2500 ms after the screen resumes.
            handler.postDelayed(runnable, 2500)
        } catch(e: RuntimeException) {}
    }

    override fun onPause() {
        super.onPause()
        try {
            // Removing the pending posts of this Runnable stops the carousel while the screen is
            // paused.
            handler.removeCallbacks(runnable)
        } catch(e: RuntimeException) {}
    }
}
