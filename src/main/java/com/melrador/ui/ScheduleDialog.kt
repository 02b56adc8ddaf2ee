/*
 * Collects a notification schedule in fields on the fragment and returns it through a callback on
 * Save. The schedule has distinct "HH:mm" delivery times, a recurring interval in minutes and
 * (start, end) blackout pairs. newInstance fills these fields and the callback before the fragment
 * is shown, and onCreateDialog wires the views to them. Each add or remove edits a list and then
 * rebuilds that list's container from scratch. Save builds a ScheduleConfig from a sorted copy of
 * the times and the windows in list order, calls the callback and dismisses. None of this state is
 * written to the saved-instance bundle, so a recreated fragment has none of it.
 */
package com.melrador.ui

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.melrador.R
import com.melrador.model.BlackoutWindow
import com.melrador.model.ScheduleConfig
import java.util.Calendar

/**
 * Dialog for configuring notification delivery schedules and blackout windows
 *
 * Allows users to:
 * - Add specific delivery times
 * - Set a recurring pull interval
 * - Define blackout windows
 */
class ScheduleDialog : DialogFragment() {

    /**
     * Kept in insertion order and sorted only when drawn or saved; the add path skips duplicates,
     * but entries seeded from a config are not deduplicated.
     */
    private val specificTimes = mutableListOf<String>()
    /**
     * Each pair is typed text, checked only for being non-empty and unequal, so a window with a
     * later start than end is kept as entered.
     */
    private val blackoutWindows = mutableListOf<Pair<String, String>>()
    /**
     * Stays 0 until seeded or until the spinner reports a selection.
     */
    private var recurringIntervalMinutes = 0
    /**
     * Assigned only by newInstance; onCreate treats null as a recreated fragment.
     */
    private var onScheduleSelected: ((ScheduleConfig) -> Unit)? = null

    companion object {
        /**
         * Create a new instance of the schedule dialog
         */
        fun newInstance(
            initialConfig: ScheduleConfig? = null,
            onScheduleSelected: (ScheduleConfig) -> Unit
        ): ScheduleDialog {
            // Fields are filled before attachment, so the first onCreateDialog draws them; times
            // ["09:00","07:30"] open listed as 07:30 then 09:00.
            return ScheduleDialog().apply {
                initialConfig?.let {
                    specificTimes.addAll(it.specificTimes)
                    // Windows become plain pairs so the add and remove paths can compare start and
                    // end directly.
                    blackoutWindows.addAll(it.blackoutWindows.map { window -> Pair(window.start, window.end) })
                    recurringIntervalMinutes = it.recurringMinutes
                }
                this.onScheduleSelected = onScheduleSelected
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, as on rotation, the dialog has lost its schedule and callback:
        // it closes without showing, rather than offer a Save that stores nothing.
        if (onScheduleSelected == null) {
            // Turning off showsDialog before dismiss stops the fragment from building a dialog
            // window while it is being removed.
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated without a parent because the view becomes the Dialog's content below.
        val view = layoutInflater.inflate(R.layout.dialog_schedule, null)

        val addTimeButton = view.findViewById<Button>(R.id.add_time_btn)
        val specificTimesList = view.findViewById<LinearLayout>(R.id.specific_times_list)
        val recurringSpinner = view.findViewById<Spinner>(R.id.recurring_pull_select)
        val blackoutStartInput = view.findViewById<EditText>(R.id.blackout_start_input)
        val blackoutEndInput = view.findViewById<EditText>(R.id.blackout_end_input)
        val addBlackoutButton = view.findViewById<Button>(R.id.add_blackout_btn)
        val blackoutWindowsList = view.findViewById<LinearLayout>(R.id.blackout_windows_list)
        val saveButton = view.findViewById<Button>(R.id.save_button)
        val cancelButton = view.findViewById<Button>(R.id.cancel_button)

        addTimeButton.setOnClickListener {
            // Picking a time that is already listed changes nothing and skips the redraw.
            showTimePicker { time ->
                if (!specificTimes.contains(time)) {
                    specificTimes.add(time)
                    renderSpecificTimes(specificTimesList)
                }
            }
        }

        addBlackoutButton.setOnClickListener {
            val start = blackoutStartInput.text?.toString()?.trim()
            val end = blackoutEndInput.text?.toString()?.trim()
            // Compares trimmed text, so " 22:00" equals "22:00", but "7:00" and "07:00" count as
            // different.
            if (start.isNullOrEmpty() || end.isNullOrEmpty() || start == end) {
                Toast.makeText(requireContext(), "Select start and end times", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // An exact duplicate pair is ignored and the inputs keep their text; they are cleared
            // only after a successful add.
            if (!blackoutWindows.any { it.first == start && it.second == end }) {
                blackoutWindows.add(start to end)
                renderBlackouts(blackoutWindowsList)
                blackoutStartInput.text?.clear()
                blackoutEndInput.text?.clear()
            }
        }

        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.recurring_pull_entries,
            android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        recurringSpinner.adapter = adapter
        // Opens on the saved interval, so saving keeps it; an interval that no entry offers falls
        // back to the first entry.
        val savedPosition = resources.getStringArray(R.array.recurring_pull_values)
            .indexOf(recurringIntervalMinutes.toString())
        recurringSpinner.setSelection(savedPosition.coerceAtLeast(0))

        // Values are read by spinner position, so the entries and values arrays must line up, and
        // each value must parse as an Int or toInt throws.
        recurringSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val intervals = resources.getStringArray(R.array.recurring_pull_values)
                recurringIntervalMinutes = intervals[position].toInt()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        saveButton.setOnClickListener {
            // Plain string sorting orders the zero-padded times by time of day: "07:30" < "09:00"
            // < "18:15".
            val schedule = ScheduleConfig(
                specificTimes = specificTimes.sorted(),
                recurringMinutes = recurringIntervalMinutes,
                blackoutWindows = blackoutWindows.map { window -> BlackoutWindow(window.first, window.second) }
            )
            // The callback receives the config before the dialog closes.
            onScheduleSelected?.invoke(schedule)
            dismiss()
        }

        cancelButton.setOnClickListener { dismiss() }

        renderSpecificTimes(specificTimesList)
        renderBlackouts(blackoutWindowsList)

        // A plain Dialog carries the inflated layout, so the buttons above handle Save and Cancel
        // themselves.
        return Dialog(requireContext()).apply {
            setContentView(view)
            setTitle("Schedule Notifications")
        }
    }

    private fun renderSpecificTimes(container: LinearLayout) {
        container.removeAllViews()
        if (specificTimes.isEmpty()) {
            val emptyView = TextView(requireContext())
            emptyView.text = "No specific times added."
            emptyView.textSize = 12f
            container.addView(emptyView)
            return
        }

        // Sorting a copy leaves specificTimes unchanged; each row captures its own time for
        // removal.
        specificTimes.sorted().forEach { time ->
            container.addView(buildListRow(time) {
                // removeAll drops every equal entry, including seeded duplicates, and then the
                // whole list is redrawn.
                specificTimes.removeAll { it == time }
                renderSpecificTimes(container)
            })
        }
    }

    private fun renderBlackouts(container: LinearLayout) {
        container.removeAllViews()
        if (blackoutWindows.isEmpty()) {
            val emptyView = TextView(requireContext())
            emptyView.text = "No blackout windows added."
            emptyView.textSize = 12f
            container.addView(emptyView)
            return
        }

        // Sorted by start text only; sortedBy is stable, so windows with equal starts keep list
        // order.
        blackoutWindows.sortedBy { it.first }.forEach { (start, end) ->
            container.addView(buildListRow("$start - $end") {
                // Removes every pair with the same start and end, then rebuilds the container.
                blackoutWindows.removeAll { it.first == start && it.second == end }
                renderBlackouts(container)
            })
        }
    }

    private fun buildListRow(text: String, onRemove: () -> Unit): View {
        val row = LinearLayout(requireContext())
        row.orientation = LinearLayout.HORIZONTAL
        // setPadding takes pixels, not dp.
        row.setPadding(8, 8, 8, 8)

        val label = TextView(requireContext()).apply {
            this.text = text
            this.textSize = 14f
            // Zero width with weight 1 lets the label take the leftover width and pushes Remove to
            // the right edge.
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        }

        val removeButton = Button(requireContext()).apply {
            this.text = "Remove"
            setOnClickListener { onRemove() }
        }

        row.addView(label)
        row.addView(removeButton)
        return row
    }

    /**
     * Show a time picker dialog
     */
    private fun showTimePicker(onTimeSelected: (String) -> Unit) {
        // The picker opens at the current time in 24-hour mode.
        val calendar = Calendar.getInstance()
        TimePickerDialog(
            requireContext(),
            { _, hourOfDay, minute ->
                val time = String.format("%02d:%02d", hourOfDay, minute)
                onTimeSelected(time)
            },
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            true
        ).show()
    }
}
