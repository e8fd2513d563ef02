/*
 * Walks RequestKardusActivity through a box order for an Indonesian user and for a Philippine
 * user, then checks the order details screen and the Philippine city screen. Each private helper
 * fills one part of the form by opening its picker screen or dialog and waiting for the result to
 * show. The refused helper presses submit and reads the error, so the tests can prove that each
 * step is required in turn. The submitted helper presses submit on a complete form and loads the
 * stored RequestKardus named by the requestKardusID extra of the MainActivity intent that follows.
 */
package goldstar.app.mobile.karduses

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.karduses.BoxGiftSelectionActivity
import goldstar.app.mobile.activities.karduses.BoxListActivity
import goldstar.app.mobile.activities.karduses.PhilippinesCitySelectionActivity
import goldstar.app.mobile.activities.karduses.RequestKardusActivity
import goldstar.app.mobile.activities.karduses.RequestKardusDetailsActivity
import goldstar.app.mobile.activities.karduses.TaiwanCitySelectionActivity
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.models.RequestKardus
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** A tall screen, so the whole box list is laid out. */
@Config(qualifiers = "h1000dp")
class BoxOrderTest : ScreenTest() {
    private fun pickCity(order: RequestKardusActivity, name: String) {
        order.view<View>(R.id.locationTextView).performClick()
        val cities = opened<TaiwanCitySelectionActivity>(order)
        cities.row(name).performClick()
        returned(order, cities)
    }

    private fun pickArea(order: RequestKardusActivity, text: Int, spinner: Int, position: Int, name: String) {
        // Robolectric's own spinner selection reports no selected view; the real one shows it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        order.view<View>(text).performClick()
        // Waits for the dialog to show and for its spinner to report a selected view before
        // choosing; it then waits for the chosen area's name to appear in the field.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true && order.view<Spinner>(spinner).selectedView != null }
        chooseInDialog(position)
        idleUntil { order.text(text) == name }
    }

    /** Adds boxes in the box list: plus on each name in turn ("-" before a name: minus). */
    private fun addBoxes(order: RequestKardusActivity, vararg taps: String) {
        order.view<View>(R.id.boxTextView).performClick()
        val boxes = opened<BoxListActivity>(order)
        // A leading minus sign taps minus instead of plus on the named row, and taps apply in
        // order: plus A, plus A, minus A leaves A at 1.
        for (tap in taps) boxes.row(tap.removePrefix("-")).findViewById<View>(if (tap.startsWith("-")) R.id.minus else R.id.plus).performClick()
        boxes.tap("Selesai")
        returned(order, boxes)
    }

    private fun pickTomorrow(order: RequestKardusActivity) {
        order.view<View>(R.id.deliveryDateTextView).performClick()
        // Calendar.MONTH is zero-based and is passed to pickDate unchanged.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        pickDate(order, day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
    }

    private fun refused(order: RequestKardusActivity, error: Int) {
        order.view<View>(R.id.submitButton).performClick()
        assertEquals(app.getString(error), message())
    }

    private fun submitted(order: RequestKardusActivity): RequestKardus {
        val main = order.open(R.id.submitButton)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // Fails with a null error if the intent has no requestKardusID or if that id is not
        // stored.
        return RequestKardus.get(main.getIntExtra("requestKardusID", 0))!!
    }

    /** E1: each missing step is refused in turn; then city, area, boxes ("+", "-"), a gift or none, date, address, notes. */
    @Test
    fun orderBoxes() {
        signIn()
        val order = launch<RequestKardusActivity>()
        refused(order, R.string.error_choose_taiwan_location)
        pickCity(order, "Taipei")
        refused(order, R.string.error_choose_indonesia_location)
        pickArea(order, R.id.indonesiaAreaTextView, R.id.indonesiaAreaSpinner, 0, "Jawa")
        refused(order, R.string.error_choose_box)
        // JUMBO goes to 2 and back to 1, and TERKECIL is added once, so the request holds box ids
        // 1 and 3 as asserted below.
        addBoxes(order, "No. 1 JUMBO", "No. 1 JUMBO", "-No. 1 JUMBO", "No. 5 TERKECIL")
        refused(order, R.string.error_choose_delivery_date)
        pickTomorrow(order)
        refused(order, R.string.error_choose_taiwan_address)
        pickAddress(order, R.id.changeAddressTextView, "DEMO INDONESIA")
        refused(order, R.string.error_choose_gift)

        val list = order.view<RecyclerView>(R.id.recyclerView)
        // Each box row gets its own gift: the first row takes the first of two listed gifts, and
        // the second row returns with none chosen.
        list.getChildAt(0).findViewById<View>(R.id.addGift).performClick()
        val gifts = opened<BoxGiftSelectionActivity>(order)
        assertEquals(1, gifts.intent.getIntExtra("type", 0))
        val giftList = gifts.view<RecyclerView>(R.id.recyclerView)
        idleUntil { giftList.childCount == 2 }
        giftList.getChildAt(0).performClick()
        returned(order, gifts)
        idleUntil { list.getChildAt(0).findViewById<TextView>(R.id.name).text.endsWith(": Payung") }
        list.getChildAt(1).findViewById<View>(R.id.addGift).performClick()
        val none = opened<BoxGiftSelectionActivity>(order)
        // Returning without a choice shows the empty-gift toast and marks the row with the no-gift
        // text.
        returned(order, none)
        assertEquals(app.getString(R.string.empty_gift), ShadowToast.getTextOfLatestToast())
        idleUntil { list.getChildAt(1).findViewById<TextView>(R.id.name).text.endsWith(": " + app.getString(R.string.gift_empty)) }
        order.view<EditText>(R.id.notesEditText).setText("Titip satpam")

        val request = submitted(order)
        assertEquals(listOf(1, 3), request.items.map { it.box!!.id })
        assertEquals("Taipei", request.location!!.name)
        assertEquals("Jawa", request.destination)
        assertEquals("Titip satpam", request.notes)
    }

    /** E1 for a Philippine user: a Philippine destination area, boxes sent as philippine_box, no gifts. */
    @Test
    fun orderBoxesToThePhilippines() {
        signIn("0999888777")
        // English is set as the language before this user's order screen is launched.
        SettingsPreferences(app).setLanguage(app, "en")
        val order = launch<RequestKardusActivity>()
        pickCity(order, "Taichung")
        refused(order, R.string.error_choose_destination_location)
        // Position 1 of the Philippine area spinner is Luzon, which is then stored as the
        // destination.
        pickArea(order, R.id.philippineAreaTextView, R.id.philippineAreaSpinner, 1, "Luzon")
        addBoxes(order, "Mega Star")
        val list = order.view<RecyclerView>(R.id.recyclerView)
        idleUntil { list.childCount == 1 }
        // Philippine boxes carry no gifts, so the add-gift control is hidden on the row.
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.addGift).visibility)
        pickTomorrow(order)
        pickAddress(order, R.id.changeAddressTextView, "DEMO PHILIPPINES")

        val request = submitted(order)
        assertEquals(listOf(8), request.items.map { it.box!!.id })
        assertEquals("Luzon", request.destination)
    }

    /** E5: an order the back office confirmed is refreshed with its number, then marked received. */
    @Test
    fun boxOrderDetailsMarkReceived() {
        signIn()
        val created = call("request-karduses/add", """{"request": {"location": 1, "address": 1, "delivery_date": "2030-01-02T00:00:00.000Z",
            "notes": "", "country_id": 62}, "items": [{"indonesia_box": 1, "quantity": 1}]}""")
        // The request made through the API is also written to the local Realm, since the details
        // screen is opened by id.
        Realm.getDefaultInstance().executeTransaction { RequestKardus.fromJSON(it, created) }
        val id = created["id"].asInt
        // Confirming on the server gives the order a number that the details screen must fetch,
        // shown as BOX- followed by the id.
        server.confirmRequestKardus(id)

        val details = launch<RequestKardusDetailsActivity>(Intent().putExtra("id", id))
        complete(details)
        assertEquals("BOX-$id", details.text(R.id.noTextView))
        // complete marks the order received, which the local record shows as the FINISHED status.
        assertEquals(RequestKardus.Status.FINISHED.ordinal, RequestKardus.get(id)!!.status)
    }

    /** E7 †: the Philippine city picker lists cities/philippines and returns the tapped one. */
    @Test
    fun philippineCityPicker() {
        signIn("0999888777")
        val picker = launch<PhilippinesCitySelectionActivity>()
        picker.row("Manila").performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Manila is the city with id 1, returned with RESULT_OK.
        assertEquals(1, shadowOf(picker).resultIntent.getIntExtra("id", 0))
    }
}
