/*
 * Shows one exchange's recipient address, gift and status from the local Realm store, then
 * refreshes that record from the server. onCreate loads the exchange by the "id" intent extra,
 * draws it at once with setupUI, and requests "exchanges/details". completedButtonOnClick posts to
 * "exchanges/finished" instead. Both requests show a loading dialog and close it when the reply
 * arrives. On success they write the returned JSON into Realm inside a transaction and call
 * setupUI again, whose status checks decide which icons, buttons and layouts are visible.
 */
package goldstar.app.mobile.activities.exchanges

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Exchange
import goldstar.app.mobile.models.PickupKardus

import io.realm.Realm

class ExchangeDetailsActivity : BaseActivity() {
    /**
     * Set in onCreate before the first setupUI call; reading it earlier throws because it is
     * lateinit.
     */
    lateinit var exchange: Exchange

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.exchange_details_activity)
        setActionBarTitle(this.getResourcesString(R.string.exchange))

        // A missing extra gives id 0, and the !! throws if no stored Exchange is found for the id.
        exchange = Exchange.get(intent.getIntExtra("id", 0))!!
        setupUI()

        // get detail data
        val params = API.getJSONParams(this)
        params.addProperty("id", exchange.id)

        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()

        val future = API.createGetRequest(this, "exchanges/details", params)
        // The dialog is dismissed before the reply is handled, so it closes on failure too; e is
        // not read here, and only the response goes to handleIonResponse.
        future!!.setCallback(FutureCallback { e, response ->
            Utils.dismissDialog(loadingDialog)

            API.handleIonResponse(this, response, object : API.responseHandler {
                override fun onSuccess(result: JsonObject) {
                    val realm = Realm.getDefaultInstance()
                    // The write runs inside executeTransaction and the instance is closed before
                    // setupUI rereads the fields of exchange.
                    realm.executeTransaction { Exchange.fromJSON(realm, result) }
                    realm.close()
                    setupUI()
                }
            })
        })
    }

    /**
     * The view argument is unused, and setupUI shows the button only for CONFIRMED status; the
     * success path mirrors onCreate's detail refresh.
     */
    fun completedButtonOnClick(view: View) {
        val params = API.getJSONParams(this)
        params.addProperty("id", exchange.id)

        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()

        val future = API.createPostRequest(this, "exchanges/finished", params)

        future!!.setCallback(FutureCallback { e, response ->
            Utils.dismissDialog(loadingDialog)

            API.handleIonResponse(this, response, object : API.responseHandler {
                override fun onSuccess(result: JsonObject) {
                    val realm = Realm.getDefaultInstance()
                    realm.executeTransaction { Exchange.fromJSON(realm, result) }
                    realm.close()
                    setupUI()
                }
            })
        })
    }

    /**
     * Every status view is first reset to a default, with statusLayout shown and the cancel
     * layout, both icons and the button hidden, so repeated calls after a refresh leave no stale
     * visibility from an earlier status.
     */
    fun setupUI() {
        // Both address and gift must be non-null, or the !! throws.
        val address = exchange.address!!
        val nameTextView = findViewById(R.id.nameTextView) as TextView
        nameTextView.text = address.name

        val phoneNumberTextView = findViewById(R.id.phoneNumberTextView) as TextView
        phoneNumberTextView.text = address.phoneNumber

        val locationTextView = findViewById(R.id.locationTextView) as TextView
        locationTextView.text = address.cityName

        val addressTextView = findViewById(R.id.addressTextView) as TextView
        addressTextView.text = address.addressDisplay

        val gift = exchange.gift!!
        val exchangeNameTextView = findViewById(R.id.exchangeNameTextView) as TextView
        exchangeNameTextView.text = gift.name

        val exchangePointTextView = findViewById(R.id.exchangePointTextView) as TextView
        // The localized label, a space and the points are joined, so 500 points gives the label
        // followed by " 500".
        exchangePointTextView.text = this.getResourcesString(R.string.point) + " " + gift.point

        val exchangeImage = findViewById(R.id.exchangeImage) as SimpleDraweeView
        exchangeImage.setImageURI(gift.imageUrl)
        exchangeImage.hierarchy.setPlaceholderImage(R.mipmap.placeholder, ScalingUtils.ScaleType.CENTER_CROP)

        val statusLayout = findViewById(R.id.statusLayout) as RelativeLayout
        statusLayout.visibility = View.VISIBLE
        val cancelLayout = findViewById(R.id.cancelLayout) as RelativeLayout
        cancelLayout.visibility = View.GONE

        val processIcon = findViewById(R.id.processIcon) as ImageView
        processIcon.visibility = View.GONE

        val completedIcon = findViewById(R.id.completedIcon) as ImageView
        completedIcon.visibility = View.GONE

        val completedButton = findViewById(R.id.completedButton) as Button
        completedButton.visibility = View.GONE

        val status = exchange.status
        // Status is an Int compared with PickupKardus.Status ordinals. CONFIRMED shows the process
        // icon and the button, FINISHED shows both icons, and CANCELED swaps statusLayout for
        // cancelLayout. A null or any other value keeps the defaults.
        if (status != null && status == PickupKardus.Status.CONFIRMED.ordinal) {
            processIcon.visibility = View.VISIBLE
            completedButton.visibility = View.VISIBLE
        } else if (status != null && status == PickupKardus.Status.FINISHED.ordinal) {
            processIcon.visibility = View.VISIBLE
            completedIcon.visibility = View.VISIBLE
        } else if (status != null && status == PickupKardus.Status.CANCELED.ordinal) {
            cancelLayout.visibility = View.VISIBLE
            statusLayout.visibility = View.GONE
        }

    }
}
