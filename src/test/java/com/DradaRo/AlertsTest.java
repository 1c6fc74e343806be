/*
 * Drives the alert chain end to end under Robolectric. Settings are changed through the real pages
 * or through Settings, and the started services and scheduled alarms are run by hand, as the
 * system would run them. The resulting alarms are compared with the asset table's times for today.
 * Each test begins with the clock moved to early morning, so all of today's prayers lie ahead and
 * the chain schedules them for today; the zone is put back afterwards. Alarms are matched by
 * target class and request code, and the helpers idle the main looper after each step, so posted
 * work has run before anything is asserted.
 */
package com.DradaRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.DradaRo.AlertManager.Receiver.ReceiverManager;
import com.DradaRo.AlertManager.Service.ServiceManager;
import com.DradaRo.AlertManager.Service.StartBeforeAthanService;
import com.DradaRo.AlertManager.Service.StartCompleteAthanService;
import com.DradaRo.AlertManager.Service.StartEqamaSoundService;
import com.DradaRo.Settings.Fragment.SettingsNotificationAthanFragment;
import com.DradaRo.Settings.Fragment.SettingsNotificationEqamaFragment;
import com.DradaRo.Settings.Fragment.SettingsPickerBeforeAthanFragment;
import com.DradaRo.Settings.Fragment.SettingsPickerEqamaFragment;
import com.DradaRo.Settings.View.NumberPickerViewPager;
import com.ixleto.entity.Sound;
import com.pribevio.Settings;
import com.teltenix.entity.Prayer;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    @Before
    public void setUp() {
        earlyMorning();
    }

    @After
    public void tearDown() {
        restore();
    }

    /** Moves the local clock to about 00:30 by the time zone, so that all of today's prayers are still ahead. */
    static void earlyMorning() {
        // Robolectric's AlarmManager keeps the zone it first sees and sets it back after each test.
        alarms();
        // Minutes since midnight in UTC, 0..1439.
        long minute = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 60000 % 1440;
        // Minutes to add to UTC to land on 00:30, kept in 0..1439 because Java's % keeps the sign:
        // at 14:00 UTC (840) this is (-810 + 1440) % 1440 = 630, and at 01:00 UTC (60) it is 1410.
        long offset = ((30 - minute) % 1440 + 1440) % 1440;
        // Offsets past 12 hours are taken the other way, so the zone stays within ±12h: 1410
        // becomes -30, giving 00:30 local, while 630 stays +10:30; 720 × 60000 still fits an int.
        int millis = (int) (offset > 720 ? offset - 1440 : offset) * 60000;
        TimeZone.setDefault(new SimpleTimeZone(millis, "Test"));
        // Joda keeps its own default zone, so it is set to the same offset.
        DateTimeZone.setDefault(DateTimeZone.forOffsetMillis(millis));
    }

    /** Back to the machine's time zone. */
    static void restore() {
        // null makes the JVM read its zone from the system again, and Joda is then set from that
        // zone.
        TimeZone.setDefault(null);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static KPTMainActivity start() {
        // setup takes the activity through create, start and resume; idling then runs what those
        // steps posted, such as the first fragment commit.
        KPTMainActivity activity = Robolectric.buildActivity(KPTMainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Opens a page as the settings rows do. */
    static void open(KPTMainActivity activity, Fragment page, String tag) {
        activity.replaceFragmentWithSlideAnimation(page, tag);
        idle();
    }

    static void click(KPTMainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the row of the sound list that shows the title. */
    static void tap(KPTMainActivity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.alerts_list_view);
        // Only rows the RecyclerView has laid out are its children, so a title scrolled off screen
        // fails as "no row".
        for (int i = 0; i < list.getChildCount(); i++) {
            if (KPTMainActivityTest.text(list.getChildAt(i), R.id.title).equals(title)) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Turns a prayer's number picker to the value and lets it come to rest, as a swipe does. */
    static void pick(KPTMainActivity activity, int cell, int value) {
        NumberPickerViewPager pager = activity.findViewById(cell).findViewById(R.id.settings_offset_scroller_id);
        pager.setCurrentItem(pager.mapValueToIndex(value), false);
        // The listener comes from ViewPager's private field for the one given to
        // setOnPageChangeListener, and it is called as though the scroll had stopped.
        ReflectionHelpers.<ViewPager.OnPageChangeListener>getField(pager, "mOnPageChangeListener").onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        idle();
    }

    /** Runs the services started so far, as the system would; returns the last one. */
    static ServiceController<? extends Service> runStartedServices() throws Exception {
        ServiceController<? extends Service> last = null;
        // Each intent is taken off the shadow's queue once; services that this run starts are
        // queued behind it and run by the same loop, and with nothing started the result is null.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            // A fresh service of the intent's class is created and sent one start command, with
            // flags 0 and start id 1.
            last = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1);
        }
        idle();
        return last;
    }

    static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    static ScheduledAlarm alarm(Class<?> target, int requestCode) {
        for (ScheduledAlarm alarm : alarms()) {
            // Cancelled intents are skipped, so an alarm that was set and then cancelled counts as
            // gone; the first match in the list wins.
            if (!shadowOf(alarm.operation).isCanceled() && shadowOf(alarm.operation).getRequestCode() == requestCode
                    && shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(target.getName())) {
                return alarm;
            }
        }
        return null;
    }

    static void fire(ScheduledAlarm alarm) {
        // Sends the alarm's pending intent; idling lets a broadcast it sends reach its receiver.
        shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        idle();
    }

    /** Runs the chain the settings pages started: ServiceManager, then the first run of ReceiverManager. */
    static void runChain() throws Exception {
        // The chain's start was queued by the activity or a settings page; running it must leave a
        // ReceiverManager alarm under request code 0, which is fired next.
        runStartedServices();
        fire(alarm(ReceiverManager.class, 0));
    }

    /** Today's time of the prayer in the asset table plus some minutes, in seconds. */
    static long todayAt(int prayer, int plusMinutes) throws Exception {
        // An entry such as "1:05 pm" splits on the colon and the space into hour, minute, and am
        // or pm.
        String[] time = KPTMainActivityTest.tableTimesForToday()[prayer].split("[: ]");
        Calendar calendar = Calendar.getInstance();
        // 12-hour to 24-hour: 1 pm is 1 % 12 + 12 = 13, 12 pm is 0 + 12 = 12, and 12 am is 0.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]) % 12 + (time[2].equals("pm") ? 12 : 0));
        // The lenient Calendar carries minutes past 59 or below 0 into the hour, so 1:50 pm plus
        // 20 gives 14:10.
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]) + plusMinutes);
        calendar.set(Calendar.SECOND, 0);
        // Milliseconds are left as they were; the division to seconds drops them, as it does for
        // the alarm times.
        return calendar.getTimeInMillis() / 1000;
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void theAppsStartArmsTodaysDefaultAthans() throws Exception {
        start();
        runChain();
        // Prayer index 1 is left out; each of the others has an athan alarm at the table time
        // under request code 150 plus its index, with no settings touched.
        for (int prayer : new int[]{0, 2, 3, 4, 5}) {
            assertEquals(todayAt(prayer, 0), alarm(StartCompleteAthanService.class, 150 + prayer).triggerAtTime / 1000);
        }
    }

    @Test
    public void anAthanChosenInItsPageRingsAtThePrayerTimeUntilItsNotificationStopsIt() throws Exception {
        KPTMainActivity activity = start();
        open(activity, new SettingsNotificationAthanFragment(), "ATHAN_ALERTS");
        click(activity, R.id.duhur_alert_cell);
        String uri = Sound.rawFile + "mshariafasi_1";
        // ShadowMediaPlayer needs media info for a data source before it can prepare it: 60
        // seconds long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        tap(activity, "Mishary Alafasy 2");

        runChain();
        ScheduledAlarm athan = alarm(StartCompleteAthanService.class, 152);
        assertEquals(todayAt(2, 0), athan.triggerAtTime / 1000);

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Registered before the alarm fires, so the player that the athan service creates is
        // caught.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        fire(athan);
        ServiceController<? extends Service> service = runStartedServices();
        ShadowMediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource(uri), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        Notification notification = notification();
        assertEquals("Duhur Athan: " + KPTMainActivityTest.tableTimesForToday()[2], shadowOf(notification).getContentText());

        // Tapping the notification stops the service, but the shadow only records the stop, so the
        // test destroys the service through its controller and then finds the player ended.
        notification.contentIntent.send();
        idle();
        assertEquals(StartCompleteAthanService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());

        // With the athan turned off, no live Duhur athan alarm is left.
        tap(activity, "Off");
        assertNull(alarm(StartCompleteAthanService.class, 152));
    }

    @Test
    public void theEqamaAlarmFollowsTheMinutesSetInItsPage() throws Exception {
        KPTMainActivity activity = start();
        open(activity, new SettingsNotificationEqamaFragment(), "EQAMA_ALERTS");
        click(activity, R.id.duhur_alert_cell);
        tap(activity, "Dubai");
        open(activity, new SettingsPickerEqamaFragment(), "EQAMA");
        // Twenty minutes here puts the Duhur eqama alarm, request code 252, at the prayer time
        // plus 20.
        pick(activity, R.id.duhur_picker_cell, 20);

        runChain();
        assertEquals(todayAt(2, 20), alarm(StartEqamaSoundService.class, 252).triggerAtTime / 1000);
    }

    @Test
    public void beforeAthanAlertsAloneKeepTheChainOnAndTheirNotificationStopsTheReminder() throws Exception {
        // Every alert of the five prayers is turned off first, so the reminder chosen below is the
        // only one on.
        for (Prayer prayer : new Prayer[]{Prayer.Fjr, Prayer.Duh, Prayer.Asr, Prayer.Mgr, Prayer.Esh}) {
            Settings.sharedManager().setAthanAlert(prayer, false);
            Settings.sharedManager().setEqamaAlert(prayer, false);
            Settings.sharedManager().setMuteTime(prayer, 0);
            Settings.sharedManager().setBeforeAthanAlert(prayer, false);
        }
        KPTMainActivity activity = start();
        open(activity, new SettingsPickerBeforeAthanFragment(), "BEFORE_ATHAN");
        pick(activity, R.id.asr_picker_cell, 15);
        click(activity, R.id.sound_before_athan);
        click(activity, R.id.asr_alert_cell);
        tap(activity, "Altarabulsi reminder");

        runChain();
        ScheduledAlarm reminder = alarm(StartBeforeAthanService.class, 553);
        assertEquals(todayAt(3, -15), reminder.triggerAtTime / 1000);
        // With only the reminder on, the chain still schedules its next ReceiverManager run, and
        // the receiver is not disabled.
        assertNotNull(alarm(ReceiverManager.class, 1224));
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app().getPackageManager().getComponentEnabledSetting(new ComponentName(app(), ReceiverManager.class)));

        fire(reminder);
        runStartedServices();
        // Dismissing the notification, rather than tapping it, stops the reminder service.
        notification().deleteIntent.send();
        idle();
        assertEquals(StartBeforeAthanService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        // The reminders need exact alarms, so the next start asks for them.
        KPTMainActivity again = start();
        // The exact-alarm prompt is shown after the battery prompt, so it is the latest dialog.
        assertEquals(again.getString(R.string.alarmExactDialogMsg), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void afterBootTheChainSetsTheDaysAthansAgainWithImmutableIntents() throws Exception {
        Settings.sharedManager().setAthanAlert(Prayer.Fjr, true);
        // Idling runs the app's receivers for the boot broadcast; the ServiceManager alarm with
        // request code 1 that must follow is then fired by hand.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        fire(alarm(ServiceManager.class, 1));
        runChain();

        assertEquals(todayAt(0, 0), alarm(StartCompleteAthanService.class, 150).triggerAtTime / 1000);
        // Every alarm scheduled by then, including ServiceManager's and ReceiverManager's, must
        // use an immutable PendingIntent.
        for (ScheduledAlarm alarm : alarms()) {
            assertTrue(shadowOf(alarm.operation).isImmutable());
        }
    }
}
