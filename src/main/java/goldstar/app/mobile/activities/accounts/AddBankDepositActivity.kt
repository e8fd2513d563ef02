/*
 * Collects a bank deposit account form and submits it, either for a new account or, when an "id"
 * extra is passed, for editing one loaded through Account.get. onCreate builds the birthday picker
 * and prefills the fields. The birthday and bank handlers open a picker or a selection screen, and
 * onActivityResult writes the returned id into locationId or bankId. submitButtonOnClick validates
 * the fields in order and posts them to the add or edit endpoint; on success saveAccount stores
 * the response in Realm and closes with RESULT_OK. The country code decides whether the name field
 * is shown and sent, and whether a confirmation dialog comes before saving.
 */
package goldstar.app.mobile.activities.accounts

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.google.gson.JsonObject
import com.weldevan.sehatq.base.extension.getResourcesString
import com.weldevan.sehatq.base.extension.showDialogMessage

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.activities.LocationSelectionActivity
import goldstar.app.mobile.activities.karduses.BankSelectionActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DatePickerDialog
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.core.Validator
import goldstar.app.mobile.models.Account

import io.realm.Realm

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddBankDepositActivity : BaseActivity() {
    /**
     * Zero means a new account; any other value is the id being edited, and it switches the
     * endpoint to edit.
     */
    var accountId: Int = 0
    lateinit var birthDatePickerDialog: DatePickerDialog
    lateinit var settingsPreferences: SettingsPreferences
    /**
     * Starts as today and is replaced by the picker or by the stored birthday; this value, not the
     * label text, is what gets submitted.
     */
    var birthDate: Calendar = Calendar.getInstance()
    /**
     * When prefilling, only one of locationId and bankId is set; for a new account both stay null
     * until a selection returns.
     */
    var locationId: Int? = null
    var bankId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bank_deposit)
        setActionBarTitle(getResourcesString(this, R.string.add_bank_deposit))

        settingsPreferences = SettingsPreferences(this)

        // Latest selectable birthday is twelve years before today
        val minBirthDate = Calendar.getInstance()
        minBirthDate.add(Calendar.YEAR, -12)
        // The picker's handler replaces birthDate and rewrites the label in the same "dd MMM yyyy"
        // format used when prefilling.
        birthDatePickerDialog = DatePickerDialog("Birthday", null, minBirthDate.time, birthDate, object: DatePickerDialog.Handler {
            override fun onDateSelected(dateSelected: Calendar) {
                birthDate = dateSelected
                val birthdayTextView = findViewById<TextView>(R.id.birthdayTextView)
                birthdayTextView.text = SimpleDateFormat("dd MMM yyyy", Locale.US).format(birthDate.time)
            }
        })

        accountId = intent.getIntExtra("id", 0)

        // Editing an existing account: prefill the form
        if (accountId != 0) {
            val account = Account.get(accountId)

            findViewById<EditText>(R.id.accountNameEditText).setText(account!!.name)
            findViewById<EditText>(R.id.accountNumberEditText).setText(account.accountNumber)
            findViewById<EditText>(R.id.phoneEditText).setText(account.mobileNumber)

            // A stored location wins; otherwise the account must carry a bankId, which the !!
            // requires. Both cases share the same label.
            if (account.locationId != null) {
                locationId = account.locationId
                findViewById<TextView>(R.id.bankNameTextView).text = account.locationName
            } else {
                bankId = account.bankId!!
                findViewById<TextView>(R.id.bankNameTextView).text = account.bankName
            }

            birthDate.time = account.birthday
            findViewById<TextView>(R.id.birthdayTextView).text = SimpleDateFormat("dd MMM yyyy", Locale.US).format(birthDate.time)
        }

        // The name check in submitButtonOnClick only applies to the other country code, so a
        // hidden field never blocks submission.
        if (settingsPreferences.countryCode == SettingsPreferences.INDONESIA_CODE) {
            findViewById<EditText>(R.id.accountNameEditText).visibility = View.GONE
        }
    }

    fun birthdayOnClick(view: View) {
        birthDatePickerDialog.show(supportFragmentManager, birthDatePickerDialog.tag)
    }

    fun bankNameOnClick(view: View) {
        // The language setting, not the country, picks the screen: "en" opens
        // LocationSelectionActivity with type 2 under LOCATION, and any other language opens
        // BankSelectionActivity under BANK.
        if (settingsPreferences.language == "en") {
            val intent = Intent(this, LocationSelectionActivity::class.java)
            intent.putExtra("type", 2)
            startActivityForResult(intent, LOCATION)
        } else {
            val intent = Intent(this, BankSelectionActivity::class.java)
            startActivityForResult(intent, BANK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled selection leaves the previous id and label untouched; a missing "id" extra
        // becomes 0.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LOCATION) {
                locationId = data!!.getIntExtra("id", 0)
                findViewById<TextView>(R.id.bankNameTextView).text = data.getStringExtra("name")
            } else if (requestCode == BANK) {
                // Choosing a bank does not clear an earlier locationId, nor the reverse, so both
                // ids can be sent together.
                bankId = data!!.getIntExtra("id", 0)
                findViewById<TextView>(R.id.bankNameTextView).text = data.getStringExtra("name")
            }
        }
    }

    fun submitButtonOnClick(view: View) {
        // The account name is only required for country code 63
        if (!Validator.validateMinLength(findViewById<EditText>(R.id.accountNameEditText), 1)
                && settingsPreferences.countryCode == SettingsPreferences.PHILLIPINES_CODE) {
            showDialogMessage(this, R.string.error_account_name)
        } else if (!Validator.validateMinLength(findViewById<EditText>(R.id.accountNumberEditText), 1)) {
            showDialogMessage(this, R.string.error_account_number)
        } else if (!Validator.validateMinLength(findViewById<View>(R.id.bankNameTextView), 1)) {
            showDialogMessage(this, R.string.error_account_bank_name)
        } else if (!Validator.validateMinLength(findViewById<View>(R.id.birthdayTextView), 1)) {
            showDialogMessage(this, R.string.error_birthday)
        } else if (!Validator.validateMinLength(findViewById<EditText>(R.id.phoneEditText), 1)) {
            showDialogMessage(this, R.string.error_phone_number)
        } else {
            val jsonObject = API.getJSONParams(this)

            // Only the edit payload carries the "account" key; new accounts omit it.
            if (accountId != 0)
                jsonObject.addProperty("account", accountId)

            if (settingsPreferences.countryCode == SettingsPreferences.PHILLIPINES_CODE)
                jsonObject.addProperty("name", findViewById<EditText>(R.id.accountNameEditText).text.toString())

            // The enum ordinal is sent, so reordering Account.Type changes the value sent to the
            // server.
            jsonObject.addProperty("type", Account.Type.BANK_DEPOSIT.ordinal)
            jsonObject.addProperty("account_number", findViewById<EditText>(R.id.accountNumberEditText).text.toString())
            // Whichever of location or bank was never chosen is added as null.
            jsonObject.addProperty("location", locationId)
            jsonObject.addProperty("bank", bankId)
            jsonObject.addProperty("mobile_number", findViewById<EditText>(R.id.phoneEditText).text.toString())

            val birthday = birthDate.time
            jsonObject.addProperty("birthday", DateUtils.toISOString(birthday))

            // countryCode is read once here, so the success handler below branches on the same
            // value that was submitted.
            val countryCode = settingsPreferences.countryCode
            jsonObject.addProperty("country_id", countryCode)

            val dialog = LoadingDialog(this)
            dialog.show()

            val action = if (accountId == 0) "accounts/add/" else "accounts/edit/"
            val request = API.createPostRequest(this, action, jsonObject)
            request!!.setCallback { e, result ->
                Utils.dismissDialog(dialog)

                // Only onSuccess is supplied here, so any other outcome is left to
                // API.handleIonResponse.
                API.handleIonResponse(this@AddBankDepositActivity, result, object : API.responseHandler {
                    override fun onSuccess(response: JsonObject) {
                        // Country code 62 asks the user to confirm the returned account holder name first
                        if (countryCode == SettingsPreferences.INDONESIA_CODE) {
                            val alertDialog = AlertDialog.Builder(this@AddBankDepositActivity)
                            // The message uses the "name" string from the response; Cancel only
                            // closes the dialog, so nothing is saved and the form stays open.
                            alertDialog.setMessage(getString(R.string.add_account_verification, response.get("name").asString))
                            alertDialog.setPositiveButton(getResourcesString(this@AddBankDepositActivity, R.string.next)) { dialog, which -> saveAccount(response) }
                            alertDialog.setNegativeButton(getResourcesString(this@AddBankDepositActivity, R.string.cancel), null)
                            alertDialog.show()
                        } else {
                            saveAccount(response)
                        }
                    }
                })
            }
        }
    }

    /**
     * Account.fromJSON runs inside a single Realm transaction. The instance is closed before the
     * toast, and RESULT_OK goes back to whichever screen started this one.
     */
    fun saveAccount(response: JsonObject) {
        val mRealm = Realm.getDefaultInstance()
        mRealm.executeTransaction { realm -> Account.fromJSON(realm, response) }
        mRealm.close()
        Toast.makeText(this, "Bank Deposit Account successfully created", Toast.LENGTH_LONG).show()
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        /**
         * Request codes that let onActivityResult tell the two selection screens apart; they must
         * stay distinct.
         */
        val LOCATION = 12
        val BANK = 13
    }
}
