/*
 * Exercises the box pickup flow: booking through the pickup screen, its schedule picker and the
 * confirmation summary, and the details screen of an existing pickup. bookedOnTheServer books a
 * pickup straight through the API so the details tests start from a known record, which they then
 * copy into the local store before opening the screen. The checks compare what the screens show
 * with the stored PickupKardus.
 */
package goldstar.app.mobile.karduses

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.karduses.PickupKardusActivity
import goldstar.app.mobile.activities.karduses.PickupKardusConfirmationActivity
import goldstar.app.mobile.activities.karduses.PickupKardusDetailsActivity
import goldstar.app.mobile.activities.karduses.ScheduleSelectionActivity
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.models.PickupKardus
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test

class PickupTest : ScreenTest() {
    /** E4: each missing step is refused; then address, a day of the district's schedule, quantities, notes, summary, booked. */
    @Test
    fun bookPickup() {
        signIn()
        val pickup = launch<PickupKardusActivity>()
        // Every refusal is checked the same way: the dialog's text must equal the string resource,
        // and message() dismisses the dialog before the next step.
        fun refused(error: Int) = assertEquals(app.getString(error), message())
        // With nothing filled in, the address is the first thing checked.
        pickup.tap("Lanjut")
        refused(R.string.error_choose_taiwan_location)
        pickAddress(pickup, R.id.addressHintLayout, "DEMO INDONESIA")
        pickup.tap("Lanjut")
        refused(R.string.error_choose_pickup_date)

        pickup.view<View>(R.id.pickupHintLayout).performClick()
        val days = opened<ScheduleSelectionActivity>(pickup)
        // The picker receives district 11, the same district bookedOnTheServer asks schedules for.
        assertEquals(11, days.intent.getIntExtra("taiwanDistrict", 0))
        val list = days.view<RecyclerView>(R.id.recyclerView)
        // The days arrive after the screen opens, so the test waits for the first row before
        // reading it.
        idleUntil { list.childCount > 0 }
        // The label of the first day is kept to compare with the booked date at the end.
        val day = (list.getChildAt(0) as TextView).text.toString()
        list.getChildAt(0).performClick()
        returned(pickup, days)
        pickup.tap("Lanjut")
        refused(R.string.error_empty_items)

        // Two clicks on plus give quantity 2 of type 1, which shows as 2 pcs in the summary and is
        // stored as the pair (1, 2).
        repeat(2) { pickup.row("No. 1 JUMBO").findViewById<View>(R.id.plus).performClick() }
        pickup.view<EditText>(R.id.notesEditText).setText("Jam 10 pagi")
        pickup.tap("Lanjut")
        val summary = launch<PickupKardusConfirmationActivity>(nextStarted(pickup))
        assertEquals("2 pcs No. 1 JUMBO", summary.text(R.id.itemsTextView))
        assertEquals("Jam 10 pagi", summary.text(R.id.notesTextView))
        summary.tap("Konfirmasi")

        // The confirmation starts a screen with the new pickup's id; the stored record is then
        // compared field by field.
        val booked = PickupKardus.get(nextStarted(summary).getIntExtra("pickupKardusID", 0))!!
        // The stored date, formatted back into the Indonesian long form, must equal the label
        // tapped in the list.
        assertEquals(day, DateUtils.toIndoFullDateString(booked.pickupDate!!))
        assertEquals(listOf(1 to 2), booked.items.map { it.type to it.quantity })
        assertEquals("Jam 10 pagi", booked.notes)
    }

    /** Books 2 x "No. 1 JUMBO" on district 11's first schedule, as the pickup screens send it. */
    private fun bookedOnTheServer(): JsonObject {
        // The first schedule of district 11 is used; both its date and its id go into the booking.
        val day = call("pickup-karduses/get-schedules", """{"taiwan_district": 11}""", get = true)["schedules"].asJsonArray[0].asJsonObject
        // The body matches what the booking screens send: address 1, the chosen schedule, empty
        // notes and one item of type 1 with quantity 2.
        val created = call("pickup-karduses/add", """{"pickup": {"address": 1, "pickup_date": "${day["date"].asString}", "schedule": ${day["id"]},
            "notes": "", "country_id": 62}, "items": [{"name": "No. 1 JUMBO", "type": 1, "quantity": 2}]}""")
        return created
    }

    /** E6: a pickup the back office confirmed is refreshed, then marked completed. */
    @Test
    fun pickupDetailsMarkCompleted() {
        signIn()
        val created = bookedOnTheServer()
        Realm.getDefaultInstance().executeTransaction { PickupKardus.fromJSON(it, created) }
        val id = created["id"].asInt
        // Confirmed on the server only, so the details screen has to refresh to see it.
        server.confirmPickupKardus(id)

        val details = launch<PickupKardusDetailsActivity>(Intent().putExtra("id", id))
        // Before completing, the items line shows the stored item as 2 pcs No. 1 JUMBO.
        assertEquals("2 pcs No. 1 JUMBO", details.text(R.id.itemsTextView))
        complete(details)
        assertEquals(PickupKardus.Status.FINISHED.ordinal, PickupKardus.get(id)!!.status)
    }

    /** A pickup stored without items opens its details, and the server's copy then fills them in. */
    @Test
    fun pickupDetailsWithoutItems() {
        signIn()
        val created = bookedOnTheServer()
        // The local copy gets an empty items array while the server keeps the two boxes; deepCopy
        // leaves created itself unchanged for the id read below.
        Realm.getDefaultInstance().executeTransaction { PickupKardus.fromJSON(it, created.deepCopy().apply { add("items", JsonArray()) }) }

        val details = launch<PickupKardusDetailsActivity>(Intent().putExtra("id", created["id"].asInt))
        // The line can only reach 2 pcs No. 1 JUMBO if the screen loads the server's copy, since
        // the stored one has no items.
        idleUntil { details.text(R.id.itemsTextView) == "2 pcs No. 1 JUMBO" }
    }
}
