/*
 * Drives the home tab of MainActivity against the test backend after signIn. The first test waits
 * for the promo carousel to fill and checks what the sign-in sync stored in Realm and Preferences.
 * It then taps each tile and reads the intent that tile started. The other tests check that every
 * resume reloads the profile, that the carousel advances only while the activity is resumed, and
 * that a server version code can bring up the update dialog.
 */
package goldstar.app.mobile.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import goldstar.app.mobile.AppTest
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.karduses.PickupKardusActivity
import goldstar.app.mobile.activities.karduses.RequestKardusActivity
import goldstar.app.mobile.activities.transfers.AddTransferActivity
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.models.MiniMart
import goldstar.app.mobile.models.Promo
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** B2: the home tab's tiles, its profile refresh on each resume and its promo carousel. */
class HomeTest : AppTest() {
    @Test
    fun homeRefreshesTheProfileShowsPromosAndItsTilesOpenTheirScreens() {
        signIn()
        val main = launch<MainActivity>()
        val pager = main.view<ViewPager>(R.id.viewPager)
        // Counts every photo of every active promo; the pager shows one page per photo and the
        // indicator one dot per page.
        val photos = { Promo.getActive().sumOf { it.photos!!.size } }
        // Waits until the promos have arrived and the adapter has caught up, since both load
        // asynchronously after launch.
        idleUntil { photos() > 0 && pager.adapter?.count == photos() }
        assertEquals(View.VISIBLE, main.view<View>(R.id.promoLayout).visibility)
        assertEquals(photos(), main.view<ViewGroup>(R.id.circleIndicator).childCount)
        assertTrue(Realm.getDefaultInstance().where(MiniMart::class.java).findAll().size > 0)
        assertEquals("https://www.facebook.com/", Preferences(app).getString("facebookUrlShopping"))
        assertEquals(470.0, Preferences(app).getDouble("kurs"), 0.0)
        // No AlertDialog means that neither an error nor the update prompt appeared on a normal
        // launch.
        assertFalse(ShadowDialog.getShownDialogs().any { it is AlertDialog })

        for ((tile, screen) in listOf(R.id.remitLayout to AddTransferActivity::class.java,
                R.id.orderBoxLayout to RequestKardusActivity::class.java, R.id.pickupBoxLayout to PickupKardusActivity::class.java)) {
            main.view<View>(tile).performClick()
            // nextStartedActivity removes the intent it returns, so each pass sees only the intent
            // started by its own tile.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        main.view<View>(R.id.shoppingLayout).performClick()
        val shop = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, shop.action)
        assertEquals("https://www.facebook.com/", shop.dataString)
    }

    @Test
    fun eachResumeRefreshesAndTheCarouselScrollsOnlyWhileResumed() {
        signIn()
        val controller = controller<MainActivity>()
        val pager = controller.get().view<ViewPager>(R.id.viewPager)
        idleUntil { pager.adapter != null }
        // The rejection is made on the server after the first load, so the profile can only change
        // locally if the resume below fetches it again.
        server.rejectUser(MOBILE, "Foto ARC buram")
        controller.pause().resume()
        idleUntil { !Preferences(app).getBoolean("isVerified") }
        assertEquals("Foto ARC buram", Preferences(app).getString("rejectedReason"))

        // After 2.5 s the carousel has moved one page; then, while paused, ten more seconds leave
        // it on page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertEquals(1, pager.currentItem)
        controller.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun theCarouselScrollsFromTheFirstResumeOnceThePromosArrive() {
        signIn()
        val pager = launch<MainActivity>().view<ViewPager>(R.id.viewPager)
        idleUntil { pager.adapter != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun aNewerVersionCodeOnTheServerPromptsAnUpdate() {
        signIn()
        // With the server's version code set to 26, launching must show the not-updated message as
        // the dialog text.
        server.setAppVersionCode(26)
        val main = launch<MainActivity>()
        assertEquals(main.getString(R.string.app_not_updated), dialogText())
    }
}
