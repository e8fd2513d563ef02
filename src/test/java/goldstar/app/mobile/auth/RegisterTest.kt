/*
 * Registration tests that fill RegisterActivity the way a user does. Dates go through the app's
 * date picker, photos through the image cropper answered with a file written on the spot, the
 * signature through real touch events, and the referral through a scan result. After submission
 * they check what the backend stored and what the preferences hold. Other tests cover one edge
 * each: storage refused while the camera is granted, a date picker across recreation, too-long
 * scanned codes, resubmitting a rejected profile from the unverified gate, a gate with no reason,
 * and the validation done before upload.
 */
package goldstar.app.mobile.auth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.github.gcacace.signaturepad.views.SignaturePad
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.theartofdev.edmodo.cropper.CropImageActivity
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.InformationActivity
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.activities.QrCodeScannerActivity
import goldstar.app.mobile.activities.SignActivity
import goldstar.app.mobile.activities.SplashScreenActivity
import goldstar.app.mobile.activities.UnverifiedActivity
import goldstar.app.mobile.activities.auth.RegisterActivity
import goldstar.app.mobile.activities.auth.RegisterIntroductionActivity
import goldstar.app.mobile.core.DatePickerDialog
import goldstar.app.mobile.core.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** A4, A5, A6, K4 and K5: registration with its pickers, photos, signature and referral scan. */
class RegisterTest : AuthTest() {
    @Before
    fun grantCamera() {
        // Granted before every test; a test that needs a refusal takes the permission back
        // afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** Picks a photo in the image cropper the handler opens. */
    private fun RegisterActivity.pickPhoto(handler: String) {
        // Writes a real 64×48 PNG into the cache dir so the URI handed back points to a file that
        // can be read.
        val photo = File(app.cacheDir, "$handler.png").also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", it) }
        click(handler)
        // Answers the image source the cropper itself started with the file's URI, then result
        // passes the cropper's result back to register.
        result<CropImageActivity> { crop ->
            shadowOf(crop).receiveResult(shadowOf(crop).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
    }

    private fun RegisterActivity.pickDate(handler: String, year: Int, month: Int, day: Int) {
        click(handler)
        // With four arguments this call reaches AppTest.pickDate, not this extension, which takes
        // a handler string.
        pickDate(this, year, month, day)
    }

    private fun submit(register: RegisterActivity): Intent {
        register.click("registerButtonOnClick")
        // Returns the screen started after a successful submit; a refused form starts none, and
        // nextStarted then times out.
        return nextStarted(register)
    }

    @Test
    fun registerNewMemberUploadsTheFormAndLandsHome() {
        // Lets the splash screen's settings sync finish and takes away the screen it started,
        // before registration begins.
        nextStarted(launch<SplashScreenActivity>())
        // The referrer's points before registering, compared with the total after the referral at
        // the end.
        val referrerPoints = server.login("0912345678")!!["user"].asJsonObject["point"].asInt
        val register = launch<RegisterActivity>(Intent().putExtra("mobileNumber", "0911222333"))
        // Register starts the introduction first; its next button closes it.
        val intro = launch<RegisterIntroductionActivity>(nextStarted(register))
        intro.click("nextButtonOnClick")
        assertTrue(intro.isFinishing)

        register.view<EditText>(R.id.nameEditText).setText("Budi Santoso")
        register.view<EditText>(R.id.arcNumberEditText).setText("GH12345678")
        // Months count from 0: 4 is May and 0 is January, which the server later stores as
        // 1995-05-20 and 2031-01-15.
        register.pickDate("birthdayTextViewOnClick", 1995, 4, 20)
        register.pickDate("expiredArcTextViewOnClick", 2031, 0, 15)
        assertEquals("20 May 1995", register.text(R.id.birthdayTextView))
        register.pickPhoto("frontArcLayoutOnClick")
        register.pickPhoto("backArcLayoutOnClick")
        register.pickPhoto("selfieLayoutOnClick")
        register.click("signatureLayoutOnClick")
        register.result<SignActivity> { sign ->
            val pad = sign.view<SignaturePad>(R.id.signaturePad)
            // All three events share one timestamp and trace a stroke along y 40 from x 20 to x
            // 140, enough for the pad to hold a signature.
            val t = SystemClock.uptimeMillis()
            for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_UP to 140f)) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 40f, 0))
            }
            assertFalse(pad.isEmpty)
            sign.click("saveButtonOnClick")
        }
        register.click("scannerOnClick")
        // The scanned text ends up in the referral field of the register screen.
        register.result<QrCodeScannerActivity> { it.handleResult(Result("SITI88", null, null, BarcodeFormat.QR_CODE)) }
        assertEquals("SITI88", register.text(R.id.referralEditText))

        register.click("termsTextOnClick")
        val terms = launch<InformationActivity>(nextStarted(register))
        // Terms open InformationActivity titled with the privacy policy string; its text comes
        // from the backend.
        assertEquals(app.getString(R.string.privacy_policy), terms.intent.getStringExtra("title"))
        assertEquals("Data anda hanya dipakai untuk transaksi.", terms.text(R.id.detailsTextView))

        assertEquals(MainActivity::class.java.name, submit(register).component!!.className)
        // The name is stored in capitals.
        assertEquals("BUDI SANTOSO", Preferences(app).getString("name"))
        val user = server.login("0911222333")!!["user"].asJsonObject
        assertEquals("GH12345678", user["cardNumber"].asString)
        assertTrue(user["birthday"].asString.startsWith("1995-05-20"))
        assertTrue(user["expiredCard"].asString.startsWith("2031-01-15"))
        // Each upload is stored under the name of the temp file the app wrote for that image.
        for ((key, file) in listOf("cardFrontURL" to "temp_card_front.jpeg", "cardBackURL" to "temp_card_back.jpeg",
                "personImageURL" to "temp_person.jpeg", "signImageURL" to "temp_signature.jpeg")) {
            assertTrue(key, user[key].asString.endsWith(file))
        }
        // Registering with this referral gives the referrer 50 points.
        assertEquals(referrerPoints + 50, server.login("0912345678")!!["user"].asJsonObject["point"].asInt)
    }

    @Test
    fun scannerOpensWithTheCameraGrantedThoughStorageIsRefused() {
        // Takes back the storage grant from grantCamera, leaving only the camera.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val register = launch<RegisterActivity>(Intent().putExtra("mobileNumber", "0911222333"))
        nextStarted(register)
        register.click("scannerOnClick")
        val asked = shadowOf(register).lastRequestedPermission
        // Answers the permission request by position, granting the first permission asked and
        // refusing the second.
        register.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        // The scanner opens even though storage was refused.
        opened<QrCodeScannerActivity>(register)
    }

    @Test
    fun datePickerOpenWhenTheScreenIsRecreatedClosesAndOpensAgain() {
        // The controller is kept so the same screen can be recreated.
        val controller = controller<RegisterActivity>(Intent().putExtra("mobileNumber", "0911222333"))
        controller.get().click("birthdayTextViewOnClick")
        settle { controller.get().supportFragmentManager.fragments.any { it is DatePickerDialog } }
        val register = controller.recreate().get()
        // After recreation no date picker is left over, and a new one must open when asked.
        settle { register.supportFragmentManager.fragments.none { it is DatePickerDialog } }
        register.pickDate("birthdayTextViewOnClick", 1995, 4, 20)
        assertEquals("20 May 1995", register.text(R.id.birthdayTextView))
    }

    @Test
    fun scannerRefusesCodesLongerThanEight() {
        val scanner = launch<QrCodeScannerActivity>()
        // An 11-character code is longer than 8, so a toast is shown and the scanner stays open.
        scanner.handleResult(Result("GS123456789", null, null, BarcodeFormat.QR_CODE))
        assertEquals("Maaf format tidak sesuai", ShadowToast.getTextOfLatestToast())
        assertFalse(scanner.isFinishing)
    }

    @Test
    fun rejectedProfileIsCompletedAgainFromTheUnverifiedGate() {
        // Marks the user as rejected with a reason before signing in.
        server.rejectUser("0912345678", "Foto ARC buram")
        signIn("0912345678")
        val gate = launch<UnverifiedActivity>()
        assertEquals(View.VISIBLE, gate.view<View>(R.id.completeButton).visibility)
        assertEquals(app.getString(R.string.profile_unverified), gate.text(R.id.descriptionTextView))
        gate.click("completeButtonOnClick")
        val register = launch<RegisterActivity>(nextStarted(gate))
        assertTrue(gate.isFinishing)
        // When reached from the gate, register starts no introduction screen.
        assertNull(shadowOf(register).nextStartedActivity)
        assertEquals("Foto ARC buram", register.text(R.id.rejectedReasonTextView))
        // The fields are filled in from the stored profile.
        assertEquals("SITI RAHAYU", register.text(R.id.nameEditText))
        assertEquals("03 Mar 1988", register.text(R.id.birthdayTextView))

        // Only the front photo is picked again; the back keeps the URL already on the server.
        register.pickPhoto("frontArcLayoutOnClick")
        assertEquals(MainActivity::class.java.name, submit(register).component!!.className)
        val user = server.login("0912345678")!!["user"].asJsonObject
        assertTrue(user["cardFrontURL"].asString.endsWith("temp_card_front.jpeg"))
        assertTrue(user["cardBackURL"].asString.endsWith("arc-back-3.png"))
        // A successful resubmission clears the stored rejection reason.
        assertEquals("", Preferences(app).getString("rejectedReason"))
    }

    @Test
    fun unverifiedGateWithoutReasonOnlyDismisses() {
        signIn()
        val gate = launch<UnverifiedActivity>()
        // With no rejection reason, the gate hides the complete button and only lets the user
        // dismiss.
        assertEquals(View.GONE, gate.view<View>(R.id.completeButton).visibility)
        gate.click("dismissButtonOnClick")
        assertTrue(gate.isFinishing)
        assertNull(shadowOf(gate).nextStartedActivity)
    }

    @Test
    fun incompleteFormIsRefusedBeforeUpload() {
        val register = launch<RegisterActivity>(Intent().putExtra("mobileNumber", "0911222333"))
        // The error text appears as the text changes, without pressing register.
        register.view<EditText>(R.id.arcNumberEditText).setText("ABCDEFGHIJ")
        assertEquals("Kode ARC harus alphanumeric", register.text(R.id.arcNumberErrorTextView))
        register.click("registerButtonOnClick")
        // The first refusal shows the incomplete-profile alert and marks each empty required
        // field.
        assertEquals(app.getString(R.string.uncomplete_profile), dialogText())
        assertEquals(View.VISIBLE, register.view<View>(R.id.nameErrorTextView).visibility)
        assertEquals(View.VISIBLE, register.view<View>(R.id.birthdayErrorTextView).visibility)

        register.view<EditText>(R.id.nameEditText).setText("Budi")
        register.view<EditText>(R.id.arcNumberEditText).setText("GH12345678")
        register.pickDate("birthdayTextViewOnClick", 1995, 4, 20)
        register.pickDate("expiredArcTextViewOnClick", 2031, 0, 15)
        register.click("registerButtonOnClick")
        // Once the fields are complete, the missing front photo is the next refusal.
        assertEquals(app.getString(R.string.error_front_arc), dialogText())
        // Neither refusal reaches the backend.
        assertNull(server.received["auth/register"])
    }
}
