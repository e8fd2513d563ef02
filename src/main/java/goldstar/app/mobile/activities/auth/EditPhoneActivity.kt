/*
 * Lets the user submit a new phone number. The button handler checks the field and posts it to the
 * phone-validation endpoint behind a loading dialog. On a successful response it opens
 * VerificationOTPActivity for a result. When that screen reports RESULT_OK, this screen passes
 * RESULT_OK to its own caller and closes, so success at the OTP step ends the whole edit flow.
 */
package goldstar.app.mobile.activities.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Response
import goldstar.app.mobile.R
import goldstar.app.mobile.core.API
import goldstar.app.mobile.core.Alert
import goldstar.app.mobile.core.LoadingDialog
import goldstar.app.mobile.core.Utils
import goldstar.app.mobile.core.Validator

class EditPhoneActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_phone)
    }

    fun changeButtonOnClick(view: View){
        // Input counts as valid only when Validator.validateMinLength accepts it with a minimum of
        // 7; otherwise an alert is shown and no request is sent.
        if(!Validator.validateMinLength(findViewById(R.id.mobileNumberEditText), 7)){
            Alert.dialog(this, "Please fill valid phone number")
            return
        }

        // Create HTTP Request Parameters
        val params = API.getJSONParams(this)
        params.addProperty("mobile_number", findViewById<EditText>(R.id.mobileNumberEditText).text.toString())

        val loading = LoadingDialog(this)
        loading.show()

        // Create HTTP Request
        val request = API.createPostRequest(this, "auth/phone-validation/", params)
        request!!.setCallback(object : FutureCallback<Response<JsonObject>> {
            override fun onCompleted(e: Exception?, result: Response<JsonObject>?) {
                // Hide Loading Dialog
                Utils.dismissDialog(loading)

                // The loading dialog is dismissed before the response is handed off, so it closes
                // whatever the outcome; only onSuccess is overridden here.
                API.handleIonResponse(this@EditPhoneActivity, result, object : API.responseHandler{
                    override fun onSuccess(response: JsonObject) {
                        // Intent (Open another activity)
                        val intent = Intent(this@EditPhoneActivity, VerificationOTPActivity::class.java)

                        // Pass data to Intent
                        intent.putExtra("mobileNumber", findViewById<EditText>(R.id.mobileNumberEditText).text.toString())
                        // The number is read from the field again when the response arrives rather
                        // than taken from params. isEdit is passed as true, which LoginActivity
                        // leaves out when it opens the same screen.
                        intent.putExtra("isEdit", true)



                        // start activity
                        this@EditPhoneActivity.startActivityForResult(intent, 1)
                    }
                })
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted and only RESULT_OK is passed on, so backing out of the OTP
        // screen leaves this screen open for another try.
        if(resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            finish()
        }

    }

}
