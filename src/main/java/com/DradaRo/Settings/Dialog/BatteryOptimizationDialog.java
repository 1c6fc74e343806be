/*
 * Builds, and shows under conditions, a prompt asking to exempt the app from battery optimization.
 * Continue logs an event and opens the system battery optimization settings. The other button logs
 * an event and stores false under ENABLED_KEY, which isAutoShowEnabled reads back with a default
 * of true. show displays a dialog made by onCreateDialog only when the named package is not exempt
 * and at least one notification is on.
 */
package com.DradaRo.Settings.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.DradaRo.KPTApplication;
import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.DradaRo.Settings.common.Common;
import com.welnoren.AnalyticsManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pribevio.Settings;

import java.util.Objects;

public class BatteryOptimizationDialog {
    private static String ENABLED_KEY         = "AUTO_SHOW_ENABLED";

    public Dialog onCreateDialog(Context context) {
        // The style is chosen by KPTMainActivity.currentPrayer, which must fall within the style
        // array.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, Common.INSTANCE.getAlert_dialog_styles()[KPTMainActivity.currentPrayer]);
        builder.setTitle(R.string.battery_optimization);
        builder.setMessage(R.string.alarmOptimizationDialogMsg);
        builder.setPositiveButton(R.string.continue_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {

                    // log analytics
                    new AnalyticsManager(context).sendEvent(context.getString(R.string.BatteryOptContinueClicked), this.getClass().getName());

                    // Starting this settings screen can throw when no activity handles the action;
                    // the failure is logged to Crashlytics instead of crashing.
                    Intent intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                    context.startActivity(intent);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                }
            }
        });

        builder.setNegativeButton(R.string.do_not_show_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // log analytics
                        new AnalyticsManager(context).sendEvent(context.getString(R.string.BatteryOptDisableClicked), this.getClass().getName());

                        dialog.dismiss();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ENABLED_KEY, false).apply();
                    }
                });
        // Back press and outside taps do not close it, so the user has to choose one of the two
        // buttons.
        builder.setCancelable(false);
        return builder.create();
    }

    public void show(Dialog dialog) {
        PowerManager pm = (PowerManager) KPTApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
        if (!pm.isIgnoringBatteryOptimizations("com.DradaRo") && Settings.sharedManager().isAnyNotificationOn())
            dialog.show();
    }

    public static boolean isAutoShowEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext()).getBoolean(ENABLED_KEY, true);
    }

}
