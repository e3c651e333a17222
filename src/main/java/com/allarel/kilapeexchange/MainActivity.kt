/*
 * Starts the app by releasing the splash screen at once and showing KilapeApp inside the app
 * theme. KilapeApp reads the onboarding flag from OnboardingPreferences on first composition and
 * keeps the result in remembered state. When get started is tapped, that state flips and the
 * navigation host replaces onboarding.
 */
package com.allarel.kilapeexchange

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.allarel.kilapeexchange.navigation.KilapeNavHost
import com.allarel.kilapeexchange.screens.auth.onboarding.OnboardingPreferences
import com.allarel.kilapeexchange.screens.auth.onboarding.OnboardingScreen
import com.allarel.kilapeexchange.ui.theme.KilapeExchangeTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Dismiss the native splash right away; the app root switches to onboarding vs nav host.
        val splash = installSplashScreen()
        splash.setKeepOnScreenCondition { false }
        // installSplashScreen has to run before super.onCreate under the core splashscreen
        // library, so keep this order.
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            KilapeExchangeTheme {
                KilapeApp()
            }
        }
    }
}

@Composable
fun KilapeApp() {
    val context = LocalContext.current
    // A plain remember keeps this value across recompositions but not across activity recreation,
    // after which the preference is read again.
    var showOnboarding by remember {
        mutableStateOf(!OnboardingPreferences.isOnboardingCompleted(context))
    }

    if (showOnboarding) {
        OnboardingScreen(onGetStarted = { showOnboarding = false })
    } else {
        KilapeNavHost()
    }
}
