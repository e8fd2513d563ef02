/*
 * Drives a registration form that collects a name, mobile number, ARC card number, birthday, card
 * expiry, four images and an optional referral code, then posts them all as one multipart request.
 * The same screen handles a correction pass when the launching intent sets isUpdate: fields and
 * image previews are filled from Preferences, the referral row is hidden, and images become
 * optional. Picked images come back from child screens (signature pad, crop tool, QR scanner)
 * through onActivityResult. There, selectedImage, which the tile click handlers set, decides which
 * Bitmap field and preview to fill. Camera actions first pass through checkPermissionsIsGranted,
 * which stores the pending action in requestPermissionCode so onRequestPermissionsResult can
 * resume it. On a successful response the session is stored and MainActivity replaces the whole
 * task.
 */
package goldstar.app.mobile.activities.auth

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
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
import goldstar.app.mobile.activities.InformationActivity
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.QrCodeScannerActivity
import goldstar.app.mobile.activities.SignActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.DatePickerDialog
import goldstar.app.mobile.core.DateUtils
import goldstar.app.mobile.core.ImageUtils
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.core.SettingsPreferences
import goldstar.app.mobile.core.Session
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.core.Validator

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RegisterActivity : BaseActivity() {
    /**
     * Names the action (SCANNER or CAMERA) to resume once the permission prompt answers; it is
     * written only when a prompt is shown, so otherwise it keeps the last pending action.
     */
    var requestPermissionCode: Int = 0
    val PERMISSION_CAMERA = 12;
    /**
     * SIGNATURE, FRONT_ARC, BACK_ARC and SELFIE are stored in selectedImage to record which tile
     * opened the current child screen; none of them is passed as a request code.
     */
    val SIGNATURE = 13;
    val FRONT_ARC = 14;
    val BACK_ARC = 15;
    val SELFIE = 16;
    /**
     * Request code for the QR scanner, checked first in onActivityResult.
     */
    val QRCODE = 17;
    /**
     * SCANNER and CAMERA are only stored in requestPermissionCode, to name the action waiting for
     * permission.
     */
    val SCANNER = 18;
    val CAMERA = 19;

    /**
     * Starts at 0, which matches no tile marker, so a crop result arriving before any tile click
     * fills no image.
     */
    private var selectedImage: Int? = 0;

    /**
     * These bitmaps are set only by fresh picks in onActivityResult; in update mode the previews
     * come from URLs and these stay null, so only newly picked images are uploaded.
     */
    private var frontArcImage : Bitmap? = null;
    private var backArcImage : Bitmap? = null;
    private var selfieImage  : Bitmap? = null;
    private var signatureImage : Bitmap?  = null;
    /**
     * File path reported by SignActivity, kept alongside the bitmap decoded from it.
     */
    private var signatureImagePath : String? = null

    /**
     * Set from the isUpdate extra in onCreate; it switches the endpoint, skips the image checks
     * and adds session_key on submit.
     */
    var isUpdate = false;

    /**
     * Both calendars are sent as ISO strings on submit and hold the current time until a picker or
     * the stored values replace them.
     */
    var expiredDate: Calendar = Calendar.getInstance()
    var birthDate: Calendar = Calendar.getInstance()

    /**
     * Built in onCreate; the click handlers that show these dialogs depend on onCreate having run
     * first.
     */
    lateinit var expiredDatePickerDialog : DatePickerDialog;
    lateinit var birthDatePickerDialog : DatePickerDialog;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        setActionBarTitle(getResourcesString(this, R.string.registration));
        findViewById<TextView>(R.id.text1).paintFlags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.text2).paintFlags = Paint.UNDERLINE_TEXT_FLAG

        // Correction pass: the rejected reason is shown and each known field is refilled from its
        // stored Preferences key.
        if(intent.getBooleanExtra("isUpdate", false)){
            isUpdate = true;

            supportActionBar!!.hide()
            findViewById<TextView>(R.id.rejectedReasonTextView).visibility = View.VISIBLE;
            findViewById<LinearLayout>(R.id.referralLayout).visibility = View.GONE;
            val pref = Preferences(this@RegisterActivity);
            findViewById<TextView>(R.id.rejectedReasonTextView).setText(pref.getString("rejectedReason"))
            findViewById<EditText>(R.id.nameEditText).setText(pref.getString("name"))
            findViewById<EditText>(R.id.mobileNumberEditText).setText(pref.getString("mobileNumber"))
            findViewById<EditText>(R.id.arcNumberEditText).setText(pref.getString("cardNumber"))

            // The stored birthday and expiry are epoch milliseconds, shown in the same dd MMM yyyy
            // US format that the pickers write.
            birthDate.timeInMillis = pref.getLong("birthday")
            findViewById<TextView>(R.id.birthdayTextView).setText(SimpleDateFormat("dd MMM yyyy", java.util.Locale.US).format(birthDate.time));

            expiredDate.timeInMillis = pref.getLong("expiredCard")
            findViewById<TextView>(R.id.expiredArcTextView).setText(SimpleDateFormat("dd MMM yyyy", java.util.Locale.US).format(expiredDate.time));

            // Each stored image URL that is present is loaded into its preview with a
            // centre-cropped placeholder; a null or empty URL leaves the tile blank.
            if(!pref.getString("cardFrontURL").isNullOrEmpty()){
                findViewById<SimpleDraweeView>(R.id.frontArcPhoto).setImageURI(pref.getString("cardFrontURL"));
                findViewById<SimpleDraweeView>(R.id.frontArcPhoto).hierarchy.setPlaceholderImage(R.mipmap.profil, ScalingUtils.ScaleType.CENTER_CROP)
            }
            if(!pref.getString("cardBackURL").isNullOrEmpty()){
                findViewById<SimpleDraweeView>(R.id.backArcPhoto).setImageURI(pref.getString("cardBackURL"));
                findViewById<SimpleDraweeView>(R.id.backArcPhoto).hierarchy.setPlaceholderImage(R.mipmap.profil, ScalingUtils.ScaleType.CENTER_CROP)
            }
            if(!pref.getString("signImageURL").isNullOrEmpty()){
                findViewById<SimpleDraweeView>(R.id.signaturePhoto).setImageURI(pref.getString("signImageURL"));
                findViewById<SimpleDraweeView>(R.id.signaturePhoto).hierarchy.setPlaceholderImage(R.mipmap.profil, ScalingUtils.ScaleType.CENTER_CROP)
            }
            if(!pref.getString("personImageURL").isNullOrEmpty()){
                findViewById<SimpleDraweeView>(R.id.selfiePhoto).setImageURI(pref.getString("personImageURL"));
                findViewById<SimpleDraweeView>(R.id.selfiePhoto).hierarchy.setPlaceholderImage(R.mipmap.profil, ScalingUtils.ScaleType.CENTER_CROP)
            }

        } else {
            // New registrations take only the mobile number passed in by the launching screen.
            findViewById<EditText>(R.id.mobileNumberEditText).setText(intent.getStringExtra("mobileNumber"))
        }

        // AllCaps uppercases typed text before the watchers see it, so the ARC checks work on
        // uppercase strings.
        findViewById<EditText>(R.id.arcNumberEditText).filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        findViewById<EditText>(R.id.nameEditText).filters = arrayOf<InputFilter>(InputFilter.AllCaps())

        findViewById<EditText>(R.id.arcNumberEditText).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // The indicator is hidden before every edit, so a blank field, on which
                // afterTextChanged returns early, shows neither a tick nor an error.
                disableValidation(findViewById<ImageView>(R.id.indicatorArcNumberIcon), findViewById<TextView>(R.id.arcNumberErrorTextView))
            }

            override fun afterTextChanged(valueText: Editable?) {
                if (valueText == null || valueText.isBlank()) return

                try {
                    // detach while editing so the trimming below does not re-trigger this watcher
                    findViewById<EditText>(R.id.arcNumberEditText).removeTextChangedListener(this)

                    var str = valueText.toString()

                    // The text is cut to its first ten characters. For example, eleven characters
                    // "ABC1234567X" become "ABC1234567", and the cursor moves to the new end.
                    if (valueText.toString().length  > 10) {
                        str = valueText.toString().substring(0, 10)
                        findViewById<EditText>(R.id.arcNumberEditText).setText(str)
                        findViewById<EditText>(R.id.arcNumberEditText).setSelection(str.length)
                    }

                    // a full ARC must mix letters and digits
                    if (str.length < 10) {
                        setupInvalidField(findViewById<ImageView>(R.id.indicatorArcNumberIcon), findViewById<TextView>(R.id.arcNumberErrorTextView), "Isi dengan 10 digit ARC")
                    } else if (str.length == 10 && (Utils.isAlphabet(str) || Utils.isDigit(str))){
                        setupInvalidField(findViewById<ImageView>(R.id.indicatorArcNumberIcon), findViewById<TextView>(R.id.arcNumberErrorTextView), "Kode ARC harus alphanumeric")
                    } else {
                        setupValidField(findViewById<ImageView>(R.id.indicatorArcNumberIcon), findViewById<TextView>(R.id.arcNumberErrorTextView))
                    }

                    // The listener is reattached on both the normal and the exception path, so
                    // later edits are still checked.
                    findViewById<EditText>(R.id.arcNumberEditText).addTextChangedListener(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                    findViewById<EditText>(R.id.arcNumberEditText).addTextChangedListener(this)
                }
            }
        })



        findViewById<EditText>(R.id.nameEditText).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                disableValidation(findViewById<ImageView>(R.id.indicatorNameIcon), findViewById<TextView>(R.id.nameErrorTextView))
            }

            override fun afterTextChanged(valueText: Editable?) {
                // Re-checked on every edit with a minimum of three characters, the same rule
                // registerButtonOnClick applies on submit.
                if(Validator.validateMinLength(findViewById<EditText>(R.id.nameEditText),3)){
                    setupValidField(findViewById<ImageView>(R.id.indicatorNameIcon),findViewById<TextView>(R.id.nameErrorTextView))
                } else {
                    setupInvalidField(findViewById<ImageView>(R.id.indicatorNameIcon),findViewById<TextView>(R.id.nameErrorTextView),
                        getResourcesString(this@RegisterActivity, R.string.error_name))
                }
            }
        })

        // Latest allowed birthday: the current date moved back twelve years, so any day on the
        // device clock gives that same day twelve years earlier.
        val maxBirthdate = Calendar.getInstance()
            .apply {
                this.add(Calendar.YEAR, -12)
            }.time
        // The birthday dialog gets maxBirthdate where the expiry dialog gets null, and null where
        // the expiry dialog gets the current Date(); each starts from the activity's current
        // Calendar.
        this.birthDatePickerDialog = DatePickerDialog(
            getResourcesString(this@RegisterActivity, R.string.birthday),
            null,
            maxBirthdate,
            birthDate,
            object : DatePickerDialog.Handler {
                override fun onDateSelected(
                    dateSelected: Calendar
                ) {
                    // The chosen Calendar replaces the field, so later submits send this
                    // instance's time.
                    birthDate = dateSelected
                    findViewById<TextView>(R.id.birthdayTextView).setText(SimpleDateFormat("dd MMM yyyy", java.util.Locale.US).format(birthDate.time));
                    setupValidField(findViewById<ImageView>(R.id.indicatorBirthdayIcon),findViewById<TextView>(R.id.birthdayErrorTextView))
                }
            }
        )

        // Date() is taken when onCreate runs, so the expiry bound is the moment the screen was
        // created.
        this.expiredDatePickerDialog = DatePickerDialog(
            getResourcesString(this@RegisterActivity, R.string.expired_arc),
            Date(),
            null,
            expiredDate,
            object : DatePickerDialog.Handler {
                override fun onDateSelected(
                    dateSelected: Calendar
                ) {
                    expiredDate = dateSelected
                    findViewById<TextView>(R.id.expiredArcTextView).setText(SimpleDateFormat("dd MMM yyyy", java.util.Locale.US).format(expiredDate.time));
                    setupValidField(findViewById<ImageView>(R.id.indicatorExpiredArcIcon),findViewById<TextView>(R.id.expiredArcErrorTextView))
                }
            }
        )

        // The introduction opens on top only after setup, so this form is already waiting
        // underneath when the user leaves it; update mode skips it.
        if(!isUpdate){
            startActivity(
                Intent(
                    this@RegisterActivity,
                    RegisterIntroductionActivity::class.java
                )
            );
        }
    }

    /**
     * Plain accessors over the private image state with no checks, so other code can read or
     * replace what onActivityResult stored.
     */
    fun getSelectedImage() : Int? = this.selectedImage;
    fun setSelectedImage(selectedImage : Int?) { this.selectedImage = selectedImage;}

    fun getFrontArcImage() : Bitmap? = this.frontArcImage;
    fun setFrontArcImage(frontArcImage : Bitmap?) {  this.frontArcImage = frontArcImage;}

    fun getBackArcImage() : Bitmap? = this.backArcImage;
    fun setBackArcImage(backArcImage: Bitmap?) { this.backArcImage = backArcImage}

    fun getSelfieImage() : Bitmap? = this.selfieImage;
    fun setSelfieImage(selfieImage: Bitmap?) { this.selfieImage = selfieImage}

    fun getSignatureImage() : Bitmap? = this.signatureImage;
    fun setSignatureImage(signatureImage : Bitmap?) { this.signatureImage = signatureImage}

    fun getSignatureImagePath() : String? = this.signatureImagePath
    fun setSignatureImagePath(signatureImagePath : String?){ this.signatureImagePath = signatureImagePath}

    /**
     * disableValidation, setupValidField and setupInvalidField are the three indicator states used
     * by every field: hidden, green tick, or error icon with its message.
     */
    fun disableValidation(icon: ImageView, textView: TextView) {
        icon.visibility = View.GONE
        textView.visibility = View.GONE
    }

    fun setupValidField(icon: ImageView, textView: TextView) {
        icon.setImageResource(R.drawable.ic_check_green)
        icon.visibility = View.VISIBLE
        textView.visibility = View.GONE
    }

    fun setupInvalidField(icon: ImageView, textView: TextView, errorMessage: String) {
        icon.setImageResource(R.drawable.ic_error)
        icon.visibility = View.VISIBLE
        textView.text = errorMessage
        textView.visibility = View.VISIBLE
    }


    /**
     * Clears the old indicator before the picker opens; the picker's handler sets the tick once a
     * date is chosen.
     */
    fun expiredArcTextViewOnClick(view: View){

        disableValidation(findViewById<ImageView>(R.id.indicatorExpiredArcIcon), findViewById<TextView>(R.id.expiredArcErrorTextView))
        this.expiredDatePickerDialog.show(this.supportFragmentManager, this.expiredDatePickerDialog.tag)
    }


    fun birthdayTextViewOnClick(view: View){

        disableValidation(findViewById<ImageView>(R.id.indicatorBirthdayIcon), findViewById<TextView>(R.id.birthdayErrorTextView))
        this.birthDatePickerDialog.show(this.supportFragmentManager, this.birthDatePickerDialog.tag)
    }

    /**
     * selectedImage must still be SIGNATURE when SignActivity returns, because onActivityResult
     * recognises the signature by it and not by request code 1.
     */
    fun signatureLayoutOnClick(view: View){
        selectedImage = SIGNATURE;
        startActivityForResult(Intent(this@RegisterActivity, SignActivity::class.java), 1);
    }

    /**
     * The policy text shown is whatever is stored under privacyPolicy in Preferences.
     */
    fun termsTextOnClick(view: View){
        val intent : Intent = Intent(this@RegisterActivity, InformationActivity::class.java);

        intent.putExtra("title", getResourcesString(this@RegisterActivity, R.string.privacy_policy));
        intent.putExtra("body", Preferences(this@RegisterActivity).getString("privacyPolicy"));

        startActivity(intent);
    }


    /**
     * Each photo tile records its marker first and then goes through the permission gate; the crop
     * result is routed by that marker.
     */
    fun frontArcLayoutOnClick(view: View){
        selectedImage = FRONT_ARC;
        uploadFoto();
    }

    fun backArcLayoutOnClick(view: View){
        selectedImage = BACK_ARC;
        uploadFoto();
    }

    fun selfieLayoutOnClick(view: View){
        selectedImage = SELFIE;
        uploadFoto();
    }

    fun scannerOnClick(view : View){
        openScanner();
    }

    /**
     * A padding ratio of 0 makes the crop window start over the whole image; the result returns
     * with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    fun openCaptureOption(){
        CropImage.activity()
            .setInitialCropWindowPaddingRatio(0.0F)
            .setGuidelines(CropImageView.Guidelines.ON)
            .start(this);

    }

    /**
     * Camera and storage must both be granted; if either is missing, both are requested, the code
     * is stored and false tells the caller to stop, leaving onRequestPermissionsResult to resume.
     */
    fun checkPermissionsIsGranted(code : Int): Boolean{
        if( ActivityCompat.checkSelfPermission(this@RegisterActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(this@RegisterActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

            ActivityCompat.requestPermissions(this@RegisterActivity, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_CAMERA)
            requestPermissionCode = code;
            return false;
        }
        return true;
    }

    /**
     * Opens the scanner at once when permitted; otherwise the SCANNER code resumes it after the
     * grant.
     */
    fun openScanner(){
        if(checkPermissionsIsGranted(SCANNER)){
            startActivityForResult(Intent(this@RegisterActivity, QrCodeScannerActivity::class.java), QRCODE)
        }
    }


    fun uploadFoto(){
        if(checkPermissionsIsGranted(CAMERA)){
            openCaptureOption();
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed child screen changes nothing here, so the RESULT_OK check further
        // down always holds.
        if(resultCode != RESULT_OK) return;

        // QR result: the scanned text from the code extra goes into the referral field.
        if(requestCode == QRCODE){
            findViewById<EditText>(R.id.referralEditText).setText(data!!.getStringExtra("code"));
            return;
        } else if(selectedImage == SIGNATURE){
            // The bitmap is decoded from the path that SignActivity returned, and that path is
            // kept as well.
            var path = data!!.getStringExtra("path")
            signatureImage = BitmapFactory.decodeFile(path)
            signatureImagePath = path;
            findViewById<SimpleDraweeView>(R.id.signaturePhoto).setImageBitmap(signatureImage)
            findViewById<LinearLayout>(R.id.signatureHint).visibility = View.GONE;
            return;
        }

        // Crop results load the full bitmap from the returned URI and hide the matching hint; a
        // selectedImage that matches no photo tile leaves the result unused.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            var result =  CropImage.getActivityResult(data);

            if(resultCode == RESULT_OK){

                if (selectedImage == SELFIE) {
                    selfieImage = MediaStore.Images.Media.getBitmap(contentResolver, result.uri);
                    findViewById<SimpleDraweeView>(R.id.selfiePhoto).setImageBitmap(selfieImage);
                    findViewById<LinearLayout>(R.id.selfieHint).visibility = View.GONE;
                } else if (selectedImage == FRONT_ARC) {
                    frontArcImage = MediaStore.Images.Media.getBitmap(contentResolver, result.uri);
                    findViewById<SimpleDraweeView>(R.id.frontArcPhoto).setImageBitmap(frontArcImage);
                    findViewById<LinearLayout>(R.id.frontArcHint).visibility = View.GONE;
                } else if( selectedImage == BACK_ARC){
                    backArcImage = MediaStore.Images.Media.getBitmap(contentResolver, result.uri);
                    findViewById<SimpleDraweeView>(R.id.backArcPhoto).setImageBitmap(backArcImage);
                    findViewById<LinearLayout>(R.id.backArcHint).visibility = View.GONE;
                }

            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only grantResults[0] is read, which is CAMERA because it comes first in the requested
        // array; an interrupted request gives none. requestCode is not consulted; the pending
        // action comes from requestPermissionCode.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when(requestPermissionCode){
                CAMERA -> openCaptureOption()
                // The scanner opens with the camera granted, as the photos do.
                SCANNER -> startActivityForResult(Intent(this@RegisterActivity, QrCodeScannerActivity::class.java), QRCODE)
            }
        } else {
            // A denial, or an empty result, shows the permission dialog and drops the pending
            // action without clearing requestPermissionCode.
            showDialogMessage(this, R.string.permissions_required)
        }
    }


    /**
     * Submit runs in two stages: field checks that mark every failing field at once, then image
     * checks that stop at the first missing image.
     */
    fun registerButtonOnClick(view: View){
        var valid = true;

        if(!Validator.validateMinLength(findViewById<EditText>(R.id.nameEditText),3)){
            setupInvalidField(findViewById<ImageView>(R.id.indicatorNameIcon),findViewById<TextView>(R.id.nameErrorTextView),
                getResourcesString(this@RegisterActivity, R.string.error_name))
            valid = false;
        }

        // On submit the ARC field is checked with a minimum of eight characters, separately from
        // the watcher's live hints.
        if(!Validator.validateMinLength(findViewById<EditText>(R.id.arcNumberEditText),8)){
            setupInvalidField(findViewById<ImageView>(R.id.indicatorArcNumberIcon),findViewById<TextView>(R.id.arcNumberErrorTextView),
                getResourcesString(this@RegisterActivity, R.string.error_arc))
            valid = false;
        }

        // Date fields are checked by the text their TextViews show, not by the Calendar values.
        if(!Validator.validateMinLength(findViewById<TextView>(R.id.expiredArcTextView),1)){
            setupInvalidField(findViewById<ImageView>(R.id.indicatorExpiredArcIcon),findViewById<TextView>(R.id.expiredArcErrorTextView),
                getResourcesString(this@RegisterActivity, R.string.error_expired_arc))
            valid = false;
        }

        if(!Validator.validateMinLength(findViewById<TextView>(R.id.birthdayTextView),1)){
            setupInvalidField(findViewById<ImageView>(R.id.indicatorBirthdayIcon),findViewById<TextView>(R.id.birthdayErrorTextView),
                getResourcesString(this@RegisterActivity, R.string.error_birthday))
            valid = false;
        }

        if(!valid){
            showDialogMessage(this@RegisterActivity, R.string.uncomplete_profile);
            return;
        }

        // New registrations need all four images, reported one at a time in this order: front,
        // back, selfie, signature. Updates skip these checks.
        if(frontArcImage == null && !isUpdate)
            showDialogMessage(this@RegisterActivity, R.string.error_front_arc);
        else if(backArcImage == null && !isUpdate)
            showDialogMessage(this@RegisterActivity, R.string.error_back_arc);
        else if(selfieImage == null && !isUpdate)
            showDialogMessage(this@RegisterActivity, R.string.error_selfie);
        else if(signatureImage == null && !isUpdate)
            showDialogMessage(this@RegisterActivity, R.string.error_signature);
        else {
            val dialog = LoadingDialog(this@RegisterActivity)
            dialog.show();

            val pref = Preferences(this@RegisterActivity)
            val activity = this;
            // One form, two endpoints: auth/register/ for new users and auth/update-register/ for
            // a correction pass.
            var apiName = "auth/register/"

            if(isUpdate){
                apiName = "auth/update-register/"
            }

            // Ion builds the request in steps; each optional part below is chained onto req before
            // it is sent.
            var req = Ion.with(this@RegisterActivity).load(API.API_URL + apiName)
                .setMultipartParameter("token", API.TOKEN)
                .setMultipartParameter("name", findViewById<EditText>(R.id.nameEditText).text.toString())
                .setMultipartParameter("mobile_number", findViewById<EditText>(R.id.mobileNumberEditText).text.toString())
                .setMultipartParameter("card_number", findViewById<EditText>(R.id.arcNumberEditText).text.toString().uppercase(Locale.getDefault()))
                .setMultipartParameter("expired_card", DateUtils.toISOString(expiredDate.time))
                .setMultipartParameter("birthday", DateUtils.toISOString(birthDate.time))
                .setMultipartParameter("referral", findViewById<EditText>(R.id.referralEditText).text.toString())
                .setMultipartParameter("push_notification_key", pref.getString("fcmToken"))
                .setMultipartParameter("country_id", SettingsPreferences(this@RegisterActivity).getCountryCode().toString())

            // Each bitmap that is present is written by ImageUtils.bitmapToFile under a fixed file
            // name and attached; in update mode, images not picked again are left out.
            if(frontArcImage != null)
                req = req.setMultipartFile("card_front_image", ImageUtils.bitmapToFile(this, "temp_card_front.jpeg", frontArcImage!!))

            if(backArcImage != null)
                req = req.setMultipartFile("card_back_image", ImageUtils.bitmapToFile(this, "temp_card_back.jpeg", backArcImage!!))

            if(selfieImage != null)
                req = req.setMultipartFile("person_image", ImageUtils.bitmapToFile(this, "temp_person.jpeg", selfieImage!!))

            if(signatureImage != null)
                req = req.setMultipartFile("sign_image", ImageUtils.bitmapToFile(this, "temp_signature.jpeg", signatureImage!!))

            // Coordinates are read as Long and sent only when nonzero, so a stored 0 sends no
            // coordinate.
            if(pref.getLong("latitude") != 0L){
                req = req.setMultipartParameter("latitude", pref.getLong("latitude").toString())
            }
            if(pref.getLong("longitude") != 0L){
                req = req.setMultipartParameter("longitude", pref.getLong("longitude").toString())
            }

            // Only the update endpoint gets the stored session key.
            if(isUpdate)
                req = req.setMultipartParameter("session_key", pref.getString("sessionKey"))


            req.asJsonObject()
                .withResponse()
                .setCallback(object : FutureCallback<Response<JsonObject>> {
                    override fun onCompleted(e: Exception?, result: Response<JsonObject>) {
                        // The loading dialog is closed before the response goes to
                        // API.handleIonResponse, which decides whether onSuccess runs.
                        Utils.dismissDialog(dialog)
                        API.handleIonResponse(this@RegisterActivity, result, object : API.responseHandler {
                            override fun onSuccess(response: JsonObject) {
                                // An update stores the returned user data; a new registration
                                // bootstraps the session from the response.
                                if(isUpdate){
                                    Session.saveUserData(activity, response);
                                } else {
                                    Session.bootstrap(this@RegisterActivity, response)
                                }
                                val intent : Intent = Intent(activity, MainActivity::class.java);
                                // NEW_TASK together with CLEAR_TASK removes this screen and
                                // everything beneath it, so Back cannot return to the form.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                startActivity(intent);
                                finish();
                            }
                        })
                    }
                })
        }

    }

}
