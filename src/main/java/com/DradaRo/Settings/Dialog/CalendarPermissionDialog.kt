/*
 * Builds a non-cancelable alert that explains why calendar access is needed. It has one continue
 * button, and its click goes straight to the caller's listener. show only displays a dialog it is
 * given, so onCreateDialog must run first.
 */
package com.DradaRo.Settings.Dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.DradaRo.KPTMainActivity
import com.DradaRo.R
import com.DradaRo.Settings.common.Common

class CalendarPermissionDialog {

    fun onCreateDialog(context: Context, onClickListener : (dialog: DialogInterface, which: Int) -> Unit) : Dialog {
        val builder = AlertDialog.Builder(context, Common.alert_dialog_styles[KPTMainActivity.currentPrayer])
        builder.setMessage(R.string.alarmCalendarPermissionDialogMsg)
                .setPositiveButton(R.string.continue_button, onClickListener)
        // Create the AlertDialog object and return it
        builder.setCancelable(false)
        return builder.create()
    }


    fun show(dialog : Dialog) {
        dialog.show()
    }
}
