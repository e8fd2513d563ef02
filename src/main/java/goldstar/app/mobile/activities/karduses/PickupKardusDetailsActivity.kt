/*
 * Shows one box pickup request that is stored locally in Realm, refreshes it from the server and
 * lets the user mark it finished. onCreate loads the record by the "id" extra and draws it at once
 * with setupUI. It then requests "pickup-karduses/details", writes the response into Realm in a
 * transaction and redraws. completedButtonOnClick posts to "pickup-karduses/finished" and takes
 * the same path of storing and then redrawing.
 */
package goldstar.app.mobile.activities.karduses

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response
import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.PickupKardus

import io.realm.Realm

class PickupKardusDetailsActivity : BaseActivity() {

    /**
     * Set in onCreate before anything else uses it; setupUI and completedButtonOnClick both read
     * it, so neither may run before that assignment.
     */
    lateinit var pickupKardus: PickupKardus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pickup_kardus_details_activity)

        setActionBarTitle(getResourcesString(R.string.pickup_box))

        // A missing extra gives 0, which is then looked up like any other id.
        val id = intent.getIntExtra("id", 0)

        // A record with this id must already be stored locally; if get returns null, the !! throws
        // and the screen fails to open.
        pickupKardus = PickupKardus.get(id)!!
        // The cached record is drawn before the network call, so the user sees data while the
        // loading dialog is up.
        setupUI()

        var params = API.getJSONParams(this)
        params.addProperty("id", pickupKardus.id)

        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()
        API.createGetRequest(this, "pickup-karduses/details", params)!!.setCallback(object: FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                // The dialog is dismissed before the result is inspected, so it closes on success
                // and on failure alike.
                Utils.dismissDialog(loadingDialog)

                API.handleIonResponse(this@PickupKardusDetailsActivity, result, object : API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        // The response is stored through PickupKardus.fromJSON inside a
                        // transaction, and the instance is closed before setupUI redraws from the
                        // pickupKardus field.
                        val realm = Realm.getDefaultInstance()
                        realm.executeTransaction {
                            PickupKardus.fromJSON(realm, response)
                        }
                        realm.close()

                        setupUI()
                    }
                })
            }
        })

    }

    /**
     * It takes a View so it fits the signature of a click handler; it sends only the record id to
     * the server.
     */
    fun completedButtonOnClick(view: View) {
        var params = API.getJSONParams(this)
        params.addProperty("id", pickupKardus.id)

        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()
        API.createPostRequest(this, "pickup-karduses/finished", params)!!.setCallback(object: FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                Utils.dismissDialog(loadingDialog)

                API.handleIonResponse(this@PickupKardusDetailsActivity, result, object : API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        val realm = Realm.getDefaultInstance()
                        realm.executeTransaction {
                            PickupKardus.fromJSON(realm, response)
                        }
                        realm.close()

                        setupUI()
                    }
                })
            }
        })
    }

    fun setupUI() {
        // The address must be present, or the !! throws while drawing.
        val address = pickupKardus.address!!

        val nameTextView = findViewById<TextView>(R.id.nameTextView)
        nameTextView.text = address.name

        val phoneNumberTextView = findViewById<TextView>(R.id.phoneNumberTextView)
        phoneNumberTextView.text = address.phoneNumber

        val locationTextView = findViewById<TextView>(R.id.locationTextView)
        locationTextView.text = address.cityName

        val addressTextView = findViewById<TextView>(R.id.addressTextView)
        addressTextView.text = address.addressDisplay

        val pickupDateTextView = findViewById<TextView>(R.id.pickupDateTextView)
        val pickupDate = pickupKardus.pickupDate!!
        pickupDateTextView.text = DateUtils.toDisplayString(pickupDate)

        // Notes may be empty but not null; an empty value is shown as the notes label followed by
        // " : -".
        var notes: String? = pickupKardus.notes!!
        if(notes!!.isEmpty()) {
            notes = "-"
        } else {
            notes = pickupKardus.notes
        }
        val notesTextView = findViewById<TextView>(R.id.notesTextView)
        notesTextView.text = getResourcesString(R.string.notes) + " : " + notes

        var items = ""
        pickupKardus.items.forEach {
            // The type is 1-based into the stored box type list, so quantity 2 with type 1 gives
            // "2 pcs " plus the first box type name; a type of 0 or one beyond the list size
            // throws.
            items += it.quantity.toString() + " pcs " + SettingsPreferences(this).getBoxTypes()[it.type!! - 1] + "\n"
        }
        val itemsTextView = findViewById<TextView>(R.id.itemsTextView)
        // Each item line ends with a newline, and the last one is cut off, so "2 pcs A\n1 pcs
        // B\n" is shown as "2 pcs A\n1 pcs B", and no items as an empty text.
        itemsTextView.text = items.removeSuffix("\n")

        // Status UI
        findViewById<RelativeLayout>(R.id.descriptionLayout).visibility = View.GONE
        // Every status view is first reset to a default, so a redraw after a status change doesn't
        // leave views from the earlier state showing.
        findViewById<RelativeLayout>(R.id.statusLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.cancelLayout).visibility = View.GONE

        findViewById<ImageView>(R.id.processIcon).visibility = View.GONE
        findViewById<ImageView>(R.id.completedIcon).visibility = View.GONE
        findViewById<Button>(R.id.completedButton).visibility = View.GONE
        // The status is stored as an int and compared with enum ordinals; a value that matches
        // none keeps the defaults: status layout shown, icons and button hidden.
        when(pickupKardus.status) {
            PickupKardus.Status.NEW.ordinal -> {
                findViewById<RelativeLayout>(R.id.descriptionLayout).visibility = View.VISIBLE
            }
            PickupKardus.Status.CONFIRMED.ordinal -> {
                findViewById<ImageView>(R.id.processIcon).visibility = View.VISIBLE
                // Only a confirmed pickup shows the button that calls completedButtonOnClick.
                findViewById<Button>(R.id.completedButton).visibility = View.VISIBLE
            }
            PickupKardus.Status.FINISHED.ordinal -> {
                findViewById<ImageView>(R.id.processIcon).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.completedIcon).visibility = View.VISIBLE
            }
            PickupKardus.Status.CANCELED.ordinal -> {
                findViewById<RelativeLayout>(R.id.cancelLayout).visibility = View.VISIBLE
                // A canceled pickup replaces the status layout with the cancel layout.
                findViewById<RelativeLayout>(R.id.statusLayout).visibility = View.GONE
            }
        }
    }

}
