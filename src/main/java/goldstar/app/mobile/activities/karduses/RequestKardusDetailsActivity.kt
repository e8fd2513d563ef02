/*
 * Shows one locally stored box order request, refreshes it from the server and lets the user mark
 * it finished. onCreate loads the record from Realm by the "id" extra and draws it at once with
 * setupUI, then fetches the details. Both the details fetch and the completion post save the
 * returned JSON into Realm through RequestKardus.fromJSON inside a transaction, then redraw with
 * setupUI. setupUI reads only the requestKardus field, so that field must be assigned before the
 * first call.
 */
package goldstar.app.mobile.activities.karduses

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.RequestKardus

import io.realm.Realm

class RequestKardusDetailsActivity : BaseActivity() {

    lateinit var requestKardus: RequestKardus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_kardus_details)
        setActionBarTitle(getResourcesString(this, R.string.order_box))

        // The "id" extra defaults to 0 when missing, and the !! throws if no local record matches,
        // so this screen can only open for a request already saved in Realm.
        requestKardus = RequestKardus.get(intent.getIntExtra("id", 0))!!

        setupUI()

        val jsonParams = API.getJSONParams(this)
        jsonParams.addProperty("id", requestKardus.id)

        val dialog = LoadingDialog(this)
        dialog.show()

        val future = API.createGetRequest(this, "request-karduses/details", jsonParams)
        // The !! throws if no request future was created. The dialog is dismissed before the
        // response is handled, so it closes whatever the result.
        future!!.setCallback { _, result ->
            Utils.dismissDialog(dialog)

            API.handleIonResponse(this, result, object : API.responseHandler {
                override fun onSuccess(data: JsonObject) {
                    val realm = Realm.getDefaultInstance()
                    // Realm writes must run inside a transaction. The instance is closed right
                    // after to release it, and setupUI then redraws from the requestKardus field.
                    realm.executeTransaction { RequestKardus.fromJSON(realm, data) }
                    realm.close()

                    setupUI()
                }
            })
        }
    }

    /**
     * Only reachable while the status is CONFIRMED, since setupUI shows the completed button in
     * that case alone. The response is saved and redrawn the same way as the details fetch.
     */
    fun completedButtonOnClick(view: View) {
        val jsonParams = API.getJSONParams(this)
        jsonParams.addProperty("id", requestKardus.id)

        val dialog = LoadingDialog(this)
        dialog.show()

        val future = API.createPostRequest(this, "request-karduses/finished", jsonParams)
        future!!.setCallback { _, result ->
            Utils.dismissDialog(dialog)

            API.handleIonResponse(this, result, object : API.responseHandler {
                override fun onSuccess(data: JsonObject) {
                    val realm = Realm.getDefaultInstance()
                    realm.executeTransaction { RequestKardus.fromJSON(realm, data) }
                    realm.close()

                    setupUI()
                }
            })
        }
    }

    fun setupUI() {
        // location
        val locationTextView = findViewById<TextView>(R.id.locationTextView)
        // Throws if the request has no location. The address below is read the same way.
        val location = requestKardus.location!!
        locationTextView.text = location.name

        val destinationTextView = findViewById<TextView>(R.id.destinationTextView)
        destinationTextView.text = requestKardus.destination

        // request number, shown only when present
        if (!requestKardus.number.isNullOrEmpty()) {
            val noLayout = findViewById<RelativeLayout>(R.id.noLayout)
            noLayout.visibility = View.VISIBLE

            val noTextView = findViewById<TextView>(R.id.noTextView)
            noTextView.text = requestKardus.number
        }

        // boxes and total deposit
        var boxDetails = ""
        for (item in requestKardus.items) {
            val box = item.box!!
            // box.type is 1-based, so type 1 reads boxTypes[0]. For example, quantity 2 with
            // downPayment 500 adds "2 box <first type> - Deposit NT$ 500" plus a newline, and
            // every line, the last included, ends with one.
            boxDetails += "${item.quantity} box ${SettingsPreferences(this).boxTypes[box.type - 1]} - Deposit NT$ ${box.downPayment}\n"
        }
        val boxTextView = findViewById<TextView>(R.id.boxTextView)
        boxTextView.text = boxDetails

        val totalDepositTextView = findViewById<TextView>(R.id.totalDepositTextView)
        totalDepositTextView.text = Utils.addThousandSeparator(requestKardus.totalDeposit, ',').toString()

        // notes
        val notesTextView = findViewById<TextView>(R.id.notesTextView)
        // Throws if notes is null. Empty notes show "-".
        notesTextView.text = if (requestKardus.notes!!.isEmpty()) "-" else requestKardus.notes

        // delivery
        val address = requestKardus.address!!

        val addressTextView = findViewById<TextView>(R.id.addressTextView)
        addressTextView.text = address.address ?: "-"

        val photo = findViewById<SimpleDraweeView>(R.id.photo)
        // The photo is shown only for a non-empty URL, with the placeholder center-cropped while
        // the image loads.
        if (!address.imageUrl.isNullOrEmpty()) {
            photo.visibility = View.VISIBLE
            photo.setImageURI(address.imageUrl)
            photo.hierarchy.setPlaceholderImage(R.mipmap.placeholder, ScalingUtils.ScaleType.CENTER_CROP)
        } else {
            photo.visibility = View.GONE
        }

        // With no delivery date, the text view keeps whatever it already shows.
        requestKardus.deliveryDate?.let {
            val deliveryDateTextView = findViewById<TextView>(R.id.deliveryDateTextView)
            deliveryDateTextView.text = DateUtils.toDisplayString(it)
        }

        // status
        findViewById<RelativeLayout>(R.id.descriptionLayout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.statusLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.cancelLayout).visibility = View.GONE
        findViewById<ImageView>(R.id.processIcon).visibility = View.GONE
        findViewById<ImageView>(R.id.completedIcon).visibility = View.GONE
        findViewById<Button>(R.id.completedButton).visibility = View.GONE

        // The status is stored as an Int and compared with enum ordinals, so this depends on the
        // order of the Status constants. Any other value keeps the defaults above: the status
        // layout is shown and the icons and button are hidden.
        when (requestKardus.status) {
            RequestKardus.Status.CONFIRMED.ordinal -> {
                findViewById<ImageView>(R.id.processIcon).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.descriptionLayout).visibility = View.VISIBLE
                findViewById<Button>(R.id.completedButton).visibility = View.VISIBLE
            }
            RequestKardus.Status.FINISHED.ordinal -> {
                findViewById<ImageView>(R.id.processIcon).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.completedIcon).visibility = View.VISIBLE
            }
            RequestKardus.Status.CANCELED.ordinal -> {
                findViewById<RelativeLayout>(R.id.cancelLayout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.statusLayout).visibility = View.GONE
            }
        }
    }
}
