/*
 * Verifies a phone number by SMS code through Firebase phone auth, then sends the number to the
 * app's backend to either open the main screen, open registration, or confirm a phone change.
 * onCreate sets up the Firebase callbacks, starts verification and a resend countdown, and
 * separately connects a Google location client so a last-known location can be saved for the
 * backend call. The OTP button, or automatic verification, leads to signInWithPhoneAuthCredential,
 * then getToken, then mobileNumberCheck. The numbers in phoneDemo skip the SMS steps entirely and
 * go straight to mobileNumberCheck. Errors end in either a dialog that finishes the activity or a
 * retry dialog.
 */
package goldstar.app.mobile.activities.auth

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.gson.JsonObject
import com.weldevan.sehatq.base.extension.getResourcesString
import com.weldevan.sehatq.base.extension.showDialogMessage
import com.weldevan.sehatq.base.extension.showToast

import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivityWithoutAppBar
import goldstar.app.mobile.activities.MainActivity
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Preferences
import goldstar.app.mobile.core.Session
import goldstar.app.mobile.core.Utils

import java.util.concurrent.TimeUnit

class VerificationOTPActivity : BaseActivityWithoutAppBar(), LocationListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Seconds left before a resend is allowed; resendButtonOnClick only proceeds when this is 0,
     * which only onFinish of the timer sets.
     */
    var countDown: Int = 60
    lateinit var loadingDialog: LoadingDialog
    lateinit var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    lateinit var mobileNumber: String
    lateinit var firebaseAuth : FirebaseAuth
    lateinit var preferences : Preferences

    /**
     * Stays null until onCodeSent fires, so the OTP button cannot build a credential before the
     * SMS has been sent.
     */
    var verificationId : String? = null
    /**
     * Kept from onCodeSent and passed to the resend call.
     */
    var resendToken: PhoneAuthProvider.ForceResendingToken? = null

    var apiClient : GoogleApiClient? = null
    /**
     * Firebase ID token sent to the backend as firebase_token; set by getToken, or to "testing"
     * for phoneDemo numbers.
     */
    var userToken : String? = null

    companion object {
        /**
         * Numbers listed here skip SMS verification and Firebase sign-in altogether.
         */
        val phoneDemo = arrayOf("0777888999","0999888777")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification_otp)

        loadingDialog = LoadingDialog(this)
        firebaseAuth = FirebaseAuth.getInstance()
        preferences = Preferences(this)
        // Read from the launching intent and used for display, verification and every backend
        // request.
        mobileNumber = intent.getStringExtra("mobileNumber")
        findViewById<TextView>(R.id.informationTextView).text = getResourcesString(R.string.verification_desc) + " " + mobileNumber

        // Shared by the first verification request and every resend, so all three outcomes land in
        // the same handlers.
        callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            // Fires when Firebase verifies the number without the user typing the code, skipping
            // the OTP button.
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                Utils.dismissDialog(loadingDialog)
                signInWithPhoneAuthCredential(credential)
            }

            override fun onVerificationFailed(e: FirebaseException) {
                Utils.dismissDialog(loadingDialog)
                if (e is FirebaseAuthInvalidCredentialsException) {
                    showForceDialog(e.message!!)
                }
                else if (e is FirebaseTooManyRequestsException) {
                    showForceDialog(getResourcesString(R.string.verification_error))
                }
                else {
                    showForceDialog(getResourcesString(R.string.verification_error))
                }
            }

            // Stores the verification id the OTP button needs and the token used for later
            // resends.
            override fun onCodeSent(verification: String, token: PhoneAuthProvider.ForceResendingToken) {
                Utils.dismissDialog(loadingDialog)
                verificationId = verification
                resendToken = token
            }
        }

        if (!phoneDemo.contains(mobileNumber)) {
            loadingDialog.show()
            // The stored local number is prefixed with "+886" before being sent; the 60-second
            // timeout matches the resend countdown.
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+886" + mobileNumber,
                60,
                TimeUnit.SECONDS, this,
                callbacks)

            startCountDown()
        }

        // The client is only built when Play services are available; once connected, onConnected
        // tries saveCurrentLocation again.
        if (Utils.playServicesIsAvailable(this)) {
            apiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
            apiClient!!.connect();
        }

        val fineLocation = android.Manifest.permission.ACCESS_FINE_LOCATION
        val coarseLocation = android.Manifest.permission.ACCESS_COARSE_LOCATION

        // Permission is requested only when neither fine nor coarse location is granted; otherwise
        // the location is read right away.
        if (ActivityCompat.checkSelfPermission(this,fineLocation) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this,coarseLocation) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(fineLocation,coarseLocation), 1)
        }
        else {
            // This often finds the client not yet connected and saves nothing; onConnected covers
            // that case.
            saveCurrentLocation()
        }
    }

    fun startCountDown() {
        val resendText = getResourcesString(R.string.resend)
        // Runs 60 seconds with a tick each second; for example millisUntilFinished 42500 shows 42
        // on the resend label.
        object: CountDownTimer(60000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                countDown = (millisUntilFinished / 1000).toInt()
                findViewById<TextView>(R.id.resendTextView).text = "$resendText : $countDown"
            }

            override fun onFinish() {
                countDown = 0
                findViewById<TextView>(R.id.resendTextView).text = resendText
            }
        }.start()
    }

    fun otpButtonOnClick(view: View) {

        // For phoneDemo numbers the typed code is ignored and the backend check runs with the
        // fixed token.
        if (phoneDemo.contains(mobileNumber)) {
            userToken = "testing"
            mobileNumberCheck()
            return
        }

        try {
            // If no code has been sent yet, verificationId!! throws and the catch shows the
            // incorrect-OTP toast instead of crashing.
            val credential = PhoneAuthProvider.getCredential(verificationId!!,findViewById<EditText>(R.id.otpEditText).text.toString())
            signInWithPhoneAuthCredential(credential)
        }
        catch (ex: Exception) {
            showToast(R.string.incorrect_otp)
        }
    }

    fun resendButtonOnClick(view: View) {

        // Blocks resends while the countdown runs.
        if (countDown != 0) {
            showDialogMessage(R.string.countdown_error)
            return
        }

        loadingDialog.show()

        // Passing resendToken forces a new SMS for the same number; phoneDemo numbers only restart
        // the countdown.
        if (!phoneDemo.contains(mobileNumber)) {
            val options = PhoneAuthProvider.getInstance()
            options.verifyPhoneNumber("+886" + mobileNumber,
                60,
                TimeUnit.SECONDS,
                this,
                callbacks,
                resendToken
            )
        }

        startCountDown()
    }

    /**
     * On success the flow continues to getToken with the loading dialog still showing; a wrong
     * code shows a message and leaves the user on this screen, while any other failure finishes
     * the activity.
     */
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        loadingDialog.show()
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener( this,
            OnCompleteListener { task ->
                if (task.isSuccessful) {

                    getToken()
                }
                else {
                    Utils.dismissDialog(loadingDialog)
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        showDialogMessage(R.string.incorrect_otp)
                    }
                    else {
                        showForceDialog(getResourcesString(R.string.verification_error))
                    }
                }
            })
    }

    fun getToken() {

        val currentFirebaseUser = FirebaseAuth.getInstance().currentUser
        // Passing true forces a fresh ID token instead of a cached one; currentUser is expected to
        // be set because this only runs after a successful sign-in.
        currentFirebaseUser!!.getIdToken(true).addOnCompleteListener(OnCompleteListener<GetTokenResult> { task ->

            if (task.isSuccessful) {
                userToken = task.result!!.token
                mobileNumberCheck()
            } else {
                showForceDialog(getResourcesString(R.string.verification_error))
            }
        })
    }

    fun mobileNumberCheck() {

        // When launched with isEdit, the number is posted to the change-phone endpoint; the result
        // is saved and RESULT_OK is returned to the caller instead of navigating.
        if (intent.getBooleanExtra("isEdit",false)) {
            val params = API.getJSONParams(this)
            params.addProperty("mobile_number",mobileNumber)

            val post = API.createPostRequest(this, "auth/change-phone/",params)

            post!!.setCallback { e, result ->

                Utils.dismissDialog(loadingDialog)
                API.handleIonResponse(this@VerificationOTPActivity,result,object : API.responseHandler{
                    override fun onSuccess(response: JsonObject) {
                        Session.saveUserData(this@VerificationOTPActivity,response)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
            }

            return
        }

        // Login path: the backend gets the number, the Firebase token, the stored push key and,
        // when available, the saved location.
        val params = API.getJSONParams(this)
        params.addProperty("mobile_number",mobileNumber)
        params.addProperty("firebase_token",userToken)
        params.addProperty("push_notification_key",preferences.getString("fcmToken"))

        val latitude = preferences.getLong("latitude")
        val longitude = preferences.getLong("longitude")

        // Location is sent only when both stored values are nonzero, so a missing saved location
        // leaves both out.
        if (latitude != 0L && longitude != 0L) {
            params.addProperty("latitude",latitude)
            params.addProperty("longitude",longitude)
        }

        val post = API.createPostRequest(this, "auth/mobile-number-check/",params)

        post!!.setCallback { _, result ->

            Utils.dismissDialog(loadingDialog)

            // A missing response or missing body is treated as a connection error, and the user
            // can retry the same call.
            if (result == null) {
                showRetryMobileNumberCheckDialog(getResourcesString(R.string.connection_error))
            }
            else if (result.result == null) {
                showRetryMobileNumberCheckDialog(getResourcesString(R.string.connection_error))
            }
            else {
                val status_code = result.headers.code()
                val response = result.result

                if (status_code == 200) {

                    // A session_key in a 200 response means an existing account and starts the
                    // session; without it the user is sent to registration with the number.
                    if (response.has("session_key")) {
                        Session.bootstrap(this,response)
                        val intent = Intent(this, MainActivity::class.java)
                        // Clears the back stack so the user cannot return to the auth screens from
                        // MainActivity.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    }
                    else {
                        val intent = Intent(this, RegisterActivity::class.java)
                        intent.putExtra("mobileNumber",mobileNumber)
                        startActivity(intent)
                        finish()
                    }
                }
                else {
                    API.handleErrorResponse(this, status_code,response)
                }
            }
        }
    }

    /**
     * Used for errors that end the flow: pressing OK closes this activity.
     */
    fun showForceDialog(message: String) {

        val alertDialog = AlertDialog.Builder(this)

        alertDialog.setMessage(message)

        alertDialog.setPositiveButton(getResourcesString(R.string.ok)
        ) { _, _ ->
            finish()
        }

        alertDialog.show()
    }

    /**
     * Reshows the loading dialog before retrying, because mobileNumberCheck dismisses it in its
     * callback.
     */
    fun showRetryMobileNumberCheckDialog(message: String) {

        val alertDialog = AlertDialog.Builder(this)

        alertDialog.setMessage(message)

        alertDialog.setPositiveButton(getResourcesString(R.string.try_again)
        ) { _, _ ->
            loadingDialog.show()
            mobileNumberCheck()
        }

        alertDialog.show()
    }

    /*
       * GPS Callback
       */

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // Only the first result is checked, which is fine location given the order in which the
        // permissions were requested.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveCurrentLocation()
        }
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {

    }

    override fun onProviderEnabled(provider: String) {

    }

    override fun onProviderDisabled(provider: String) {

    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the location client if one was built.
        apiClient?.disconnect();
    }

    fun saveCurrentLocation() {

        // Only a connected client with a location permission granted gives the last location.
        if (apiClient != null && apiClient!!.isConnected &&
            (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            val location = LocationServices.FusedLocationApi.getLastLocation(apiClient)
            if (location != null) {
                Utils.saveLocation(this,location)
            }
        }
    }

    /**
     * Second chance to save the location once the client is connected.
     */
    override fun onConnected(p0: Bundle?) {

        saveCurrentLocation()
    }

    override fun onConnectionSuspended(p0: Int) {

    }

    /**
     * Stores each reported location with the same helper used by saveCurrentLocation.
     */
    override fun onLocationChanged(location: Location) {

        Utils.saveLocation(this,location)
    }
}
