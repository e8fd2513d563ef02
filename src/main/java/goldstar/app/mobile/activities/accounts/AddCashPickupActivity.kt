/*
 * Form screen for creating or editing a cash pickup account. When an id extra is passed, it fills
 * the fields from the stored Account. It collects a birthday through a date picker and a location
 * from LocationSelectionActivity, then checks the fields in order and posts them as JSON. The
 * fields accountId, locationId and birthDate carry state between the callbacks and the submit
 * step. On a successful response the returned account is written to Realm, and the activity
 * reports RESULT_OK and finishes.
 */
package goldstar.app.mobile.activities.accounts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.google.gson.JsonObject
import com.weldevan.sehatq.base.extension.getResourcesString
import com.weldevan.sehatq.base.extension.showDialogMessage

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.activities.LocationSelectionActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DatePickerDialog
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.core.Validator
import goldstar.app.mobile.models.Account

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_cash_pickup.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddCashPickupActivity : BaseActivity() {

    /**
     * Assigned in onCreate, before any click handler can show it.
     */
    lateinit var birthDatePickerDialog: DatePickerDialog

    /**
     * Zero means a new account. Any other value switches on prefilling, the "account" property and
     * the edit URL.
     */
    var accountId: Int = 0
    /**
     * Stays null until a location is prefilled or returned from the selection screen, and is sent
     * as the "location" property.
     */
    var locationId: Int? = null
    /**
     * Starts as the current time. Prefilling changes it in place, while a picker selection
     * replaces the instance.
     */
    var birthDate: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_pickup)
        setActionBarTitle(getResourcesString(R.string.add_cash_pickup))

        // Latest selectable birthday is 12 years ago
        val maxDate = Calendar.getInstance()
        // The picker's maximum date is today minus twelve years.
        maxDate.add(Calendar.YEAR, -12)

        birthDatePickerDialog = DatePickerDialog("Birthday", null, maxDate.time, birthDate, object : DatePickerDialog.Handler {
            override fun onDateSelected(dateSelected: Calendar) {
                birthDate = dateSelected
                birthdayTextView.text = SimpleDateFormat("dd MMM yyyy", Locale.US).format(birthDate.time)
            }
        })

        accountId = intent.getIntExtra("id", 0)
        if (accountId != 0) {
            // The !! throws if no stored Account matches the id.
            val acc = Account.get(accountId)!!

            nameEditText.setText(acc.name)
            phoneEditText.setText(acc.mobileNumber)
            addressEditText.setText(acc.address)
            cityEditText.setText(acc.city)
            // This sets the time on the same Calendar object already handed to the picker, rather
            // than assigning a new one.
            birthDate.time = acc.birthday
            birthdayTextView.text = SimpleDateFormat("dd MMM yyyy", Locale.US).format(birthDate.time)
            locationId = acc.locationId
            locationTextView.text = acc.locationName
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any RESULT_OK result is read as a location; a missing
        // "id" extra gives 0.
        if (resultCode == Activity.RESULT_OK) {
            locationId = data!!.getIntExtra("id", 0)
            locationTextView.text = data.getStringExtra("name")
        }
    }

    fun locationOnClick(view: View) {
        val intent = Intent(this, LocationSelectionActivity::class.java)
        intent.putExtra("type", 1)
        // Request code 1; the result arrives in onActivityResult.
        startActivityForResult(intent, 1)
    }

    fun birthdayOnClick(view: View) {
        birthDatePickerDialog.show(supportFragmentManager, birthDatePickerDialog.tag)
    }

    fun submitButtonOnClick(view: View) {
        // Checks stop at the first failure, so only one message shows. The birthday and location
        // checks read the displayed text views, not birthDate or locationId.
        if (!Validator.validateMinLength(nameEditText, 1)) {
            showDialogMessage(R.string.error_name)
        } else if (!Validator.validateMinLength(phoneEditText, 1)) {
            showDialogMessage(R.string.error_phone_number)
        } else if (!Validator.validateMinLength(birthdayTextView, 1)) {
            showDialogMessage(R.string.error_birthday)
        } else if (!Validator.validateMinLength(addressEditText, 1)) {
            showDialogMessage(R.string.error_account_address)
        } else if (!Validator.validateMinLength(cityEditText, 1)) {
            showDialogMessage(R.string.error_postal_code_and_city)
        } else if (!Validator.validateMinLength(locationTextView, 1)) {
            showDialogMessage(R.string.error_location_cash_pickup)
        } else {
            val ctx: Context = this
            val json = API.getJSONParams(ctx)
            if (accountId != 0) {
                json.addProperty("account", accountId)
            }
            // This sends the enum ordinal, so reordering Account.Type constants changes the value
            // sent.
            json.addProperty("type", Account.Type.CASH_PICKUP.ordinal)
            json.addProperty("name", nameEditText.text.toString())
            json.addProperty("address", addressEditText.text.toString())
            json.addProperty("city", cityEditText.text.toString())
            json.addProperty("mobile_number", phoneEditText.text.toString())
            json.addProperty("birthday", DateUtils.toISOString(birthDate.time))
            json.addProperty("location", locationId)
            json.addProperty("country_id", SettingsPreferences(ctx).getCountryCode())

            val loadingDialog = LoadingDialog(ctx)
            loadingDialog.show()

            // accountId decides both this path and whether "account" was added above.
            val url = if (accountId == 0) "accounts/add/" else "accounts/edit/"
            // The !! throws if createPostRequest returns null. The loading dialog is dismissed
            // before the response is handled, whatever the outcome.
            API.createPostRequest(ctx, url, json)!!.setCallback { _, response ->
                Utils.dismissDialog(loadingDialog)
                API.handleIonResponse(ctx, response, object : API.responseHandler {
                    override fun onSuccess(json: JsonObject) {
                        val realm = Realm.getDefaultInstance()
                        // The server's JSON for the account is stored inside a single Realm
                        // transaction, and the instance is closed afterwards.
                        realm.executeTransaction { Account.fromJSON(realm, json) }
                        realm.close()

                        Toast.makeText(ctx, "Cash Pickup Account successfully created", Toast.LENGTH_LONG).show()
                        // The starting activity receives RESULT_OK only on this success path.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
            }
        }
    }
}
