/*
 * Holds the Compose-observable state of the qibla screen: permission flag, user location, device
 * heading and sensor accuracy. The fragment writes the permission flag and location, and the
 * sensor listener writes the heading and accuracy. The page derives the needle angle and the
 * cardinal label from this state.
 */
package com.DradaRo.qibla.logic

import android.hardware.SensorManager
import android.location.Location
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.DradaRo.R

class QiblaViewModel : ViewModel() {
    var locationPermissionGranted by mutableStateOf(false)
    /**
     * Latitude and longitude are 0.0 until the first fix arrives, so the bearing is computed from
     * that point until then.
     */
    var userLocationState by mutableStateOf(Location(""))
    var rotationState by mutableFloatStateOf(0f)
    var sensorsAccuracyStatusStringId by mutableStateOf(R.string.low_sensor_accuracy)
    var isSensorsAccuracyHigh by  mutableStateOf<Boolean?>(null)
    var accelerometerAccuracy by mutableIntStateOf(SensorManager.SENSOR_STATUS_UNRELIABLE)
    var magnetometerAccuracy by mutableIntStateOf(SensorManager.SENSOR_STATUS_UNRELIABLE)

    fun degree(): Double =
        if (locationPermissionGranted) {
            // Qibla bearing relative to where the phone points. For example, a bearing of 120 with
            // a heading of 90 gives 30. The result can be negative: a bearing of 10 with a heading
            // of 350 gives -340.
            qiblaBearing(userLocationState) - rotationState
        } else {
            0.0
        }

    fun cardinalValue(): String =
        if (locationPermissionGranted) {
            when {
                // Eight 45-degree sectors, each centred on its direction. For example, 100 falls
                // in "E". Values from 337.5 up reach the else branch and wrap back to "N".
                rotationState < 22.5 -> {
                    "N"
                }

                rotationState < 67.5 -> {
                    "NE"
                }

                rotationState < 112.5 -> {
                    "E"
                }

                rotationState < 157.5 -> {
                    "SE"
                }

                rotationState < 202.5 -> {
                    "S"
                }

                rotationState < 247.5 -> {
                    "SW"
                }

                rotationState < 292.5 -> {
                    "W"
                }

                rotationState < 337.5 -> {
                    "NW"
                }

                else -> {
                    "N"
                }
            }
        } else {
            "--"
        }
}
