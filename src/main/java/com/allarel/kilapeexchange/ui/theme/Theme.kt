/*
 * Builds the app's Material 3 theme by assembling two color schemes from the palette in Color.kt.
 * KilapeExchangeTheme wraps content in MaterialTheme with the light scheme and the shared
 * Typography. On a real device it first recolors the window's status and navigation bars to the
 * light background and switches their icons to the dark style, so the system bars match the
 * screen.
 */
package com.allarel.kilapeexchange.ui.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * In the light scheme, brand red and orange drive primary and secondary, and the palette's text
 * colors serve as on-colors for background and surface.
 */
private val LightColorScheme = lightColorScheme(
    primary = KilapeRed,
    onPrimary = Color.White,
    primaryContainer = KilapeRedLight,
    onPrimaryContainer = Color.White,

    secondary = KilapeOrange,
    onSecondary = Color.White,
    secondaryContainer = KilapeOrangeLight,
    onSecondaryContainer = Color.White,

    tertiary = InfoBlue,
    onTertiary = Color.White,

    background = BackgroundLight,
    onBackground = TextPrimaryLight,

    surface = SurfaceLight,
    onSurface = TextPrimaryLight,
    surfaceVariant = CardLight,
    onSurfaceVariant = TextSecondaryLight,

    error = ErrorRed,
    onError = Color.White,
    errorContainer = ErrorRedLight,
    onErrorContainer = ErrorRed,

    outline = BorderLight,
)

private val DarkColorScheme = darkColorScheme(
    primary = KilapeRed,
    onPrimary = Color.White,
    primaryContainer = KilapeRedDark,
    onPrimaryContainer = Color.White,

    secondary = KilapeOrange,
    onSecondary = Color.White,
    secondaryContainer = KilapeOrangeLight,
    onSecondaryContainer = Color.Black,

    tertiary = InfoBlueLight,
    onTertiary = Color.Black,

    background = BackgroundDark,
    onBackground = TextPrimaryDark,

    surface = SurfaceDark,
    onSurface = TextPrimaryDark,
    surfaceVariant = CardDark,
    onSurfaceVariant = TextSecondaryDark,

    error = ErrorRedLight,
    onError = Color.Black,
    errorContainer = ErrorRed,
    onErrorContainer = Color.White,

    outline = BorderDark,
)

@Composable
fun KilapeExchangeTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit
) {
    val scheme = LightColorScheme

    val view = LocalView.current
    // isInEditMode is true in tool previews, so the Activity window is only touched at runtime.
    if (!view.isInEditMode) {
        SideEffect {
            // SideEffect runs after every successful composition, which keeps these window
            // settings, applied outside Compose, in step with it.
            val window = (view.context as Activity).window
            window.statusBarColor = BackgroundLight.toArgb()
            window.navigationBarColor = BackgroundLight.toArgb()
            // A light appearance means dark bar icons, which stay readable on the light background
            // set above.
            WindowCompat.getInsetsController(window, view).apply {
                isAppearanceLightStatusBars = true
                isAppearanceLightNavigationBars = true
            }
        }
    }

    MaterialTheme(
        colorScheme = scheme,
        typography = Typography,
        content = content
    )
}
