/*
 * Robolectric tests that add each prayer-time home-screen widget through the shadow widget manager
 * and check the views its provider draws. They check the prayer names, the times from
 * KPTMainActivityTest.tableTimesForToday, the background drawable, the Hijri and weekday lines,
 * the tap that opens KPTMainActivity, the per-minute countdown and the right-to-left Arabic rows.
 * Before each test, both the JDK and Joda default zones are set so that the wall clock reads
 * 10:00:30. After each test, those zones and the English language are put back, so no test's zone
 * or language reaches the next.
 */
package com.DradaRo;

import static com.DradaRo.KPTMainActivityTest.tableTimesForToday;
import static com.DradaRo.KPTMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.DradaRo.Widget.KPTAppWidget1b1Provider;
import com.DradaRo.Widget.KPTAppWidget2b2Provider;
import com.DradaRo.Widget.KPTAppWidget3b3Provider;
import com.DradaRo.Widget.KPTAppWidgetCurrentPrayer2b2Provider;
import com.pribevio.Settings;
import com.tellatec.entity.ELanguage;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.chrono.IslamicChronology;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The widgets as the launcher adds them: ShadowAppWidgetManager sends ENABLED and UPDATE to the provider. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Parallel to TIMES and to the names array of the first test, in the same six-prayer order, so
     * index 2 is the Dhuhr row that the Arabic test picks.
     */
    static final int[] NAMES = {R.id.widget_prayerName_textView_fajer, R.id.widget_prayerName_textView_shruq, R.id.widget_prayerName_textView_dhur,
            R.id.widget_prayerName_textView_asr, R.id.widget_prayerName_textView_mgrib, R.id.widget_prayerName_textView_esha};
    static final int[] TIMES = {R.id.widget_prayerTime_textView_fajer, R.id.widget_prayerTime_textView_shruq, R.id.widget_prayerTime_textView_dhur,
            R.id.widget_prayerTime_textView_asr, R.id.widget_prayerTime_textView_mgrib, R.id.widget_prayerTime_textView_esha};
    static final long DAY = 86_400_000L;

    /**
     * Captured when JUnit builds the instance for a test, before tenOClock changes either default,
     * so restore can put both back.
     */
    private final TimeZone realZone = TimeZone.getDefault();
    private final DateTimeZone realJodaZone = DateTimeZone.getDefault();
    private ShadowAppWidgetManager widgets;
    /**
     * Kept so the countdown test can move the wall clock one more minute from the same base.
     */
    private long offset;

    /**
     * The app reads the real clock in the default zone, so a zone whose offset puts the wall clock
     * at 10:00:30 fixes the time of day: Shuruq's eqama has ended and Dhuhr (11:32-12:02 all year)
     * is next. The half minute keeps the counter's minute steady while the test runs.
     */
    @Before
    public void tenOClock() {
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // 36_030_000 ms is 10:00:30. The floorMod centres the result in [-12h, +12h). For example,
        // at 20:00:00 UTC, 36_030_000 - 72_000_000 + 43_200_000 = 7_230_000, and minus 43_200_000
        // that gives -35_970_000, or -9:59:30, which puts the clock at 10:00:30.
        offset = Math.floorMod(36_030_000L - System.currentTimeMillis() + DAY / 2, DAY) - DAY / 2;
        zone(offset);
    }

    /**
     * Sets both libraries' defaults, so code reading either one sees the same shifted wall clock.
     * The cast to int is lossless because the offset stays within ±12h.
     */
    private static void zone(long offset) {
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "widgets"));
        DateTimeZone.setDefault(DateTimeZone.forOffsetMillis((int) offset));
    }

    @After
    public void restore() {
        TimeZone.setDefault(realZone);
        DateTimeZone.setDefault(realJodaZone);
        // The Arabic test changes the language through Settings, and the other tests expect
        // English names.
        Settings.sharedManager().setLanguage(ELanguage.ENGLISH);
    }

    private View add(Class<? extends AppWidgetProvider> provider, int initialLayout) {
        // Returns the view drawn for the newly bound id, so assertions see what the provider's
        // update produced.
        return widgets.getViewFor(widgets.createWidget(provider, initialLayout));
    }

    private static void assertBackground(int drawable, View view) {
        // Compares the resource id the background drawable was loaded from, not the drawable
        // itself.
        assertEquals(drawable, shadowOf(view.getBackground()).getCreatedFromResId());
    }

    private static void assertTapOpensTheApp(View widget) {
        // Each getNextStartedActivity call consumes one started intent, so every widget's tap must
        // start its own activity.
        widget.performClick();
        assertEquals(KPTMainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static String cut(String time) {
        // Keeps the text before the first space: "11:45 am" gives "11:45". A string with no space
        // makes substring(0, -1) throw.
        return time.substring(0, time.indexOf(' '));
    }

    @Test
    public void addingEachWidgetShowsTodaysTimesForTheSavedCityOnTheNextPrayersBackground() throws Exception {
        String[] times = tableTimesForToday();
        String[] names = {"Fajer", "Shruq", "Duhur", "Asr", "Mgrib", "Esha"};

        // The 1x1 widget shows only the next prayer, abbreviated, with its time cut.
        View oneByOne = add(KPTAppWidget1b1Provider.class, R.layout.widget_current_prayer_1b1_layout);
        assertEquals("DUH", text(oneByOne, R.id.widget_prayerName_textView));
        assertEquals(cut(times[2]), text(oneByOne, R.id.widget_prayerTime_textView));
        assertBackground(R.drawable.bg_dhr, oneByOne);

        View twoByTwo = add(KPTAppWidget2b2Provider.class, R.layout.widget_2b2_layout);
        View threeByThree = add(KPTAppWidget3b3Provider.class, R.layout.widget_3b3_layout);
        for (int i = 0; i < 6; i++) {
            assertEquals(names[i], text(twoByTwo, NAMES[i]));
            assertEquals(cut(times[i]), text(twoByTwo, TIMES[i]));
            assertEquals(names[i], text(threeByThree, NAMES[i]));
            // Only the 3x3 widget keeps the full time text, suffix included.
            assertEquals(times[i], text(threeByThree, TIMES[i]));
        }
        assertBackground(R.drawable.bg_dhr, twoByTwo);
        // On the 3x3 widget the background sits on the prayers_layout child rather than on the
        // root view.
        assertBackground(R.drawable.bg_dhr, threeByThree.findViewById(R.id.prayers_layout));

        // Built in the Joda default zone set by tenOClock, so it falls on the same local day as
        // the app. Only the day and year are checked below, not the month's name.
        LocalDate hijri = new LocalDate(IslamicChronology.getInstance());
        String hijriText = text(threeByThree, R.id.hijriDateTextView);
        assertTrue(hijriText, hijriText.startsWith(hijri.getDayOfMonth() + " ") && hijriText.endsWith(" " + hijri.getYear() + "H"));
        // Calendar.getInstance uses the shifted JDK default zone, so the weekday matches the
        // widget's local date.
        String weekday = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
        assertEquals("Today " + weekday + " in Al Asimah", text(threeByThree, R.id.dayTextView));

        for (View widget : new View[] {oneByOne, twoByTwo, threeByThree}) {
            assertTapOpensTheApp(widget);
        }
    }

    @Test
    public void theCurrentPrayerCountdownMovesWhenItsUpdateAlarmFiresAMinuteLater() throws Exception {
        String dhuhr = tableTimesForToday()[2];
        String[] hourMinute = cut(dhuhr).split(":");
        // Converts "h:mm am|pm" to minutes after midnight. "11:45 am" gives 11*60+45 = 705, and
        // "12:05 pm" gives 0+5+720 = 725, because % 12 turns hour 12 into 0.
        int dhuhrMinutes = Integer.parseInt(hourMinute[0]) % 12 * 60 + Integer.parseInt(hourMinute[1]) + (dhuhr.endsWith("pm") ? 720 : 0);
        int id = widgets.createWidget(KPTAppWidgetCurrentPrayer2b2Provider.class, R.layout.widget_current_prayer_2b2_layout);
        View widget = widgets.getViewFor(id);
        assertEquals("DUH", text(widget, R.id.widget_prayerName_textView));
        assertEquals(cut(dhuhr), text(widget, R.id.widget_prayerTime_textView));
        assertEquals("TILL ATHAN", text(widget, R.id.widget_prayerCounterTitle_textView));
        // At 10:00:30 the athan is (dhuhr - 601) whole minutes and some seconds away.
        int left = dhuhrMinutes - 601;
        // With Dhuhr at 705, left = 104 and the counter must read "01:44".
        assertEquals(String.format("%02d:%02d", left / 60, left % 60), text(widget, R.id.widget_prayerCounter_textView));
        assertBackground(R.drawable.bg_dhr, widget);

        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        // peek leaves the alarm scheduled. Its 60_000 interval shows that the provider asks for a
        // repeating one-minute update.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60_000, alarm.interval);
        // The app's wall clock is the real time plus the default zone, so shifting the zone a
        // minute moves it to 10:01:30. ShadowSystemClock moves Android's clock by the same minute.
        zone(offset + 60_000);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        alarms.fireAlarm(alarm);
        // Runs the queued broadcast on the main looper, so the provider redraws before the view is
        // read again.
        shadowOf(Looper.getMainLooper()).idle();

        left--;
        // Fetched again because getViewFor returns the view of the latest update, and the old
        // reference still shows the first one.
        widget = widgets.getViewFor(id);
        // With Dhuhr at 705, the counter now reads "01:43".
        assertEquals(String.format("%02d:%02d", left / 60, left % 60), text(widget, R.id.widget_prayerCounter_textView));
        assertTapOpensTheApp(widget);
    }

    @Test
    public void inArabicTheDayAndCurrentPrayerWidgetsUseTheirArabicLayouts() {
        // Set before any widget is added, so each provider's first update already picks the Arabic
        // layout.
        Settings.sharedManager().setLanguage(ELanguage.ARABIC);
        // Each case gives the provider, the initial layout, the name view id and the time view id.
        // The day widgets use their Dhuhr row, and the current-prayer widget uses its single pair.
        Object[][] cases = {
                {KPTAppWidget2b2Provider.class, R.layout.widget_2b2_layout, NAMES[2], TIMES[2]},
                {KPTAppWidget3b3Provider.class, R.layout.widget_3b3_layout, NAMES[2], TIMES[2]},
                {KPTAppWidgetCurrentPrayer2b2Provider.class, R.layout.widget_current_prayer_2b2_layout,
                        R.id.widget_prayerName_textView, R.id.widget_prayerTime_textView}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            View widget = add((Class<? extends AppWidgetProvider>) c[0], (int) c[1]);
            View name = widget.findViewById((int) c[2]);
            // The name's parent is the row, and the time is looked up among the same children.
            ViewGroup row = (ViewGroup) name.getParent();
            assertEquals("الظهر", text(widget, (int) c[2]));
            // The Arabic layouts read right to left: the time sits left of the name.
            assertTrue(row.indexOfChild(widget.findViewById((int) c[3])) < row.indexOfChild(name));
        }
    }
}
