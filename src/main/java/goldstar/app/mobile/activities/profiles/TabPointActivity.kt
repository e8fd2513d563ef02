/*
 * Hosts the point history and ranking screens as two swipeable tabs. onCreate registers
 * PointLogsFragment and RankFragment with their localized titles in a ViewPagerAdapter. It then
 * sets that adapter on the ViewPager and links the TabLayout, whose labels come from getPageTitle.
 */
package goldstar.app.mobile.activities.profiles

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.weldevan.sehatq.base.extension.getResourcesString
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivityWithoutAppBar

class TabPointActivity : BaseActivityWithoutAppBar() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tab_point)

        with (ViewPagerAdapter(supportFragmentManager)) {

            // The order of the addFragment calls sets the tab order: history sits at position 0
            // and rank at position 1.
            this.addFragment(PointLogsFragment(), getResourcesString(this@TabPointActivity, R.string.history))
            this.addFragment(RankFragment(), getResourcesString(this@TabPointActivity, R.string.rank))


            val vp = findViewById<ViewPager>(R.id.viewPager)
            vp.adapter = this


            findViewById<TabLayout>(R.id.tabLayout).apply {

                // Called after vp.adapter is assigned, so the tabs are built from the adapter's
                // two titles.
                setupWithViewPager(vp)

                //noinspection deprecation
                setSelectedTabIndicatorColor(ContextCompat.getColor(
                    this@TabPointActivity,
                    R.color.blue
                ))

            }

        }
    }

    inner class ViewPagerAdapter(manager: FragmentManager): FragmentStatePagerAdapter(manager) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * fragments and titles are parallel lists. addFragment appends to both, so the same index
         * serves getItem and getPageTitle, and getCount uses the size of fragments alone.
         */
        private val fragments = ArrayList<Fragment>()
        private val titles = ArrayList<String>()

        fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

    }


}
