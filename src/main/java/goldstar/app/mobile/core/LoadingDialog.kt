/*
 * Holds one Dialog in a field and reuses it for every later show. The screens close it through
 * Utils.dismissDialog when a request returns.
 */
package goldstar.app.mobile.core

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A spinner dialog. It is built on the first show, so it can be created before the activity's
 * onCreate, and it can be shown again after dismiss.
 */
class LoadingDialog(private val context: Context) {
    private var dialog: Dialog? = null

    fun show() {
        val dialog = this.dialog ?: Dialog(context).apply { setContentView(ProgressBar(context)) }
        this.dialog = dialog
        dialog.show()
    }

    /**
     * Does nothing when the dialog is not showing.
     */
    fun dismiss() {
        dialog?.dismiss()
    }
}
