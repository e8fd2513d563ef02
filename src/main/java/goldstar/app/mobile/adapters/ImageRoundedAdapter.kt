/*
 * Feeds a ViewPager with pages inflated from the rounded image layout, each loading one URL, and
 * can tap through to a caller's handler. A page is created and attached in instantiateItem and
 * detached in destroyItem. The runnable from setAutoScroll and the listener it registers both
 * write the page counter, so the timer always resumes from the page currently selected.
 */
package goldstar.app.mobile.adapters

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener

import com.facebook.drawee.drawable.ScalingUtils.ScaleType
import com.facebook.drawee.view.SimpleDraweeView

import goldstar.app.mobile.R

/**
 * The inflated layout needs a RelativeLayout root, which the casts in isViewFromObject and
 * destroyItem depend on, and a child with id photo.
 */
class ImageRoundedAdapter(private val context: Context, private val urls: ArrayList<String?>, private val onClickImageHandler: OnClickImageHandler? = null) : PagerAdapter() {
    private var page = 0
    private var runnable: Runnable? = null

    /**
     * The caller must post the returned runnable to the same handler to begin scrolling. Each run
     * queues the next one 3000 ms later, until it is removed with that handler. Calling this again
     * adds another listener to the pager.
     */
    fun setAutoScroll(viewPager: ViewPager, handler: Handler): Runnable {
        runnable = object : Runnable {
            override fun run() {
                // The page wraps to 0 after the last one. With 3 urls the requested pages are 1,
                // 2, then 0.
                page = if (page + 1 >= urls.size) 0 else page + 1
                viewPager.setCurrentItem(page, true)
                handler.postDelayed(this, 3000)
            }
        }
        viewPager.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                page = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
        return runnable as Runnable
    }

    override fun getCount(): Int {
        return urls.size
    }

    override fun isViewFromObject(v: View, obj: Any): Boolean {
        return v === obj as RelativeLayout
    }

    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout_image = inflater.inflate(R.layout.image_rounded_layout, container, false)
        layout_image.findViewById<SimpleDraweeView>(R.id.photo).setImageURI(urls[i])
        val hierarchy = layout_image.findViewById<SimpleDraweeView>(R.id.photo).hierarchy
        // The image is scaled to fit within the view, while the placeholder is center-cropped to
        // fill it until loading finishes.
        hierarchy.actualImageScaleType = ScaleType.FIT_CENTER
        layout_image.findViewById<SimpleDraweeView>(R.id.photo).hierarchy.setPlaceholderImage(R.mipmap.placeholder, ScaleType.CENTER_CROP)
        if (onClickImageHandler != null) {
            layout_image.findViewById<SimpleDraweeView>(R.id.photo).setOnClickListener { onClickImageHandler.onClick() }
        }
        container.addView(layout_image)
        return layout_image
    }

    override fun destroyItem(container: ViewGroup, i: Int, obj: Any) {
        (container as ViewPager).removeView(obj as RelativeLayout)
    }

    interface OnClickImageHandler {
        fun onClick()
    }
}
