/*
 * Shows a confirmation screen for a box pickup request built from a JSON string passed in the
 * launching intent, then posts that same JSON to the server. onCreate parses the extra into the
 * json field and fills the views from the pickup's address, date, notes and items.
 * submitButtonOnClick sends json unchanged as the request body. On success the returned record is
 * written to Realm and the app restarts at MainActivity carrying the new id.
 */
package goldstar.app.mobile.activities.karduses

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response
import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Address
import goldstar.app.mobile.models.PickupKardus

import io.realm.Realm

class PickupKardusConfirmationActivity  :  BaseActivity()  {
    /**
     * Set in onCreate and read by submitButtonOnClick, so the request body is exactly what was
     * shown on screen.
     */
    lateinit var  json:  JsonObject
    override fun onCreate(savedInstanceState: Bundle?)  {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pickup_kardus_confirmation_activity)
        setActionBarTitle(getResourcesString(R.string.pickup_box))

        // The extra must hold an object with a "pickup" object and an "items" array; both are read
        // below.
        var message  =  intent.getStringExtra("json")
        json  =  JsonParser().parse(message).asJsonObject
        var pickup   =  json.get("pickup").asJsonObject

        // The address is resolved from its id locally, and the !! throws if Address.get returns
        // null.
        val address  =  Address.get(pickup.get("address").asInt)!!
        findViewById<TextView>(R.id.nameTextView).text     =  address.name
        findViewById<TextView>(R.id.phoneNumberTextView).text  =  address.phoneNumber
        findViewById<TextView>(R.id.locationTextView).text =  address.cityName
        findViewById<TextView>(R.id.addressTextView).text  =  address.addressDisplay

        // The !! throws if DateUtils.fromDateString cannot parse the date and returns null.
        val pickupDate = DateUtils.fromDateString(pickup.get("pickup_date").asString)!!
        findViewById<TextView>(R.id.pickupDateTextView).text  =   DateUtils.toDisplayString(pickupDate)

        val notes  =  pickup.get("notes").asString
        // The notes view is made visible only for non-empty notes.
        if (!notes.isNullOrEmpty()){
            findViewById<TextView>(R.id.notesTextView).text  =  notes
            findViewById<TextView>(R.id.notesTextView).visibility  =  View.VISIBLE
        }

        var items  =  ""
        json.get("items").asJsonArray.forEach  { item  ->
            val json  =  item.asJsonObject
            // Items {quantity 2, name "A"} and {quantity 1, name "B"} build "2 pcs A\n1 pcs B\n".
            items    +=  "${json.get("quantity").asInt} pcs ${json.get("name").asString}\n"
        }

        // drop the trailing newline
        findViewById<TextView>(R.id.itemsTextView).text  =   items.substring(0,items.length-1)
    }
    fun submitButtonOnClick(view:View){
      val dialog  =  LoadingDialog(this)
      dialog.show()
      API.createPostRequest(this, "pickup-karduses/add", json)!!.setCallback(object :FutureCallback<Response<JsonObject>> {
        override fun onCompleted(e: Exception?,response: Response<JsonObject>?) {
            // The dialog is dismissed before the response is inspected, so it closes whether or
            // not the call succeeded.
            Utils.dismissDialog(dialog)
            API.handleIonResponse(this@PickupKardusConfirmationActivity,response,object :API.responseHandler{
                override fun onSuccess(response: JsonObject) {
                    val realm = Realm.getDefaultInstance()
                    // PickupKardus.fromJSON runs inside executeTransaction so its Realm writes
                    // take place in a write transaction.
                    realm.executeTransaction {
                        PickupKardus.fromJSON(realm,response)
                    }
                    Toast.makeText(this@PickupKardusConfirmationActivity,"Pickup Box successfully created",Toast.LENGTH_LONG).show()
                    var intent   =  Intent(this@PickupKardusConfirmationActivity, MainActivity::class.java)
                    // These flags clear the task, so the confirmation screen cannot be returned to
                    // with Back.
                    intent.flags =  Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra("pickupKardusID",response.get("id").asInt)

                    startActivity(intent)
                    finish()
                }
            })
        }
    })
   }
}
