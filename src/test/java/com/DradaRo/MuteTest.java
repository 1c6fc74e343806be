/*
 * Checks the mute-period page and the two services it schedules: ServiceMute silences the ringer
 * and ServiceUnMute gives it back. setUp calls AlertsTest.earlyMorning, sets a 25-minute Duhr
 * eqama time, makes the do-not-disturb access intent resolve, starts the app and opens the mute
 * page; tearDown calls AlertsTest.restore. The first two tests choose when the mute starts, pick
 * minutes in the Duhr cell, run AlertsTest's alarm chain and read the scheduled alarms. The first
 * test then fires those alarms and reads the ringer, and the last test runs the services directly.
 */
package com.DradaRo;

import static com.DradaRo.AlertsTest.alarm;
import static com.DradaRo.AlertsTest.app;
import static com.DradaRo.AlertsTest.idle;
import static com.DradaRo.AlertsTest.todayAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;

import androidx.appcompat.app.AlertDialog;

import com.DradaRo.AlertManager.Service.ServiceMute;
import com.DradaRo.AlertManager.Service.ServiceUnMute;
import com.DradaRo.Settings.Fragment.SettingsPickerMuteFragment;
import com.pribevio.Settings;
import com.teltenix.entity.Prayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MuteTest {

    private KPTMainActivity activity;
    private AudioManager audio;

    @Before
    public void setUp() {
        AlertsTest.earlyMorning();
        audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The after-eqama test moves the mute later by this many minutes.
        Settings.sharedManager().setEqamaTime(Prayer.Duh, 25);
        // The system's do-not-disturb access page.
        ResolveInfo page = new ResolveInfo();
        page.activityInfo = new ActivityInfo();
        page.activityInfo.packageName = "com.android.settings";
        page.activityInfo.name = "ZenAccessSettings";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), page);
        activity = AlertsTest.start();
        AlertsTest.open(activity, new SettingsPickerMuteFragment(), "MUTE");
    }

    @After
    public void tearDown() {
        AlertsTest.restore();
    }

    /** Picks the mute start in the page's dialog: 0 before the eqama, 1 after it. */
    private void chooseStart(int which) {
        // Tapping the switcher row opens a list dialog; clicking row which sets the start, and
        // idle() lets the change land before the caller reads the row.
        AlertsTest.click(activity, R.id.settings_mute_mute_switcher);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        idle();
    }

    private void runService(Class<? extends android.app.Service> service) {
        // Runs one onStartCommand, start id 1, on a fresh instance, with no alarm or intent behind
        // it.
        Robolectric.buildService(service).create().startCommand(0, 1);
    }

    @Test
    public void muteMinutesSilenceThePhoneFromThePrayerAndGiveItsRingerBack() throws Exception {
        chooseStart(0);
        assertEquals("Before eqama", KPTMainActivityTest.text(activity.findViewById(R.id.settings_mute_mute_switcher), R.id.settings2ndTextView_mute));
        AlertsTest.pick(activity, R.id.duhur_picker_cell, 20);
        // Notification-policy access is not granted here, so picking minutes shows the disturb
        // dialog.
        assertEquals(activity.getString(R.string.alarmDisturbDialogMsg), AlertsTest.message(ShadowDialog.getLatestDialog()));

        AlertsTest.runChain();
        ScheduledAlarm mute = alarm(ServiceMute.class, 352);
        ScheduledAlarm unmute = alarm(ServiceUnMute.class, 452);
        // triggerAtTime is in milliseconds and todayAt is compared in seconds, hence the division
        // by 1000.
        assertEquals(todayAt(2, 1), mute.triggerAtTime / 1000);
        assertEquals(todayAt(2, 20), unmute.triggerAtTime / 1000);

        // Vibrate is set before the mute so the test can tell that unmuting restores this mode and
        // not just normal.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        AlertsTest.fire(mute);
        AlertsTest.runStartedServices();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        AlertsTest.fire(unmute);
        AlertsTest.runStartedServices();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void afterEqamaMovesTheMuteByTheEqamaMinutesAndZeroCancelsBoth() throws Exception {
        // With access granted, picking minutes shows no disturb dialog.
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        chooseStart(1);
        AlertsTest.pick(activity, R.id.duhur_picker_cell, 20);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AlertsTest.runChain();
        // After eqama both times sit 25 minutes later than in the before-eqama test, todayAt(2, 1)
        // to todayAt(2, 26) and todayAt(2, 20) to todayAt(2, 45): the eqama time set in setUp.
        assertEquals(todayAt(2, 26), alarm(ServiceMute.class, 352).triggerAtTime / 1000);
        assertEquals(todayAt(2, 45), alarm(ServiceUnMute.class, 452).triggerAtTime / 1000);

        // Zero minutes removes both scheduled alarms.
        AlertsTest.pick(activity, R.id.duhur_picker_cell, 0);
        assertNull(alarm(ServiceMute.class, 352));
        assertNull(alarm(ServiceUnMute.class, 452));
    }

    @Test
    public void unmuteLeavesARingerThisAppDidNotSilence() {
        // The ringer is already silent before the mute, so unmute must not switch it to another
        // mode.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        runService(ServiceMute.class);
        runService(ServiceUnMute.class);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        runService(ServiceMute.class);
        // The user changes the ringer during the mute, and unmute keeps that choice.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        runService(ServiceUnMute.class);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }
}
