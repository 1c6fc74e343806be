/*
 * Lets the user pick a calendar account, a month and a year, then passes them with an
 * add-or-remove flag to a background CalendarWorker. Both buttons go through
 * onClickUpdateCalendar, which checks for a saved account and for calendar permission before
 * queuing the worker. When permission must first be asked for, the chosen operation is kept in
 * isOperationAdd, so onRequestPermissionsResult can start the same job once access is granted.
 * Account choice runs through the account picker and onActivityResult.
 */
package com.DradaRo.Settings.Fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.DradaRo.KPTMainActivity
import com.DradaRo.R
import com.DradaRo.Settings.Dialog.CalendarPermissionDialog
import com.DradaRo.Settings.View.NumberPickerViewPager
import com.DradaRo.TextView.KPTTextView
import com.DradaRo.calendar.CalendarWorker
import com.google.android.gms.common.AccountPicker
import com.google.android.material.snackbar.Snackbar
import com.pribevio.Settings

import java.util.Calendar

class SettingsCalendarFragment : Fragment() {

    /**
     * These request codes tell the account picker result apart from the calendar permission
     * result.
     */
    private val REQUEST_CALENDAR_ACCOUNT = 1090
    private val REQUEST_CALENDAR_ACCESS = 1091

    private lateinit var monthNumberPicker: NumberPickerViewPager
    private lateinit var yearNumberPicker: NumberPickerViewPager

    /**
     * Holds the last requested operation, true for add; it is read again when the permission
     * answer arrives after the click.
     */
    private var isOperationAdd: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_settings_calendar, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Each title takes the colour for the current prayer from light_prayer_colors.
        view.findViewById<KPTTextView>(R.id.calendarAccountTitleTextView).setTextColor(resources.getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer])
        view.findViewById<KPTTextView>(R.id.calendarMonthTitleTextView).setTextColor(resources.getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer])
        view.findViewById<KPTTextView>(R.id.calendarYearTitleTextView).setTextColor(resources.getIntArray(R.array.light_prayer_colors)[KPTMainActivity.currentPrayer])

        monthNumberPicker =
            view.findViewById(R.id.settings_calendar_month_scroller_id)
        yearNumberPicker =
            view.findViewById(R.id.settings_calendar_year_scroller_id)

        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so in March the month picker starts at item 2; the same
        // index is later sent to the worker unchanged.
        monthNumberPicker.currentItem = calendar[Calendar.MONTH]
        monthNumberPicker.setBackgroundWithId(KPTMainActivity.currentPrayer)
        yearNumberPicker.setBackgroundWithId(KPTMainActivity.currentPrayer)

        // Shows the saved account text, which may be the no-account placeholder string.
        view.findViewById<KPTTextView>(R.id.settings2ndTextView_calendar).text =
            Settings.sharedManager().calendarUserAccount

        view.findViewById<Button>(R.id.addToCalendarButton).setOnClickListener {
            onClickUpdateCalendar(view, true)
        }

        view.findViewById<Button>(R.id.removeFromCalendarButton).setOnClickListener {
            onClickUpdateCalendar(view, false)
        }
    }

    private fun onClickUpdateCalendar(view: View, isOperationAdd : Boolean) {
        // An account counts as unset when the saved text equals the no_calendar_account string.
        val noAccountText: CharSequence? = Settings.sharedManager().calendarUserAccount
        val noAccountSet = noAccountText == context?.getString(R.string.no_calendar_account)

        // requestPermission may already show a dialog or a system prompt here, before the branch
        // below is chosen.
        val hasPermission = requestPermission()
        // The operation is stored before any permission answer arrives, so the later callback
        // repeats this same add or remove.
        this.isOperationAdd = isOperationAdd
        // Outcomes: an account set with permission held (1) starts the worker; no account shows a
        // snackbar whatever the permission; a permission just requested (0) shows a long snackbar;
        // a rationale dialog (-1) with an account set shows nothing.
        if(!noAccountSet && hasPermission == 1) {
            startCalendarService(isOperationAdd)
        } else if(noAccountSet) {
            Snackbar.make(
                view.findViewById(R.id.top_layout), R.string.pls_choose_an_account, Snackbar.LENGTH_SHORT
            ).show()
        } else if (hasPermission == 0) {
            Snackbar.make(
                view.findViewById(R.id.top_layout), R.string.make_sure_calendar_permission_is_granted, Snackbar.LENGTH_LONG
            ).show()
        }
    }

    fun onClick(v: View) {
        if (v.id == R.id.settings_calendar_account) {

            // Opens the account chooser limited to "com.google" accounts; the choice comes back in
            // onActivityResult under REQUEST_CALENDAR_ACCOUNT.
            val intent = AccountPicker.newChooseAccountIntent(null, null, arrayOf("com.google"), false, null, null, null, null)
            intent.putExtra("overrideTheme", 1)
            startActivityForResult(intent, REQUEST_CALENDAR_ACCOUNT)
        }
    }

    private fun startCalendarService(isOperationAdd: Boolean) {

        // Input data for the calendar worker
        val calendarWorkerParams = mapOf(
            Pair(CalendarWorker.MONTH_KEY, monthNumberPicker.currentItem),
            Pair(CalendarWorker.YEAR_KEY, yearNumberPicker.mapIndexToValue(yearNumberPicker.currentItem)),
            Pair(CalendarWorker.OPERATION_KEY, isOperationAdd),
            Pair(CalendarWorker.USER_ACCOUNT_KEY, Settings.sharedManager().calendarUserAccount)
        )

        // The map is turned into pairs and spread into workDataOf to build the worker's input
        // Data.
        val data: Data = workDataOf(*(calendarWorkerParams.toList().toTypedArray()))
        val calendarWorker = OneTimeWorkRequest.Builder(CalendarWorker::class.java)
            .setInputData(data)
            .build()

        // This is one-time work with no constraints set here; enqueue returns at once and the
        // worker runs in the background.
        WorkManager.getInstance(requireContext()).enqueue(calendarWorker)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CALENDAR_ACCOUNT && resultCode == Activity.RESULT_OK) {
            // The chosen account is saved and shown straight away; a cancelled picker keeps the
            // saved one.
            Settings.sharedManager().calendarUserAccount = data?.getStringExtra("authAccount")
            // view is nullable here, so the text is updated only while the fragment still has a
            // view.
            view?.findViewById<KPTTextView>(R.id.settings2ndTextView_calendar)?.text =
                Settings.sharedManager().calendarUserAccount
        }
    }

    override fun onResume() {
        super.onResume()
        requireActivity().apply {
            (this as KPTMainActivity).analyticsManager.trackScreenView(this,
                "Calendar Settings", this@SettingsCalendarFragment.javaClass.name)
        }
    }

    /**
     * Returns 1 when both read and write calendar permissions are held, and -1 when a rationale
     * dialog was shown and the request waits for its continue button. Returns 0 when the system
     * request was made directly.
     */
    private fun requestPermission(): Int {
        if (ContextCompat.checkSelfPermission(
                requireContext(), //require the context of the current activity
                Manifest.permission.READ_CALENDAR
            ) != PackageManager.PERMISSION_GRANTED  ||
            ContextCompat.checkSelfPermission(
                requireContext(), //require the context of the current activity
                Manifest.permission.WRITE_CALENDAR
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Rationale is checked for either permission; if it applies to one of them, the
            // explanatory dialog comes before the request.
            if(ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.READ_CALENDAR
                ) || ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.WRITE_CALENDAR
            )) {
                CalendarPermissionDialog().let {
                    it.show(it.onCreateDialog(requireActivity()) {di,_ ->
                        di.dismiss()
                        ActivityCompat.requestPermissions(
                            requireActivity(),
                            arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                            REQUEST_CALENDAR_ACCESS)
                    })
                }
                // The request is not made yet; it waits for the dialog's continue button.
                return -1

            } else {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                    REQUEST_CALENDAR_ACCESS)
            }
            return 0
        }

        return 1
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            if(requestCode == REQUEST_CALENDAR_ACCESS) {
                // Only the first result, READ_CALENDAR by the array order, is checked before the
                // worker is started with the stored operation.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCalendarService(isOperationAdd)
                }
            }
    }
}
