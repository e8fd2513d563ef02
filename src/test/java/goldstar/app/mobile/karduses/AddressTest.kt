/*
 * Tests the address book and the add-address form, each opened as an activity whose result is
 * handed back to the screen that started it. The book returns the id of a tapped address, or in
 * edit mode deletes the address both locally and on the server. The form is submitted again after
 * each field is filled, so the order of its refusals is fixed. A finished form passes its result
 * back through the book, which finishes with the new id.
 */
package goldstar.app.mobile.karduses

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.theartofdev.edmodo.cropper.CropImageActivity
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.auth.AddAddressActivity
import goldstar.app.mobile.activities.auth.AddressSelectionActivity
import goldstar.app.mobile.activities.karduses.TaiwanCitySelectionActivity
import goldstar.app.mobile.activities.karduses.TaiwanDistrictSelectionActivity
import goldstar.app.mobile.models.Address
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class AddressTest : ScreenTest() {
    /** E2: the address book lists the user's addresses, returns the one tapped, and deletes in edit mode. */
    @Test
    fun addressBook() {
        signIn()
        val book = launch<AddressSelectionActivity>()
        book.row("DEMO INDONESIA").performClick()
        // The demo address has id 1, which the book sets as its result extra.
        assertEquals(1, shadowOf(book).resultIntent.getIntExtra("id", 0))

        val edit = launch<AddressSelectionActivity>()
        edit.view<View>(R.id.editTextView).performClick()
        val delete = edit.row("DEMO INDONESIA").findViewById<View>(R.id.delete)
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()
        // Deletion is checked in three places: the local Realm record, the list adapter and the
        // server's own address list.
        idleUntil { Address.get(1) == null }
        assertEquals(0, edit.view<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(0, call("addresses/", get = true)["addresses"].asJsonArray.size())
    }

    /** E3: each missing field is refused; then name, phone, city and district, street and a photo; the book returns the new id. */
    @Test
    fun addAddress() {
        signIn()
        // Camera and storage permissions are granted up front, so tapping the photo area reaches
        // the cropper.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val book = launch<AddressSelectionActivity>()
        book.tap("+ Tambah Alamat")
        val add = opened<AddAddressActivity>(book)
        // Each refusal taps Simpan with one more field filled and expects that field's error, so
        // the order of these calls follows the order of the form's checks.
        fun refused(error: Int) = add.tap("Simpan").also { assertEquals(app.getString(error), message()) }
        refused(R.string.error_name)
        add.view<EditText>(R.id.nameEditText).setText("RUMAH MAJIKAN")
        refused(R.string.error_phone_number)
        add.view<EditText>(R.id.phoneNumberEditText).setText("0911222333")
        refused(R.string.error_choose_taiwan_location)

        add.view<View>(R.id.locationTextView).performClick()
        val city = opened<TaiwanCitySelectionActivity>(add)
        city.row("Taipei").performClick()
        val district = opened<TaiwanDistrictSelectionActivity>(city)
        district.row("Da'an").performClick()
        // The district screen returns to the city screen, which in turn returns to the form,
        // giving the location text Taipei - Da'an.
        returned(city, district)
        returned(add, city)
        assertEquals("Taipei - Da'an", add.text(R.id.locationTextView))
        // This photo refusal comes while the street field is still empty.
        refused(R.string.error_photo_address)

        add.view<EditText>(R.id.addressEditText).setText("No. 5, Heping E. Rd.")
        add.view<View>(R.id.hintLayout).performClick()
        val cropper = opened<CropImageActivity>(add)
        val picture = File(app.cacheDir, "house.png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // An 8x8 PNG written to the cache is fed as the result of the activity the cropper
        // started; the cropper's own result then goes back to the form.
        shadowOf(cropper).receiveResult(nextStarted(cropper), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        returned(add, cropper)
        add.tap("Simpan")
        returned(book, add)

        idleUntil { book.isFinishing }
        assertTrue(shadowOf(book).resultIntent.getBooleanExtra("isNew", false))
        val address = Address.get(shadowOf(book).resultIntent.getIntExtra("id", 0))!!
        assertEquals(listOf("RUMAH MAJIKAN", "0911222333", "Taipei", "Da'an", "No. 5, Heping E. Rd."),
            listOf(address.name, address.phoneNumber, address.cityName, address.districtName, address.address))
        // The photo is uploaded, so the stored image URL points under the server's files path.
        assertTrue(address.imageUrl!!.startsWith(server.url + "/files/"))
    }
}
