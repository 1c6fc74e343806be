/*
 * Prompts the user to allow exact alarms and remembers a "do not show again" choice in default
 * shared preferences under ENABLED_KEY. The continue button opens the system exact-alarm request
 * screen, and the other button writes false to that key. show displays the dialog only while exact
 * alarms are denied and Settings reports at least one notification as on.
 */
package com.DradaRo.Settings.Dialog

import android.app.AlarmManager
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager

import com.DradaRo.KPTApplication
import com.DradaRo.KPTMainActivity
import com.DradaRo.R
import com.DradaRo.Settings.common.Common
import com.welnoren.AnalyticsManager
import com.pribevio.Settings

class ExactAlarmDialog {


    companion object {

        const val ENABLED_KEY = "AUTO_SHOW_EXACT_ALARM_ENABLED";

        /**
         * True when AlarmManager reports that this app may not schedule exact alarms.
         */
        fun isNotAccessGranted() : Boolean = !(KPTApplication.getAppContext()
            .getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()

        /**
         * A missing key reads as true, so auto-show stays on until the user taps
         * do-not-show-again.
         */
        fun isAutoShowEnabled() : Boolean = PreferenceManager.getDefaultSharedPreferences(
            KPTApplication.getAppContext())
            .getBoolean(ENABLED_KEY, true)
    }

    fun onCreateDialog(context: Context) : Dialog {
        val builder = AlertDialog.Builder(context, Common.alert_dialog_styles[KPTMainActivity.currentPrayer])
        builder.setTitle(R.string.exact_alarm)
        builder.setMessage(R.string.alarmExactDialogMsg)
            .setPositiveButton(R.string.continue_button) { dialog, id ->
                dialog.dismiss()
                AnalyticsManager(context).sendEvent(context.getString(R.string.exactAlarmContinueClicked), this.javaClass.name)
                context.startActivity(Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM))
            }

            .setNegativeButton(R.string.do_not_show_again, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, id: Int) {
                    AnalyticsManager(context).sendEvent(context.getString(R.string.BatteryOptDisableClicked), this.javaClass.name)
                    dialog.dismiss()
                    // apply writes the false flag asynchronously, and isAutoShowEnabled reads it
                    // back.
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean(ENABLED_KEY, false).apply()
                }
            })

        // Create the AlertDialog object and return it
        builder.setCancelable(false)
        return builder.create()
    }

    fun show(dialog : Dialog) {
        if (isNotAccessGranted() && Settings.sharedManager().isAnyNotificationOn)
            dialog.show()
    }
}
