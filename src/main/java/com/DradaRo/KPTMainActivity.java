package com.DradaRo;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.DradaRo.AlertManager.Receiver.ReceiverManager;
import com.DradaRo.AlertManager.Service.ServiceManager;
import com.DradaRo.Prayers.Fragment.PrayerFragment;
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
        super.onCreate(savedInstanceState);
        analyticsManager = new AnalyticsManager(getApplicationContext());
        setContentView(R.layout.activity_kpt_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new PrayerFragment())
                    .commit();
        }
    }

    public void setWindowBackground(int prayer) {
        getWindow().setBackgroundDrawableResource(backgrounds[prayer]);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof PrayerFragment) {
            ((PrayerFragment) fragment).setWindowBackground(prayer);
        }
    }

    public void replaceFragmentWithSlideAnimation(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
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
