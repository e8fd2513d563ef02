/*
 * Checks form input held in Android views, either for a minimum trimmed text length or for a match
 * against the platform's email address pattern.
 */
package goldstar.app.mobile.core

import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.TextView

object Validator {

    fun validateMinLength(view: View, length: Int) : Boolean {
        if (view is EditText) {
            // Leading and trailing whitespace is ignored, so "  ab " counts as length 2.
            if (view.text.trim().length >= length) return true
        } else {
            if ((view as TextView).text.trim().length >= length) return true
        }
        return false
    }

    fun validateEmail(editText: EditText) : Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(editText.text).matches()
    }

}
