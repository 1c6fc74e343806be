/*
 * Turns accelerometer and magnetometer readings into a compass heading and a sensor-accuracy
 * status, both written into the view model. Each event smooths the vector of its own sensor, then
 * recomputes orientation from the latest smoothed values of both sensors. Accuracy callbacks store
 * each sensor's rating, and the weaker of the two sets the status. The fragment registers the
 * listener on resume and unregisters it on pause.
 */
package com.DradaRo.qibla.logic

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.activity.ComponentActivity
import com.DradaRo.R
import kotlin.math.min

class SensorsEventListener(
    val viewModel: QiblaViewModel
) : SensorEventListener {
    /**
     * Weight kept from the previous smoothed value, so each new sample contributes 3%. Raising it
     * gives steadier but slower heading changes.
     */
    val alpha: Float = 0.97f
    /**
     * Both smoothed vectors start at zero, and getRotationMatrix returns false while they are near
     * zero, so the heading stays unchanged at first.
     */
    private val mGravity = FloatArray(3)
    private val mGeomagnetic = FloatArray(3)
    private val rotationMatrix = FloatArray(9)
    private val inclinationMatrix = FloatArray(9)

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        when (sensor?.type) {
            Sensor.TYPE_ACCELEROMETER -> viewModel.accelerometerAccuracy = accuracy
            Sensor.TYPE_MAGNETIC_FIELD -> viewModel.magnetometerAccuracy = accuracy
        }
        // Recomputed after every change using the stored ratings of both sensors, not only the one
        // that changed.
        updateSensorsStatus()
    }

    private fun updateSensorsStatus(
        accelerometerAccuracy: Int = viewModel.accelerometerAccuracy,
        magnetometerAccuracy: Int = viewModel.magnetometerAccuracy
    ) {
        // SENSOR_STATUS constants rise from UNRELIABLE (0) to HIGH (3), so min picks the weaker
        // sensor. For example, accelerometer HIGH and magnetometer LOW give LOW.
        viewModel.isSensorsAccuracyHigh =
            min(accelerometerAccuracy, magnetometerAccuracy) == SensorManager.SENSOR_STATUS_ACCURACY_HIGH
        // Any value outside the four known statuses, such as a negative one, maps to the
        // unreliable message.
        viewModel.sensorsAccuracyStatusStringId = when (min(accelerometerAccuracy, magnetometerAccuracy)) {
            SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> R.string.high_sensor_accuracy
            SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> R.string.medium_sensor_accuracy
            SensorManager.SENSOR_STATUS_ACCURACY_LOW -> R.string.low_sensor_accuracy
            SensorManager.SENSOR_STATUS_UNRELIABLE -> R.string.unreliable_sensor_accuracy
            else -> R.string.unreliable_sensor_accuracy
        }
    }

    /**
     * Low pass filter on the accelerometer and magnetometer readings.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        // Only one of the two branches applies to a given event, but orientation is recomputed on
        // every event from both stored vectors.
        event?.sensor?.takeIf { it.type == Sensor.TYPE_ACCELEROMETER }?.let {
            mGravity[0] = alpha * mGravity[0] + (1 - alpha) * event.values[0]
            mGravity[1] = alpha * mGravity[1] + (1 - alpha) * event.values[1]
            mGravity[2] = alpha * mGravity[2] + (1 - alpha) * event.values[2]
        }

        event?.sensor?.takeIf { it.type == Sensor.TYPE_MAGNETIC_FIELD }?.let {
            mGeomagnetic[0] = alpha * mGeomagnetic[0] + (1 - alpha) * event.values[0]
            mGeomagnetic[1] = alpha * mGeomagnetic[1] + (1 - alpha) * event.values[1]
            mGeomagnetic[2] = alpha * mGeomagnetic[2] + (1 - alpha) * event.values[2]
        }

        // The inclination matrix is filled but not read afterwards.
        val success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, mGravity, mGeomagnetic)
        if (success) {
            val orientation = FloatArray(3)
            SensorManager.getOrientation(rotationMatrix, orientation)
            // The azimuth arrives in radians between -π and π. After conversion, adding 360 and
            // taking modulo 360 maps it to 0 up to 360; for example, -90 becomes 270.
            viewModel.rotationState = ((orientation[0].toDouble().toDegrees().toFloat() + 360) % 360)
        }
    }

    fun registerSensorListener(activity: ComponentActivity) {
        val sensorManger = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = sensorManger.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val magnetometer = sensorManger.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        // If either sensor is missing, nothing is registered, so the heading stays 0 and the
        // accuracy stays at its initial value.
        if (accelerometer != null && magnetometer != null) {
            sensorManger.registerListener(
                this, accelerometer, SensorManager.SENSOR_DELAY_GAME
            )
            sensorManger.registerListener(
                this, magnetometer, SensorManager.SENSOR_DELAY_GAME
            )
        }
    }

    /**
     * Removes this listener from every sensor it was registered for.
     */
    fun unregisterSensorListener(activity: ComponentActivity) {
        (activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager).unregisterListener(this)
    }
}
