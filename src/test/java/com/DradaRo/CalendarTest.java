/*
 * Robolectric test of the calendar settings page. It picks an account, chooses February of next
 * year, and passes the permission dialog twice: first denied, then granted. It then checks the
 * events the calendar worker wrote against the bundled prayer-time table. The helpers wait on
 * WorkManager, click through the dialog and feed back the permission answer, and count event rows.
 * An in-process calendar provider is registered before the activity starts, so every resolver call
 * in the test reaches it. The test ends by checking that remove deletes only the chosen account's
 * events.
 */
package com.DradaRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.DradaRo.Settings.Fragment.SettingsCalendarFragment;
import com.DradaRo.calendar.CalendarWorker;
import com.android.providers.calendar.DeviceCalendarProvider;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Used as both name and owner of the inserted calendar and as the account the picker returns;
     * the page must then show it.
     */
    static final String ACCOUNT = "user@gmail.com";
    static final List<String> TITLES = Arrays.asList("Fajer Athan", "Sunrise", "Duhur Athan", "Asr Athan", "Mgrib Athan", "Esha Athan");

    /** Idles the main looper until the calendar work the page enqueued has finished on WorkManager's own threads. */
    static void finishCalendarWork(Activity activity) throws Exception {
        // Polls all work tagged with the worker's class name; the loop passes only when every such
        // job is in a finished state.
        WorkManager workManager = WorkManager.getInstance(activity);
        // At most 400 rounds with 50 ms sleeps, about 20 seconds, before failing.
        for (int i = 0; i < 400; i++) {
            // Runs main-thread callbacks so work posted back to the UI can complete between
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            // allMatch on an empty list is true, so this also returns at once when no work was
            // enqueued, as after a denied request.
            if (workManager.getWorkInfosByTag(CalendarWorker.class.getName()).get().stream().allMatch(w -> w.getState().isFinished())) {
                return;
            }
            // Real sleep, because the worker runs on WorkManager's own threads and not on the
            // idled looper.
            Thread.sleep(50);
        }
        throw new AssertionError("the calendar work did not finish");
    }

    /** Presses a button: the permission dialog shows; its Continue asks the system, which answers as given. */
    static void pressThroughDialog(KPTMainActivity activity, int button, int answer) {
        activity.findViewById(button).performClick();
        // Idling lets the click's dialog actually show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.alarmCalendarPermissionDialogMsg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After Continue, idling lets the permission request reach the shadow activity, which
        // records it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both calendar permissions must be asked for together and in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), Arrays.asList(request.requestedPermissions));
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Only on a grant does the shadow application mark them held, so later permission
            // checks in the app see the answer.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Robolectric does not call back on its own; the result is delivered by hand with the same
        // answer for both permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
    }

    static int eventCount(ContentResolver resolver) {
        // A null projection and selection return every event row of every calendar;
        // try-with-resources closes the cursor.
        try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void addsAndRemovesTheChosenMonthOnceCalendarAccessIsGranted() throws Exception {
        // Registered before the activity is built so the app's calendar queries reach this
        // provider.
        Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
        KPTMainActivity activity = Robolectric.buildActivity(KPTMainActivity.class).setup().get();
        ContentResolver resolver = activity.getContentResolver();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT);
        // The row id from the returned URI; each written event must carry it as calendar_id.
        long calendarId = ContentUris.parseId(resolver.insert(CalendarContract.Calendars.CONTENT_URI, calendar));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR, true);
        activity.replaceFragmentWithSlideAnimation(new SettingsCalendarFragment(), "CALENDAR");
        // Idles so the fragment transaction completes and its views can be found.
        shadowOf(Looper.getMainLooper()).idle();

        // The account row opens Play services' account picker, which answers with the chosen account.
        activity.findViewById(R.id.settings_calendar_account).performClick();
        // The intent the account row started; replying to it completes the picker round trip.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The reply carries the account name under the "authAccount" extra.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", ACCOUNT));
        assertEquals(ACCOUNT, ((TextView) activity.findViewById(R.id.settings2ndTextView_calendar)).getText().toString());
        // A cancelled picker keeps the chosen account.
        activity.findViewById(R.id.settings_calendar_account).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(ACCOUNT, ((TextView) activity.findViewById(R.id.settings2ndTextView_calendar)).getText().toString());
        ((ViewPager) activity.findViewById(R.id.settings_calendar_month_scroller_id)).setCurrentItem(Calendar.FEBRUARY);
        // The year picker runs from this year to five years on.
        ViewPager years = activity.findViewById(R.id.settings_calendar_year_scroller_id);
        // Reaching item 5 and reading it back shows the year scroller has at least six pages.
        years.setCurrentItem(5);
        assertEquals(5, years.getCurrentItem());
        // Item 1 is next year, matching the year computed below.
        years.setCurrentItem(1);
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // February's length in that year: 28, or 29 in a leap year, which makes 6 × 29 = 174
        // expected events.
        int days = new GregorianCalendar(year, Calendar.FEBRUARY, 1).getActualMaximum(Calendar.DAY_OF_MONTH);

        // Denied: nothing is written.
        pressThroughDialog(activity, R.id.addToCalendarButton, PackageManager.PERMISSION_DENIED);
        // The denied press may enqueue nothing; the wait still returns because of the empty-match
        // rule above.
        finishCalendarWork(activity);
        assertEquals(0, eventCount(resolver));

        // Granted: one event per prayer per day, at the table's time, in the account's calendar.
        pressThroughDialog(activity, R.id.addToCalendarButton, PackageManager.PERMISSION_GRANTED);
        finishCalendarWork(activity);
        // Table layout: outer array by zero-based month, then by zero-based day, then six
        // minute-of-day values per day; index 1 is February.
        JSONArray month = new JSONArray(new String(Files.readAllBytes(Paths.get("src/main/assets/kw/kw-al-asimah.json")), StandardCharsets.UTF_8)).getJSONArray(Calendar.FEBRUARY);
        int[] perPrayer = new int[6];
        try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{"title", "dtstart", "calendar_id", "eventTimezone"}, null, null, null)) {
            // Exactly six events per day, with no extra or missing rows.
            assertEquals(6 * days, cursor.getCount());
            while (cursor.moveToNext()) {
                int prayer = TITLES.indexOf(cursor.getString(0));
                Calendar start = Calendar.getInstance();
                // Converted in the default time zone, the same zone the events must record in
                // eventTimezone.
                start.setTimeInMillis(cursor.getLong(1));
                assertEquals(year, start.get(Calendar.YEAR));
                assertEquals(Calendar.FEBRUARY, start.get(Calendar.MONTH));
                // Minute of day from the event start must equal the table value; for example, an
                // event at 05:12 gives 5 × 60 + 12 = 312.
                assertEquals(month.getJSONArray(start.get(Calendar.DAY_OF_MONTH) - 1).getInt(prayer), start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE));
                assertEquals(calendarId, cursor.getLong(2));
                assertEquals(TimeZone.getDefault().getID(), cursor.getString(3));
                perPrayer[prayer]++;
            }
        }
        int[] expected = new int[6];
        Arrays.fill(expected, days);
        // Compared as strings for a readable failure. Each prayer must have exactly one event per
        // day, so a duplicated prayer cannot make up for a missing one.
        assertEquals(Arrays.toString(expected), Arrays.toString(perPrayer));
        // The worker's completion notification, looked up by its fixed id.
        Notification done = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(CalendarWorker.NOTIFICATION_CALENDAR_UPDATE_ID);
        assertEquals(activity.getString(R.string.calendar_updated_with_prayer_times), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Access held: remove starts at once and deletes them, and only them: another calendar's
        // event with the same title and time stays.
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "other@gmail.com");
        ContentValues other = new ContentValues();
        // Copies the title, start and end of the first written event, so the other calendar's
        // event matches it in all three.
        try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{"title", "dtstart", "dtend"}, null, null, null)) {
            cursor.moveToFirst();
            other.put(CalendarContract.Events.TITLE, cursor.getString(0));
            other.put(CalendarContract.Events.DTSTART, cursor.getLong(1));
            other.put(CalendarContract.Events.DTEND, cursor.getLong(2));
        }
        other.put(CalendarContract.Events.CALENDAR_ID, ContentUris.parseId(resolver.insert(CalendarContract.Calendars.CONTENT_URI, calendar)));
        resolver.insert(CalendarContract.Events.CONTENT_URI, other);
        // Calendar access is already held, so no dialog is pressed here; the click starts the
        // removal directly.
        activity.findViewById(R.id.removeFromCalendarButton).performClick();
        finishCalendarWork(activity);
        // Only the copied event should survive; a removal that matched by title and time alone
        // would leave zero.
        assertEquals(1, eventCount(resolver));
    }
}
