/*
 * Checks the entered mobile number, rewrites it into a form with a leading zero and opens
 * VerificationOTPActivity with it. No request is made here and no result is awaited.
 */
package goldstar.app.mobile.activities.auth

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.weldevan.sehatq.base.extension.showDialogMessage
import goldstar.app.mobile.R
import goldstar.app.mobile.activities.BaseActivityWithoutAppBar
import goldstar.app.mobile.core.Validator

class LoginActivity : BaseActivityWithoutAppBar() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }

    fun loginButtonOnClick(view: View) {

        // Input Validation
        if (!Validator.validateMinLength(findViewById(R.id.mobileNumberEditText), 7)) {
            showDialogMessage(this, R.string.error_phone_number)
            return // Quit function
        }

        var mobileNumber = findViewById<EditText>(R.id.mobileNumberEditText).text.toString()

        // Cleanup
        mobileNumber = if(mobileNumber.startsWith("+886"))
            // For example, "+886912345678" becomes "0912345678", "912345678" becomes "0912345678"
            // and "0912345678" is kept; replace changes every "+886" in the string, not just the
            // prefix.
            mobileNumber.replace("+886", "0")
        else if(!mobileNumber.startsWith("0"))
            "0$mobileNumber"
        else
            mobileNumber

        // Intent (Open another activity)
        val intent = Intent(this, VerificationOTPActivity::class.java)

        // Pass data to Intent
        intent.putExtra("mobileNumber", mobileNumber)

        // start activity
        startActivity(intent)
    }

}
