/*
 * Walks the send-money flow through beneficiary choice, amount conversion, the confirmation screen
 * and the result on MainActivity and TransferDetailsActivity. The flow starts either from the home
 * screen tile or from AddTransferFragment hosted on its own. openSendMoney waits for the profile
 * load to store its data before opening the form, and chooseBeneficiary and confirm drive the two
 * pickers. submitWhileBlocked changes the backend's user state between opening the confirmation
 * and tapping send, so the refusal only happens at sending. The amount checks trace the displayed
 * rate: typing in one currency fills in the other.
 */
package goldstar.app.mobile.transfers

import android.app.Activity
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.UnverifiedActivity
import goldstar.app.mobile.activities.accounts.AccountSelectionActivity
import goldstar.app.mobile.activities.transfers.AddTransferActivity
import goldstar.app.mobile.activities.transfers.AddTransferFragment
import goldstar.app.mobile.activities.transfers.TransferConfirmationActivity
import goldstar.app.mobile.activities.transfers.TransferDetailsActivity
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.models.Transfer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** C1, C2: sending money from the home screen's remit tile, and the same form as a fragment. */
class SendMoneyTest : JobSteps() {
    /** Home loads the profile (rates, fees, verification), then the remit tile opens the form. */
    fun openSendMoney(ready: () -> Boolean = { Preferences(app).getInt("remittancePoint") > 0 }): AddTransferActivity {
        val main = launch<MainActivity>()
        // By default this waits for the profile reply to store a positive remittancePoint; callers
        // pass another check when they need a different stored state.
        idleUntil(done = ready)
        main.click(R.id.remitLayout)
        return opened(main)
    }

    fun chooseBeneficiary(host: Activity, type: Int) {
        host.click(R.id.beneficiaryTextView)
        val list = opened<AccountSelectionActivity>(host)
        // The list must open for the form's current service type: 2 for bank deposit, 1 for cash
        // pickup.
        assertEquals(type, list.intent.getIntExtra("type", 0))
        // Picks the only row, since rows(1) requires exactly one.
        list.rows(1)[0].performClick()
        returned(host, list)
    }

    fun confirm(host: Activity): TransferConfirmationActivity {
        val confirmation = opened<TransferConfirmationActivity>(host)
        // Tapping Kirim sends the transfer; returned then passes the confirmation's result back to
        // the host, which continues the flow.
        confirmation.tap("Kirim")
        returned(host, confirmation)
        return confirmation
    }

    @Test
    fun sendsRupiahToABankDepositWithPoints() {
        signIn()
        val form = openSendMoney()
        assertEquals("470", form.text(R.id.kursTextView))
        assertFalse(form.shown(R.id.pesoLayout))
        chooseBeneficiary(form, 2)
        assertEquals("SITI AMINAH (1234567890)", form.text(R.id.beneficiaryTextView))

        form.type(R.id.valueIDREditText, "940000")
        // At the shown rate of 470, 940000 IDR becomes 940000 / 470 = 2,000 NTD.
        assertEquals("2,000", form.text(R.id.valueNTDEditText))
        form.type(R.id.valueNTDEditText, "1000")
        // In the other direction, 1000 NTD becomes 1000 × 470 = 470,000 IDR; the confirmation
        // shows the same amount with a dot as separator.
        assertEquals("470,000", form.text(R.id.valueIDREditText))
        form.view<CheckBox>(R.id.usePointCheckBox).performClick()
        form.click(R.id.submitButton)

        val confirmation = confirm(form)
        assertEquals("1,000 NTD", confirmation.text(R.id.valueTextView))
        // With points applied, the admin fee shows as 0.0, so the amount to pay equals the value
        // sent.
        assertEquals("0.0 NTD", confirmation.text(R.id.adminFeeTextView))
        assertEquals("1,000 NTD", confirmation.text(R.id.amountToPayTextView))
        assertEquals("470.000 IDR", confirmation.text(R.id.receiveTextView))

        val main = opened<MainActivity>(form)
        val transfer = Transfer.get(main.intent.getIntExtra("transferID", 0))!!
        assertEquals(470000.0, transfer.valueIDR!!, 0.0)
        // Points are read from the backend's login reply rather than the app's stored copy.
        assertEquals(380, server.login("0777888999")!!.getAsJsonObject("user")["point"].asInt)
        // MainActivity opens the details for the new transfer's id.
        assertEquals(transfer.id, opened<TransferDetailsActivity>(main).intent.getIntExtra("id", 0))
    }

    /** Submits the form, and the account is blocked before "Kirim" is tapped on the confirmation. */
    private fun submitWhileBlocked(form: AddTransferActivity) {
        form.click(R.id.submitButton)
        val confirmation = opened<TransferConfirmationActivity>(form)
        // Rejecting the user only after the confirmation is open lets the form's checks pass, so
        // the refusal comes from the send itself.
        server.rejectUser("0777888999", "Foto ARC tidak jelas")
        confirmation.tap("Kirim")
        returned(form, confirmation)
    }

    @Test
    fun capsTheAmountAndRefusesUnverifiedOrBlockedAccounts() {
        signIn()
        var form = openSendMoney()
        chooseBeneficiary(form, 2)
        form.type(R.id.valueNTDEditText, "25000")
        // An entry of 25000 NTD is capped and replaced by 19,850 in the field.
        assertEquals("19,850", form.text(R.id.valueNTDEditText))
        submitWhileBlocked(form)
        assertEquals("Akun anda sedang tidak dapat melakukan transaksi. Silahkan hubungi call centre", dialogText())
        // Exactly one alert is showing, so the refusal does not stack dialogs.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is AlertDialog && it.isShowing })

        // After the rejection the profile reports the user as unverified; waiting for that stored
        // flag makes the next submit open UnverifiedActivity.
        form = openSendMoney { !Preferences(app).getBoolean("isVerified") }
        form.click(R.id.submitButton)
        assertEquals(UnverifiedActivity::class.java.name, nextStarted(form).component!!.className)
    }

    @Test
    fun retryAfterARefusedSubmitSendsTheSameTransactionId() {
        signIn()
        val form = openSendMoney()
        chooseBeneficiary(form, 2)
        form.type(R.id.valueNTDEditText, "1000")
        submitWhileBlocked(form)
        dialogText()
        // Records the transaction id that the refused request carried.
        val sent = server.received["transfers/add"]!!["transaction_id"].asString
        server.verifyUser("0777888999")
        // After verification, accepting the dialog resubmits; the stored transfer must carry the
        // recorded id rather than a new one.
        press()
        val main = opened<MainActivity>(form)
        assertEquals(sent, Transfer.get(main.intent.getIntExtra("transferID", 0))!!.transaction!!.transactionNumber)
    }

    @Test
    fun leavingTheFormBeforeTheProfileAnswers() {
        signIn()
        val form = AddTransferFragment()
        val host = host(form)
        // Removing the fragment right after hosting it leaves its profile request unanswered until
        // after the fragment is gone.
        host.supportFragmentManager.beginTransaction().remove(form).commitNow()
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun sendsPesoToACashPickupFromTheFragment() {
        SettingsPreferences(app).setLanguage(app, "en")
        signIn("0999888777")
        launch<MainActivity>()
        // MainActivity is launched only to load and store the profile before the fragment is
        // hosted on its own.
        idleUntil { Preferences(app).getInt("remittancePoint") > 0 }
        val host = host(AddTransferFragment())
        // The peso rate shows as 1.75.
        assertEquals("1.75", host.text(R.id.kursTextView))

        host.click(R.id.serviceLayout)
        settle { host.text(R.id.serviceTextView) == "Cash Pickup" }
        // Choosing the service leaves a dialog open once the label reads Cash Pickup; it is
        // cancelled before the beneficiary picker is opened.
        ShadowDialog.getLatestDialog().cancel()
        chooseBeneficiary(host, 1)
        assertEquals("MARIA SANTOS (09171234567)", host.text(R.id.beneficiaryTextView))
        host.type(R.id.valuePESOEditText, "3500")
        // 3500 PESO at 1.75 becomes 3500 / 1.75 = 2,000 NTD.
        assertEquals("2,000", host.text(R.id.valueNTDEditText))
        host.click(R.id.submitButton)

        val confirmation = confirm(host)
        assertEquals("100.0 NTD", confirmation.text(R.id.adminFeeTextView))
        // Cash pickup adds a 100 NTD fee, so 2,000 + 100 = 2,100 NTD to pay.
        assertEquals("2,100 NTD", confirmation.text(R.id.amountToPayTextView))
        assertEquals("3.500 PESO", confirmation.text(R.id.receiveTextView))

        val main = opened<MainActivity>(host)
        // The activity hosting the fragment finishes once the transfer has been sent.
        assertTrue(host.isFinishing)
        assertEquals(3500.0, Transfer.get(main.intent.getIntExtra("transferID", 0))!!.valuePESO!!, 0.0)
    }
}
