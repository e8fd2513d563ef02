/*
 * Lets the user order boxes by choosing a Taiwan city, a destination area, boxes, a delivery date,
 * a Taiwan address and, outside the "en" language mode, a gift per box, then posts the order.
 * onCreate wires click listeners that launch selection screens with startActivityForResult;
 * onActivityResult stores each pick in the activity's nullable fields and refreshes the views. The
 * box list is read back from Realm by updateListBox into items, which RecyclerViewAdapter renders.
 * The same guard order (city, then area, then boxes) is repeated in openBoxSelection, openGift and
 * the submit button, so each later step needs the earlier picks. A successful submit saves the
 * returned order to Realm, clears the cart and restarts MainActivity as a fresh task.
 */
package goldstar.app.mobile.activities.karduses

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response
import com.weldevan.sehatq.base.extension.getResourcesString
import com.weldevan.sehatq.base.extension.showDialogMessage

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.auth.AddressSelectionActivity
import goldstar.app.mobile.adapters.ImageAdapter
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.DatePickerDialog
import goldstar.app.mobile.core.HeightWrappingViewPager
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.core.Validator
import goldstar.app.mobile.models.Address
import goldstar.app.mobile.models.BoxGift
import goldstar.app.mobile.models.CartRequestBox
import goldstar.app.mobile.models.Promo
import goldstar.app.mobile.models.RequestKardus
import goldstar.app.mobile.models.TaiwanCity

import io.realm.Realm
import io.realm.RealmResults

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import me.relex.circleindicator.CircleIndicator

class RequestKardusActivity : BaseActivity() {
    /**
     * Drives the banner auto-scroll; onResume posts runnable on it and onPause removes it.
     */
    val handler = Handler()
    /**
     * Request codes for startActivityForResult; onActivityResult only matches them with equality
     * checks, so each must stay unique.
     */
    val TAIWAN_CITY = 111
    val BOX = 112
    val ADDRESS = 114
    val GIFT = 115

    lateinit var datePickerDialog: DatePickerDialog
    lateinit var items : RealmResults<CartRequestBox>
    /**
     * Starts as the current time and is replaced by onDateSelected. Submit checks the date text
     * view rather than this field, and only onDateSelected writes both.
     */
    var deliveryDate : Calendar = Calendar.getInstance()
    /**
     * True when the saved language is "en". It switches which destination area is required, skips
     * the gift check on submit and hides the gift controls in the list.
     */
    var isPhilippineCode = false

    var taiwanCity : TaiwanCity? = null
    var address : Address? = null
    /**
     * 0 means no area chosen yet; otherwise it is the spinner position plus one, so the first
     * entry gives 1.
     */
    var indonesiaArea = 0
    var philippineArea = 0
    /**
     * The cart row whose gift picker is open. It is set in openGift and read when the GIFT result
     * returns, so it links that result to the right row.
     */
    var addGiftItem : CartRequestBox? = null

    /**
     * Assigned only when an active box promo exists. Otherwise it stays uninitialised, and
     * onResume and onPause rely on their try/catch to absorb the resulting exception.
     */
    lateinit var runnable: Runnable


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_request_kardus)
        setActionBarTitle(getResourcesString(R.string.order_box))

        // Runs on every create, before the screen reads any cart state through CartRequestBox.
        CartRequestBox.empty()

        isPhilippineCode = SettingsPreferences(this).language == "en"

        // Only the non-"en" case is toggled here; in "en" mode both layouts keep their visibility
        // from the layout file.
        if (!isPhilippineCode) {
            val destinationIndonesiaLayout : RelativeLayout = findViewById(R.id.destinationIndonesiaLayout)
            destinationIndonesiaLayout.visibility = View.VISIBLE
            val destinationPhilippineLayout : RelativeLayout = findViewById(R.id.destinationPhilippineLayout)
            destinationPhilippineLayout.visibility = View.GONE
        }

        val realm = Realm.getDefaultInstance()
        // Active promos whose action equals the ordinal of Promo.Action.KARDUS; the banner appears
        // only if at least one matches.
        val promos = realm.where(Promo::class.java).equalTo("isActive", true).equalTo("action", Promo.Action.KARDUS.ordinal).findAll()
        if (promos.size != 0) {
            val bannerLayout : RelativeLayout = findViewById(R.id.bannerLayout)
            bannerLayout.visibility = RelativeLayout.VISIBLE

            // Flattens the photos of every matching promo into one list in query order. Plain
            // strings are kept, so they remain usable after realm.close() below.
            val photos = mutableListOf<String>()
            for (promo in promos) {
                for (photo in promo.photos!!) {
                    photos.add(photo.photoUrl!!)
                }
            }

            val adapter = ImageAdapter(this, photos)

            val viewPager : HeightWrappingViewPager = findViewById(R.id.viewPager)
            viewPager.adapter = adapter
            // setAutoScroll hands back the runnable that onResume schedules.
            runnable = adapter.setAutoScroll(findViewById(R.id.viewPager), handler)

            val circleIndicator : CircleIndicator = findViewById(R.id.circleIndicator)
            circleIndicator.setViewPager(findViewById(R.id.viewPager))
        }
        realm.close()

        datePickerDialog = DatePickerDialog(getResourcesString(R.string.choose_delivery_date), Date(), null, deliveryDate, object : DatePickerDialog.Handler {
            override fun onDateSelected(dateSelected: Calendar) {
                deliveryDate = dateSelected
                val deliveryText : TextView = findViewById(R.id.deliveryDateTextView)
                // Shows a day, an abbreviated English month and a four-digit year, in US locale
                // regardless of the app language.
                deliveryText.text = SimpleDateFormat("dd MMM yyyy", Locale.US).format(deliveryDate.time)
            }
        })

        val indonesiaSpinner : Spinner = findViewById(R.id.indonesiaAreaSpinner)
        indonesiaSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
               // Shifting by one keeps 0 free to mean "not chosen", which the submit and
               // box-selection guards test.
               indonesiaArea = position + 1
               val areaText : TextView = findViewById(R.id.indonesiaAreaTextView)
               areaText.text = RequestKardus.indonesiaAreas[position]
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {

            }
        }

        val philippineSpinner : Spinner = findViewById(R.id.philippineAreaSpinner)
        philippineSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
               philippineArea = position + 1
               val areaText : TextView = findViewById(R.id.philippineAreaTextView)
               areaText.text = RequestKardus.philippineAreas[position]
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {

            }
        }

        val locationTextView : TextView = findViewById(R.id.locationTextView)
        locationTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivityForResult(Intent(this@RequestKardusActivity, TaiwanCitySelectionActivity::class.java), TAIWAN_CITY)
            }
        })

        // The spinner has no adapter until this click, so the area list can only be opened after a
        // Taiwan city is picked. performClick then opens its dropdown at once.
        val philippineAreaTextView : TextView = findViewById(R.id.philippineAreaTextView)
        philippineAreaTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (taiwanCity == null) {
                    showDialogMessage(this@RequestKardusActivity, R.string.error_choose_taiwan_location)
                } else {
                    val adapter = ArrayAdapter(this@RequestKardusActivity, R.layout.simple_spinner, RequestKardus.philippineAreas)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    val spinner : Spinner = findViewById(R.id.philippineAreaSpinner)
                    spinner.adapter = adapter
                    findViewById<Spinner>(R.id.philippineAreaSpinner).performClick()
                }
            }
        })

        // Same pattern as the "en" area picker, but it fills the Indonesia spinner and list.
        val indonesiaAreaTextView : TextView = findViewById(R.id.indonesiaAreaTextView)
        indonesiaAreaTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (taiwanCity == null) {
                    showDialogMessage(this@RequestKardusActivity, R.string.error_choose_taiwan_location)
                } else {
                    val adapter = ArrayAdapter(this@RequestKardusActivity, R.layout.simple_spinner, RequestKardus.indonesiaAreas)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    val spinner : Spinner = findViewById(R.id.indonesiaAreaSpinner)
                    spinner.adapter = adapter
                    findViewById<Spinner>(R.id.indonesiaAreaSpinner).performClick()
                }
            }
        })

        val addBoxTextView : TextView = findViewById(R.id.addBoxTextView)
        addBoxTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
               openBoxSelection()
            }
        })

        val tvBox : TextView = findViewById(R.id.boxTextView)
        tvBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
               openBoxSelection()
            }
        })

        val deliveryDateTextView : TextView = findViewById(R.id.deliveryDateTextView)
        deliveryDateTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each click shows the same dialog instance created above.
                datePickerDialog.show(supportFragmentManager, datePickerDialog.tag)
            }
        })

        val addressTextView : TextView = findViewById(R.id.addressTextView)
        addressTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivityForResult(Intent(this@RequestKardusActivity, AddressSelectionActivity::class.java), ADDRESS)
            }
        })

        val changeAddressTextView : TextView = findViewById(R.id.changeAddressTextView)
        changeAddressTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivityForResult(Intent(this@RequestKardusActivity, AddressSelectionActivity::class.java), ADDRESS)
            }
        })

        val submitButton : RelativeLayout = findViewById(R.id.submitButton)
        submitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Checks run in a fixed order, and only the first failing one is reported. The
                // area check depends on the mode, the date check only needs the date text to be
                // non-empty, and the gift check is skipped in "en" mode.
                if (taiwanCity == null) {
                    showDialogMessage(this@RequestKardusActivity, R.string.error_choose_taiwan_location)
                } else if (philippineArea == 0 && isPhilippineCode) {
                    showDialogMessage(this@RequestKardusActivity, R.string.error_choose_destination_location)
                } else if (indonesiaArea == 0 && !isPhilippineCode) {
                    showDialogMessage(this@RequestKardusActivity, R.string.error_choose_indonesia_location)
                } else if (CartRequestBox.getTotalItem() == 0) {
                    showDialogMessage(this@RequestKardusActivity, R.string.error_choose_box)
                } else if (!Validator.validateMinLength(findViewById<TextView>(R.id.deliveryDateTextView), 1)) {
                    showDialogMessage(this@RequestKardusActivity, R.string.error_choose_delivery_date)
                } else if (address == null) {
                    showDialogMessage(this@RequestKardusActivity, R.string.error_choose_taiwan_address)
                } else if (!(CartRequestBox.itemGiftIsCompleted() || isPhilippineCode)) {
                    showDialogMessage(this@RequestKardusActivity, R.string.error_choose_gift)
                } else {
                    // Body layout: the base params from API.getJSONParams, plus a "request" object
                    // with city id, address id, ISO delivery date, notes and country code, plus
                    // "items" built from the cart for that country.
                    val params = API.getJSONParams(this@RequestKardusActivity)

                    val request = JsonObject()
                    request.addProperty("location", taiwanCity!!.id)
                    request.addProperty("address", address!!.id)
                    request.addProperty("delivery_date", DateUtils.toISOString(deliveryDate.time))
                    request.addProperty("notes", findViewById<EditText>(R.id.notesEditText).text.toString())
                    val settingsPreferences = SettingsPreferences(this@RequestKardusActivity)
                    request.addProperty("country_id", settingsPreferences.countryCode)

                    params.add("request", request)
                    params.add("items", CartRequestBox.createJSONItems(settingsPreferences.countryCode))


                    val loadingDialog = LoadingDialog(this@RequestKardusActivity)
                    loadingDialog.show()

                    val ion = API.createPostRequest(this@RequestKardusActivity, "request-karduses/add", params)
                    // The loading dialog is dismissed before the response is handled, on success
                    // and on error alike.
                    ion!!.setCallback(object : FutureCallback<Response<JsonObject>> {
                        override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                            Utils.dismissDialog(loadingDialog)
                            API.handleIonResponse(this@RequestKardusActivity, result, object : API.responseHandler {
                                override fun onSuccess(response: JsonObject) {
                                    // The server response is stored as a RequestKardus inside a
                                    // write transaction. The cart is emptied only after that, so a
                                    // failed request leaves the cart as it was.
                                    val realm = Realm.getDefaultInstance()
                                    realm.executeTransaction(object : Realm.Transaction {
                                        override fun execute(transactionRealm: Realm) {
                                            RequestKardus.fromJSON(realm, response)
                                        }
                                    })
                                    realm.close()
                                    CartRequestBox.empty()
                                    Toast.makeText(this@RequestKardusActivity, "Order box successfully created", Toast.LENGTH_LONG).show()
                                    val intent = Intent(this@RequestKardusActivity, MainActivity::class.java)
                                    // NEW_TASK together with CLEAR_TASK removes this screen and
                                    // the ones below it; MainActivity gets the new order id under
                                    // "requestKardusID".
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    intent.putExtra("requestKardusID", response.get("id").asInt)
                                    startActivity(intent)
                                    finish()
                                }
                            })
                        }
                    })
                }
            }
        })
    }

    /**
     * Uses the same first three guards as submit. Both area values are sent, and the one for the
     * mode not in use is normally 0.
     */
    fun openBoxSelection() {
        if (taiwanCity == null) {
            showDialogMessage(this@RequestKardusActivity, R.string.error_choose_taiwan_location)
        } else if (philippineArea == 0 && isPhilippineCode) {
            showDialogMessage(this@RequestKardusActivity, R.string.error_choose_destination_location)
        } else if (indonesiaArea == 0 && !isPhilippineCode) {
            showDialogMessage(this@RequestKardusActivity, R.string.error_choose_indonesia_location)
        } else {
            val intent = Intent(this@RequestKardusActivity, BoxListActivity::class.java)
            intent.putExtra("taiwanArea", taiwanCity!!.area)
            intent.putExtra("taiwanDistrict", taiwanCity!!.district)
            intent.putExtra("indonesiaArea", indonesiaArea)
            intent.putExtra("philippineArea", philippineArea)
            startActivityForResult(intent, BOX)
        }
    }

    /**
     * Unlike the other guards, this one requires an Indonesia area in any mode. The gift link is
     * hidden in "en" mode, so this is in practice only reached from the Indonesia flow.
     */
    fun openGift(item : CartRequestBox) {
        if (taiwanCity == null) {
            showDialogMessage(this@RequestKardusActivity, R.string.error_choose_taiwan_location)
        } else if (indonesiaArea == 0) {
            showDialogMessage(this@RequestKardusActivity, R.string.error_choose_indonesia_location)
        } else if (CartRequestBox.getTotalItem() == 0) {
            showDialogMessage(this@RequestKardusActivity, R.string.error_choose_box)
        } else {
            addGiftItem = item
            val intent = Intent(this@RequestKardusActivity, BoxGiftSelectionActivity::class.java)
            intent.putExtra("item", item.id)
            // Integer division pairs box types: 1 and 2 map to 1, and 3 and 4 map to 2.
            intent.putExtra("type", (item.box!!.type + 1) / 2)
            startActivityForResult(intent, GIFT)
        }
    }

    /**
     * Replaces items with the cart rows whose quantity is above zero and attaches a new adapter to
     * read them. The list is only created here, so the adapter must never be bound before this has
     * run.
     */
    fun updateListBox() {
        items = Realm.getDefaultInstance().where(CartRequestBox::class.java).greaterThan("quantity", 0).findAll()

        // With nothing in the cart, the list is hidden and the plain box prompt view is shown
        // instead, which also opens box selection.
        if (items.size == 0) {
            val boxLayout : LinearLayout = findViewById(R.id.boxLayout)
            boxLayout.visibility = View.GONE

            val boxTextView : TextView = findViewById(R.id.boxTextView)
            boxTextView.visibility = View.VISIBLE
        } else {
            val recyclerView : RecyclerView = findViewById(R.id.recyclerView)
            recyclerView.adapter = RecyclerViewAdapter()
            recyclerView.layoutManager = LinearLayoutManager(this@RequestKardusActivity)

            val boxLayout : LinearLayout = findViewById(R.id.boxLayout)
            boxLayout.visibility = View.VISIBLE

            val boxTextView : TextView = findViewById(R.id.boxTextView)
            boxTextView.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed child screen changes nothing, including the gift flow.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == TAIWAN_CITY) {
            // The picked city is looked up by the "id" extra, which falls back to 0 if absent.
            taiwanCity = TaiwanCity.get(data!!.getIntExtra("id", 0))!!
            val locationTextView : TextView = findViewById(R.id.locationTextView)
            locationTextView.text = taiwanCity!!.name
        } else if (requestCode == BOX) {
            updateListBox()
        } else if (requestCode == GIFT) {
            var gift : BoxGift? = null
            // A successful result with no data means no gift was chosen. A null gift is still
            // passed to addGift, after a toast.
            if (data == null) {
                Toast.makeText(this, getResourcesString(R.string.empty_gift), Toast.LENGTH_SHORT).show()
            } else {
                gift = BoxGift.get(data.getIntExtra("id", 0))!!
            }
            // Only applies the gift when openGift recorded a row; otherwise the list is just
            // refreshed.
            if (addGiftItem != null) {
                CartRequestBox.addGift(addGiftItem!!, gift)
            }
            updateListBox()
        } else if (requestCode == ADDRESS) {
            address = Address.get(data!!.getIntExtra("id", 0))!!

            // The photo row is shown only for a non-null, non-empty image URL, with a
            // centre-cropped placeholder while it loads; otherwise the row is hidden.
            if (address!!.imageUrl != null && address!!.imageUrl!!.isNotEmpty()) {
                val linearlayout : LinearLayout = findViewById(R.id.photoLayout)
                linearlayout.visibility = RelativeLayout.VISIBLE
                val uri = address!!.imageUrl
                val addressPhoto : SimpleDraweeView = findViewById(R.id.addressPhoto)
                addressPhoto.setImageURI(uri)
                addressPhoto.hierarchy.setPlaceholderImage(R.mipmap.placeholder, ScalingUtils.ScaleType.CENTER_CROP)
            } else {
                val linearlayout : LinearLayout = findViewById(R.id.photoLayout)
                linearlayout.visibility = RelativeLayout.GONE
            }

            // The address text view is hidden when the address string is empty. That view is also
            // the click target that opens the address picker, and changeAddressTextView still
            // opens it.
            if (address!!.address != null && address!!.address!!.isNotEmpty()) {
                val addressTextView : TextView = findViewById(R.id.addressTextView)
                addressTextView.visibility = TextView.VISIBLE
                addressTextView.text = address!!.address
            } else {
                val addressTextView : TextView = findViewById(R.id.addressTextView)
                addressTextView.visibility = TextView.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // The first banner scroll runs 2.5 seconds after the screen resumes.
            handler.postDelayed(runnable, 2500)
        } catch ( ignored : RuntimeException) { }
    }

    override fun onPause() {
        super.onPause()
        try {
            // Stops the banner while the screen is in the background, so it does not keep posting.
            handler.removeCallbacks(runnable)
        } catch(ignored: RuntimeException) {}

    }
    /**
     * Reads the activity's items field directly, so its rows always follow the latest
     * updateListBox query.
     */
    inner class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> () {

        inner class ViewHolder (view: View) : RecyclerView.ViewHolder(view) {
            val nameTextView : TextView
            val addGiftTextView : TextView
            /**
             * Set in onBindViewHolder before any click can arrive. The gift link reads it to know
             * which cart row to open.
             */
            lateinit var item : CartRequestBox

            init {
                nameTextView = view.findViewById(R.id.name)
                addGiftTextView = view.findViewById(R.id.addGift)

                addGiftTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        openGift(item)
                    }
                })
            }
        }

        /**
         * Read once when the adapter is built. box.type is 1-based, so type 1 uses boxTypes[0].
         */
        val boxTypes = SettingsPreferences(this@RequestKardusActivity).boxTypes

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.request_kardus_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            val box = item!!.box

            // For example, quantity 2 of type 1 with downPayment 500 gives "2X <boxTypes[0]> -
            // Deposit NT$ 500" followed by a newline.
            var name = item.quantity.toString() + "X " + boxTypes[box!!.type-1] + " - Deposit NT$ " + box.downPayment + "\n"
            // Visibility is reset on every bind because recycled holders may still be hidden from
            // an earlier row.
            holder.addGiftTextView.visibility = TextView.VISIBLE

            // Once a gift step has finished for the row: a null gift shows the "empty" text and
            // hides the link, while a named gift keeps the link so it can be changed.
            if (item.giftHasSelected && !isPhilippineCode) {
                if (item.gift == null) {
                    name += resources.getString(R.string.gift) + " : " + resources.getString(R.string.gift_empty)
                    holder.addGiftTextView.visibility = TextView.GONE
                } else {
                    name += resources.getString(R.string.gift) + " : " + item.gift!!.name
                }
            }

            // "en" mode never offers gifts, so the link is hidden whatever the row state.
            if (isPhilippineCode) {
                holder.addGiftTextView.visibility = TextView.GONE
            }

            holder!!.item = item
            holder.nameTextView.text = name
        }

        override fun getItemCount(): Int {
            // items is the live query result, so the count follows it; a new adapter is still
            // created after each box or gift result.
            return items.size
        }
    }
}
