/*
 * Computes the compass bearing from a device location to the Kaaba's coordinates, plus degree and
 * radian helpers.
 */
package com.DradaRo.qibla.logic

import android.location.Location
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

fun Double.toRadians(): Double = this * PI / 180

fun Double.toDegrees(): Double = this * 180 / PI

/**
 * Initial great-circle bearing, in degrees clockwise from true north.
 */
fun qiblaBearing(location: Location): Double {
    val userLat = location.latitude.toRadians()
    val userLong = location.longitude.toRadians()
    val kaabaLat = 21.422495.toRadians()
    val kaabaLong = 39.826209.toRadians()
    val y = cos(kaabaLat) * sin(kaabaLong - userLong)
    val x = (cos(userLat) * sin(kaabaLat) -
            sin(userLat) * cos(kaabaLat) * cos(kaabaLong - userLong))
    val deg = atan2(y, x).toDegrees()
    // atan2 gives a value from -180 to 180, so negative values are shifted; for example, -45
    // becomes 315.
    return if (deg < 0) deg + 360 else deg
}
