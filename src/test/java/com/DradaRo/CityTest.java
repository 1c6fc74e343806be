/*
 * Robolectric tests of city choice. The first picks Al Jahra from the settings list, then checks
 * the saved city id, the home title after going back, and today's times, which are the capital's
 * table times plus two minutes. It taps the same city again and checks that the saved city stays.
 * The second checks that a nearby location resolves to the closest listed city, that a far
 * location gives null, and that changing city with that far location saves the default city.
 */
package com.DradaRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DradaRo.Settings.Fragment.SettingsCityFragment;
import com.tellatec.DateManager;
import com.teltenix.entity.City;
import com.teltenix.manager.CityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the city page as its settings row does and taps the city with the given name. */
    private static void pickCity(KPTMainActivity activity, String name) {
        activity.replaceFragmentWithSlideAnimation(new SettingsCityFragment(), "CITY");
        idle();
        RecyclerView list = activity.findViewById(R.id.cities_list_view);
        // The list is laid out in a 10000 px tall frame so rows for the cities exist as children;
        // only laid-out rows are searched.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Parses "h:mm am" or "h:mm pm", converts it to minutes since midnight, adds the shift and
     * formats it back the same way. Example: "11:59 am" plus 2 gives 11 × 60 + 59 + 2 = 721, which
     * prints as "12:01 pm".
     */
    private static String shift(String time, int minutes) {
        String[] parts = time.split("[: ]");
        // % 12 makes "12" count as hour 0 before the pm half adds 12, so "12:30 pm" gives 750
        // minutes.
        int total = (Integer.parseInt(parts[0]) % 12 + (parts[2].equals("pm") ? 12 : 0)) * 60 + Integer.parseInt(parts[1]) + minutes;
        int hour = total / 60 % 12;
        return String.format("%d:%02d %s", hour == 0 ? 12 : hour, total % 60, total < 720 ? "am" : "pm");
    }

    @Test
    public void pickingAnotherCityMovesTheHomeScreenAndIsKept() throws Exception {
        KPTMainActivity activity = Robolectric.buildActivity(KPTMainActivity.class).setup().get();
        idle();
        pickCity(activity, "Al Jahra");
        assertEquals("kw-al-jahra", CityManager.loadSavedCity().id);

        // Going back pops the city page so the home screen's views are in place again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals("Al Jahra", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
        // Al Jahra reads the capital's table two minutes later.
        String[] table = KPTMainActivityTest.tableTimesForToday();
        View today = KPTMainActivityTest.dayPage(activity, DateManager.dateNow());
        for (int i = 0; i < 6; i++) {
            assertEquals(shift(table[i], 2), KPTMainActivityTest.text(today.findViewById(KPTMainActivityTest.CELLS[i]), R.id.prayerTime));
        }

        // A tap on the saved city keeps it.
        pickCity(activity, "Al Jahra");
        assertEquals("kw-al-jahra", CityManager.loadSavedCity().id);
    }

    @Test
    public void aLocationPicksTheNearestListedCityOrNone() {
        Location jahra = new Location("test");
        // Coordinates near Al Jahra, which must resolve to it.
        jahra.setLatitude(29.34);
        jahra.setLongitude(47.67);
        assertEquals("kw-al-jahra", CityManager.cityNearLocation(jahra).id);

        Location cairo = new Location("test");
        cairo.setLatitude(30.04);
        cairo.setLongitude(31.24);
        // Cairo is far from every listed city, so no city is returned.
        assertNull(CityManager.cityNearLocation(cairo));
        CityManager.changeCityUsingRawLocation(cairo);
        // Changing city with an unlisted location leaves the default city saved.
        assertTrue(City.getDefaultCity().isEqual(CityManager.loadSavedCity()));
    }
}
