/*
 * Compose color constants for the app's palette: brand reds and oranges, paired light and dark
 * backgrounds and text, and status colors.
 */
package com.allarel.kilapeexchange.ui.theme.screens.home

import androidx.compose.ui.graphics.Color

/**
 * Each literal is 0xAARRGGBB, and the leading FF alpha byte makes every color fully opaque.
 */
val KilapeRed = Color(0xFFEB2121)
val KilapeRedDark = Color(0xFFD41B1B)
val KilapeRedLight = Color(0xFFFF4D4D)
val KilapeOrange = Color(0xFFF97316)
val KilapeOrangeLight = Color(0xFFFB923C)
val BackgroundLight = Color(0xFFF8F9FA)
val SurfaceLight = Color(0xFFFFFFFF)
val CardLight = Color(0xFFFFFFFF)
/**
 * Dark equivalents of the light background, surface and card colors above.
 */
val BackgroundDark = Color(0xFF0A0A0F)
val SurfaceDark = Color(0xFF121218)
val CardDark = Color(0xFF1A1A1F)
val TextPrimaryLight = Color(0xFF111827)
val TextSecondaryLight = Color(0xFF6B7280)
val TextPrimaryDark = Color(0xFFFFFFFF)
val TextSecondaryDark = Color(0xFFB0B0B0)
val SuccessGreen = Color(0xFF22C55E)
val WarningYellow = Color(0xFFF59E0B)
val ErrorRed = Color(0xFFEF4444)
val ErrorRedLight = Color(0xFFFCA5A5)
val InfoBlue = Color(0xFF3B82F6)
val InfoBlueLight = Color(0xFF93C5FD)
val BorderLight = Color(0xFFE5E7EB)
val BorderDark = Color(0xFF2D2D35)
