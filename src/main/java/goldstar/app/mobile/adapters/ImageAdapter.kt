/*
 * Supplies ViewPager pages that each show one image URL, with an optional click callback and an
 * optional timed auto-advance. The pager inflates and adds a page through instantiateItem, removes
 * it through destroyItem, and matches it back through isViewFromObject. The auto-scroll runnable
 * and the page-change listener share the page counter, so after a manual swipe the next timed step
 * continues from the page the user chose.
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
 * matchImage chooses between two page layouts. Each layout must have a RelativeLayout root that
 * holds a view with id photo, because the casts below rely on it.
 */
class ImageAdapter(private val context: Context, private val urls: List<String?>, private val onClickImageHandler: OnClickImageHandler? = null, private val matchImage: Boolean = false) : PagerAdapter() {
    private var page = 0
    private var runnable: Runnable? = null

    /**
     * The runnable is not posted here. The caller starts it by posting it to the same handler, and
     * from then on it reposts itself every 4000 ms until it is removed from that handler. With an
     * empty list, page stays 0.
     */
    fun setAutoScroll(viewPager: ViewPager, handler: Handler): Runnable {
        runnable = object : Runnable {
            override fun run() {
                // The page wraps to 0 after the last one. With 3 urls the requested pages run 1,
                // 2, then 0.
                page = if (page + 1 >= urls.size) 0 else page + 1
                viewPager.setCurrentItem(page, true)
                handler.postDelayed(this, 4000)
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
        val layout = if (matchImage) R.layout.match_image_layout else R.layout.image_layout
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout_image = inflater.inflate(layout, container, false)
        layout_image.findViewById<SimpleDraweeView>(R.id.photo).setImageURI(urls[i])
        val hierarchy = layout_image.findViewById<SimpleDraweeView>(R.id.photo).hierarchy
        // A loaded image fits inside the view, while the placeholder shown before it loads fills
        // the view with a center crop.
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
