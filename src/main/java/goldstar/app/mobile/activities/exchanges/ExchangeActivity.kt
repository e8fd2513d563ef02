/*
 * Confirms the redemption of one gift for points. onCreate loads the gift chosen by the "id" extra
 * and shows its details along with a points calculation. Tapping the address area starts a picker,
 * whose result fills the address field and its views. Submit is refused while address is still
 * null; otherwise it posts the address, gift and country to the exchanges endpoint. On success the
 * returned exchange is written to Realm and MainActivity starts as a fresh task carrying the new
 * exchange id.
 */
package goldstar.app.mobile.activities.exchanges

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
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
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Address
import goldstar.app.mobile.models.Exchange
import goldstar.app.mobile.models.ExchangeGift
import io.realm.Realm

class ExchangeActivity : BaseActivity() {

    companion object {
        /**
         * Request code for the address picker, compared against requestCode in onActivityResult.
         */
        val ADDRESS = 111
        val SCHEDULE = 123
    }

    /**
     * Set once in onCreate from the local lookup and read again on submit for its id.
     */
    lateinit var gift: ExchangeGift
    var address: Address? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.exchange_activity)

        // SET ACTIONBAR TITLE
        setActionBarTitle(getResourcesString(this, R.string.exchange))

        // LOAD SELECTED GIFT
        gift = ExchangeGift.get(intent.getIntExtra("id", 0))!!
        // SHOW DETAIL IN THIS ACTIVITY
        findViewById<TextView>(R.id.exchangeNameTextView).text = gift.name
        // The cost line is the point label followed by the gift's point value.
        findViewById<TextView>(R.id.exchangePointTextView).text = getResourcesString(this, R.string.point) + " " + gift.point
        findViewById<SimpleDraweeView>(R.id.exchangeImage).setImageURI(gift.imageUrl)
        findViewById<SimpleDraweeView>(R.id.exchangeImage).hierarchy.setPlaceholderImage(R.mipmap.placeholder, ScalingUtils.ScaleType.CENTER_CROP)

        // SHOW POINT TEXTVIEW
        val point = Preferences(this).getInt("point")
        // For example, a stored point value of 500 and a gift cost of 200 give "<total_point> 500
        // - <point> 200 = <remaining_point> 300". The subtraction is only displayed and not
        // checked here, so a cost above the balance shows a negative remainder.
        findViewById<TextView>(R.id.remainingPointTextView).text = getResourcesString(this, R.string.total_point) + " " + point +
                " " + "-" + " " + getResourcesString(this, R.string.point) + " " + gift.point + " = " +
                getResourcesString(this, R.string.remaining_point) + " " + (point - gift.point)
    }

    fun addressHintLayoutOnClick(v: View) {
        // OPEN ADDRESS ACTIVITY
        startActivityForResult(Intent(this, AddressSelectionActivity::class.java), ADDRESS)
    }

    fun submitButtonOnClick(view: View){

        // address is set only by an OK result from the picker, so this blocks submission until an
        // address has been chosen.
        if(address == null){
            showDialogMessage(this, R.string.error_choose_taiwan_location)
            return
        }

        // HTTP request
        val params = API.getJSONParams(this)

        params.addProperty("address", address!!.id)
        params.addProperty("gift", gift.id)
        // Besides the base params from API.getJSONParams, the body carries only ids, the address
        // id and the gift id, plus the country code from SettingsPreferences.
        params.addProperty("country_id", SettingsPreferences(this).getCountryCode())

        val loading = LoadingDialog(this)
        loading.show()
        val request = API.createPostRequest(this, "exchanges/add", params)
        request!!.setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                // The dialog is dismissed before the response is handed off, so it closes whatever
                // the outcome; only onSuccess is overridden.
                Utils.dismissDialog(loading)
                API.handleIonResponse(this@ExchangeActivity, result, object : API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        val newRealm = Realm.getDefaultInstance()
                        newRealm.executeTransaction(object : Realm.Transaction {
                            override fun execute(realm: Realm) {
                                // The response is stored through Exchange.fromJSON inside the
                                // transaction, so the write is committed as one unit.
                                Exchange.fromJSON(newRealm, response)
                            }
                        })
                        Toast.makeText(this@ExchangeActivity, "Exchange successfully created", Toast.LENGTH_LONG).show()
                        // Open MainActivity
                        val intent = Intent(this@ExchangeActivity, MainActivity::class.java)
                        // NEW_TASK together with CLEAR_TASK removes this screen and everything
                        // below it, so Back from MainActivity cannot return to the exchange flow;
                        // finish() then ends this instance.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        // The new exchange's id comes from the response's "id" field, read as an
                        // int.
                        intent.putExtra("exchangeID", response.get("id").asInt)
                        startActivity(intent)
                        finish()
                    }
                })
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK, such as cancelling the picker, leaves the current address and
        // its views unchanged.
        if (resultCode != Activity.RESULT_OK) return

        if (requestCode == ADDRESS) {
            // APPLY SELECTED ADDRESS TO THIS ACTIVITY
            address = Address.get(data!!.getIntExtra("id", 0))!!
            // The picker returns only an address id, so the full record is looked up locally
            // before its fields fill the views.
            findViewById<TextView>(R.id.nameTextView).text = address!!.name
            findViewById<TextView>(R.id.phoneNumberTextView).text = address!!.phoneNumber
            findViewById<TextView>(R.id.locationTextView).text = address!!.cityName
            findViewById<TextView>(R.id.addressTextView).text = address!!.addressDisplay

            // The hint layout is swapped for the result layout to show the chosen address in place
            // of the prompt; a later pick overwrites these views.
            findViewById<RelativeLayout>(R.id.addressHintLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.addressResultLayout).visibility = View.VISIBLE
        }
    }
}
