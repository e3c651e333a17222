@file:JvmName("MainActivityKt")

package com.allarel.kilapeexchange

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.allarel.kilapeexchange.navigation.KilapeNavHost
import com.allarel.kilapeexchange.screens.auth.onboarding.OnboardingPreferences
import com.allarel.kilapeexchange.screens.auth.onboarding.OnboardingScreen

@Composable
fun KilapeApp() {
    val context = LocalContext.current
    // Read once when first composed. Setting it false below only switches screens in memory; the
    // stored flag is not written here.
    var showOnboarding by remember {
        mutableStateOf(!OnboardingPreferences.isOnboardingCompleted(context))
    }

    if (showOnboarding) {
        OnboardingScreen(onGetStarted = { showOnboarding = false })
    } else {
        KilapeNavHost()
    }
}
