/*
 * Lets the user set up a money transfer: choose a service and a beneficiary, enter an amount in
 * NTD or in the receiving currency, have the server price it, then submit once the confirmation
 * screen returns OK. onCreate uses the UI language to pick the corridor: "en" means the Philippine
 * rate and peso field, anything else the Indonesian rate and IDR field. isPhilippineCode then
 * steers every later branch. Paired text watchers keep the NTD field and the foreign field
 * converted through kurs, and the isEditValue flags stop them from triggering each other. The
 * confirmation result creates transactionID and calls submitTransfer, whose failures offer a retry
 * that resends that same id.
 */
package goldstar.app.mobile.activities.transfers

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.gson.JsonObject
import com.weldevan.sehatq.base.extension.getResourcesString
import com.weldevan.sehatq.base.extension.showDialogMessage

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivityWithoutAppBar
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.UnverifiedActivity
import goldstar.app.mobile.activities.accounts.AccountSelectionActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.NumberTextWatcherForThousand
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.core.Validator
import goldstar.app.mobile.models.Account
import goldstar.app.mobile.models.Transfer

import io.realm.Realm

import java.util.Date

import kotlinx.android.synthetic.main.fragment_add_transfer.*

class AddTransferActivity : BaseActivityWithoutAppBar() {
    lateinit var preferences: Preferences

    // Set once in onCreate from the language setting. It decides which foreign field, JSON key and
    // currency label are used.
    var isPhilippineCode = false
    // Rate from NTD to the foreign currency. Foreign amount = NTD × kurs, and NTD = foreign ÷
    // kurs.
    var kurs = 0.0
    // Each flag is true only while its own watcher is writing into the other field. The opposite
    // watcher checks it and returns early, which prevents an endless back-and-forth of setText
    // calls.
    var isEditValueNTD = false
    var isEditValuePESO = false
    var isEditValueIDR = false

    var receiver: Account? = null
    // Request codes for the two activities started for a result, matched in onActivityResult.
    var RECEIVER = 111
    var SUBMIT = 222
    // Only used to derive maximumRemit in onCreate. The fees shown and charged come from
    // preferences and from the preview response.
    var adminFee = 150
    var transactionID = ""

    // The order matters: the spinner position plus one is sent to AccountSelectionActivity as the
    // service type, so Cash Pickup gives 1 and Bank Deposit gives 2.
    val options = arrayOf("Cash Pickup", "Bank Deposit")
    // Starts at -1 so the first spinner selection always differs from it and runs the reset logic.
    var service = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_add_transfer)
        preferences = Preferences(this)
        val settingsPreferences = SettingsPreferences(this)

        // The Philippine path shows the rate as a decimal. The Indonesian path truncates it to an
        // integer for display only; kurs itself keeps its fractions.
        if (settingsPreferences.language == "en") {
            kurs = preferences.getDouble("philippinesKurs")
            kursTextView.text = kurs.toString()
            pesoLayout.visibility = View.VISIBLE
            idrLayout.visibility = View.GONE
            serviceLayout.visibility = View.VISIBLE

            isPhilippineCode = true
        } else {
            kurs = preferences.getDouble("indonesiaKurs")
            kursTextView.text = kurs.toInt().toString()
            pesoLayout.visibility = View.GONE
            idrLayout.visibility = View.VISIBLE
            serviceLayout.visibility = View.GONE

            isPhilippineCode = false
        }

        // 20000 - 150 = 19850. This is passed as the last argument to the NTD formatting watcher
        // and, multiplied by kurs, to the foreign ones. previewTransfer separately rejects NTD
        // above 20000.
        val maximumRemit = 20000 - adminFee

        val bankDepositAdminFee = preferences.getInt("bankDepositAdminFee")
        val cashPickupAdminFee = preferences.getInt("cashPickupAdminFee")
        val indonesiaAdminFee = preferences.getInt("indonesiaAdminFee")
        val remittancePoint = preferences.getInt("remittancePoint")

        if (isPhilippineCode) {
            notesTextView.text = resources.getString(R.string.remit_notes, bankDepositAdminFee.toString(), cashPickupAdminFee.toString(), remittancePoint.toString())
        } else {
            // The Indonesian corridor has a single admin fee, so the second fee slot in the
            // template is filled with an empty string.
            notesTextView.text = resources.getString(R.string.remit_notes, indonesiaAdminFee.toString(), "", remittancePoint.toString())
        }

        usePointCheckBox.text = resources.getString(R.string.use_point)

        beneficiaryTextView.setOnClickListener {
            // A service must be chosen first on the Philippine path, because the account list is
            // filtered by the service type.
            if (!Validator.validateMinLength(serviceTextView, 1) && isPhilippineCode) {
                showDialogMessage(R.string.error_choose_service)
            } else {
                val serviceType = if (isPhilippineCode) {
                    serviceSpinner.selectedItemPosition+1
                } else {
                    Account.Type.BANK_DEPOSIT.ordinal
                }

                startActivityForResult(
                        Intent(this@AddTransferActivity, AccountSelectionActivity::class.java)
                                .putExtra("type", serviceType),
                        RECEIVER
                )
            }
        }

        // The formatting watchers are registered before the conversion watchers below. Every
        // conversion watcher strips "," before parsing, so "1,000" is read as 1000.
        valueNTDEditText.addTextChangedListener(NumberTextWatcherForThousand(this, valueNTDEditText, ",", maximumRemit.toDouble()))
        valuePESOEditText.addTextChangedListener(NumberTextWatcherForThousand(this, valuePESOEditText, ",", maximumRemit*kurs))
        valueIDREditText.addTextChangedListener(NumberTextWatcherForThousand(this, valueIDREditText, ",", maximumRemit*kurs))

        valueNTDEditText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // If a foreign watcher is currently writing into this field, skip the work so the
                // value it just computed is not converted back.
                if (isEditValuePESO || isEditValueIDR) {
                    return
                }

                val value = valueNTDEditText.text.toString().replace(",", "")
                isEditValueNTD = true

                if (value.isEmpty()) {
                    if (isPhilippineCode) {
                        valuePESOEditText.setText("")
                    } else {
                        valueIDREditText.setText("")
                    }
                } else {
                    // The result is truncated, not rounded. With kurs 1.8, an input of 1000 NTD
                    // gives 1800.0, which becomes "1800" in the foreign field.
                    val kursValue = value.toDouble() * kurs

                    if (isPhilippineCode) {
                        valuePESOEditText.setText(kursValue.toInt().toString())
                    } else {
                        valueIDREditText.setText(kursValue.toInt().toString())
                    }
                }
                isEditValueNTD = false
                setupButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        valuePESOEditText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (isEditValueNTD) {
                    return
                }

                val value = valuePESOEditText.text.toString().replace(",", "")
                isEditValuePESO = true

                if (value.isEmpty()) {
                    valueNTDEditText.setText("")
                } else {
                    // The reverse conversion also truncates. With kurs 1.8, 1000 pesos gives
                    // 555.55… NTD, which becomes "555". A round trip can therefore drift by a
                    // unit.
                    val ntdValue = value.toDouble() / kurs
                    valueNTDEditText.setText(ntdValue.toInt().toString())
                }
                isEditValuePESO = false
                setupButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        valueIDREditText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (isEditValueNTD) {
                    return
                }

                val value = valueIDREditText.text.toString().replace(",", "")
                isEditValueIDR = true

                if (value.isEmpty()) {
                    valueNTDEditText.setText("")
                } else {
                    val ntdValue = value.toDouble() / kurs
                    valueNTDEditText.setText(ntdValue.toInt().toString())
                }

                isEditValueIDR = false
                setupButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        serviceSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
                // Changing the service clears the beneficiary, because an account picked for one
                // service type may not fit the other. The code sets and clears receiver and the
                // beneficiary text together, and previewTransfer relies on the text to know that
                // receiver is set.
                if (position != service) {
                    service = position
                    serviceTextView.text = options[position]

                    receiver = null
                    beneficiaryTextView.text = ""
                    setupButton()
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {

            }
        }

        submitButton.setOnClickListener {
            // Unverified users are sent to UnverifiedActivity instead of previewing.
            if (preferences.getBoolean("isVerified")) {
                previewTransfer()
            } else {
                startActivity(Intent(this, UnverifiedActivity::class.java))
            }
        }
    }

    // Builds a fresh adapter on every call and then opens the dropdown programmatically. The
    // spinner itself only feeds onItemSelected, while serviceTextView shows the chosen label.
    fun serviceLayoutOnClick(view: View) {
        val adapter = ArrayAdapter(this, R.layout.simple_spinner, options)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        serviceSpinner.adapter = adapter

        serviceSpinner.performClick()
    }

    fun previewTransfer() {
        // Checks run in this order and only the first failing one shows a message. The JSON call
        // below happens only when every check passes, so receiver is non-null by then.
        if (!Validator.validateMinLength(serviceTextView, 1) && isPhilippineCode) {
            showDialogMessage(R.string.error_choose_service)
        } else if (!Validator.validateMinLength(beneficiaryTextView, 1)) {
            showDialogMessage(R.string.error_choose_beneficiary)
        } else if (!Validator.validateMinLength(valueNTDEditText, 1)) {
            showDialogMessage(R.string.error_send_amount)
        } else if (valueNTDEditText.text.toString().replace(",", "").toDouble() > 20000) {
            showDialogMessage(R.string.error_max_remit)
        } else if (!Validator.validateMinLength(valuePESOEditText, 1) && isPhilippineCode) {
            showDialogMessage(R.string.error_accept_amount)
        } else if (!Validator.validateMinLength(valueIDREditText, 1) && !isPhilippineCode) {
            showDialogMessage(R.string.error_accept_amount)
        } else {
            val loadingDialog = LoadingDialog(this)
            loadingDialog.show()

            // The preview request carries a new timestamp id from createJSONData. On success, the
            // server's admin_fee and amount_to_collect are forwarded together with the local
            // amounts, rate and currency label.
            API.createPostRequest(this, "transfers/preview/", createJSONData())!!
                    .setCallback { e, response ->
                        Utils.dismissDialog(loadingDialog)
                        API.handleIonResponse(this, response, object : API.responseHandler {
                            override fun onSuccess(response: JsonObject) {
                                val intent = Intent(this@AddTransferActivity, TransferConfirmationActivity::class.java)
                                intent.putExtra("adminFee", response.get("admin_fee").asDouble)
                                intent.putExtra("amountToCollect", response.get("amount_to_collect").asDouble)
                                intent.putExtra("receiver", beneficiaryTextView.text.toString())
                                intent.putExtra("valueNTD", valueNTDEditText.text.toString().replace(",", "").toDouble())
                                intent.putExtra("currency", if (isPhilippineCode) "PESO" else "IDR")
                                intent.putExtra("kurs", kurs)

                                if (isPhilippineCode) {
                                    intent.putExtra("value", valuePESOEditText.text.toString().replace(",", "").toDouble())
                                } else {
                                    intent.putExtra("value", valueIDREditText.text.toString().replace(",", "").toDouble())
                                }
                                // Started for a result so that an OK from the confirmation screen
                                // triggers the real submission in onActivityResult.
                                startActivityForResult(intent, SUBMIT)
                            }
                        })
                    }
        }
    }

    // Shared by the preview and submit requests. It reads the current field values each time, so a
    // retry sends whatever is on screen at that moment. receiver must already be set.
    fun createJSONData(): JsonObject {
        val value = valueNTDEditText.text.toString().replace(",", "").toDouble()
        val json = API.getJSONParams(this)
        json.addProperty("receiver", receiver!!.id)
        json.addProperty("value_ntd", value)
        // The current time in milliseconds becomes the id. The preview builds a new one; the submit
        // replaces it with the id of its confirmation, which every retry sends again.
        json.addProperty("transaction_id", Date().time.toString())
        json.addProperty("kurs", kurs)

        if (isPhilippineCode) {
            // Only the active corridor's foreign amount is sent, under value_peso or value_idr.
            json.addProperty("value_peso", valuePESOEditText.text.toString().replace(",", "").toDouble())
        } else {
            json.addProperty("value_idr", valueIDREditText.text.toString().replace(",", "").toDouble())
        }
        // use_point is added only when the box is checked; otherwise the key is left out instead
        // of being sent as false.
        if (usePointCheckBox.isChecked) {
            json.addProperty("use_point", true)
        }

        return json
    }

    fun submitTransfer() {
        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()

        // The apply call overwrites the timestamp id from createJSONData with transactionID, so
        // every attempt for one confirmation carries the same id.
        API.createPostRequest(this, "transfers/add/", createJSONData().apply { addProperty("transaction_id", transactionID) })!!
                .setCallback { e, response ->
                    Utils.dismissDialog(loadingDialog)

                    // A missing response or result is treated as a connection failure and offers a
                    // retry.
                    if (response == null) {
                        retryRequestDialog("Tidak ada koneksi internet, mohon periksa koneksi internet Anda dan coba lagi")
                    } else if (response.result == null) {
                        retryRequestDialog("Tidak ada koneksi internet, mohon periksa koneksi internet Anda dan coba lagi")
                    } else {
                        val statusCode = response.headers.code()
                        val responseData = response.getResult()

                        // Even this path goes through retryRequestDialog, so its button submits
                        // again with the same id.
                        if (statusCode == 403) {
                            retryRequestDialog("Akun anda sedang tidak dapat melakukan transaksi. Silahkan hubungi call centre")
                            return@setCallback
                        }

                        if (statusCode == 200) {
                            // The returned transfer is stored inside a Realm transaction, and its
                            // id is read after the realm closes for the MainActivity extra.
                            val realm = Realm.getDefaultInstance()
                            var transfer: Transfer? = null
                            realm.executeTransaction {
                                transfer = Transfer.fromJSON(realm, responseData)
                            }
                            realm.close()


                            Toast.makeText(this, this.getResourcesString(R.string.remit_success), Toast.LENGTH_LONG).show()
                            startActivity(
                                    Intent(this, MainActivity::class.java)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                            .putExtra("transferID", transfer!!.id)
                            )
                            finish()
                        } else if (statusCode == 0) {
                            retryRequestDialog("Tidak ada koneksi internet, mohon periksa koneksi internet Anda dan coba lagi")
                        } else {
                            // error_message takes priority over error_description. If neither key
                            // is present, the generic connection message is shown.
                            var errorElement = responseData.get("error_description")
                            if (responseData.has("error_message")) {
                                errorElement = responseData.get("error_message")
                            }

                            if (errorElement != null) {
                                retryRequestDialog(errorElement.asString)
                            } else {
                                retryRequestDialog("Tidak ada koneksi internet, mohon periksa koneksi internet Anda dan coba lagi")
                            }
                        }
                    }
                }
    }

    fun retryRequestDialog(message: String) {
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setMessage(message)
        // Retrying calls submitTransfer again, which rebuilds the JSON from the current field
        // values with the same transaction id, so the server can tell a repeat from a new transfer.
        alertBuilder.setPositiveButton("Coba Lagi") { dialog, which -> submitTransfer() }
        alertBuilder.show()
    }

    fun setupButton() {
        // Below Jelly Bean the button keeps its layout styling. The button stays clickable either
        // way, because previewTransfer does the real validation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return
        }

        // An outlined style means a beneficiary or NTD amount is still missing. A filled blue
        // style means both are present.
        if (!Validator.validateMinLength(beneficiaryTextView, 1) || !Validator.validateMinLength(valueNTDEditText, 1)) {
            submitButton.background = ContextCompat.getDrawable(this, R.drawable.frame_rounded_blue)
            submitButtonTextView.setTextColor(ContextCompat.getColor(this, R.color.blue))
        } else {
            submitButton.background = ContextCompat.getDrawable(this, R.drawable.blue_button_rounded)
            submitButtonTextView.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RECEIVER) {
                // The selected account id comes back as an extra, with 0 as the default, and is
                // looked up with Account.get.
                val id = data!!.getIntExtra("id", 0)
                receiver = Account.get(id)

                // Bank-deposit accounts are labelled with their account number, and other types
                // with their mobile number.
                if (receiver!!.type != null && receiver!!.type == Account.Type.BANK_DEPOSIT.ordinal) {
                    beneficiaryTextView.text = "${receiver!!.name} (${receiver!!.accountNumber!!})"
                } else {
                    beneficiaryTextView.text = "${receiver!!.name} (${receiver!!.mobileNumber})"
                }
                setupButton()
            } else if (requestCode == SUBMIT) {
                // A new timestamp is created for each confirmed submission, and retries of that
                // submission reuse it via the field.
                transactionID = Date().time.toString()
                submitTransfer()
            }
        }
    }
}
