/*
 * Robolectric tests of the home screen, built on the shared helpers of KPTMainActivityTest. They
 * check that the countdown advances on real time, and that the next and previous arrows and a tap
 * on the page move the day pager. They check that a Hijri offset change redraws the shown day, and
 * that tapping a prayer cell moves the selection, background and countdown. In landscape, the year
 * table appears only when auto-rotate is on. The app's ticker is stopped after every test.
 */
package com.DradaRo;

import static com.DradaRo.KPTMainActivityTest.CELLS;
import static com.DradaRo.KPTMainActivityTest.dayPage;
import static com.DradaRo.KPTMainActivityTest.tableTimes;
import static com.DradaRo.KPTMainActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.DradaRo.Prayers.CustomView.PrayerCell;
import com.DradaRo.Prayers.CustomView.PrayerDayView;
import com.DradaRo.Prayers.Fragment.PrayerFragment;
import com.alvino.SerializedStringHashMap;
import com.lanridor.AppManager;
import com.tellatec.DateManager;
import com.velraVia.hijriz.HijriSyncManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Background drawables indexed by prayer, in the same order as the cells.
     */
    private static final int[] BACKGROUNDS = {R.drawable.bg_fjr, R.drawable.bg_shrq, R.drawable.bg_dhr, R.drawable.bg_asr, R.drawable.bg_mgrb, R.drawable.bg_esha};

    @After
    public void stopTheClock() {
        // The ticker runs on real time, so it is stopped so it does not keep running into the next
        // test.
        AppManager.sharedManager().stopTicking();
    }

    private static KPTMainActivity start() {
        KPTMainActivity activity = Robolectric.buildActivity(KPTMainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the two countdown text views so any change in either one shows.
     */
    private static String countdown(KPTMainActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.timeLeftTextView) + text(activity.getWindow().getDecorView(), R.id.timeLeftSecTextView);
    }

    private static View described(KPTMainActivity activity, int description) {
        ArrayList<View> found = new ArrayList<>();
        // Looks the control up by content description; exactly one view may match.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void theCountdownMovesWhileTheActivityTicks() throws Exception {
        KPTMainActivity activity = start();
        String before = countdown(activity);
        String now = before;
        // The ticker is a Timer on real time: wait in short steps until a tick has reached the view.
        for (long end = System.currentTimeMillis() + 3000; now.equals(before) && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            idle();
            now = countdown(activity);
        }
        assertNotEquals(before, now);
    }

    @Test
    public void theNextArrowShowsTheNextDayAndATapOnItReturns() throws Exception {
        KPTMainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.prayer_pager);
        described(activity, R.string.displayNextDay).performClick();
        idle();

        // Today's page sits at item 500, so one step forward is 501.
        assertEquals(501, pager.getCurrentItem());
        DateManager next = PrayerFragment.Companion.getDateManager().offsetDayBy(1);
        PrayerDayView page = dayPage(activity, next);
        assertEquals(next.descriptionGregorianShort() + " - " + next.descriptionHijriShort(), text(page, R.id.dateTextView));
        // The Joda month and day are one-based, while tableTimes takes zero-based indices.
        String[] times = tableTimes(next.getGregorianCalendar().getMonthOfYear() - 1, next.getGregorianCalendar().getDayOfMonth() - 1);
        for (int i = 0; i < 6; i++) {
            assertEquals(times[i], text(page.findViewById(CELLS[i]), R.id.prayerTime));
        }

        // A tap on a day page returns the pager to today at item 500.
        page.performClick();
        idle();
        assertEquals(500, pager.getCurrentItem());
        described(activity, R.string.displayPrevDay).performClick();
        idle();
        assertEquals(499, pager.getCurrentItem());
    }

    @Test
    public void aHijriOffsetChangeRedrawsTheShownDays() {
        KPTMainActivity activity = start();
        HijriSyncManager hijri = HijriSyncManager.sharedManager();
        // Saved so the finally block can restore it for later tests.
        int offset = hijri.hijriOffset();
        DateManager day = PrayerFragment.Companion.getDateManager();
        String before = text(dayPage(activity, day), R.id.dateTextView);
        try {
            hijri.setHijriOffset(offset + 1, true);
            idle();
            // A copy of the same day, used to build the expected text after the offset change.
            DateManager shifted = day.offsetDayBy(0);
            String after = text(dayPage(activity, day), R.id.dateTextView);
            // The date line must change and must match the new day's Gregorian and Hijri
            // descriptions.
            assertNotEquals(before, after);
            assertEquals(shifted.descriptionGregorianShort() + " - " + shifted.descriptionHijriShort(), after);
        } finally {
            hijri.setHijriOffset(offset, false);
        }
    }

    @Test
    public void tappingACellSelectsItsPrayerForTheBackgroundAndTheCountdown() throws Exception {
        KPTMainActivity activity = start();
        // The prayer selected on start; the test checks that its cell and background are the ones
        // shown.
        int next = KPTMainActivity.currentPrayer;
        PrayerDayView today = dayPage(activity, PrayerFragment.Companion.getDateManager());
        assertTrue(((PrayerCell) today.findViewById(CELLS[next])).selectedPrayer);
        assertBackground(activity, next);

        // Two cells ahead, wrapping within six; for example, 5 gives 1.
        int chosen = (next + 2) % 6;
        PrayerCell cell = today.findViewById(CELLS[chosen]);
        cell.performClick();
        idle();

        assertTrue(cell.selectedPrayer);
        assertFalse(((PrayerCell) today.findViewById(CELLS[next])).selectedPrayer);
        assertEquals(chosen, KPTMainActivity.oldPrayer);
        assertBackground(activity, chosen);

        // Stop the clock, let a tick in flight land, then hand the home screen one tick of its own.
        AppManager.sharedManager().stopTicking();
        Thread.sleep(300);
        idle();
        // The tick intent the ticker would send, built and then broadcast by hand.
        Intent tick = AppManager.sharedManager().timeLeftManager.setNextPrayer();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(tick);
        idle();
        @SuppressWarnings("unchecked")
        Map<String, String> row = ((List<Map<String, String>>) ((SerializedStringHashMap) tick.getSerializableExtra("kTimeLeftManagerUserInfo")).data.get("KPTimeLeftPrayersDayArray")).get(chosen);
        assertEquals(row.get("KPTimeLeftPrayersTimeString") + row.get("KPTimeLeftPrayersSecTimeString"), countdown(activity));
        assertEquals(row.get("KPTimeLeftPrayersTitleString"), text(activity.getWindow().getDecorView(), R.id.timeLeftDetailsTextView));
    }

    private static void assertBackground(KPTMainActivity activity, int prayer) {
        BitmapDrawable shown = (BitmapDrawable) activity.getWindow().getDecorView().getBackground();
        BitmapDrawable expected = (BitmapDrawable) activity.getDrawable(BACKGROUNDS[prayer]);
        // sameAs compares the pixels of the shown and expected bitmaps.
        assertTrue(shown.getBitmap().sameAs(expected.getBitmap()));
    }

    @Test
    public void landscapeShowsTheYearTableOnlyWithAutoRotateOn() {
        RuntimeEnvironment.setQualifiers("land");
        // Auto-rotate has not been turned on yet, so landscape still shows the day pager and no
        // year table.
        KPTMainActivity locked = start();
        assertNotNull(locked.findViewById(R.id.prayer_pager));
        assertNull(locked.findViewById(R.id.monthRecyclerView));

        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        KPTMainActivity activity = start();
        RecyclerView table = activity.findViewById(R.id.monthRecyclerView);
        RecyclerView.Adapter adapter = table.getAdapter();
        // 12 month headers plus 366 day rows.
        assertEquals(12 + 366, adapter.getItemCount());
        List<String> months = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 1 marks a month header; each is bound on a fresh holder to read its title.
            if (adapter.getItemViewType(i) == 1) {
                RecyclerView.ViewHolder title = adapter.createViewHolder(table, 1);
                adapter.bindViewHolder(title, i);
                months.add(text(title.itemView, R.id.monthTextView));
            }
        }
        // Month headers must appear in calendar order and match the resource names exactly.
        assertArrayEquals(activity.getResources().getStringArray(R.array.gregorianMonthNames), months.toArray());

        // Of the rows in view, one is tinted as today's: the home screen's day.
        int todayTint = activity.getColor(R.color.transparent_80Per_white);
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            View fajr = row.findViewById(R.id.fajerTextView);
            // Rows without a Fajr view, such as headers, are skipped.
            if (fajr != null && ((ColorDrawable) fajr.getBackground()).getColor() == todayTint) {
                // The row tinted as today must be fully inside the visible table.
                assertTrue(row.getTop() >= 0 && row.getBottom() <= table.getHeight());
                marked.add(text(row, R.id.dayNumberTextView));
            }
        }
        assertEquals(List.of(String.valueOf(PrayerFragment.Companion.getDateManager().getGregorianCalendar().getDayOfMonth())), marked);
    }
}
