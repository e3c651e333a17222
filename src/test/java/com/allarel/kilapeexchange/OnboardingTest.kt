/*
 * Checks that onboarding shows on a first launch, leads to sign-in after its four pages, and is
 * not shown again.
 */
package com.allarel.kilapeexchange

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.allarel.kilapeexchange.screens.auth.onboarding.OnboardingPreferences
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @get:Rule
    val compose = appComposeRule()

    @Test
    fun onboardingShowsOnFirstLaunchOnlyAndLeadsToSignIn() {
        freshSession()
        launchApp(onboarded = false).use {
            compose.onNodeWithText("Bem-vindo à Kilape Exchange").assertIsDisplayed()
            // Three taps on Próximo reach the last page, where Começar saves the completion flag.
            repeat(3) { compose.onNodeWithText("Próximo").performClick() }
            compose.onNodeWithText("Começar").performClick()
            assertTrue(OnboardingPreferences.isOnboardingCompleted(context))
            compose.waitForText("Iniciar Sessão")
        }
        // onboarded = false only skips setting the flag, so the flag saved above must keep the
        // welcome page away.
        launchApp(onboarded = false).use {
            compose.waitForText("Iniciar Sessão")
            compose.onNodeWithText("Bem-vindo à Kilape Exchange").assertDoesNotExist()
        }
    }
}
