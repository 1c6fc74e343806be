/*
 * Drives the Qibla screen under Robolectric with faked location, accelerometer and magnetometer,
 * and checks the direction it computes, its dialogs and its back navigation. openQibla grants
 * location permission, turns location on or off, adds both sensors and opens the screen from the
 * home activity; frames() advances the main looper so posted work and Compose frames run. The
 * expected direction comes from bearing(), a great-circle bearing built from unit vectors on a
 * sphere, and is compared with QiblaViewModel.degree(), reached through the first registered
 * SensorsEventListener. composeText and collect gather the text that Compose draws, which ordinary
 * TextView lookups cannot find.
 */
package com.DradaRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;

import com.DradaRo.Prayers.Fragment.PrayerFragment;
import com.DradaRo.qibla.fragment.QiblaFragment;
import com.DradaRo.qibla.logic.QiblaViewModel;
import com.DradaRo.qibla.logic.SensorsEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QiblaTest {

    /**
     * Latitude and longitude in degrees, used both as the simulated fix and as the two ends of the
     * expected bearing.
     */
    static final double KUWAIT_LAT = 29.3759, KUWAIT_LON = 47.9774, KAABA_LAT = 21.422495, KAABA_LON = 39.826209;

    Context app = RuntimeEnvironment.getApplication();
    LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    /**
     * Robolectric sensors; openQibla adds them to the shadow manager before the activity starts,
     * so the screen has sensors to register for.
     */
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    /** Starts the app with location permission granted and opens the Qibla screen from home. */
    KPTMainActivity openQibla(boolean locationOn) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setLocationEnabled(locationOn);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        KPTMainActivity activity = Robolectric.buildActivity(KPTMainActivity.class).setup().get();
        activity.showQibla(null);
        frames();
        return activity;
    }

    static void frames() {
        // Moves the main looper's clock 100 ms forward and runs everything due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The registered sensor listener and with it the view model the page reads. */
    QiblaViewModel model() {
        // Precondition: openQibla has run and the screen has registered its listener, which the
        // tests expect to be the only one.
        return ((SensorsEventListener) sensors.getListeners().get(0)).getViewModel();
    }

    /** Initial great-circle bearing from a to b, from the points' unit vectors and the north and east directions at a. */
    static double bearing(double latA, double lonA, double latB, double lonB) {
        // a and b are unit vectors; b minus its projection on a, b − (a·b)a, points from a along
        // the great circle toward b.
        double[] a = unit(latA, lonA), b = unit(latB, lonB);
        // east and north are the unit tangent vectors at a: east lies in the equator plane across
        // a's meridian, and north runs along the meridian toward the pole.
        double[] east = {-Math.sin(Math.toRadians(lonA)), Math.cos(Math.toRadians(lonA)), 0};
        double[] north = {-Math.sin(Math.toRadians(latA)) * Math.cos(Math.toRadians(lonA)), -Math.sin(Math.toRadians(latA)) * Math.sin(Math.toRadians(lonA)), Math.cos(Math.toRadians(latA))};
        // e and n collect the components of that tangent direction along east and north.
        double dot = a[0] * b[0] + a[1] * b[1] + a[2] * b[2], e = 0, n = 0;
        for (int i = 0; i < 3; i++) {
            double toward = b[i] - dot * a[i];
            e += toward * east[i];
            n += toward * north[i];
        }
        // atan2(e, n) measures clockwise from north; adding 360 and taking the remainder puts the
        // result in [0, 360). From Kuwait to the Kaaba both the latitude and longitude differences
        // are negative, so the bearing falls south-west, near 225°.
        return (Math.toDegrees(Math.atan2(e, n)) + 360) % 360;
    }

    static double[] unit(double lat, double lon) {
        // Earth-centred coordinates on a unit sphere: x points to latitude 0, longitude 0, and z
        // to the north pole; latitude 0, longitude 90 gives (0, 1, 0).
        double la = Math.toRadians(lat), lo = Math.toRadians(lon);
        return new double[]{Math.cos(la) * Math.cos(lo), Math.cos(la) * Math.sin(lo), Math.sin(la)};
    }

    /** All text the Compose views under root show. */
    static String composeText(View view) {
        StringBuilder text = new StringBuilder();
        // A Compose root is read through its semantics tree, other ViewGroups are searched child
        // by child, and a plain View adds no text.
        if (view instanceof ViewRootForTest) {
            // The unmerged tree keeps each text on the node that declared it.
            collect(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(composeText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    static void collect(SemanticsNode node, StringBuilder text) {
        // Reads the node's Text property, or null when it has none; the list is appended through
        // its toString plus a space, so the result only suits contains checks.
        List<?> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (texts != null) {
            text.append(texts).append(' ');
        }
        // Depth-first through every child.
        for (SemanticsNode child : node.getChildren()) {
            collect(child, text);
        }
    }

    @Test
    public void qiblaPointsFromTheFixAndHeadingAndBackReturnsHome() {
        KPTMainActivity activity = openQibla(true);
        Location kuwait = new Location(LocationManager.GPS_PROVIDER);
        kuwait.setLatitude(KUWAIT_LAT);
        kuwait.setLongitude(KUWAIT_LON);
        shadowOf(locationManager).simulateLocation(kuwait);
        // Device flat, facing 30° east of magnetic north: gravity straight down the z axis, the
        // field's horizontal part pointing north in device axes.
        double heading = 30, h = Math.toRadians(heading);
        for (int i = 0; i < 300; i++) {
            // Gravity of 9.81 on z alone means the device lies flat, face up. The same pair of
            // readings is sent 300 times, so the listener gets a steady input rather than a single
            // sample.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build(), accelerometer);
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{(float) (-25 * Math.sin(h)), (float) (25 * Math.cos(h)), -40}).build(), magnetometer);
        }
        frames();

        // Expected degree is the Qibla bearing minus the device heading, about 225 − 30 ≈ 195,
        // allowed to differ by 1.
        assertEquals(bearing(KUWAIT_LAT, KUWAIT_LON, KAABA_LAT, KAABA_LON) - heading, model().degree(), 1);
        // The bottom panel's Compose text must include NE, the label for a 30° heading.
        assertTrue(composeText(activity.findViewById(R.id.bottom_layout)).contains("NE"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        frames();
        // Back returns to the home PrayerFragment, and the screen's sensor listener is
        // unregistered.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PrayerFragment);
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void locationOffShowsTheSettingsDialog() {
        KPTMainActivity activity = openQibla(false);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is the location-services prompt; button1 is the positive button, which must
        // start the system location settings.
        assertEquals(app.getString(R.string.please_enable_location_services_to_use_this_feature), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void lowSensorAccuracyShowsTheCalibrationDialog() {
        openQibla(true);
        SensorsEventListener listener = (SensorsEventListener) sensors.getListeners().get(0);
        // What the sensor framework reports when a sensor's accuracy changes.
        listener.onAccuracyChanged(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        // The magnetometer reports low accuracy while the accelerometer reports high, so the
        // dialog must show the calibration title, its message and the word Low.
        listener.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        frames();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog draws with Compose, so its text is read from the window's decor view.
        String shown = composeText(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains(app.getString(R.string.sensor_calibration_required_title)) && shown.contains(app.getString(R.string.sensor_calibration_required)) && shown.contains("Low"));
    }
}
