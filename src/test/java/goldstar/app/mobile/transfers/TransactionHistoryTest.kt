/*
 * Drives the transactions tab of MainActivity against the test server. The first test creates four
 * records through API calls a second apart. It then checks the order and status of the rows, a
 * pull to refresh after the server marks the transfer paid, and the opening of its details. It
 * ends with deletes in edit mode, which must also empty the local Realm. The second test removes
 * the fragment right after a delete and checks that the delete still reaches Realm.
 */
package goldstar.app.mobile.transfers

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.transactions.TransactionFragment
import goldstar.app.mobile.activities.transfers.TransferDetailsActivity
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.models.Exchange
import goldstar.app.mobile.models.Transfer
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** G1: the Transactions tab. */
class TransactionHistoryTest : JobSteps() {
    /**
     * Exactly one of the four status views must be visible, or single throws; the status is the
     * row's text for that view's id.
     */
    fun status(row: View) = listOf(R.id.blue_status, R.id.green_status, R.id.yellow_status, R.id.red_status)
        .map { row.findViewById<View>(it) }.single { it.visibility == View.VISIBLE }.let { row.text(it.id) }

    /**
     * Pulls the list down; Robolectric's view animations don't call View.onAnimationEnd, so the
     * end of the spinner's animation, which starts the refresh, is delivered here.
     */
    fun swipeDown(view: SwipeRefreshLayout) {
        // An 890-pixel drag straight down at x 100: down at y 10, moves to 60 and then 900, and up
        // at 900.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f,
                MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100f, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The spinner is taken as the only child that is not the RecyclerView; single throws if
        // there is more than one.
        val spinner = (0 until view.childCount).map { view.getChildAt(it) }.single { it !is RecyclerView }
        // Reflection is needed because View.onAnimationEnd is protected.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    @Test
    fun listsNewestFirstOpensRefreshesAndDeletes() {
        signIn()
        val transfer = call("transfers/add/", """{"receiver": 1, "value_ntd": 1000, "transaction_id": "1"}""")
        // The pauses keep the four creation times apart, and the tab is expected to list the
        // records in reverse of the order they were made.
        Thread.sleep(1000)
        call("request-karduses/add", """{"request": {"location": 1, "address": 1, "delivery_date": "2030-01-01T00:00:00.000Z"},
            "items": [{"indonesia_box": 1, "quantity": 1}]}""")
        Thread.sleep(1000)
        val schedule = call("pickup-karduses/get-schedules", """{"taiwan_district": 11}""", get = true)
            .getAsJsonArray("schedules")[0].asJsonObject
        // A Gson element in a string template prints as JSON, so a string date keeps its quotes.
        call("pickup-karduses/add", """{"pickup": {"address": 1, "schedule": ${schedule["id"]}, "pickup_date": ${schedule["date"]}},
            "items": [{"type": 1, "quantity": 1}]}""")
        Thread.sleep(1000)
        call("exchanges/add", """{"gift": 1, "address": 1}""")

        val main = launch<MainActivity>()
        idleUntil { Preferences(app).getInt("remittancePoint") > 0 }
        main.click(R.id.transaction_tab)
        val rows = main.rows(4)
        // Codes are compared by the part before the first '-'; substringBefore returns a code that
        // has no '-' whole.
        assertEquals(listOf("EXC", "PKD", "RKD", "TRF"), rows.map { it.text(R.id.code).substringBefore('-') })
        assertEquals(listOf("Menunggu Konfirmasi", "Menunggu Konfirmasi", "Menunggu Konfirmasi", "Menunggu Pembayaran"), rows.map { status(it) })

        server.markTransferPaid(transfer["id"].asInt)
        swipeDown(main.view<SwipeRefreshLayout>(R.id.swipeRefreshLayout))
        // The transfer, made first, is the last of the four rows; its status may change only after
        // the refresh.
        settle { status(main.rows(4)[3]) == "Di Proses" }
        main.rows(4)[3].performClick()
        val opened = nextStarted(main)
        assertEquals(TransferDetailsActivity::class.java.name to transfer["id"].asInt, opened.component!!.className to opened.getIntExtra("id", 0))

        main.tap("Ubah")
        settle { main.rows(4)[0].shown(R.id.delete) }
        main.rows(4)[0].click(R.id.delete)
        // With the exchange gone, three rows remain and the transfer has moved from index 3 to
        // index 2.
        main.rows(3)[2].click(R.id.delete)
        assertEquals(listOf("PKD", "RKD"), main.rows(2).map { it.text(R.id.code).substringBefore('-') })
        // Both deletes must reach the local Realm, not just the list.
        assertEquals(0, Realm.getDefaultInstance().where(Exchange::class.java).findAll().size)
        assertEquals(null, Transfer.get(transfer["id"].asInt))
    }

    @Test
    fun leavingTheTabWhileADeleteIsPending() {
        signIn()
        call("exchanges/add", """{"gift": 1, "address": 1}""")
        val fragment = TransactionFragment()
        val host = host(fragment)
        host.rows(1)
        host.tap("Ubah")
        settle { host.rows(1)[0].shown(R.id.delete) }
        host.rows(1)[0].click(R.id.delete)
        host.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // Waits until the latest dialog has closed, then checks that the exchange was deleted
        // although the fragment was removed first.
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(0, Realm.getDefaultInstance().where(Exchange::class.java).findAll().size)
    }
}
