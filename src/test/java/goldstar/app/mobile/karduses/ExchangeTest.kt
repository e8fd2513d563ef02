/*
 * Drives the gift-exchange screens under Robolectric against the test server: the gift list, the
 * exchange screen a chosen gift opens, and the details screen of an exchange already made. Each
 * test signs in first, and chosen() links the list to the exchange screen by clicking a row's
 * choose button and launching the intent that click started. Results are checked on screen and
 * also in the stored Exchange records and the server's profile.
 */
package goldstar.app.mobile.karduses

import android.content.Intent
import android.view.View
import android.widget.TextView
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.exchanges.ExchangeActivity
import goldstar.app.mobile.activities.exchanges.ExchangeDetailsActivity
import goldstar.app.mobile.activities.exchanges.ExchangeGiftSelectionActivity
import goldstar.app.mobile.models.Exchange
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ExchangeTest : ScreenTest() {
    /** The exchange screen of the gift chosen in the gift list. */
    private fun chosen(name: String): ExchangeActivity {
        val gifts = launch<ExchangeGiftSelectionActivity>()
        // The row is found by its gift name; the click only records the intent, which nextStarted
        // hands back so the exchange screen can be launched from it.
        gifts.row(name).findViewById<View>(R.id.choose).performClick()
        return launch(nextStarted(gifts))
    }

    /** F1: the user's points and the gifts of exchanges/gifts; "choose" opens the gift. */
    @Test
    fun browseGifts() {
        signIn()
        val gifts = launch<ExchangeGiftSelectionActivity>()
        // 500 is the signed-in user's balance, the same one that drops to 400 once Kaos is
        // redeemed in redeemGift, so Kaos costs 100.
        assertEquals("500", gifts.text(R.id.pointTextView))
        // Only the ending is checked, so any label in front of the figure 1000 still passes.
        assertTrue(gifts.row("Rice Cooker").findViewById<TextView>(R.id.point).text.endsWith(" 1000"))
        gifts.row("Kaos").findViewById<View>(R.id.choose).performClick()
        val started = nextStarted(gifts)
        assertEquals(ExchangeActivity::class.java.name, started.component!!.className)
        // Kaos is gift id 1, the same id exchangeDetailsMarkReceived sends as gift to
        // exchanges/add.
        assertEquals(1, started.getIntExtra("id", 0))
    }

    /** F2: the gift and the points left, an address, exchanges/add, then MainActivity on the new exchange. */
    @Test
    fun redeemGift() {
        signIn()
        val exchange = chosen("Kaos")
        // 500 points minus the 100 Kaos costs leaves 400, shown before anything is sent.
        assertTrue(exchange.view<TextView>(R.id.remainingPointTextView).text.endsWith(" 400"))
        pickAddress(exchange, R.id.addressHintLayout, "DEMO INDONESIA")
        exchange.tap("Tukar Poin")
        // The screen opened after redeeming carries the new exchange's id, and Exchange.get finds
        // it locally, so the exchange was stored as well as sent.
        val exchanged = Exchange.get(nextStarted(exchange).getIntExtra("exchangeID", 0))!!
        assertEquals("Kaos", exchanged.gift!!.name)
        // The balance is read back from the server, so the deduction must have been applied there
        // too.
        assertEquals(400, call("profiles/details", get = true)["user"].asJsonObject["point"].asInt)
    }

    /** F2 refused: no address chosen, then too few points for the gift. */
    @Test
    fun redeemRefused() {
        signIn()
        // Rice Cooker costs 1000 against a balance of 500, so once an address is set the second
        // refusal is about points.
        val exchange = chosen("Rice Cooker")
        // With both missing, the address is checked first and only its error is shown.
        exchange.tap("Tukar Poin")
        assertEquals(app.getString(R.string.error_choose_taiwan_location), message())
        pickAddress(exchange, R.id.addressHintLayout, "DEMO INDONESIA")
        exchange.tap("Tukar Poin")
        assertEquals("Poin anda tidak cukup", message())
    }

    /** F3: an exchange the back office confirmed is refreshed, then marked received. */
    @Test
    fun exchangeDetailsMarkReceived() {
        signIn()
        val created = call("exchanges/add", """{"address": 1, "gift": 1, "country_id": 62}""")
        // The server's answer is stored locally, so the details screen opens on an existing
        // record.
        Realm.getDefaultInstance().executeTransaction { Exchange.fromJSON(it, created) }
        val id = created["id"].asInt
        // The confirmation is made on the server only; the local copy keeps its old status until
        // the details screen refreshes it.
        server.confirmExchange(id)

        val details = launch<ExchangeDetailsActivity>(Intent().putExtra("id", id))
        complete(details)
        assertEquals(Exchange.Status.FINISHED.ordinal, Exchange.get(id)!!.status)
    }
}
