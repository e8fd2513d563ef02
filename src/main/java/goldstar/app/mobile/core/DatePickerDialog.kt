/*
 * Shows a titled date picker in a dialog that can't be cancelled. The picker starts at a given
 * Calendar and may be held between optional minimum and maximum dates. Tapping done writes the
 * picked date into that same Calendar, closes the dialog and passes the Calendar to the handler.
 */
package goldstar.app.mobile.core

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import goldstar.app.mobile.R
import java.util.Calendar
import java.util.Date

/**
 * The fragment framework uses this empty constructor when it recreates the dialog (rotation,
 * process restore); that copy has no title, dates or handler and closes itself. Callers use the
 * one below to supply them.
 */
class DatePickerDialog() : DialogFragment() {
    private lateinit var title: String
    private lateinit var datePicker: DatePicker
    var maxDate: Date? = null
    var minDate: Date? = null
    private lateinit var initialDate: Calendar
    private lateinit var handler: Handler

    /**
     * Receives the caller's Calendar object, now set to the picked date.
     */
    interface Handler{
        fun onDateSelected(dateSelected: Calendar)
    }

    /**
     * initialDate is kept by reference and later changed, so the caller's own Calendar ends up
     * holding the picked date.
     */
    constructor(title: String, minDate: Date?, maxDate: Date?, initialDate: Calendar, handler: DatePickerDialog.Handler) : this() {
        this.title = title
        this.maxDate = maxDate
        this.minDate = minDate
        this.initialDate = initialDate
        this.handler = handler
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // No handler means the framework rebuilt the dialog through the empty constructor, so it
        // closes without showing anything.
        if (!this::handler.isInitialized) {
            dismiss()
            return null
        }
        val view = inflater.inflate(R.layout.date_picker_layout, container)
        getDialog()!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps can't close the dialog.
        getDialog()!!.setCancelable(false)

        view.findViewById<TextView>(R.id.title).text = this.title

        this.datePicker = view.findViewById(R.id.date_picker)
        // A null listener means changes go unreported until done is tapped.
        this.datePicker.init(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH), null)

        // Bounds are given in milliseconds since the epoch and are left unset when null.
        this.maxDate?.let {
            this.datePicker.maxDate = it.time
        }

        this.minDate?.let {
            this.datePicker.minDate = it.time
        }

        view.findViewById<TextView>(R.id.done).setOnClickListener {
            // Only day, month and year change; the time of day stays as it was in the initial
            // Calendar.
            this.initialDate.set(Calendar.DAY_OF_MONTH, this.datePicker.dayOfMonth)
            this.initialDate.set(Calendar.MONTH, this.datePicker.month)
            this.initialDate.set(Calendar.YEAR, this.datePicker.year)
            this.dismiss()
            // The handler runs after dismiss is requested.
            this.handler.onDateSelected(this.initialDate)
        }

        return view
    }
}
