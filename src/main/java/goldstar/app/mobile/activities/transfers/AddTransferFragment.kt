/*
 * Runs a transfer form whose mode is set by the language setting: "en" shows a PESO amount and a
 * service picker, and any other value shows an IDR amount. Text watchers keep the NTD field and
 * the visible receiving field converted through kurs. The isEditValue flags stop one update from
 * echoing back. The flow runs in order: pick a service (PESO mode only), pick a receiver through
 * AccountSelectionActivity, enter an amount, preview it on the server, confirm in
 * TransferConfirmationActivity, then submit. receiver and the beneficiary label are set and
 * cleared together, and onResume reloads the profile and kurs on each return to the screen.
 */
package goldstar.app.mobile.activities.transfers

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response
import com.weldevan.sehatq.base.extension.getResourcesString
import com.weldevan.sehatq.base.extension.showDialogMessage

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.UnverifiedActivity
import goldstar.app.mobile.activities.accounts.AccountSelectionActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.NumberTextWatcherForThousand
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.core.Session
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.core.Validator
import goldstar.app.mobile.models.Account
import goldstar.app.mobile.models.Transfer

import io.realm.Realm

import kotlinx.android.synthetic.main.fragment_add_transfer.view.*

import java.util.Date

class AddTransferFragment : Fragment() {
    /**
     * Used in this class only to lower the NTD cap for the amount watchers: 20000 - 150 gives
     * 19850.
     */
    var adminFee = 150
    lateinit var preferences: Preferences
    lateinit var settingsPreferences: SettingsPreferences
    var receiver: Account? = null
    /**
     * Receiving units per NTD, read from preferences; NTD times kurs gives the receiving amount,
     * and the reverse conversion divides by it.
     */
    var kurs = 0.0
    /**
     * Re-entrancy guards: each is true only while its own watcher is writing the other field, so
     * the watcher on that other field skips its conversion.
     */
    var isEditValueNTD = false
    var isEditValuePESO = false
    var isEditValueIDR = false
    var isPhilippineCode = false
    /**
     * Request codes that let onActivityResult tell a receiver-selection result from a
     * confirmation-screen result.
     */
    var RECEIVER = 111
    var SUBMIT = 222
    /**
     * Order matters: a spinner position picks this label and, plus one, the account type sent to
     * AccountSelectionActivity.
     */
    val options = arrayOf("Cash Pickup", "Bank Deposit")
    /**
     * Starts at -1 so the first real spinner selection always differs from it and is applied.
     */
    var service = -1
    /**
     * Empty until the confirmation screen returns OK; then it holds one id that the submit and
     * every retry of that transfer reuse.
     */
    var transactionID = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_transfer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preferences = Preferences(requireContext())
        settingsPreferences = SettingsPreferences(requireContext())

        // Only "en" selects PESO mode; any other value selects IDR mode and hides the service
        // picker, so the service checks elsewhere apply only when isPhilippineCode is true.
        if (settingsPreferences.getLanguage() == "en") {
            kurs = preferences.getDouble("philippinesKurs")
            requireView().kursTextView.text = kurs.toString()
            requireView().pesoLayout.visibility = View.VISIBLE
            requireView().idrLayout.visibility = View.GONE
            requireView().serviceLayout.visibility = View.VISIBLE
            isPhilippineCode = true
        } else {
            kurs = preferences.getDouble("indonesiaKurs")
            // IDR mode shows kurs truncated to a whole number, so 550.7 shows as "550", while PESO
            // mode shows the full double.
            requireView().kursTextView.text = kurs.toInt().toString()
            requireView().pesoLayout.visibility = View.GONE
            requireView().idrLayout.visibility = View.VISIBLE
            requireView().serviceLayout.visibility = View.GONE
            isPhilippineCode = false
        }

        // The typed NTD is capped below 20000 by the fixed fee, and the PESO and IDR caps scale
        // that same cap by kurs, e.g. 19850 * 1.8 = 35730 at a kurs of 1.8.
        val maxTranferTanpaAdminFee = 20000 - adminFee
        val bankDepositAdminFee = preferences.getInt("bankDepositAdminFee")
        val cashPickupAdminFee = preferences.getInt("cashPickupAdminFee")
        val idrAdminFee = preferences.getInt("indonesiaAdminFee")
        val remittancePoint = preferences.getInt("remittancePoint")

        // Both modes fill the same string resource with three arguments; IDR mode passes an empty
        // string in the second slot because it has a single fee.
        if (isPhilippineCode) {
            requireView().notesTextView.text = resources.getString(R.string.remit_notes, bankDepositAdminFee.toString(), cashPickupAdminFee.toString(), remittancePoint.toString())
        } else {
            requireView().notesTextView.text = resources.getString(R.string.remit_notes, idrAdminFee.toString(), "", remittancePoint.toString())
        }

        requireView().usePointCheckBox.text =  resources.getString(R.string.use_point)

        requireView().beneficiaryTextView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                // In PESO mode a service must be picked first, because the account list is
                // requested by the type derived from it.
                if(!Validator.validateMinLength(requireView().serviceTextView, 1) && isPhilippineCode) {
                    requireActivity().showDialogMessage(R.string.error_choose_service)
                } else {
                    val type = if (!isPhilippineCode) {
                        Account.Type.BANK_DEPOSIT.ordinal
                    } else {
                        // Cash Pickup at position 0 asks for type 1, and Bank Deposit at position
                        // 1 asks for type 2.
                        requireView().serviceSpinner.selectedItemPosition + 1
                    }

                    val intent: Intent = Intent(requireContext(), AccountSelectionActivity::class.java)
                    intent.putExtra("type", type)
                    startActivityForResult(
                        intent,
                        RECEIVER
                    )
                }
            }
        })

        // These thousand-separator watchers are added before the conversion watchers below, so
        // they are called first for each field; the conversion code strips commas before parsing.
        requireView().valueNTDEditText.addTextChangedListener(
            NumberTextWatcherForThousand(
                requireContext(),
                requireView().valueNTDEditText, ",", maxTranferTanpaAdminFee.toDouble()
            )
        )

        requireView().valuePESOEditText.addTextChangedListener(
            NumberTextWatcherForThousand(
                requireContext(),
                requireView().valuePESOEditText, ",", maxTranferTanpaAdminFee.toDouble() * kurs
            )
        )

        requireView().valueIDREditText.addTextChangedListener(
            NumberTextWatcherForThousand(
                requireContext(),
                requireView().valueIDREditText, ",", maxTranferTanpaAdminFee.toDouble() * kurs
            )
        )

        requireView().valueNTDEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun afterTextChanged(editable: Editable?) {
                // Skips when the PESO or IDR watcher is the one writing NTD, so a change made
                // there is not converted back.
                if (!isEditValuePESO && !isEditValueIDR) {
                    val value = requireView().valueNTDEditText.text.toString().replace(",","")

                    // Set before writing the receiving field so that field's watcher returns early
                    // instead of recomputing NTD.
                    isEditValueNTD = true
                    if (value.isEmpty()) {
                        if (isPhilippineCode) {
                            requireView().valuePESOEditText.setText("")
                        } else {
                            requireView().valueIDREditText.setText("")
                        }
                    } else {
                        // Converted values are truncated, not rounded: "1,000" becomes 1000, which
                        // times a kurs of 1.8 gives 1800.0, written as "1800".
                        val convertedValue = value.toDouble() * kurs
                        if (isPhilippineCode) {
                            requireView().valuePESOEditText.setText(convertedValue.toInt().toString())
                        } else {
                            requireView().valueIDREditText.setText(convertedValue.toInt().toString())
                        }
                    }

                    // Cleared after the write so later typing in the receiving field converts
                    // again; setupButton then restyles for the new amount.
                    isEditValueNTD = false
                    setupButton()
                }
            }
        })

        requireView().valuePESOEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun afterTextChanged(editable: Editable?) {
                // Returns while the NTD watcher is filling this field, which also skips
                // setupButton, since the NTD watcher calls it itself.
                if (isEditValueNTD) {
                    return
                }

                val value = requireView().valuePESOEditText.text.toString().replace(",","")

                isEditValuePESO = true
                if (value.isEmpty()) {
                    requireView().valueNTDEditText.setText("")
                } else {
                    // Division also truncates, so a round trip can lose a unit: 1000 PESO at a
                    // kurs of 1.8 gives 555.55, written as "555" NTD.
                    val convertedValue = value.toDouble() / kurs
                    requireView().valueNTDEditText.setText(convertedValue.toInt().toString())
                }

                isEditValuePESO = false
                setupButton()
            }
        })

        requireView().valueIDREditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun afterTextChanged(editable: Editable?) {
                if (isEditValueNTD) {
                    return
                }

                val value = requireView().valueIDREditText.text.toString().replace(",","")

                isEditValueIDR = true
                if (value.isEmpty()) {
                    requireView().valueNTDEditText.setText("")
                } else {
                    // Mirrors the PESO watcher, dividing the IDR amount by kurs and truncating the
                    // result into NTD.
                    val convertedValue = value.toDouble() / kurs
                    requireView().valueNTDEditText.setText(convertedValue.toInt().toString())
                }

                isEditValueIDR = false
                setupButton()
            }
        })

        requireView().serviceSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>,
                    selectedItemView: View,
                    position: Int,
                    id: Long
                ) {
                    // Reselecting the same position does nothing, so the chosen receiver is kept.
                    if(position != service) {
                        service = position
                        requireView().serviceTextView.text = options[position]

                        // A new service changes the account type, so the old receiver is dropped;
                        // clearing both the field and the label keeps them in step, which matters
                        // because previewTransfer checks the label and createJSONData then reads
                        // receiver.
                        receiver = null
                        requireView().beneficiaryTextView.text = ""
                        setupButton()
                    }

                }

                override fun onNothingSelected(parentView: AdapterView<*>) {

                }
            }

        requireView().submitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Unverified users go to UnverifiedActivity; the submit button is never disabled,
                // so this check and previewTransfer's checks are what gate the flow.
                if (preferences.getBoolean("isVerified")) {
                    previewTransfer()
                } else {
                    startActivity(
                        Intent(requireContext(), UnverifiedActivity::class.java)
                    )
                }
            }
        })

        requireView().serviceLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The adapter is built and attached on each tap rather than once, so the spinner
                // has no options, and the service label stays empty, until this layout is first
                // tapped.
                val spinnerArrayAdapter = ArrayAdapter<String>(requireContext(), R.layout.simple_spinner, options)
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                requireView().serviceSpinner.adapter = spinnerArrayAdapter

                // Opens the dropdown in code, so a tap anywhere on the layout shows the choices.
                requireView().serviceSpinner.performClick()
            }
        })
    }

    /**
     * Runs on each return to the screen, including returns from AccountSelectionActivity and
     * TransferConfirmationActivity, and reads kurs from preferences again after the profile is
     * saved.
     */
    override fun onResume() {
        super.onResume()

        // Refresh Profile
        val dialog = LoadingDialog(requireContext())
        dialog.show()

        val request = API.createGetRequest(requireContext(), "profiles/details/", API.getJSONParams(requireContext()))

        request!!.setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
                // The loading dialog is dismissed before the isAdded check, so it closes even when
                // the fragment has gone.
                Utils.dismissDialog(dialog)
                // The reply can come after the user has left the screen, when there is no context
                // or view to use.
                if (!isAdded) return

                API.handleIonResponse(
                    requireContext(),
                    response,
                    object : API.responseHandler {
                        override fun onSuccess(result: JsonObject) {
                            Session.saveProfileData(requireContext(), result)

                            // Uses the same language test as onViewCreated, but refreshes only
                            // kurs and its label, not the layouts, notes or amount caps.
                            if (settingsPreferences.getLanguage() == "en") {
                                kurs = preferences.getDouble("philippinesKurs")
                                requireView().kursTextView.text = kurs.toString()
                            } else {
                                kurs = preferences.getDouble("indonesiaKurs")
                                requireView().kursTextView.text = kurs.toInt().toString()
                            }
                        }
                    }
                )
            }
        })
    }

    /**
     * Validates in a fixed order and shows only the first failing message; the server preview is
     * requested only when every check passes.
     */
    fun previewTransfer() {
        if (!Validator.validateMinLength(requireView().serviceTextView, 1) && isPhilippineCode) {
            requireActivity().showDialogMessage(R.string.error_choose_service)
        } else if (!Validator.validateMinLength(requireView().beneficiaryTextView, 1)) {
            requireActivity().showDialogMessage(R.string.error_choose_beneficiary)
        } else if (!Validator.validateMinLength(requireView().valueNTDEditText, 1)) {
            requireActivity().showDialogMessage(R.string.error_send_amount)
        } else if (requireView().valueNTDEditText.text.toString().replace(",","").toDouble() > 20000) {
            requireActivity().showDialogMessage(R.string.error_max_remit)
        } else if (!Validator.validateMinLength(requireView().valuePESOEditText, 1) && isPhilippineCode) {
            requireActivity().showDialogMessage(R.string.error_accept_amount)
        } else if (!Validator.validateMinLength(requireView().valueIDREditText, 1) && !isPhilippineCode) {
            requireActivity().showDialogMessage(R.string.error_accept_amount)
        } else {
            val dialog = LoadingDialog(requireContext())
            dialog.show()

            val request = API.createPostRequest(requireContext(), "transfers/preview/", createJSONData())

            request!!.setCallback(object : FutureCallback<Response<JsonObject>> {
                override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
                    Utils.dismissDialog(dialog)
                    if (!isAdded) return

                    API.handleIonResponse(
                        requireContext(),
                        response,
                        object : API.responseHandler {
                            override fun onSuccess(result: JsonObject) {
                                val intent: Intent = Intent(requireContext(), TransferConfirmationActivity::class.java)

                                // The fee and the amount to collect come from the server reply,
                                // while the amounts and kurs are the local values, sent as doubles
                                // with commas stripped.
                                intent.putExtra("adminFee", result.get("admin_fee").asDouble)
                                intent.putExtra("amountToCollect", result.get("amount_to_collect").asDouble)
                                intent.putExtra("receiver", requireView().beneficiaryTextView.text.toString())

                                intent.putExtra("valueNTD", requireView().valueNTDEditText.text.toString().replace(",","").toDouble())
                                intent.putExtra("currency", if (isPhilippineCode) "PESO" else "IDR")
                                intent.putExtra("kurs", kurs)
                                if (isPhilippineCode) {
                                    intent.putExtra("value", requireView().valuePESOEditText.text.toString().replace(",","").toDouble())
                                } else {
                                    intent.putExtra("value", requireView().valueIDREditText.text.toString().replace(",","").toDouble())
                                }

                                // The confirmation screen's RESULT_OK comes back through
                                // onActivityResult under SUBMIT, which starts the real submission.
                                startActivityForResult(intent, SUBMIT)
                            }
                        }
                    )
                }
            })
        }
    }

    /**
     * Builds the request body for both preview and submit. Each call stamps a new transaction_id
     * from the current time in milliseconds; submitTransfer replaces it with the id of its
     * confirmation, so the preview and the submit never share an id.
     */
    fun createJSONData(): JsonObject {
        val valueNTD = requireView().valueNTDEditText.text.toString().replace(",", "").toDouble()

        val postData = API.getJSONParams(requireContext())
        // receiver must be set here; it is non-null whenever the beneficiary label is filled,
        // since onActivityResult sets both and a service change clears both.
        postData.addProperty("receiver", receiver!!.id)
        postData.addProperty("value_ntd", valueNTD)
        postData.addProperty("transaction_id", Date().time.toString())
        postData.addProperty("kurs", kurs)

        if (isPhilippineCode) {
            postData.addProperty("value_peso", requireView().valuePESOEditText.text.toString().replace(",","").toDouble())
        } else {
            postData.addProperty("value_idr", requireView().valueIDREditText.text.toString().replace(",","").toDouble())
        }

        // use_point is sent only when the box is checked; an unchecked box leaves the key out
        // rather than sending false.
        if (requireView().usePointCheckBox.isChecked) {
            postData.addProperty("use_point", true)
        }

        return postData
    }

    /**
     * Posts the final transfer, and answers each failure with a dialog whose only action repeats
     * the same request with the same transactionID.
     */
    fun submitTransfer() {
        val dialog = LoadingDialog(requireContext())
        dialog.show()

        // The apply block overwrites the time-based transaction_id from createJSONData with
        // transactionID.
        val request = API.createPostRequest(requireContext(), "transfers/add/", createJSONData().apply { addProperty("transaction_id", transactionID) })

        request!!.setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
                Utils.dismissDialog(dialog)
                if (!isAdded) return
                // A null response and a null result both mean there is no usable reply, and they
                // get the same message as status 0.
                if (response == null) {
                    retryRequestDialog("Tidak ada koneksi internet, mohon periksa koneksi internet Anda dan coba lagi")
                    return
                }

                if (response.result == null) {
                    retryRequestDialog("Tidak ada koneksi internet, mohon periksa koneksi internet Anda dan coba lagi")
                    return
                }

                val status = response.headers.code()
                val result = response.result

                // 403 gets its own message but is still offered as a retry, which repeats the same
                // request.
                if (status == 403) {
                    retryRequestDialog("Akun anda sedang tidak dapat melakukan transaksi. Silahkan hubungi call centre")
                    return
                }

                if (status != 200) {
                    if (status == 0) { // No internet connection
                        retryRequestDialog("Tidak ada koneksi internet, mohon periksa koneksi internet Anda dan coba lagi")
                        return
                    }

                    // When the body has both keys, error_message wins because it is read second;
                    // with neither key, the generic message is shown.
                    var errorMessage: JsonElement? = if (result.has("error_description")) result.get("error_description") else null

                    if  (result.has("error_message")) {
                        errorMessage = result.get("error_message")
                    }

                    if  (errorMessage!= null) {
                        retryRequestDialog(errorMessage.asString)
                        return
                    }

                    retryRequestDialog("Tidak ada koneksi internet, mohon periksa koneksi internet Anda dan coba lagi")
                    return
                }

                var transfer: Transfer? = null
                // The reply is parsed into a Transfer inside a Realm transaction, and use closes
                // the instance afterwards; the id is then read from the object that fromJSON
                // returned.
                Realm.getDefaultInstance().use {
                    it.executeTransaction { realm ->
                        transfer = Transfer.fromJSON(realm, result)
                    }
                }

                Toast.makeText(requireContext(), requireActivity().getResourcesString(R.string.remit_success), Toast.LENGTH_LONG).show()

                val intent: Intent = Intent(requireContext(), MainActivity::class.java)
                // Clearing the task drops this screen and its back stack, so the user lands on
                // MainActivity with the new transferID and cannot go back to the filled form.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.putExtra("transferID", transfer!!.id)
                startActivity(intent)
                requireActivity().finish()
            }
        })
    }

    /**
     * The only action offered is a retry, which calls submitTransfer again and so rebuilds the
     * body with the same transaction_id, so the server can tell a repeat from a new transfer.
     */
    fun retryRequestDialog(message: String) {
        // Each call builds a new dialog with only a positive button; closing it any other way ends
        // the flow without calling submitTransfer.
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        builder.setMessage(message)

        builder.setPositiveButton(
            "Coba Lagi",
            DialogInterface.OnClickListener { dl, id ->
                run {
                    submitTransfer()
                }
            })

        builder.show()
    }

    /**
     * Only switches the submit button between a filled and an outlined look; it never disables the
     * button, so clicks still reach the verification check and the previewTransfer checks.
     */
    fun setupButton() {
        // Below Jelly Bean the button keeps whatever look it already has.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return
        }

        // The button looks ready once there is a beneficiary label and some NTD text; the
        // receiving amount and the service are not part of this test.
        if (
            Validator.validateMinLength(requireView().beneficiaryTextView, 1) &&
            Validator.validateMinLength(requireView().valueNTDEditText, 1)
        ) {
            requireView().submitButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.blue_button_rounded)
            requireView().submitButtonTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        } else {
            requireView().submitButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.frame_rounded_blue)
            requireView().submitButtonTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.blue))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not OK are ignored, so backing out of the confirmation screen leaves
        // transactionID and the form as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RECEIVER) {
                // A missing id falls back to 0 and is passed to Account.get as it is.
                val id = data!!.getIntExtra("id", 0)
                receiver = Account.get(id)

                // A null type, or any type other than BANK_DEPOSIT, labels the receiver with the
                // mobile number; only bank-deposit receivers show the account number.
                if (receiver!!.type == null || receiver!!.type != Account.Type.BANK_DEPOSIT.ordinal) {
                    requireView().beneficiaryTextView.text = "${receiver!!.name} (${receiver!!.mobileNumber})"
                } else {
                    requireView().beneficiaryTextView.text = "${receiver!!.name} (${receiver!!.accountNumber!!})"
                }

                setupButton()
            } else if (requestCode == SUBMIT) {
                // A fresh time-based id is made once per confirmation, so retries of this submit
                // share it, while a later confirmation gets a new one.
                transactionID = Date().time.toString()
                submitTransfer()
            }
        }
    }
}
