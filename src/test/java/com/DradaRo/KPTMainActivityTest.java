/*
 * Shared helpers for the home-screen tests and a start test. The helpers find the pager page
 * showing a given day, read a view's text, and format a day's six table minutes as the home screen
 * shows them. The test checks that a fresh start shows the default city, then today's six prayer
 * names and their table times.
 */
package com.DradaRo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.DradaRo.Prayers.CustomView.PrayerDayView;
import com.tellatec.DateManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class KPTMainActivityTest {

    /**
     * Cell ids in prayer order from Fajr to Isha; other tests index this array by prayer number.
     */
    static final int[] CELLS = {R.id.prayerCell1, R.id.prayerCell2, R.id.prayerCell3, R.id.prayerCell4, R.id.prayerCell5, R.id.prayerCell6};

    /** The day page of the pager that shows the given day. */
    static PrayerDayView dayPage(KPTMainActivity activity, DateManager day) {
        ViewPager pager = activity.findViewById(R.id.prayer_pager);
        // Only pages the ViewPager has created are children, so the day must be the shown day or
        // one next to it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            PrayerDayView page = (PrayerDayView) pager.getChildAt(i);
            if (page.dateManager.isOnSameGregorianDayAsDate(day)) {
                return page;
            }
        }
        throw new AssertionError("no page for the day");
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The table's minutes for today, written as the home screen writes them (e.g. 5:12 am). */
    static String[] tableTimesForToday() throws Exception {
        Calendar now = Calendar.getInstance();
        // Calendar months are already zero-based; the day of the month becomes a zero-based index.
        return tableTimes(now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /** The same for a day given by its zero-based month and day of the month. */
    static String[] tableTimes(int month, int dayOfMonth) throws Exception {
        // The capital's table: months, then days, then six minute-of-day values.
        JSONArray table = new JSONArray(new String(Files.readAllBytes(Paths.get("src/main/assets/kw/kw-al-asimah.json")), StandardCharsets.UTF_8));
        JSONArray day = table.getJSONArray(month).getJSONArray(dayOfMonth);
        String[] times = new String[6];
        for (int i = 0; i < 6; i++) {
            int minutes = day.getInt(i);
            // Example: 312 gives 5:12 am; 750 gives hour 0 shown as 12, so "12:30 pm".
            int hour = minutes / 60 % 12;
            times[i] = String.format("%d:%02d %s", hour == 0 ? 12 : hour, minutes % 60, minutes < 720 ? "am" : "pm");
        }
        return times;
    }

    @Test
    public void startShowsTheDefaultCityAndTodaysTimesFromTheTable() throws Exception {
        KPTMainActivity activity = Robolectric.buildActivity(KPTMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Al Asimah", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
        PrayerDayView today = dayPage(activity, DateManager.dateNow());
        String[] expected = tableTimesForToday();
        // Expected cell names in the same order as CELLS and the table columns.
        String[] names = {"Fajer", "Shruq", "Duhur", "Asr", "Mgrib", "Esha"};
        for (int i = 0; i < 6; i++) {
            View cell = today.findViewById(CELLS[i]);
            assertEquals(names[i], text(cell, R.id.prayerName));
            assertEquals(expected[i], text(cell, R.id.prayerTime));
        }
    }
}
