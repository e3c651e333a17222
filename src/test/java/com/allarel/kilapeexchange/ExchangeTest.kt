/*
 * Checks the currency exchange screen and its view model with a freshly registered user. It covers
 * the preview of an amount, the exchange itself and its single entry in the history, swapping the
 * pair, and refusing an empty amount.
 */
package com.allarel.kilapeexchange

import android.app.Application
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.allarel.kilapeexchange.screens.auth.viewmodels.ExchangeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Native graphics, so that text and chips take the room they take on a phone. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExchangeTest {
    @get:Rule
    val compose = appComposeRule()

    private fun openExchange() {
        compose.waitForText("Olá,")
        compose.onNodeWithText("Câmbio").performClick()
        compose.waitForText("🇺🇸 USDT")
    }

    @Test
    fun amountIsPreviewedThenExchangedAndListed() {
        registerUser()
        launchApp().use {
            openExchange()
            compose.onNodeWithText("Valor em EUR").performTextInput("100")
            compose.waitForText("Recebe: 106.92 USD")
            compose.onNodeWithText("Comissão: 1.08 USD").assertExists()
            compose.onNodeWithText("Realizar Câmbio").performClick()
            compose.waitForText("Câmbio realizado com sucesso! Recebeu 106.92 USD")
            compose.waitForText("100.00 → 106.92")
            // The exchange must be listed exactly once, and the amount field is cleared
            // afterwards, so the preview falls back to 0.00.
            compose.onAllNodesWithText("100.00 → 106.92").assertCountEquals(1)
            compose.onNodeWithText("Recebe: 0.00 USD").assertExists()

            compose.onNodeWithContentDescription("Trocar moedas").performClick()
            compose.onNodeWithText("Valor em USD").performTextInput("108")
            compose.waitForText("Recebe: 99.00 EUR")
            // Two RUB chips are on screen. The second one becomes the receiving currency, as the
            // RUB result shows, and it is scrolled into view before the tap.
            compose.onAllNodesWithText("🇷🇺 RUB")[1].performScrollTo().performClick()
            compose.waitForText("Recebe: 9720.00 RUB")
        }
    }

    @Test
    fun clearedAmountKeepsNoPreviewOfTheEarlierOne() {
        registerUser()
        val viewModel = ExchangeViewModel(context as Application)
        viewModel.convertPreview("100")
        // The amount is cleared right after a preview of 100 is asked for. settle gives any late
        // result of the first call time to arrive, and the state must still show no amount and no
        // conversion running.
        viewModel.convertPreview("")
        settle()
        assertEquals(0.0, viewModel.uiState.value.convertedAmount, 0.0)
        assertFalse(viewModel.uiState.value.isConverting)
    }

    @Test
    fun emptyAmountIsRefused() {
        registerUser()
        launchApp().use {
            openExchange()
            compose.onNodeWithText("Realizar Câmbio").performClick()
            compose.waitForText("Insira um valor válido")
        }
    }
}
