/*
 * Tests the notification inbox, the details screen and the messaging service against the test
 * backend. Notifications are created on the server for MOBILE. They reach the app either when the
 * inbox loads them or through deliverPush, which runs a real service instance. The row and bold
 * helpers find a laid-out RecyclerView row by its title and report whether that title is bold, the
 * mark of an unread item. Reading happens in a separately launched NotificationDetailsActivity
 * while the main screen is paused, so the inbox and badge must refresh on resume.
 */
package goldstar.app.mobile.home

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import goldstar.app.mobile.AppTest
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.auth.RegisterActivity
import goldstar.app.mobile.activities.notifications.NotificationDetailsActivity
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.models.Notification
import goldstar.app.mobile.models.RequestKardus
import goldstar.app.mobile.models.Transfer
import goldstar.app.mobile.services.FirebaseCloudMessagingService
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Phone number the server fixture addresses notifications and rejections to; the tests expect them
 * to reach the user signed in by default.
 */
const val MOBILE = "0777888999"

/** Hands a push's data to the app's messaging service, as Firebase would. */
fun deliverPush(data: Map<String, String>): FirebaseCloudMessagingService =
    Robolectric.buildService(FirebaseCloudMessagingService::class.java).create().get().also { it.onMessageReceived(RemoteMessage(data)) }

/** I1–I3: the inbox, reading a notification and receiving a push. */
class NotificationsTest : AppTest() {
    /**
     * Only laid-out children are searched, so a title that is scrolled out of view or not yet
     * bound makes first throw NoSuchElementException.
     */
    private fun RecyclerView.row(title: String) = (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.title).text == title }

    /**
     * A null typeface counts as not bold, since the safe call yields null and null never equals
     * BOLD.
     */
    private fun RecyclerView.bold(title: String) = row(title).findViewById<TextView>(R.id.title).typeface?.style == Typeface.BOLD

    @Test
    fun inboxListsNotificationsUnreadInBoldOpensOneAndDeletesOne() {
        signIn()
        val read = server.notify(MOBILE, "Transfer diterima", "Dana sudah sampai")["id"]!!.toInt()
        val deleted = server.notify(MOBILE, "Box dikirim", "Box dalam perjalanan")["id"]!!.toInt()
        val controller = controller<MainActivity>()
        val main = controller.get()
        main.view<View>(R.id.notification_tab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = main.view<RecyclerView>(R.id.recyclerView)
        idleUntil { list.childCount == 2 }
        // Both notifications start unread, so both titles are bold.
        assertTrue(list.bold("Transfer diterima") && list.bold("Box dikirim"))

        list.row("Transfer diterima").performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(NotificationDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(read, opened.getIntExtra("id", 0))
        // The details screen is launched separately while main is paused, so the unbolding below
        // happens only if resume reloads the list.
        controller.pause()
        launch<NotificationDetailsActivity>(opened)
        idleUntil { Notification.get(read)!!.isRead }
        controller.resume()
        idleUntil { !list.bold("Transfer diterima") }
        assertTrue(list.bold("Box dikirim"))

        main.view<TextView>(R.id.editTextView).performClick()
        // The edit toggle relabels itself as done and reveals the delete button on each row.
        assertEquals(main.getString(R.string.done), main.view<TextView>(R.id.editTextView).text)
        val delete = { list.row("Box dikirim").findViewById<View>(R.id.delete) }
        idleUntil { delete().visibility == View.VISIBLE }
        delete().performClick()
        idleUntil { list.childCount == 1 }
        assertNull(Notification.get(deleted))
        // Of the two notifications, one was read and the other deleted, which leaves 0 unread.
        assertEquals(0, main.badgeView.badgeNumber)
    }

    @Test
    fun leavingTheInboxBeforeADeleteIsAnsweredIsHarmless() {
        signIn()
        server.notify(MOBILE, "Box dikirim", "Box dalam perjalanan")
        val main = launch<MainActivity>()
        main.view<View>(R.id.notification_tab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = main.view<RecyclerView>(R.id.recyclerView)
        idleUntil { list.childCount == 1 }
        main.view<TextView>(R.id.editTextView).performClick()
        val delete = { list.row("Box dikirim").findViewById<View>(R.id.delete) }
        idleUntil { delete().visibility == View.VISIBLE }
        // Switching to home while the delete is still unanswered detaches the inbox; when the lock
        // is released, the reply must land without leaving a dialog showing.
        synchronized(server) {
            // The backend answers nothing while the test holds it: the delete is still going.
            delete().performClick()
            main.view<View>(R.id.home_tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        idleUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }
    }

    @Test
    fun readingShowsTheNotificationMarksItReadAndOffersCompletingTheProfile() {
        // Rejecting the user first makes the account unverified, the case in which action 1 offers
        // the profile form.
        server.rejectUser(MOBILE, "Foto ARC buram")
        val push = server.notify(MOBILE, "Lengkapi profil", "Foto ARC anda buram", image = "/files/promo-send.png", action = 1)
        signIn()
        val id = push["id"]!!.toInt()
        val details = launch<NotificationDetailsActivity>(Intent().putExtra("id", id))
        assertEquals("Lengkapi profil", details.view<TextView>(R.id.titleTextView).text)
        assertEquals("Foto ARC anda buram", details.view<TextView>(R.id.bodyTextView).text)
        // The created field arrives as Unix seconds and is shown through the same conversion and
        // format that the app uses.
        assertEquals(DateUtils.getSimpleDateTime(DateUtils.fromUnixTime(push["created"]!!.toLong())),
            details.view<TextView>(R.id.createdTextView).text)
        assertEquals(View.VISIBLE, details.view<View>(R.id.image).visibility)
        idleUntil { Notification.get(id)!!.isRead }

        details.view<View>(R.id.actionButton).performClick()
        val register = shadowOf(details).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, register.component!!.className)
        assertTrue(register.getBooleanExtra("isUpdate", false))
        // Opening the form in update mode also finishes the details screen.
        assertTrue(details.isFinishing)
    }

    @Test
    fun completingTheProfileIsNotOfferedToAVerifiedUser() {
        val push = server.notify(MOBILE, "Lengkapi profil", "Foto ARC anda buram", action = 1)
        signIn()
        val id = push["id"]!!.toInt()
        val details = launch<NotificationDetailsActivity>(Intent().putExtra("id", id))
        // Without a rejection the user stays verified, so the action button is hidden even though
        // the notification carries action 1.
        assertEquals(View.GONE, details.view<View>(R.id.actionButton).visibility)
        // The read mark's answer is awaited, so it can't land in the next test.
        idleUntil { Notification.get(id)!!.isRead }
    }

    @Test
    fun aPushIsStoredWithItsUserTransferAndBoxRequestAndShownAsASystemNotification() {
        signIn()
        // A real transfer and a real box request are created first so the push can refer to their
        // ids; the push must then store both records locally.
        val transfer = call("transfers/add/", """{"receiver": 1, "value_ntd": 1000, "use_point": false, "transaction_id": "T-1"}""")["id"].asInt
        val kardus = call("request-karduses/add", """{"request": {"address": 1, "location": 1, "notes": ""},
            "items": [{"indonesia_box": 1, "quantity": 1}]}""")["id"].asInt
        server.rejectUser(MOBILE, "Foto ARC buram")
        val data = server.notify(MOBILE, "Transfer dibayar", "Terima kasih", image = "/files/promo-send.png",
            transfer = transfer, kardus = kardus, withUser = true)

        // Realm's global instance count is taken before delivery; an equal count afterwards shows
        // that the service closed every Realm it opened.
        val open = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration())
        val service = deliverPush(data)
        assertEquals("every Realm the push opened is closed", open, Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()))
        val stored = Notification.get(data["id"]!!.toInt())!!
        assertEquals("Transfer dibayar", stored.title)
        assertTrue(stored.isActive && !stored.isRead)
        assertNotNull(Transfer.get(transfer))
        assertNotNull(RequestKardus.get(kardus))
        // withUser puts the rejected user into the push, so its verified flag and rejection reason
        // must reach Preferences.
        assertFalse(Preferences(app).getBoolean("isVerified"))
        assertEquals("Foto ARC buram", Preferences(app).getString("rejectedReason"))

        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        val shown = manager.allNotifications.single()
        assertEquals("Transfer dibayar", shown.extras.getString(android.app.Notification.EXTRA_TITLE))
        assertEquals("Terima kasih", shown.extras.getString(android.app.Notification.EXTRA_TEXT))
        assertEquals(MainActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
        // The picture is added to the shown notification only after the image has loaded, so the
        // test waits for it.
        idleUntil { manager.allNotifications.single().extras.containsKey(android.app.Notification.EXTRA_PICTURE) }

        // A new messaging token is saved to Preferences as soon as it arrives.
        service.onNewToken("token-baru")
        assertEquals("token-baru", Preferences(app).getString("fcmToken"))
    }
}
