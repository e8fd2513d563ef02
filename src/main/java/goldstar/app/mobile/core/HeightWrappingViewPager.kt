/*
 * onMeasure measures every page the pager has already added with an unbounded height and keeps the
 * tallest. It then passes ViewPager an exact height of that size. Pages not yet created do not
 * count.
 */
package goldstar.app.mobile.core

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose height wraps its tallest page, unless the layout fixes the height.
 */
class HeightWrappingViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // An UNSPECIFIED height lets each page report its natural size. For example, pages
                // of 120 and 300 px give 300.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                height = maxOf(height, child.measuredHeight)
            }
        }
        // With no measured page yet, the layout's own height spec applies.
        super.onMeasure(widthMeasureSpec, if (height == 0) heightMeasureSpec else MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
