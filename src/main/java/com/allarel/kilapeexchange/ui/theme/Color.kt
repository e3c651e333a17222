/*
 * Defines the app's fixed color constants, grouped into brand, background, text, status, border
 * and currency colors. Theme.kt maps them into the light and dark Material color schemes.
 */
package com.allarel.kilapeexchange.ui.theme

import androidx.compose.ui.graphics.Color

// Paleta de Kilape Exchange
val KilapeRed = Color(0xFFEB2121)
val KilapeRedDark = Color(0xFFD41B1B)
val KilapeRedLight = Color(0xFFFF4D4D)

val KilapeOrange = Color(0xFFF97316)
val KilapeOrangeLight = Color(0xFFFB923C)

// Colores de fondo y superficie
val BackgroundLight = Color(0xFFF8F9FA)
val SurfaceLight = Color(0xFFFFFFFF)
val CardLight = Color(0xFFFFFFFF)

/**
 * These are dark-mode counterparts of the background, surface and card colors above, used by the
 * dark scheme.
 */
val BackgroundDark = Color(0xFF0A0A0F)
val SurfaceDark = Color(0xFF121218)
val CardDark = Color(0xFF1A1A1F)

// Colores de texto
val TextPrimaryLight = Color(0xFF111827)
val TextSecondaryLight = Color(0xFF6B7280)

val TextPrimaryDark = Color(0xFFFFFFFF)
val TextSecondaryDark = Color(0xFFB0B0B0)

// Colores de estado
val SuccessGreen = Color(0xFF22C55E)
val WarningYellow = Color(0xFFF59E0B)
val ErrorRed = Color(0xFFEF4444)
val ErrorRedLight = Color(0xFFFCA5A5)
val InfoBlue = Color(0xFF3B82F6)
val InfoBlueLight = Color(0xFF93C5FD)

// Colores de borde
val BorderLight = Color(0xFFE5E7EB)
val BorderDark = Color(0xFF2D2D35)

// Colores de moneda
val EurBlue = Color(0xFF1E40AF)
val UsdGreen = Color(0xFF059669)
val AoaOrange = Color(0xFFEA580C)
val RubPurple = Color(0xFF7C3AED)
