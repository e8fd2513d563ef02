/*
 * Exercises the beneficiary screens end to end. These are the selection list, opened from the
 * send-money form or launched per service type, the cash-pickup and bank-deposit forms for adding
 * and editing, their location and bank pickers, and the details screen. Lists are read through
 * JobSteps' rows(count), which waits until exactly that many rows are bound. Pickers are followed
 * with opened and returned. Results are checked on three sides: the text on screen, the account
 * stored in Realm, and the account list the test backend returns on login.
 */
package goldstar.app.mobile.transfers

import android.content.Intent
import android.view.View
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.LocationSelectionActivity
import goldstar.app.mobile.activities.SplashScreenActivity
import goldstar.app.mobile.activities.accounts.AccountDetailsActivity
import goldstar.app.mobile.activities.accounts.AccountSelectionActivity
import goldstar.app.mobile.activities.accounts.AddBankDepositActivity
import goldstar.app.mobile.activities.accounts.AddCashPickupActivity
import goldstar.app.mobile.activities.karduses.BankSelectionActivity
import goldstar.app.mobile.activities.transfers.AddTransferActivity
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.models.Account
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** D1–D5: the beneficiaries the send-money form picks from, and their pickers. */
class AccountsTest : JobSteps() {
    /**
     * Reads the account straight from Realm's default instance by account number; the !! fails the
     * test when the save never reached the database.
     */
    fun stored(accountNumber: String) =
        Realm.getDefaultInstance().where(Account::class.java).equalTo("accountNumber", accountNumber).findFirst()!!

    fun addBankDeposit(): AddBankDepositActivity {
        // Type 2 opens the bank-deposit list, whose add row leads to AddBankDepositActivity; type
        // 1 is the cash-pickup list.
        val list = launch<AccountSelectionActivity>(Intent().putExtra("type", 2))
        list.tap("+ Tambah Penerima")
        val add = opened<AddBankDepositActivity>(list)
        add.type(R.id.phoneEditText, "081298765432")
        add.click(R.id.birthdayTextView)
        // Months are zero-based here, as the cash-pickup test shows with 4 displayed as May.
        pickDate(add, 1991, 0, 20)
        // Tapping the bank field last starts the bank picker; callers collect it with opened after
        // filling the remaining fields.
        add.click(R.id.bankNameTextView)
        return add
    }

    @Test
    fun picksEditsAndDeletesABeneficiary() {
        signIn()
        val form = launch<AddTransferActivity>()
        form.click(R.id.beneficiaryTextView)
        val list = opened<AccountSelectionActivity>(form)
        // rows(1) also asserts that the list holds exactly one beneficiary.
        assertEquals("SITI AMINAH BANK BCA", list.rows(1)[0].run { text(R.id.account_name) + " " + text(R.id.bank_name) })

        // Edit mode relabels the toggle and reveals each row's action buttons; settle waits until
        // they are visible.
        list.click(R.id.editTextView)
        assertEquals("Selesai", list.text(R.id.editTextView))
        settle { list.rows(1)[0].shown(R.id.actionLayout) }
        list.rows(1)[0].click(R.id.edit)
        assertEquals("1234567890", opened<AddBankDepositActivity>(list).text(R.id.accountNumberEditText))

        // Deleting asks for confirmation, and press() accepts it.
        list.rows(1)[0].click(R.id.delete)
        assertEquals("Apakah Anda yakin?", dialogText())
        press()
        // rows(0) waits until the list has emptied.
        list.rows(0)
        assertEquals(null, Account.get(1))
        // Deletion removes the local record, while the backend keeps the account and marks it
        // isActive false.
        assertEquals(false, server.login("0777888999")!!.getAsJsonArray("accounts")[0].asJsonObject["isActive"].asBoolean)
    }

    @Test
    fun addsThenEditsACashPickupBeneficiary() {
        SettingsPreferences(app).setLanguage(app, "en")
        signIn("0999888777")
        var list = launch<AccountSelectionActivity>(Intent().putExtra("type", 1))
        list.tap("+ Tambah Penerima")
        val add = opened<AddCashPickupActivity>(list)
        add.type(R.id.nameEditText, "JUAN DELA CRUZ")
        add.type(R.id.phoneEditText, "09181112222")
        add.click(R.id.birthdayTextView)
        pickDate(add, 1990, 4, 15)
        // Month index 4 displays as May, which confirms zero-based months.
        assertEquals("15 May 1990", add.text(R.id.birthdayTextView))
        add.type(R.id.addressEditText, "5 Mabini Street")
        add.type(R.id.cityEditText, "6000 Cebu")
        add.click(R.id.locationTextView)
        val location = opened<LocationSelectionActivity>(add)
        // The location picker is opened with the same type, 1, as the cash-pickup list.
        assertEquals(1, location.intent.getIntExtra("type", 0))
        assertEquals("Cebu Pickup Center", location.rows(2)[1].text(R.id.name))
        location.rows(2)[1].performClick()
        // returned passes the picker's result back to the form.
        returned(add, location)
        add.tap("Simpan")
        // Saving is asynchronous, so the test waits for the form to finish.
        settle { add.isFinishing }

        list = launch(Intent().putExtra("type", 1))
        // The relaunched list shows the new beneficiary before the existing one.
        assertEquals(listOf("JUAN DELA CRUZ", "MARIA SANTOS"), list.rows(2).map { it.text(R.id.name) })
        list.click(R.id.editTextView)
        settle { list.rows(2)[0].shown(R.id.actionLayout) }
        list.rows(2)[0].click(R.id.edit)
        val edit = opened<AddCashPickupActivity>(list)
        // The edit form is prefilled with the stored location.
        assertEquals("Cebu Pickup Center", edit.text(R.id.locationTextView))
        edit.type(R.id.addressEditText, "7 Rizal Street")
        edit.tap("Simpan")
        settle { edit.isFinishing }
        // Looks up the local record by the id the edit screen was opened with.
        val account = Account.get(edit.intent.getIntExtra("id", 0))!!
        assertEquals("7 Rizal Street" to "JUAN DELA CRUZ", account.address to account.name)
        // Two accounts on the backend means the edit updated the record instead of adding a third.
        assertEquals(2, server.login("0999888777")!!.getAsJsonArray("accounts").size())
    }

    @Test
    fun addsABankDepositWithTheSyncedBankAfterConfirmingTheHolder() {
        signIn()
        // Runs the splash screen until it starts its next screen, which loads the bank list the
        // picker later shows.
        nextStarted(launch<SplashScreenActivity>())
        val add = addBankDeposit()
        // For this user the holder name field is hidden, and the name comes from the backend
        // lookup.
        assertFalse(add.shown(R.id.accountNameEditText))
        add.type(R.id.accountNumberEditText, "9876543210")
        // Collects the bank picker that addBankDeposit started.
        val banks = opened<BankSelectionActivity>(add)
        assertEquals(listOf("BANK BCA", "BANK BRI", "BANK MANDIRI"), banks.rows(3).map { it.text(R.id.name) })
        banks.rows(3)[1].performClick()
        returned(add, banks)
        add.tap("Simpan")
        // Saving first looks up the holder for the account number and asks for confirmation; the
        // stored name comes from that lookup, not from typing.
        assertEquals("Rekening atas nama BUDI SANTOSO ditemukan. Lanjutkan menyimpan rekening ini?", dialogText())
        press()
        settle { add.isFinishing }
        assertEquals("BUDI SANTOSO" to "BANK BRI", stored("9876543210").run { name to bankName })
    }

    @Test
    fun philippineBankDepositTakesItsBankFromTheLocationPicker() {
        SettingsPreferences(app).setLanguage(app, "en")
        signIn("0999888777")
        val add = addBankDeposit()
        add.type(R.id.accountNameEditText, "ANA REYES")
        add.type(R.id.accountNumberEditText, "5550001111")
        // For this user the bank field opens the location picker with type 2 instead of
        // BankSelectionActivity.
        val banks = opened<LocationSelectionActivity>(add)
        assertEquals(2, banks.intent.getIntExtra("type", 0))
        assertEquals(listOf("BDO Unibank", "Bank of the Philippine Islands"), banks.rows(2).map { it.text(R.id.name) })
        banks.rows(2)[0].performClick()
        returned(add, banks)
        add.tap("Simpan")
        settle { add.isFinishing }
        // The chosen bank is stored as the account's locationName, not its bankName.
        assertEquals("ANA REYES" to "BDO Unibank", stored("5550001111").run { name to locationName })
    }

    @Test
    fun accountDetailsShowTheStoredBeneficiary() {
        signIn("0999888777")
        // The details screen reads the beneficiary by the stored id passed in the intent.
        val details = launch<AccountDetailsActivity>(Intent().putExtra("id", 2))
        assertEquals("MARIA SANTOS", details.text(R.id.nameTextView))
        assertEquals("Manila Pickup Center", details.text(R.id.bankTextView))
        assertEquals("09171234567", details.text(R.id.recipientTextView))
    }

    @Test
    fun emptyFormsAreRefusedWithTheirMessage() {
        signIn()
        // Each empty form stops at its first validation message: the transfer form needs a
        // beneficiary, cash pickup needs a name of at least three letters, and bank deposit needs
        // an account number.
        launch<AddTransferActivity>().view<View>(R.id.submitButton).performClick()
        assertEquals("Silahkan pilih penerima", dialogText())
        launch<AddCashPickupActivity>().tap("Simpan")
        assertEquals("Silahkan isi nama minimal 3 huruf", dialogText())
        launch<AddBankDepositActivity>().tap("Simpan")
        assertEquals("Silahkan isi nomor rekening", dialogText())
    }
}
