/*
 * Shared Compose color constants: the 80 set feeds the dark scheme, the 40 set the light scheme,
 * plus two translucent whites.
 */
package com.DradaRo.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

val White15 = Color(0x26FFFFFF)   // 15% opaque white
val White10 = Color(0x1AF1F1F1)   // 10% opaque off-white
