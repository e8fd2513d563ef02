/*
 * Collects a customer's name, phone number, Taiwan city and district, street address and a cropped
 * photo, then uploads them as a multipart request to the addresses/add endpoint. The city and
 * district come back from TaiwanCitySelectionActivity and the photo from the crop screen, and both
 * arrive through onActivityResult, which fills the fields that submitButtonOnClick later reads.
 * Taking a photo first goes through a camera and storage permission check, which may detour
 * through onRequestPermissionsResult. On success, the returned address is stored in Realm and its
 * id is handed back to the caller as the "id" extra.
 */
package goldstar.app.mobile.activities.auth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.Response
import com.weldevan.sehatq.base.extension.getResourcesString
import com.weldevan.sehatq.base.extension.showDialogMessage
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivity
import goldstar.app.mobile.activities.karduses.TaiwanCitySelectionActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.Alert
import goldstar.app.mobile.core.ImageUtils
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.core.Validator
import goldstar.app.mobile.models.Address
import goldstar.app.mobile.models.TaiwanCity
import goldstar.app.mobile.models.TaiwanDistrict

import io.realm.Realm

class AddAddressActivity : BaseActivity() {
    /**
     * Set only by the crop result in onActivityResult; submitting is refused while it is null.
     */
    var image: Bitmap? = null
    /**
     * Set together with district from the picker result, and read with !! when submitting.
     */
    var location: TaiwanCity? = null
    var district: TaiwanDistrict? = null
    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult.
     */
    val PERMISSION_CAMERA = 12

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_address)
        setActionBarTitle(getResourcesString(R.string.add_customer_info))
    }

    fun submitButtonOnClick(view: View) {
        val nameEditText = findViewById<EditText>(R.id.nameEditText)
        // The checks run in order and stop at the first failure, so the user sees one message at a
        // time.
        if (!Validator.validateMinLength(nameEditText, 3)) {
            showDialogMessage(R.string.error_name)
            return
        }
        val phoneNumberEditText = findViewById<EditText>(R.id.phoneNumberEditText)
        if (!Validator.validateMinLength(phoneNumberEditText, 5)) {
            showDialogMessage(R.string.error_phone_number)
            return
        }
        // This text view is written only in onActivityResult, at the same moment location and
        // district are set, so passing this check is what makes the later !! on both of them hold.
        val locationTextView = findViewById<TextView>(R.id.locationTextView)
        if (!Validator.validateMinLength(locationTextView, 1)) {
            showDialogMessage(R.string.error_choose_taiwan_location)
            return
        }
        // The photo is mandatory, but the street address field is never validated and may be sent
        // empty.
        if (image == null) {
            showDialogMessage(R.string.error_photo_address)
            return
        }
        // The dialog is dismissed in the callback whatever the outcome, so it does not stay on
        // screen after a failed request.
        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()
        // The bitmap is written by ImageUtils to a file named temp_photo.jpeg, and each field is
        // read again from its view at send time.
        Ion.with(this)
                .load(API.API_URL + "addresses/add")
                .setMultipartParameter("token", API.TOKEN)
                .setMultipartParameter("session_key", Preferences(this).getString("sessionKey"))
                .setMultipartFile("image", ImageUtils.bitmapToFile(this, "temp_photo.jpeg", image!!))
                .setMultipartParameter("name", findViewById<EditText>(R.id.nameEditText).text.toString())
                .setMultipartParameter("phone_number", findViewById<EditText>(R.id.phoneNumberEditText).text.toString())
                .setMultipartParameter("city", location!!.id.toString())
                .setMultipartParameter("district", district!!.id.toString())
                .setMultipartParameter("address", findViewById<EditText>(R.id.addressEditText).text.toString())
                .asJsonObject()
                .withResponse()
                .setCallback(object : FutureCallback<Response<JsonObject>> {
                    override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                        // The exception e is not inspected here; the result, which may be null, is
                        // left to API.handleIonResponse.
                        Utils.dismissDialog(loadingDialog)
                        API.handleIonResponse(this@AddAddressActivity, result, object : API.responseHandler {
                            override fun onSuccess(response: JsonObject) {
                                val realm = Realm.getDefaultInstance()
                                // The Address is built from the JSON inside a transaction, and the
                                // instance is closed right after.
                                realm.executeTransaction({ Address.fromJSON(realm, response) })
                                realm.close()

                                val returnIntent = Intent()
                                // This requires the response to carry an integer "id"; the caller
                                // receives it under that same key.
                                returnIntent.putExtra("id", response.get("id").asInt)

                                setResult(Activity.RESULT_OK, returnIntent)
                                finish()
                            }
                        })
                    }
                })
    }

    fun locationTextViewOnClick(view: View) {
        val intent = Intent(this, TaiwanCitySelectionActivity::class.java)
        // The "forAddress" flag tells the picker what it is selecting for.
        intent.putExtra("forAddress", true)
        startActivityForResult(intent, TAIWAN_CITY)
    }

    fun hintLayoutOnClick(view: View) {
        uploadFoto()
    }

    fun uploadFoto() {
        // Both permissions must already be granted to skip the request.
        if (ActivityCompat.checkSelfPermission(this@AddAddressActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this@AddAddressActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        } else {
            val permissions: Array<String>
            permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
            ActivityCompat.requestPermissions(this@AddAddressActivity, permissions, PERMISSION_CAMERA)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker or crop screen leaves the current location, district and photo as
        // they were.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == TAIWAN_CITY) {
            // A missing extra gives id 0, and !! throws if no city or district is found for that
            // id.
            location = TaiwanCity.get(data!!.getIntExtra("id", 0))!!
            district = TaiwanDistrict.get(data.getIntExtra("districtId", 0))!!

            // For example, city "A" and district "B" show as "A - B".
            findViewById<TextView>(R.id.locationTextView).text = location!!.name + " - " + district!!.name
        } else {
            // Any other result comes from the crop screen started in openCamera()
            val imageUri = CropImage.getActivityResult(data).uri
            // The full bitmap is loaded from the cropped image's uri and held in memory until
            // submit.
            image = MediaStore.Images.Media.getBitmap(this.contentResolver, imageUri)
            findViewById<ImageView>(R.id.photo).setImageBitmap(image)
            findViewById<ImageView>(R.id.photo).visibility = View.VISIBLE
            // The hint layout is swapped for the photo preview, so the hint cannot be tapped again
            // to retake.
            findViewById<RelativeLayout>(R.id.hintLayout).visibility = View.GONE
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant (CAMERA) is checked; an interrupted request gives none. The camera
        // opens even if storage access was refused.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        } else {
            Alert.dialog(this, "Maaf dengan tidak mengijinkan akses kamera dan penyimpanan, tahapan ini tidak dapat dilanjutkan.")
        }
    }

    fun openCamera() {
        // The crop screen opens with guidelines on, and its result comes back with a request code
        // other than TAIWAN_CITY.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this)
    }

    companion object {
        // Request code for the city/district picker
        val TAIWAN_CITY = 111
    }
}
