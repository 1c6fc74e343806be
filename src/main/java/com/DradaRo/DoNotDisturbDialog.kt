/*
 * Builds a non-cancelable alert that asks the user to grant Do Not Disturb access, themed by the
 * current prayer. Its single button logs an analytics event and opens the system settings screen
 * for that access. Callers can check isNotAccessGranted first, then create and show the dialog,
 * all on API 23 or later.
 */
package com.DradaRo

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.app.AlertDialog

import com.welnoren.AnalyticsManager

class DoNotDisturbDialog {

    @RequiresApi(Build.VERSION_CODES.M)
    fun onCreateDialog(context: Context): Dialog {
        // The theme comes from indexing alert_dialog_styles with currentPrayer, so that value must
        // be 0 to 5 or this throws.
        val builder = AlertDialog.Builder(context, alert_dialog_styles[KPTMainActivity.currentPrayer])
        builder.setMessage(R.string.alarmDisturbDialogMsg)
        builder.setPositiveButton(R.string.continue_button, DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            val analyticsManager = AnalyticsManager(context)
            analyticsManager.sendEvent(context.getString(R.string.DoNotDisturbContinueClicked),
                    javaClass.name)
            // This action opens the system screen where the user grants notification policy
            // access.
            val intent = Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS")
            context.startActivity(intent)
        })
        // With no cancel path, the positive button is the only way to close the dialog.
        builder.setCancelable(false)
        return builder.create()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun show(dialog: Dialog) {
        dialog.show()
    }

    private val alert_dialog_styles = intArrayOf(R.style.theme_kpt_alert_fjr_dialog, R.style.theme_kpt_alert_shrq_dialog, R.style.theme_kpt_alert_dhr_dialog, R.style.theme_kpt_alert_asr_dialog, R.style.theme_kpt_alert_mgrb_dialog, R.style.theme_kpt_alert_esha_dialog)

    companion object {

        @RequiresApi(Build.VERSION_CODES.M)
        fun isNotAccessGranted(): Boolean {
            val notificationManager = KPTApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The result is negated, so true means access is still missing.
            return !notificationManager.isNotificationPolicyAccessGranted()
        }
    }
}
