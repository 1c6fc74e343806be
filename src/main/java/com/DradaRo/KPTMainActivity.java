package com.DradaRo;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.DradaRo.AlertManager.Receiver.ReceiverManager;
import com.DradaRo.AlertManager.Service.ServiceManager;
import com.DradaRo.Prayers.Fragment.PrayerFragment;
import com.DradaRo.Settings.Dialog.BatteryOptimizationDialog;
import com.DradaRo.Settings.Dialog.ExactAlarmDialog;
import com.DradaRo.Settings.Fragment.SettingsFragment;
import com.DradaRo.qibla.fragment.QiblaFragment;
import com.lanridor.AppManager;
import com.velraVia.hijriz.HijriSyncManager;
import com.welnoren.AnalyticsManager;

/**
 * The launcher activity: shows the home screen in its fragment container and the other screens in
 * its place.
 */
public class KPTMainActivity extends AppCompatActivity {

    // Index of the prayer the countdown follows, and of the highlighted cell, 0..5.
    public static int currentPrayer;
    public static int oldPrayer;

    // The window's background for each prayer, in prayer order.
    private static final int[] backgrounds = {
            R.drawable.bg_fjr, R.drawable.bg_shrq, R.drawable.bg_dhr,
            R.drawable.bg_asr, R.drawable.bg_mgrb, R.drawable.bg_esha};

    public AnalyticsManager analyticsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language chosen in settings reaches the app's and this activity's resources on each
        // start, so the restart that follows a change shows it.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(AppManager.appLocale());
        getApplicationContext().getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        analyticsManager = new AnalyticsManager(getApplicationContext());
        setContentView(R.layout.activity_kpt_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new PrayerFragment())
                    .commit();
            // The alert chain is armed at each first creation, so the default athans ring.
            startSettingsServiceManager();
            // The prompts show by themselves until the user picks "do not show again".
            if (BatteryOptimizationDialog.isAutoShowEnabled()) {
                BatteryOptimizationDialog dialog = new BatteryOptimizationDialog();
                dialog.show(dialog.onCreateDialog(this));
            }
            if (ExactAlarmDialog.Companion.isAutoShowEnabled()) {
                ExactAlarmDialog dialog = new ExactAlarmDialog();
                dialog.show(dialog.onCreateDialog(this));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.sharedManager().startTicking();
        // At most once an hour, by the manager's own check.
        HijriSyncManager.sharedManager().syncHijriOffset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppManager.sharedManager().stopTicking();
    }

    private Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    // The home screen's buttons and arrows (android:onClick in fragment_prayer).

    public void showQibla(View view) {
        replaceFragment(new QiblaFragment(), "QIBLA", R.anim.enter_from_bottom, R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_bottom);
    }

    public void showSettings(View view) {
        replaceFragment(new SettingsFragment(), "SETTINGS", R.anim.enter_from_bottom, R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_bottom);
    }

    public void showPrevPrayer(View view) {
        ((PrayerFragment) currentFragment()).showPrevPrayer();
    }

    public void showNextPrayer(View view) {
        ((PrayerFragment) currentFragment()).showNextPrayer();
    }

    /**
     * The fragments' layouts name onClick in android:onClick, which resolves on the activity: the
     * tap goes on to the fragment in the container.
     */
    public void onClick(View view) {
        Fragment fragment = currentFragment();
        try {
            fragment.getClass().getMethod("onClick", View.class).invoke(fragment, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        currentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setWindowBackground(int prayer) {
        getWindow().setBackgroundDrawableResource(backgrounds[prayer]);
        Fragment fragment = currentFragment();
        if (fragment instanceof PrayerFragment) {
            ((PrayerFragment) fragment).setWindowBackground(prayer);
        }
    }

    public void replaceFragmentWithSlideAnimation(Fragment fragment, String tag) {
        replaceFragment(fragment, tag, R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
    }

    // Shows the fragment in the container; back returns to the one before.
    private void replaceFragment(Fragment fragment, String tag, int enter, int exit, int popEnter, int popExit) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Starts the alert chain again after a settings change; the chain disables its receiver when
     * it finds no alert on, so the receiver is enabled first.
     */
    public void startSettingsServiceManager() {
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, ReceiverManager.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        startService(new Intent(this, ServiceManager.class));
    }

    public boolean isCallable(Intent intent) {
        return !getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
