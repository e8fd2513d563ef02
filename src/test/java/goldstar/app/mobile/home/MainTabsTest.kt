/*
 * Covers MainActivity's bottom navigation: which fragment fills the content area for each tab, the
 * unread badge on the notification tab, and the launch extras that jump to the transaction tab and
 * start a details screen. The shown helper idles the main looper first, so pending fragment
 * transactions commit before the content fragment is read. One test holds the server lock to keep
 * replies back while tabs are switched. Another pauses the activity to show that the badge is
 * recounted only on resume.
 */
package goldstar.app.mobile.home

import android.content.Intent
import android.os.Looper
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import goldstar.app.mobile.AppTest
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.exchanges.ExchangeDetailsActivity
import goldstar.app.mobile.activities.karduses.PickupKardusDetailsActivity
import goldstar.app.mobile.activities.karduses.RequestKardusDetailsActivity
import goldstar.app.mobile.activities.notifications.NotificationDetailsActivity
import goldstar.app.mobile.activities.orders.OrderDetailsActivity
import goldstar.app.mobile.activities.tabs.HomeFragment
import goldstar.app.mobile.activities.tabs.NotificationFragment
import goldstar.app.mobile.activities.tabs.ProfileFragment
import goldstar.app.mobile.activities.transactions.TransactionFragment
import goldstar.app.mobile.activities.transfers.TransferDetailsActivity
import goldstar.app.mobile.models.Notification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** B1: the main screen's tabs, its unread badge and the extras that open a details screen. */
class MainTabsTest : AppTest() {
    private fun MainActivity.shown() = run {
        shadowOf(Looper.getMainLooper()).idle()
        supportFragmentManager.findFragmentById(R.id.content)!!::class
    }

    private fun MainActivity.tab() = view<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId

    @Test
    fun tabsSwitchBetweenHomeNotificationsTransactionsAndProfile() {
        signIn()
        val main = launch<MainActivity>()
        assertEquals(HomeFragment::class, main.shown())
        // The list ends on the home tab, so switching back from another tab is checked as well as
        // the first display.
        for ((tab, fragment) in listOf(R.id.notification_tab to NotificationFragment::class,
                R.id.transaction_tab to TransactionFragment::class, R.id.profile_tab to ProfileFragment::class,
                R.id.home_tab to HomeFragment::class)) {
            main.view<View>(tab).performClick()
            assertEquals(fragment, main.shown())
            assertEquals(tab, main.tab())
        }
    }

    @Test
    fun leavingTabsBeforeTheirRepliesArriveIsHarmless() {
        signIn()
        server.notify(MOBILE, "Selamat datang", "Akun anda aktif")
        val main = synchronized(server) {
            // The backend answers nothing while the test holds it: a slow network.
            launch<MainActivity>().also {
                it.view<View>(R.id.notification_tab).performClick()
                it.shown()
                it.view<View>(R.id.transaction_tab).performClick()
                it.shown()
            }
        }
        // Once the server lock is released, the held replies arrive for fragments that are no
        // longer shown. Waiting until the notification is stored and no dialog is showing proves
        // these replies are absorbed without an error dialog, and the transaction tab stays in
        // place.
        idleUntil { Notification.active().size == 1 && ShadowDialog.getShownDialogs().none { it.isShowing } }
        assertEquals(TransactionFragment::class, main.shown())
    }

    @Test
    fun badgeOnNotificationsFollowsUnreadCountAsOneArrivesAndOneIsRead() {
        // The notification is stored before sign-in, so the unread count of 1 is already on the
        // badge when the activity is first shown.
        val stored = server.notify(MOBILE, "Selamat datang", "Akun anda aktif")
        signIn()
        val controller = controller<MainActivity>()
        val main = controller.get()
        assertEquals(1, main.badgeView.badgeNumber)
        assertSame(main.view<View>(R.id.notification_tab), main.badgeView.parent)

        deliverPush(server.notify(MOBILE, "Transfer diterima", "Dana sudah sampai"))
        idleUntil { main.badgeView.badgeNumber == 2 }

        controller.pause()
        // The server returns its fields as strings, so the id is parsed before it goes into the
        // intent extra.
        val id = stored["id"]!!.toInt()
        launch<NotificationDetailsActivity>(Intent().putExtra("id", id))
        idleUntil { Notification.get(id)!!.isRead }
        assertEquals("no listener is left while paused", 2, main.badgeView.badgeNumber)
        // On resume the count is read again: two unread minus the one just read leaves 1.
        controller.resume()
        idleUntil { main.badgeView.badgeNumber == 1 }
    }

    @Test
    fun extrasOpenTransactionsAndTheirDetailsScreenAndInitialSelectsATab() {
        signIn()
        // Each extra carries id 7; MainActivity must select the transaction tab and start the
        // matching details screen, passing 7 on as the id extra.
        for ((extra, screen) in listOf("transferID" to TransferDetailsActivity::class.java,
                "requestKardusID" to RequestKardusDetailsActivity::class.java,
                "pickupKardusID" to PickupKardusDetailsActivity::class.java,
                "exchangeID" to ExchangeDetailsActivity::class.java, "orderID" to OrderDetailsActivity::class.java)) {
            val main = launch<MainActivity>(Intent().putExtra(extra, 7))
            assertEquals(TransactionFragment::class, main.shown())
            assertEquals(R.id.transaction_tab, main.tab())
            val opened = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, opened.component!!.className)
            assertEquals(7, opened.getIntExtra("id", 0))
        }
        // The initial extra takes a menu item id, here the profile tab, and the screen opens with
        // that tab selected.
        val main = launch<MainActivity>(Intent().putExtra("initial", R.id.profile_tab))
        assertEquals(ProfileFragment::class, main.shown())
        assertEquals(R.id.profile_tab, main.tab())
    }
}
