/*
 * Shows one remittance transfer from the local Realm store, refreshes it from the server, and lets
 * the user reject it. onCreate loads the record by the intent's id, renders it at once, then sends
 * a GET to transfers/details/. On success the response is written into Realm and setupUI runs
 * again, reading the stored record. reject follows the same path through a POST to
 * transfers/reject/, so both server calls end by re-rendering from Realm rather than from the
 * response object.
 */
package goldstar.app.mobile.activities.transfers

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.gson.JsonObject
import com.weldevan.sehatq.base.extension.getResourcesString

import goldstar.app.mobile.R
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.models.Account
import goldstar.app.mobile.models.Transfer

import instant.transfer.mobile.activities.BaseTransactionDetailsActivity

import io.realm.Realm

import java.text.SimpleDateFormat
import java.util.Locale

class TransferDetailsActivity : BaseTransactionDetailsActivity() {
    /**
     * Reassigned on every setupUI call with a fresh lookup, so it reflects the latest Realm write.
     */
    lateinit var transfer: Transfer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_details)
        setActionBarTitle(getResourcesString(R.string.remitance))
        // A missing "id" extra becomes 0, and the !! throws if no Transfer is stored for that id.
        // The record must exist locally before this screen opens.
        transfer = Transfer.get(intent.getIntExtra("id", 0))!!
        // Renders the cached data before the request, so the screen is filled while the loading
        // dialog is up.
        setupUI()

        val json = API.getJSONParams(this)
        json.addProperty("id", transfer.id)
        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()

        val future = API.createGetRequest(this, "transfers/details/", json)
        // The dialog is dismissed before the response is handled, so it closes whatever the
        // outcome. Only onSuccess is overridden here, so every other result is left to
        // handleIonResponse.
        future!!.setCallback { e, result ->
            Utils.dismissDialog(loadingDialog)
            API.handleIonResponse(this@TransferDetailsActivity, result, object : API.responseHandler {
                override fun onSuccess(response: JsonObject) {
                    val realm = Realm.getDefaultInstance()
                    // Realm writes must run inside a transaction; the instance is closed right
                    // after to release it.
                    realm.executeTransaction {
                        Transfer.fromJSON(realm, response)
                    }
                    realm.close()
                    // Re-renders from the updated Realm record, not from the raw response.
                    setupUI()
                }
            })
        }

        // Status is stored as an enum ordinal, and a null status skips the barcode. This check
        // uses the copy loaded at creation, not the refreshed one.
        if (transfer.status != null && transfer.status == Transfer.Status.WAITING_PAYMENT.ordinal) {
            setupBarcode(transfer.transaction!!.id, transfer.expiredTime!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears any change listeners registered on the transfer when the screen goes away.
        transfer.removeAllChangeListeners()
    }

    fun setupUI() {
        val settings = SettingsPreferences(this)
        // Looked up again so each render uses the newest stored version.
        transfer = Transfer.get(intent.getIntExtra("id", 0))!!
        val account = transfer.receiver!!
        // The stored type is used as an index into the enum constants, so type 0 shows the first
        // constant's value.
        findViewById<TextView>(R.id.serviceTextView).text = Account.Type.values()[account.type!!].value
        findViewById<TextView>(R.id.beneficiaryTextView).text = account.name
        findViewById<TextView>(R.id.phoneNumberTextView).text = account.mobileNumber
        findViewById<TextView>(R.id.birthdayTextView).text = DateUtils.toDisplayString(account.birthday!!)

        // Cash pickup shows address and city. Every other type shows the deposit block with
        // account number and bank.
        if (account.type != null && account.type == Account.Type.CASH_PICKUP.ordinal) {
            findViewById<TextView>(R.id.addressTextView).text = account.address
            findViewById<TextView>(R.id.cityTextView).text = account.city
            findViewById<LinearLayout>(R.id.cashLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.depositLayout).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.accountNumberTextView).text = account.accountNumber
            // English uses locationName for the bank line, and any other language uses bankName.
            if (settings.getLanguage() == "en") {
                findViewById<TextView>(R.id.accountBankTextView).text = account.locationName
            } else {
                findViewById<TextView>(R.id.accountBankTextView).text = account.bankName
            }
            findViewById<LinearLayout>(R.id.cashLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.depositLayout).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.kursTextView).text = Utils.addThousandSeparator(transfer.kurs!!, ',')
        findViewById<TextView>(R.id.ntdTextView).text = Utils.addThousandSeparator(transfer.valueNTD!!, ',') + " NTD"
        findViewById<TextView>(R.id.serviceFeeTextView).text = Utils.addThousandSeparator(transfer.adminFee!!, ',') + " NTD"
        findViewById<TextView>(R.id.amountToCollectBarcodeTextView).text = Utils.addThousandSeparator(transfer.amountToCollect!!, ',') + " NTD"
        // Locale.US keeps the month abbreviations in English whatever the device locale is.
        findViewById<TextView>(R.id.createdTextView).text = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.US).format(transfer.created)
        findViewById<TextView>(R.id.transactionIDTextView).text = normalizeNumber(transfer.transaction!!.transactionNumber!!)

        // The language setting picks the displayed currency. English shows the PESO value plus the
        // Philippine notes, and anything else shows IDR.
        if (settings.getLanguage() == "en") {
            findViewById<RelativeLayout>(R.id.remitPhilippineNotesLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.currencyTextView).text = "PESO"
            findViewById<TextView>(R.id.valueTextView).text = Utils.addThousandSeparator(transfer.valuePESO!!, ',') + " PESO"
        } else {
            findViewById<TextView>(R.id.currencyTextView).text = "IDR"
            findViewById<TextView>(R.id.valueTextView).text = Utils.addThousandSeparator(transfer.valueIDR!!, ',') + " IDR"
        }

        findViewById<TextView>(R.id.expiredTransferTextView).text = resources.getString(R.string.valid_until, SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.US).format(transfer.expiredTime))

        // Rejected and expired transfers hide the footer, barcode and PIN and show the reject info
        // block instead.
        if (transfer.status != null && transfer.status == Transfer.Status.REJECTED.ordinal || (transfer.status != null && transfer.status == Transfer.Status.EXPIRED.ordinal)) {
            setActionBarTitle(getResourcesString(R.string.remitance))
            findViewById<RelativeLayout>(R.id.footerLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rejectInfoLayout).visibility = View.VISIBLE
            findViewById<Button>(R.id.rejectButton).visibility = View.GONE
            findViewById<LinearLayout>(R.id.barcodeLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pinLayout).visibility = View.GONE
        } else {
            // Icons and PIN are reset to GONE first, so a re-render after a status change leaves
            // no earlier state visible.
            findViewById<RelativeLayout>(R.id.footerLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rejectInfoLayout).visibility = View.GONE
            findViewById<ImageView>(R.id.processIcon).visibility = View.GONE
            findViewById<ImageView>(R.id.completedIcon).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pinLayout).visibility = View.GONE

            // Only a transfer waiting for payment shows the barcode block.
            if (transfer.status != null && transfer.status == Transfer.Status.WAITING_PAYMENT.ordinal) {
                findViewById<LinearLayout>(R.id.barcodeLayout).visibility = View.VISIBLE
                findViewById<Button>(R.id.rejectButton).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.barcodeLayout).visibility = View.GONE
                findViewById<Button>(R.id.rejectButton).visibility = View.GONE

                // The PIN appears only for a completed cash pickup transfer that has a non-null
                // pin.
                if (transfer.status != null && transfer.status == Transfer.Status.COMPLETED.ordinal) {
                    findViewById<ImageView>(R.id.completedIcon).visibility = View.VISIBLE
                    if (transfer.receiver!!.type != null && transfer.receiver!!.type == Account.Type.CASH_PICKUP.ordinal) {
                        if (transfer.pin != null) {
                            findViewById<LinearLayout>(R.id.pinLayout).visibility = View.VISIBLE
                            val pinText = findViewById<TextView>(R.id.pinTextView)
                            pinText.text = transfer.pin!!
                        }
                    }
                }

                // Compares ordinals, so it relies on enum order: any status declared at or after
                // ON_PROGRESS shows the process icon, completed included.
                if (transfer.status!! >= Transfer.Status.ON_PROGRESS.ordinal) {
                    findViewById<ImageView>(R.id.processIcon).visibility = View.VISIBLE
                }
            }
        }
    }

    // Splits the number into groups of three characters separated by spaces
    fun normalizeNumber(input: String): String {
        val sb = StringBuilder()
        // Puts a space before every index that is a nonzero multiple of 3. For example, "1234567"
        // gets spaces before indices 3 and 6 and becomes "123 456 7"; an empty input returns "".
        for (i in input.indices) {
            if (i % 3 == 0 && i != 0)
                sb.append(" ")
            sb.append(input[i])
        }
        return sb.toString()
    }

    /**
     * Only asks for confirmation. reject runs when the positive button is pressed, and cancel
     * closes the dialog with no action.
     */
    fun rejectOnClick(view: View) {
        val builder = AlertDialog.Builder(this)

        builder.setMessage(getResourcesString(R.string.message_confirmation))
        builder.setPositiveButton(getResourcesString(R.string.yes), { _, _ -> reject() })
        builder.setNegativeButton(getResourcesString(R.string.cancel), null)

        builder.show()
    }

    /**
     * Posts the current transfer's id. On success it stores the returned transfer and re-renders
     * through setupUI, the same way onCreate does.
     */
    fun reject() {
        val json = API.getJSONParams(this)
        json.addProperty("id", transfer.id)
        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()

        val future = API.createPostRequest(this, "transfers/reject/", json)
        future!!.setCallback { e, result ->
            Utils.dismissDialog(loadingDialog)
            API.handleIonResponse(this@TransferDetailsActivity, result, object : API.responseHandler {
                override fun onSuccess(response: JsonObject) {
                    val realm = Realm.getDefaultInstance()
                    realm.executeTransaction {
                        Transfer.fromJSON(realm, response)
                    }
                    realm.close()
                    setupUI()
                }
            })
        }
    }
}
