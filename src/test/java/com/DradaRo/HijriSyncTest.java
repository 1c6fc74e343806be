/*
 * Robolectric tests of Hijri offset syncing against a local Python HTTP server started on the port
 * in Const.appParam. stored() writes the auto flag, cached offset and last-sync time, then clears
 * the manager singleton so the next sharedManager() call reads them. awaitSync() waits for the
 * manager's local broadcast. assertHomeHijriShiftedBy() checks today's Hijri date on the home
 * screen. One test shows a failed fetch keeps the offset and timestamp, while a later fetch
 * applies the server's offset. The other shows a manual offset holds while auto-fix is off.
 */
package com.DradaRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DradaRo.Prayers.CustomView.PrayerDayView;
import com.storez.StoreManager;
import com.tellatec.DateManager;
import com.tellatec.entity.CalendarHijri;
import com.velraVia.hijriz.Const;
import com.velraVia.hijriz.HijriSyncManager;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HijriSyncTest {

    /**
     * Stored as the last sync time; a failed fetch must leave it unchanged.
     */
    static final Date TWO_HOURS_AGO = new Date(System.currentTimeMillis() - 7200000L);
    Process server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            // Waiting for exit frees the port before the next test starts another server.
            server.waitFor();
        }
    }

    /** Starts the stand-in on the port appParam names and waits until it answers with the offset. */
    void serve(int offset) throws Exception {
        // The script gets the offset to serve and the port taken from the appParam URL; its output
        // is discarded.
        server = new ProcessBuilder("python3", "stubs/params_server.py", "" + offset, "" + new URL(Const.appParam).getPort())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls every 100 ms, with a 30 second limit on connection failures.
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
            try (InputStream in = new URL(Const.appParam).openStream()) {
                // The body must contain the offset in double quotes, for example "1", before the
                // app is started against it.
                if (new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"" + offset + "\"")) return;
            } catch (java.io.IOException e) {
                // Connection errors are retried until the deadline passes or the process has
                // exited.
                assertTrue("stand-in does not answer: " + e, System.currentTimeMillis() < end && server.isAlive());
            }
        }
    }

    /** The app as it starts again with these stored settings: a new manager reads them. */
    static void stored(boolean auto, int offset, Date stamp) throws Exception {
        Context context = KPTApplication.getAppContext();
        StoreManager.writeObject(context, HijriSyncManager.AUTO_HIJRI_KEY, auto);
        StoreManager.writeObject(context, HijriSyncManager.CACHED_HIJRI_OFFSET_KEY, offset);
        StoreManager.writeObject(context, HijriSyncManager.TIME_STAMP_KEY, stamp);
        // Clears the static singleton so the next manager is built from the values just written.
        ReflectionHelpers.setStaticField(HijriSyncManager.class, "instance", null);
    }

    /** Runs the step and idles the main looper until the sync it starts has answered and the home screen took it. */
    static void awaitSync(Runnable step) throws Exception {
        // A one-element array so the anonymous receiver can set it.
        boolean[] answered = {false};
        // Registered before the step runs so a fast answer is not missed.
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answered[0] = true;
            }
        }, new IntentFilter(HijriSyncManager.NOTIFICATION_KEY));
        step.run();
        // Idles the main looper every 20 ms for up to 30 seconds until the broadcast arrives.
        for (long end = System.currentTimeMillis() + 30000; !answered[0]; Thread.sleep(20)) {
            assertTrue("the Hijri sync did not answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle so work the home screen posted on receiving the broadcast also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Hijri half of today's page on the home screen, and today's Hijri date shifted by days. */
    static void assertHomeHijriShiftedBy(KPTMainActivity activity, int days) {
        PrayerDayView today = KPTMainActivityTest.dayPage(activity, DateManager.dateNow());
        // Expected text is the Hijri date of the page's own day plus the given days.
        String expected = new CalendarHijri(new DateTime(today.dateManager.date).plusDays(days)).descriptionShort();
        // The date line is "Gregorian - Hijri", so only its suffix is checked.
        assertTrue(KPTMainActivityTest.text(today, R.id.dateTextView).endsWith(" - " + expected));
    }

    @Test
    public void aFailedFetchKeepsTheOffsetAndTheServersOffsetMovesTheHijriDateWhenTheAppComesToTheFront() throws Exception {
        stored(true, 0, TWO_HOURS_AGO);
        ActivityController<KPTMainActivity> home = Robolectric.buildActivity(KPTMainActivity.class);
        // No server is running yet, so this sync fails; it must still broadcast for the wait to
        // end.
        awaitSync(home::setup); // no server yet

        assertHomeHijriShiftedBy(home.get(), 0);
        // A failed fetch does not touch the stored sync time.
        assertEquals(TWO_HOURS_AGO, StoreManager.readObject(home.get(), HijriSyncManager.TIME_STAMP_KEY));

        serve(1);
        // Pausing and resuming brings the activity back to the front, which must start another
        // sync.
        awaitSync(() -> home.pause().resume());

        assertHomeHijriShiftedBy(home.get(), 1);
        assertEquals(1, StoreManager.readObject(home.get(), HijriSyncManager.CACHED_HIJRI_OFFSET_KEY));
        Date stamp = (Date) StoreManager.readObject(home.get(), HijriSyncManager.TIME_STAMP_KEY);
        // The new sync time must be within 10 minutes (600000 ms) of now.
        assertTrue(Math.abs(System.currentTimeMillis() - stamp.getTime()) < 600000);
    }

    @Test
    public void theManualOffsetIsKeptWhileAutoFixIsOff() throws Exception {
        stored(false, 0, TWO_HOURS_AGO);
        serve(1);
        // The manual offset is set before the activity starts, while the server offers 1.
        HijriSyncManager.sharedManager().setHijriOffset(2, true);
        KPTMainActivity activity = Robolectric.buildActivity(KPTMainActivity.class).setup().get();
        // No sync may start; give a wrongly started one time to land.
        for (int i = 0; i < 50; i++, Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idle();

        assertHomeHijriShiftedBy(activity, 2);
        assertEquals(2, HijriSyncManager.sharedManager().hijriOffset());
        assertEquals(2, StoreManager.readObject(activity, HijriSyncManager.CACHED_HIJRI_OFFSET_KEY));
    }
}
