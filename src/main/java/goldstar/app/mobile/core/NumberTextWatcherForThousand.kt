/*
 * Attached to editText, it rewrites the field in afterTextChanged. It strips the separator, parses
 * the number and caps it at max. It writes the regrouped text only when it differs from what is
 * there, then moves the cursor to the end.
 */
package goldstar.app.mobile.core

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Regroups the field with separator as the user types, and lowers a value above max to max.
 */
class NumberTextWatcherForThousand(context: Context, private val editText: EditText, private val separator: String, private val max: Double) : TextWatcher {
    private var isFormatting = false

    override fun afterTextChanged(s: Editable?) {
        // Writing the formatted text calls this watcher again, which must do nothing.
        if (isFormatting) {
            return
        }
        // Text that is empty or not a number after stripping, such as a lone minus sign, is left
        // untouched. For example, with a comma and max 1000000, 12345 becomes 12,345 and 2000000
        // becomes 1,000,000.
        val value = s.toString().replace(separator, "").toDoubleOrNull() ?: return
        val text = Utils.addThousandSeparator(Math.min(value, max), separator[0])
        if (text != s.toString()) {
            isFormatting = true
            editText.setText(text)
            editText.setSelection(text.length)
            isFormatting = false
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
