/*
 * main runs the nested Screen test through JUnitCore outside Maven's test phase, prints each
 * failure's trace, and exits with 0 or 1. Screen builds the home activity with native graphics, so
 * drawing gives real pixels, and waits for the Hijri sync through HijriSyncTest.awaitSync. It then
 * prints the city, today's date with its six prayer rows, and the countdown, and saves the drawn
 * window as a PNG.
 */
package com.DradaRo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.DradaRo.Prayers.CustomView.PrayerDayView;
import com.tellatec.DateManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start in its host here, Robolectric: launches the launcher activity from the app's
 * manifest and prints what the home screen shows. Run: mvn -B test-compile exec:exec@start
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void show() throws Exception {
            // The calendar authority is served by DeviceCalendarProvider here, so queries to it
            // during setup reach a provider.
            Robolectric.setupContentProvider(com.android.providers.calendar.DeviceCalendarProvider.class, android.provider.CalendarContract.AUTHORITY);
            // Printed once the Hijri sync started on resume has answered (stubs/params_server.py serves it).
            ActivityController<KPTMainActivity> home = Robolectric.buildActivity(KPTMainActivity.class);
            HijriSyncTest.awaitSync(home::setup);
            KPTMainActivity activity = home.get();
            System.out.println("City:      " + text(activity, R.id.titleTextView));
            ViewPager pager = activity.findViewById(R.id.prayer_pager);
            // The pager's children are only the pages it has built, so the loop prints the page on
            // today's Gregorian date, and prints none if today's page is not among them.
            for (int i = 0; i < pager.getChildCount(); i++) {
                PrayerDayView day = (PrayerDayView) pager.getChildAt(i);
                if (day.dateManager.isOnSameGregorianDayAsDate(DateManager.dateNow())) {
                    System.out.println("Date:      " + text(day, R.id.dateTextView));
                    for (int cell : new int[]{R.id.prayerCell1, R.id.prayerCell2, R.id.prayerCell3, R.id.prayerCell4, R.id.prayerCell5, R.id.prayerCell6}) {
                        View row = day.findViewById(cell);
                        // The name is padded to ten columns so the times line up.
                        System.out.printf("  %-10s %s%n", text(row, R.id.prayerName), text(row, R.id.prayerTime));
                    }
                }
            }
            System.out.println("Countdown: " + text(activity, R.id.timeLeftTextView) + text(activity, R.id.timeLeftSecTextView)
                    + "  " + text(activity, R.id.timeLeftDetailsTextView));
            // A picture of the screen, drawn by Robolectric's native graphics.
            View screen = activity.getWindow().getDecorView();
            // The decor view's size comes from setup's layout; a zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // A relative path, so the file lands under target in the working directory, which must
            // already exist.
            try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen:    target/home-screen.png");
        }

        private static String text(Object parent, int id) {
            // parent is either a View or the activity; anything else throws ClassCastException.
            View view = parent instanceof View ? ((View) parent).findViewById(id) : ((KPTMainActivity) parent).findViewById(id);
            return ((TextView) view).getText().toString();
        }
    }
}
