package com.allarel.kilapeexchange

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.allarel.kilapeexchange.ui.theme.KilapeExchangeTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Dismiss the native splash right away; the app root switches to onboarding vs nav host.
        val splash = installSplashScreen()
        splash.setKeepOnScreenCondition { false }
        // The AndroidX splash library requires installSplashScreen before super.onCreate, so keep
        // this order.
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            KilapeExchangeTheme {
                KilapeApp()
            }
        }
    }
}
