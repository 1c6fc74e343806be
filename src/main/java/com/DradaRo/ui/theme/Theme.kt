/*
 * Wraps content in MaterialTheme with the shared Typography, picking the dark or light scheme from
 * the system setting unless the caller passes darkTheme explicitly.
 */
package com.DradaRo.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Both schemes make surface transparent and onSurface white, so surfaces show what is drawn behind
 * them and their text stays white in light mode too.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Purple80,
    secondary = PurpleGrey80,
    tertiary = Pink80,

    surface = Color.Transparent,
    onSurface = Color.White  // White text on a transparent surface
)

private val LightColorScheme = lightColorScheme(
    primary = Purple40,
    secondary = PurpleGrey40,
    tertiary = Pink40,

    surface = Color.Transparent,
    onSurface = Color.White  // White text on a transparent surface
)

@Composable
fun PrayerTimesTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),

    content: @Composable () -> Unit
) {
    // Only darkTheme decides the scheme; passing false forces the light scheme even on a dark
    // system.
    val colorScheme = when {


        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
