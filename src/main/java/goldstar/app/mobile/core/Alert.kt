/*
 * Shows a one-button message dialog over the given context; API uses it to report connection and
 * server errors.
 */
package goldstar.app.mobile.core

import android.content.Context
import androidx.appcompat.app.AlertDialog
import goldstar.app.mobile.R

object Alert {
    /**
     * A message with an OK button that just closes it.
     */
    fun dialog(context: Context, message: String) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
