/*
 * Shared setup for the Robolectric tests. freshSession and registerUser prepare the backend and
 * the signed-in state, and launchApp starts MainActivity. The wait helpers poll while moving the
 * main looper's clock on, so delayed work on the main thread gets to run.
 */
package com.allarel.kilapeexchange

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.allarel.kilapeexchange.data.services.AuthService
import com.allarel.kilapeexchange.screens.auth.onboarding.OnboardingPreferences
import kilape.stub.KilapeBackendStub
import kotlinx.coroutines.Dispatchers
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * Read anew on each use, from the running test's application.
 */
val context: Context get() = ApplicationProvider.getApplicationContext()

/** Starts the backend stand-in (once per JVM) and signs out whatever an earlier test left signed in. */
fun freshSession(): AuthService {
    KilapeBackendStub.ensureRunning()
    // Returns the instance after logout, so a caller can keep using it signed out.
    return AuthService.getInstance(context).also { it.logout() }
}

private var counter = 0

/** Registers a new user through the app's AuthService, which also signs it in. */
fun registerUser(password: String = "segredo123"): String {
    // nanoTime and the counter together keep the address new even for two calls in the same
    // nanosecond.
    val email = "user${System.nanoTime()}${counter++}@kilape.test"
    runBlocking {
        // The name, phone, country and city are fixed, and tests look for them on screen, such as
        // Ana Silva and Lisboa. getOrThrow fails the test here if registration is refused.
        freshSession().registerComplete(email, password, "Ana", "Silva", "+351900000000", "Angolana", "Portugal", "Lisboa", "EUR")
            .getOrThrow()
    }
    return email
}

/**
 * A compose rule whose effects run on the main thread, as they do on a phone, so that a screen
 * that navigates after a network call does it from the main thread.
 */
@OptIn(ExperimentalTestApi::class)
fun appComposeRule() = createEmptyComposeRule(Dispatchers.Main)

/** Launches the app as the launcher does, past the onboarding unless asked otherwise. */
fun launchApp(onboarded: Boolean = true): ActivityScenario<MainActivity> {
    // The flag is only ever set here, never cleared, so with onboarded = false the first screen
    // depends on what is already stored.
    if (onboarded) OnboardingPreferences.setOnboardingCompleted(context)
    return ActivityScenario.launch(MainActivity::class.java)
}

/** Waits for a text to show, moving the main looper's clock on so that delays on the main thread end. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeout: Long = 10_000) {
    waitUntil(timeout) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    }
}

/** Waits, outside any screen, until a view model's state satisfies the condition. */
fun waitFor(timeout: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeout
    while (!condition()) {
        // Throws an IllegalStateException naming the timeout once the time is up.
        check(System.currentTimeMillis() < end) { "Condition still not satisfied after $timeout ms" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // The real sleep lets work on other threads, such as network replies, go on.
        Thread.sleep(10)
    }
}

/** Lets the main looper and the stand-in run for a second, for a check that nothing more arrives. */
fun settle() = repeat(20) {
    // Twenty rounds give about one second of main-looper time and about one second of real time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    Thread.sleep(50)
}
