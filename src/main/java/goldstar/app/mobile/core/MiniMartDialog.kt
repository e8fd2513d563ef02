/*
 * onCreateDialog queries the marts once and builds the item list from their names. A tapped index
 * is looked up in the same results to find the mart's id.
 */
package goldstar.app.mobile.core

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import goldstar.app.mobile.R
import goldstar.app.mobile.models.MiniMart
import io.realm.Realm

/**
 * Lists the active mini marts stored by Session.saveProfileData. A tap hands the mart's id to the
 * handler and closes the dialog. The empty constructor is for the fragment framework.
 */
class MiniMartDialog() : DialogFragment() {
    private lateinit var handler: Handler

    interface Handler {
        fun onSelected(value: Int)
    }

    constructor(handler: MiniMartDialog.Handler) : this() {
        this.handler = handler
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val marts = Realm.getDefaultInstance().where(MiniMart::class.java).equalTo("isActive", true).findAll()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.mini_mart_title)
            .setItems(marts.map { it.name }.toTypedArray()) { _, which -> handler.onSelected(marts[which]!!.id) }
            .create()
    }
}
