/*
 * Exercises the settings page and the start-up prompts through KPTMainActivity under Robolectric.
 * Before and after each test, newProcess clears the Settings and HijriSyncManager singletons, so
 * each test builds them again on the current application. The static helpers start or restart the
 * activity, close start-up dialogs, tap views, read dialogs, swipe the Hijri offset picker and
 * read its page; choose() follows a language pick through the activity restart it triggers. The
 * tests cover the settings and about pages with back navigation, Arabic names and digits, the
 * Hijri offset picker and its end, and when the battery and exact-alarm prompts show or stay away.
 */
package com.DradaRo;

import static com.DradaRo.KPTMainActivityTest.CELLS;
import static com.DradaRo.KPTMainActivityTest.dayPage;
import static com.DradaRo.KPTMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.DradaRo.Prayers.Fragment.PrayerFragment;
import com.DradaRo.Settings.Fragment.AboutFragment;
import com.DradaRo.Settings.Fragment.SettingsFragment;
import com.pribevio.Settings;
import com.tellatec.DateManager;
import com.teltenix.entity.Prayer;
import com.velraVia.hijriz.HijriSyncManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /** Each test is a new process: the managers are built again on the new app's context. */
    @Before
    @After
    public void newProcess() throws Exception {
        // Sets each class's static instance field to null; doing this after each test as well
        // leaves no manager behind for the next test class.
        for (Class<?> manager : new Class<?>[]{Settings.class, HijriSyncManager.class}) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    static void idle() {
        // Runs all main-looper work due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's start, or its restart from the given intent. */
    static KPTMainActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume; a null intent is the plain
        // launch.
        KPTMainActivity activity = Robolectric.buildActivity(KPTMainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The app's start with the start-up prompts closed. */
    static KPTMainActivity startWithoutPrompts() {
        KPTMainActivity activity = start(null);
        // Dismisses every dialog shown so far, including the start-up prompts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        return activity;
    }

    static Fragment shown(KPTMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void tap(KPTMainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(Dialog dialog) {
        // Returns null when the dialog is not showing, so a dismissed prompt has no title.
        return dialog.isShowing() ? text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle) : null;
    }

    /** Opens the settings, taps a language row, picks the option and starts the activity it restarts. */
    static KPTMainActivity choose(int row, int option) {
        KPTMainActivity activity = startWithoutPrompts();
        activity.showSettings(null);
        idle();
        tap(activity, row);
        ListView options = dialog().getListView();
        // Clicks the list row at index option; the pick restarts the activity, so the intent it
        // started is taken from the application and launched as the new start.
        options.performItemClick(options.getChildAt(option), option, option);
        idle();
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A finger swipe of one page to the right: the picker's previous value. */
    static void swipeBack(ViewPager pager) {
        // The drag runs from x = 0 to one page width plus the paging touch slop, far enough for
        // ViewPager to settle on the previous page; y is the vertical middle.
        float end = pager.getWidth() + ViewConfiguration.get(pager.getContext()).getScaledPagingTouchSlop(), y = pager.getHeight() / 2f;
        // Down, move and up share one down time and are 50 ms apart, so they form a single
        // gesture.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, end, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, end, y, 0));
        idle();
    }

    /** The number on the picker's page in view. */
    static String shownNumber(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page in view is the child whose left edge equals the pager's scroll offset; when
            // there is none, the helper fails.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return ((TextView) pager.getChildAt(i)).getText().toString();
            }
        }
        throw new AssertionError("no page in view");
    }

    static String hijri(KPTMainActivity activity, int days) {
        // The date text holds the Gregorian and Hijri dates joined by " - "; index 1 is the Hijri
        // part for the day that many days from today.
        return text(dayPage(activity, DateManager.dateNow().offsetDayBy(days)), R.id.dateTextView).split(" - ")[1];
    }

    @Test
    public void theSettingsButtonOpensThePageAboutOpensAndBackReturns() {
        KPTMainActivity activity = startWithoutPrompts();
        activity.showSettings(null);
        idle();
        assertTrue(shown(activity) instanceof SettingsFragment);
        // The city and language a new install starts with, as this test expects them.
        assertEquals("Al Asimah", text(activity.findViewById(R.id.settings_prayertimes_city), R.id.settings2ndTextView));
        assertEquals("English", text(activity.findViewById(android.R.id.content), R.id.settings2ndTextView_language));

        tap(activity, R.id.settings_contactus);
        Intent contact = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("http://www.twitter.com/exampleaccount", contact.getDataString());
        // With no app to open the link, the tap is only logged and the page stays.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(activity, R.id.settings_contactus);
        assertTrue(shown(activity) instanceof SettingsFragment);
        // Turns the check off again, so later starts resolve activities as before.
        shadowOf(activity.getApplication()).checkActivities(false);

        tap(activity, R.id.settings_about);
        assertTrue(shown(activity) instanceof AboutFragment);
        View about = shown(activity).requireView();
        assertEquals("Prayer Times", text(about, R.id.appName));
        assertEquals("v1.0", text(about, R.id.appVersion));
        tap(activity, R.id.developerName);
        // The developer name opens the developer's store page; only the link's prefix is checked.
        assertTrue(shadowOf(activity.getApplication()).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        // The first back leaves About for Settings, and the second leaves Settings for home.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof SettingsFragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof PrayerFragment);
    }

    /** Today's Fajr cell on the restarted home screen: its name, and its time as a pattern. */
    static void assertFajr(KPTMainActivity activity, String name, String time) {
        // CELLS[0] is the Fajr cell; its time is matched as a pattern because the exact time
        // depends on the date.
        View fajr = dayPage(activity, DateManager.dateNow()).findViewById(CELLS[0]);
        assertEquals(name, text(fajr, R.id.prayerName));
        assertTrue(text(fajr, R.id.prayerTime).matches(time));
    }

    @Test
    public void choosingArabicRestartsWithArabicNamesAndDigits() {
        // Option 1 of the language list is Arabic, as the names asserted below show.
        KPTMainActivity activity = choose(R.id.settings_general_language, 1);
        // Arabic-Indic digits on both sides of the colon.
        assertFajr(activity, "الفجر", "[٠-٩]+:[٠-٩]+ ص");
        // Month names and day numbers, Gregorian and Hijri: no Latin letter or digit left.
        assertTrue(text(dayPage(activity, DateManager.dateNow()), R.id.dateTextView).matches("[\\u0600-\\u06FF -]+"));
        assertEquals("العاصمة", text(activity.findViewById(android.R.id.content), R.id.titleTextView));
    }

    @Test
    public void choosingArabicNumeralsKeepsEnglishNames() {
        // Only the numerals change: the name stays Fajer and the time keeps the English am suffix.
        assertFajr(choose(R.id.settings_general_language_numeral, 1), "Fajer", "[٠-٩]+:[٠-٩]+ am");
    }

    @Test
    public void theHijriOffsetPickerMovesTheHomeHijriDateBackAndStopsAtItsEnd() {
        KPTMainActivity activity = startWithoutPrompts();
        // Yesterday's Hijri date is taken before the offset changes; with offset −1, today must
        // show it.
        String yesterday = hijri(activity, -1);
        activity.showSettings(null);
        idle();
        ViewPager picker = activity.findViewById(R.id.settings_offset_scroller_id);
        SwitchCompat autoFix = activity.findViewById(R.id.autoFixSwitch);
        assertTrue(autoFix.isChecked());
        // A new install starts at offset 0 with the auto fix on.
        assertEquals("0", shownNumber(picker));

        swipeBack(picker);
        assertEquals(-1, HijriSyncManager.sharedManager().hijriOffset());
        // Picking an offset by hand turns the auto fix off.
        assertFalse(autoFix.isChecked());
        assertFalse(HijriSyncManager.sharedManager().autoHijri());

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(yesterday, hijri(activity, 0));

        activity.showSettings(null);
        idle();
        picker = activity.findViewById(R.id.settings_offset_scroller_id);
        // Three more swipes from −1 would reach −4, but the picker stops at −3, its end.
        for (int i = 0; i < 3; i++) {
            swipeBack(picker);
        }
        assertEquals("-3", shownNumber(picker));
        assertEquals(-3, HijriSyncManager.sharedManager().hijriOffset());
        // Tapping the row turns the auto fix back on.
        tap(activity, R.id.settings_hijri_autoFix);
        assertTrue(HijriSyncManager.sharedManager().autoHijri());
    }

    /** Taps "do not show again" on the prompt in view; a new start then shows no prompt. */
    static void optOutAndStartAgain(String prompt) {
        AlertDialog dialog = dialog();
        assertEquals(prompt, title(dialog));
        // The negative button is the do-not-show-again choice.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Counts the dialogs shown so far; an unchanged count after a new start means no prompt
        // appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        start(null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withAnAlertOnAndNoExemptionTheBatteryPromptShowsUntilOptedOut() {
        // Exact alarms are allowed and the Fajr athan alert is on with no battery exemption, so
        // the prompt in view is the battery one.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Settings.sharedManager().setAthanAlert(Prayer.Fjr, true);
        start(null);
        optOutAndStartAgain("Battery optimisation");
        // The settings row still offers it; the exact-alarm row stays hidden while they are allowed.
        KPTMainActivity activity = start(null);
        activity.showSettings(null);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.settings_exact_alarm).getVisibility());
        tap(activity, R.id.settings_battery_optim);
        assertEquals("Battery optimisation", title(dialog()));
    }

    @Test
    public void withExactAlarmsDeniedTheExactAlarmPromptShowsUntilOptedOut() {
        // The package is already exempt from battery optimisation and exact alarms are denied, so
        // the prompt in view is the exact-alarm one.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations("com.DradaRo", true);
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        start(null);
        optOutAndStartAgain("Exact alarms");
    }

    @Test
    public void withNoAlertOnNoPromptShows() {
        // With every athan alert off, no prompt may show, although no battery exemption is set.
        for (Prayer prayer : new Prayer[]{Prayer.Fjr, Prayer.Duh, Prayer.Asr, Prayer.Mgr, Prayer.Esh}) {
            Settings.sharedManager().setAthanAlert(prayer, false);
        }
        start(null);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
