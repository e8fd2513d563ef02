/*
 * Collects a box pickup request. The user picks an address and then a schedule through two child
 * activities, and sets a quantity for each box type in a list. Each child activity reports back
 * through onActivityResult, which uses the ADDRESS or SCHEDULE request code to fill the address or
 * schedule field and its views. The list adapter changes quantities in place on the shared choices
 * list, and getPickupItems later reads that same list. Submission checks the address, then the
 * date, then the items, and passes the built JSON as a string to the confirmation screen.
 */
package goldstar.app.mobile.activities.karduses

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import arca.ternak.mobile.models.Schedule

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.weldevan.sehatq.base.extension.getResourcesString
import com.weldevan.sehatq.base.extension.showDialogMessage

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.activities.auth.AddressSelectionActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.models.Address

import java.util.Calendar

class PickupKardusActivity : BaseActivity() {

  /**
   * Stays null until an address result arrives, and both openSchedule and submit refuse to
   * continue while it is null.
   */
  var address: Address? = null
  /**
   * Set once in onCreate before the adapter is attached. The adapter reads and changes these same
   * objects, so the list must not be replaced while it is shown.
   */
  lateinit var choices: List<PickupBoxChoice>
  var schedule: Schedule? = null
  /**
   * Starts as the current time but is overwritten with the chosen schedule's date, and submit
   * sends it in ISO form.
   */
  var pickupDate: Calendar = Calendar.getInstance()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.pickup_kardus_activity)
    setActionBarTitle(getResourcesString(R.string.pickup_box))

    val boxTypes = SettingsPreferences(this).boxTypes

    val choices = mutableListOf<PickupBoxChoice>()
    // Type numbers start at 1 because of the pre-increment, so three box types become choices
    // typed 1, 2 and 3, in their stored order.
    var i = 0
    boxTypes.forEach { boxType ->
      choices.add(PickupBoxChoice(++i, boxType))
    }

    this.choices = choices

    findViewById<RecyclerView>(R.id.recyclerView).adapter = RecyclerViewAdapter()
    findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
    findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
  }

  fun pickupHintLayoutOnClick(view: View) {
    openSchedule()
  }

  fun pickupDateTextViewOnClick(view: View) {
    openSchedule()
  }

  private fun openSchedule() {
    // The schedule picker receives the district of the chosen address, so an address must be
    // chosen first.
    if (address == null) {
      showDialogMessage(R.string.error_choose_taiwan_location)
    } else {
      val intent = Intent(this, ScheduleSelectionActivity::class.java)
      intent.putExtra("taiwanDistrict", address!!.districtId)
      startActivityForResult(intent, SCHEDULE)
    }
  }

  fun addressResultLayoutOnClick(view: View) {
    startActivityForResult(Intent(this, AddressSelectionActivity::class.java), ADDRESS)
  }

  fun addressHintLayoutOnClick(view: View) {
    startActivityForResult(Intent(this, AddressSelectionActivity::class.java), ADDRESS)
  }

  fun getPickupItems(): JsonArray {
    val jsonArray = JsonArray()

    // Types left at zero are dropped, so an untouched list gives an empty array, which submit
    // treats as an error.
    choices.filter { it.quantity > 0 }.forEach { it ->
      val jsonObject = JsonObject()
      jsonObject.addProperty("name", it.typeName)
      jsonObject.addProperty("type", it.type)
      jsonObject.addProperty("quantity", it.quantity)
      jsonArray.add(jsonObject)
    }

    return jsonArray
  }

  fun submitButtonOnClick(view: View) {
    if (address == null) {
      showDialogMessage(R.string.error_choose_taiwan_location)
    } else if (findViewById<TextView>(R.id.pickupDateTextView).text.toString().isEmpty()) {
      showDialogMessage(R.string.error_choose_pickup_date)
    } else if (getPickupItems().size() == 0) {
      showDialogMessage(R.string.error_empty_items)
    } else {
      // The items array is built fresh here from the current quantities rather than reused from
      // the check above.
      val jsonObject = API.getJSONParams(this)

      val pickupObject = JsonObject()
      pickupObject.addProperty("address", address!!.id)
      pickupObject.addProperty("pickup_date", DateUtils.toISOString(pickupDate.time))
      pickupObject.addProperty("schedule", schedule!!.id)
      pickupObject.addProperty(
        "notes",
        findViewById<EditText>(R.id.notesEditText).text.toString()
      )
      pickupObject.addProperty("country_id", SettingsPreferences(this).countryCode)

      jsonObject.add("pickup", pickupObject)
      jsonObject.add("items", getPickupItems())

      val intent = Intent(this, PickupKardusConfirmationActivity::class.java)
      // The body goes out as a JSON string, and this screen sends no request itself.
      intent.putExtra("json", jsonObject.toString())
      startActivity(intent)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Cancelled results are ignored, so any earlier address or schedule stays as it was.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == ADDRESS) {
        // A missing id falls back to 0, and the lookup result is forced non-null, so an unknown id
        // throws here.
        val address = Address.get(data!!.getIntExtra("id", 0))!!
        this.address = address
        findViewById<TextView>(R.id.nameTextView).text = address.name
        findViewById<TextView>(R.id.phoneNumberTextView).text = address.phoneNumber
        findViewById<TextView>(R.id.locationTextView).text = address.getCityName()
        findViewById<TextView>(R.id.addressTextView).text = address.addressDisplay
        findViewById<RelativeLayout>(R.id.addressHintLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.addressResultLayout).visibility = View.VISIBLE
      } else if (requestCode == SCHEDULE) {
        schedule = Schedule.get(data!!.getIntExtra("id", 0))!!
        // The schedule's date replaces pickupDate, and filling the date text makes the date check
        // in submit pass.
        pickupDate.time = this.schedule!!.date
        findViewById<TextView>(R.id.pickupDateTextView).text =
            DateUtils.toFullDateString(pickupDate.time)
        findViewById<TextView>(R.id.pickupDateTextView).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.pickupHintLayout).visibility = View.GONE
      }
    }
  }

  inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val view =
        LayoutInflater.from(parent.context).inflate(R.layout.pickup_box_item, parent, false)
      return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      val choice = choices[position]
      holder.nameTextView.text = choice.typeName
      holder.quantityTextView.text = choice.quantity.toString()

      // choice and choices[position] are the same object, so the shown count follows the
      // increment. The position is fixed when the row is bound.
      holder.plusIcon.setOnClickListener {
        choices[position].quantity++
        holder.quantityTextView.text = choice.quantity.toString()
      }
      holder.minusIcon.setOnClickListener {
        // Quantity never goes below zero, so a tap at zero does nothing.
        if (choice.quantity == 0) {
          return@setOnClickListener
        }
        choices[position].quantity--
        holder.quantityTextView.text = choice.quantity.toString()
      }
    }

    override fun getItemCount(): Int {
      return choices.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
      val nameTextView: TextView = view.findViewById(R.id.name)
      val quantityTextView: TextView = view.findViewById(R.id.quantity)
      val minusIcon: ImageView = view.findViewById(R.id.minus)
      val plusIcon: ImageView = view.findViewById(R.id.plus)
    }

  }

  companion object {

    /**
     * These request codes tell the two child results apart in onActivityResult.
     */
    val ADDRESS = 111
    val SCHEDULE = 123

  }

  inner class PickupBoxChoice(
      val type: Int,
      val typeName: String,
      var quantity: Int = 0
  )

}
