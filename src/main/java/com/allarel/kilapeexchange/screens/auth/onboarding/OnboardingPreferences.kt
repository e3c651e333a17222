/*
 * A single boolean in a private preferences file records whether onboarding was finished. The
 * reader defaults to false, and the writer only ever stores true.
 */
package com.allarel.kilapeexchange.screens.auth.onboarding

import android.content.Context

/**
 * Remembers in private SharedPreferences that the onboarding was finished, so later launches skip
 * it.
 */
object OnboardingPreferences {
    private const val PREFS_NAME = "kilape_onboarding_prefs"
    private const val KEY_COMPLETED = "onboarding_completed"

    fun isOnboardingCompleted(context: Context): Boolean =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_COMPLETED, false)

    fun setOnboardingCompleted(context: Context) {
        // apply updates the in-memory preferences at once and writes to disk later, so a read
        // right after this already sees true.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_COMPLETED, true)
            .apply()
        println("✅ Onboarding concluído")
    }
}
