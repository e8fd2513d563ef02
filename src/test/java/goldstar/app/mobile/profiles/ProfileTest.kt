/*
 * Drives the profile tab and the screens it opens through Robolectric against the test backend,
 * checking what the user sees and which intent each row fires. Each test signs in first, then
 * opens MainActivity's profile tab through profile(), launches a screen, or hosts a fragment on
 * its own. It polls with idleUntil because backend replies arrive asynchronously. The photo tests
 * chain pickPhoto and answerPermissions: the tap raises a permission request, a grant starts the
 * cropper, and a made-up cropper result starts the upload. Several tests hold back or outrun the
 * backend to check that leaving a screen mid-request ends with no dialog still showing.
 */
package goldstar.app.mobile.profiles

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.tabs.TabLayout
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import goldstar.app.mobile.AppTest
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.exchanges.ExchangeGiftSelectionActivity
import goldstar.app.mobile.activities.profiles.ListFriendsActivity
import goldstar.app.mobile.activities.profiles.PointLogsActivity
import goldstar.app.mobile.activities.profiles.PointLogsFragment
import goldstar.app.mobile.activities.profiles.RankFragment
import goldstar.app.mobile.activities.profiles.TabPointActivity
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.core.SettingsPreferences
import java.awt.image.BufferedImage
import java.io.File
import java.util.Date
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J1–J5: the profile tab, its photo, friends, point history and the point and rank tabs. */
class ProfileTest : AppTest() {
    /** MainActivity with its profile tab tapped, once the tab's profiles/details refresh is saved. */
    private fun profile(): MainActivity {
        val main = launch<MainActivity>()
        main.view<View>(R.id.profile_tab).performClick()
        // Polls rather than idling once, because the text only appears after the asynchronous
        // reply; the safe calls tolerate the view or its text not existing yet.
        idleUntil { main.findViewById<TextView>(R.id.referralTextView)?.text?.contains("50") == true }
        return main
    }

    /** The user answers the permission prompt the photo row raised. */
    private fun answerPermissions(main: Activity, grant: Boolean) {
        // Robolectric records a permission request as a started intent with this action. Taking it
        // here proves a prompt was raised, and it leaves the cropper's intent as the next one
        // started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(main).action)
        val request = shadowOf(main).lastRequestedPermission
        // Granting updates the shadow application, so later permission checks by the activity
        // pass; on denial nothing is granted and those checks keep failing.
        if (grant) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Answers every requested permission with the same result and echoes the recorded request
        // code, so the activity matches the reply to its own request.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
    }

    @Test
    fun profileShowsTheUserAndItsRowsOpenContactsShareAndScreens() {
        signIn()
        val main = profile()
        // The expected expiry is formatted through the app's own DateUtils, so the comparison
        // holds whatever display format is active.
        val expiry = DateUtils.toDisplayString(DateUtils.fromDateString("2030-01-01T00:00:00.000Z")!!)
        // Each pair is a view id and the exact text the signed-in user's profile reply puts there.
        for ((id, text) in listOf(R.id.nameTextView to "DEMO INDONESIA", R.id.phoneNumberTextView to "0777888999",
                R.id.cardNumberTextView to "AB12345678", R.id.expiredCardTextView to expiry, R.id.pointTextView to "500",
                R.id.friendsTextView to "0 Teman", R.id.referralCodeTextView to "DEMO62")) {
            assertEquals(text, main.text(id))
        }
        // Only the prefix is checked, so the rest of the referral sentence is left unconstrained.
        assertTrue(main.view<TextView>(R.id.referralTextView).text.startsWith("Dapatkan 50 poin"))
        // Only checks that a QR image was set, not what it encodes.
        assertTrue(main.view<ImageView>(R.id.qrcodeImage).drawable != null)
        // This user's profile shows the box contact row; the refused-permission test checks that
        // the other country's user has it hidden.
        assertEquals(View.VISIBLE, main.view<View>(R.id.lineBox).visibility)

        // open clicks a row and returns the intent it started; the contact rows hand off to view
        // and dial intents whose data comes from the profile.
        assertEquals("https://line.me/ti/p/@remit-line", main.open(R.id.lineRemit).dataString)
        assertEquals("https://line.me/ti/p/@box-line", main.open(R.id.lineBox).dataString)
        assertEquals("tel:0800-000-222", main.open(R.id.phoneRemit).dataString)
        assertEquals("tel:0800-000-111", main.open(R.id.phoneBox).dataString)
        // Sharing goes through a chooser, so the real send intent sits in the chooser's
        // EXTRA_INTENT.
        val share = main.open(R.id.shareLayout).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text repeats the referral code and reward amount shown on the profile.
        assertEquals("Daftar dengan kode referral saya DEMO62 dan dapatkan 50 poin!", share.getStringExtra(Intent.EXTRA_TEXT))
        for ((row, screen) in listOf(R.id.friendsTextView to ListFriendsActivity::class.java,
                R.id.historyTextView to PointLogsActivity::class.java, R.id.exchangeTextView to ExchangeGiftSelectionActivity::class.java)) {
            // Only the target class name is compared, not any extras.
            assertEquals(screen.name, main.open(row).component!!.className)
        }
    }

    /** Taps the photo, grants the prompt and hands a picked image back as the cropper's result. */
    private fun pickPhoto(main: Activity) {
        main.view<View>(R.id.photo).performClick()
        answerPermissions(main, grant = true)
        // After a grant, the next started intent must be the crop screen.
        val crop = nextStarted(main)
        assertEquals(CropImageActivity::class.java.name, crop.component!!.className)
        // Writes a real 64x64 JPEG to the cache, so the returned URI points at a file the upload
        // can decode and read.
        val picked = File(app.cacheDir, "picked.jpg").also { ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        // Delivers RESULT_OK with the crop library's result extra, as the cropper itself does when
        // it finishes.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(picked)))
    }

    @Test
    fun photoIsPickedUploadedAndShown() {
        signIn()
        val main = profile()
        pickPhoto(main)

        // The stored photo URL is only set once the upload reply arrives.
        idleUntil { Preferences(app).getString("photoProfile").isNotEmpty() }
        val photo = Preferences(app).getString("photoProfile")
        // The URL must be served from the test backend's files path and keep the upload's file
        // name; passing photo as the message shows the actual value on failure.
        assertTrue(photo, photo.startsWith(server.url + "/files/") && photo.endsWith("temp_photo.jpeg"))
        // The drawee controller's description includes the URI it loads, so this waits until the
        // photo view has switched to the uploaded file.
        idleUntil { main.view<SimpleDraweeView>(R.id.photo).controller.toString().contains(photo) }
    }

    @Test
    fun leavingTheProfileTabWhileThePhotoUploadsIsHarmless() {
        signIn()
        val main = profile()
        // While the test holds the server's monitor, the pick, the tab switch and a full
        // main-looper drain all happen with the upload unanswered.
        synchronized(server) {
            // The backend answers nothing while the test holds it: the upload is still going.
            pickPhoto(main)
            main.view<View>(R.id.home_tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Once the lock is released, the reply lands after the profile tab was left; the test
        // passes when every dialog has closed.
        idleUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }
    }

    @Test
    fun refusedPhotoPermissionsAlertAndThePhilippinesHasNoBoxLine() {
        // English is set before sign-in, and this number signs in the Philippine user.
        SettingsPreferences(app).setLanguage(app, "en")
        signIn("0999888777")
        val main = profile()
        assertEquals(View.GONE, main.view<View>(R.id.lineBox).visibility)
        main.view<View>(R.id.photo).performClick()
        answerPermissions(main, grant = false)
        // Denial shows the permissions_required message in a dialog.
        assertEquals(app.getString(R.string.permissions_required), dialogText())
        // No cropper or other activity is started after a refusal.
        assertTrue(shadowOf(main).nextStartedActivity == null)
    }

    @Test
    fun friendsListsTheReferredUsers() {
        signIn("0912345678")
        val list = launch<ListFriendsActivity>().view<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter != null }
        // single() also asserts that exactly one referred friend is listed.
        val friend = list.rows().single()
        assertEquals("DEMO INDONESIA", friend.text(R.id.name))
        // The backend time is in seconds. Multiplying by 1000L as a Long gives milliseconds for
        // Date without overflowing Int: 1700000000 × 1000 is far above Int's maximum of
        // 2147483647.
        assertEquals(DateUtils.toDisplayString(Date(1700000000 * 1000L)), friend.text(R.id.created))
    }

    @Test
    fun pointHistoryShowsEarnedAndSpentPoints() {
        signIn()
        // Spends 100 points on a gift, with the body ExchangeActivity sends.
        call("exchanges/add", """{"address": 1, "gift": 1, "country_id": 62}""")

        val list = launch<PointLogsActivity>().view<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter != null }
        // Rows run newest first: the 100-point exchange just made sits above the 500 points earned
        // by an earlier transfer.
        assertEquals(listOf("- 100 Poin Tukar Poin", "+ 500 Poin transaksi kirim uang"), list.rows().map { it.text(R.id.name) })
    }

    @Test
    fun pointHistoryTabNamesAnExchange() {
        signIn()
        call("exchanges/add", """{"address": 1, "gift": 1, "country_id": 62}""")
        val fragment = PointLogsFragment()
        // Hosting attaches the fragment to an activity, so it creates its view and requests its
        // data.
        host(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter != null }
        // The first row is the exchange just made; only the label's ends are checked.
        val exchange = list.rows().first().text(R.id.name)
        assertTrue(exchange, exchange.startsWith("- 100") && exchange.endsWith(" Poin Tukar Poin"))
    }

    @Test
    fun pointTabsLeftBeforeTheirRepliesAreHarmless() {
        signIn()
        for (fragment in listOf(PointLogsFragment(), RankFragment())) {
            // Removing the fragment in a transaction committed right after hosting it makes its
            // replies arrive after its view is gone.
            host(fragment).supportFragmentManager.beginTransaction().remove(fragment).commitNow()
            // Each round must end with every dialog closed before the next fragment is tried.
            idleUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }
        }
    }

    @Test
    fun pointTabsShowTheHistoryAndTheRanks() {
        signIn()
        val tabs = launch<TabPointActivity>()
        // Gives the pager a size, so it creates both pages and their lists have room to bind every
        // row.
        tabs.view<ViewPager>(R.id.viewPager).layOut(480, 4000)
        val tabLayout = tabs.view<TabLayout>(R.id.tabLayout)
        // The tabs must be titled history first, then rank.
        assertEquals(listOf(app.getString(R.string.history), app.getString(R.string.rank)), (0..1).map { tabLayout.getTabAt(it)!!.text.toString() })

        // Recomputed on each call because pages and their views appear over time; only fragments
        // whose root view is a RecyclerView count.
        val lists = { tabs.supportFragmentManager.fragments.map(Fragment::requireView).filterIsInstance<RecyclerView>() }
        idleUntil { lists().size == 2 && lists().all { it.adapter != null } }
        // The destructuring relies on the fragment manager listing the history page before the
        // rank page.
        val (history, ranks) = lists()
        val log = history.rows().single().text(R.id.name)
        assertTrue(log, log.startsWith("+ 500") && log.endsWith("Poin transaksi kirim uang"))
        // Each rank row is flattened to its rank, name, country and points joined by spaces; the
        // rows run from most to fewest points (500, 300, 200).
        assertEquals(listOf("1 DEMO INDONESIA 62 500", "2 DEMO PHILIPPINES 63 300", "3 SITI RAHAYU 62 200"),
            ranks.rows().map { row -> listOf(R.id.rank, R.id.name, R.id.country, R.id.point).joinToString(" ") { row.text(it) } })
    }
}
