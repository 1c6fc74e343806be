/*
 * Offers a non-cancelable alert that sends the user to the system screen for Do Not Disturb
 * access. The companion check reads the app-wide NotificationManager through the application
 * context, so it can be called without a dialog instance or an activity.
 */
package com.DradaRo.Settings.Dialog

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings

import androidx.appcompat.app.AlertDialog

import com.DradaRo.KPTApplication
import com.DradaRo.KPTMainActivity
import com.DradaRo.R
import com.DradaRo.Settings.common.Common
import com.welnoren.AnalyticsManager

class DoNotDisturbDialog {


    companion object {
        /**
         * True when the app lacks notification policy access, which is the inverse of the system
         * flag.
         */
        fun isNotAccessGranted() : Boolean = !(KPTApplication.getAppContext()
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).isNotificationPolicyAccessGranted
    }

    fun onCreateDialog(context: Context) : Dialog {
        val builder = AlertDialog.Builder(context, Common.alert_dialog_styles[KPTMainActivity.currentPrayer])
        builder.setMessage(R.string.alarmDisturbDialogMsg)
            .setPositiveButton(R.string.continue_button) { dialog, id ->
                dialog.dismiss()
                AnalyticsManager(context).sendEvent(context.getString(R.string.DoNotDisturbContinueClicked), this.javaClass.name)
                // The dialog is dismissed and the event logged before the settings screen opens;
                // whether the user grants access is not reported back here.
                context.startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
            }
        // Create the AlertDialog object and return it
        builder.setCancelable(false)
        return builder.create()
    }

    fun show(dialog : Dialog) {
        dialog.show()
    }
}
