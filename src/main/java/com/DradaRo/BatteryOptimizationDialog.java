/*
 * Builds a non-cancelable alert that asks the user to exempt the app from battery optimization,
 * and remembers whether the user wants it shown again. onCreateDialog only builds the dialog, with
 * a theme chosen from KPTMainActivity.currentPrayer. show then displays it only when the package
 * is not already exempt and at least one notification setting is on. The negative button writes
 * false under ENABLED_KEY, and isAutoShowEnabled reads that flag back with a default of true.
 */
package com.DradaRo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;

import com.welnoren.AnalyticsManager;
import com.pribevio.Settings;

public class BatteryOptimizationDialog {

    /**
     * Read with a default of true, so the flag is false only after the user has pressed the
     * do-not-show-again button.
     */
    private static String ENABLED_KEY = "AUTO_SHOW_ENABLED";

    /**
     * Indexed by KPTMainActivity.currentPrayer, so that value must be 0 to 5 or onCreateDialog
     * throws ArrayIndexOutOfBoundsException.
     */
    int[] alert_dialog_styles = {R.style.theme_kpt_alert_fjr_dialog, R.style.theme_kpt_alert_shrq_dialog, R.style.theme_kpt_alert_dhr_dialog, R.style.theme_kpt_alert_asr_dialog, R.style.theme_kpt_alert_mgrb_dialog, R.style.theme_kpt_alert_esha_dialog};

    @RequiresApi(23)
    public Dialog onCreateDialog(final Context context) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(context, alert_dialog_styles[KPTMainActivity.currentPrayer]);
        builder.setMessage(R.string.alarmOptimizationDialogMsg)
                .setPositiveButton(R.string.continue_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked continue button
                        dialog.dismiss();
                        // The dialog is already dismissed at this point, so a failure to log or to
                        // open settings ends the click with nothing on screen; it is only logged.
                        try {
                            AnalyticsManager analyticsManager = new AnalyticsManager(context);
                            analyticsManager.sendEvent(context.getString(R.string.BatteryOptContinueClicked), getClass().getName());
                            // Opens the system screen that lists apps and their battery
                            // optimization state, so the user can change it there.
                            Intent intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                            context.startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.do_not_show_again, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AnalyticsManager analyticsManager = new AnalyticsManager(context);
                        analyticsManager.sendEvent(context.getString(R.string.BatteryOptDisableClicked), getClass().getName());
                        dialog.dismiss();
                        // apply writes in the background, but later reads in this process already
                        // see false, so isAutoShowEnabled stops returning true right away.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ENABLED_KEY, false).apply();
                    }
                });
        // With cancelable off, Back and taps outside do nothing, so the dialog only closes through
        // one of its two buttons.
        builder.setCancelable(false);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @RequiresApi(23)
    public void show(Dialog dialog) {
        // isIgnoringBatteryOptimizations exists only from API 23, which is why this method and
        // onCreateDialog carry @RequiresApi(23).
        PowerManager powerManager = (PowerManager) KPTApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isIgnoringBatteryOptimizations("com.DradaRo") && Settings.sharedManager().isAnyNotificationOn()) {
            dialog.show();
        }
    }

    /**
     * Returns true when the key was never written, so the dialog stays enabled until the negative
     * button sets it false.
     */
    public static boolean isAutoShowEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext()).getBoolean(ENABLED_KEY, true);
    }
}
