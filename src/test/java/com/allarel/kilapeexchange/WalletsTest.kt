/*
 * Drives the wallet flow through the Compose UI under Robolectric: after registerUser and
 * launchApp, it creates a EUR wallet, opens it, deposits and withdraws through move, checks each
 * confirmation, the balance and two error messages, then closes the wallet and checks the list.
 */
package com.allarel.kilapeexchange

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletsTest {
    @get:Rule
    val compose = appComposeRule()

    /**
     * Clears the Valor field first so each amount replaces the previous one rather than being
     * appended, then scrolls the button into view before clicking.
     */
    private fun move(button: String, amount: String) {
        compose.onNodeWithText("Valor").performTextClearance()
        compose.onNodeWithText("Valor").performTextInput(amount)
        compose.onNodeWithText(button).performScrollTo().performClick()
    }

    @Test
    fun walletIsCreatedThenDepositAndWithdrawChangeItsBalance() {
        registerUser()
        launchApp().use {
            compose.waitForText("Olá,")
            compose.onNodeWithText("Carteiras").performClick()
            compose.waitForText("Ainda não tem carteiras")
            compose.onNodeWithContentDescription("Nova carteira").performClick()
            compose.onNodeWithText("Criar").performClick()
            compose.waitForText("Carteira EUR criada com sucesso!")
            compose.onNodeWithText("EUR • Pessoal").performClick()

            compose.waitForText("Saldo: € 0.00")
            move("Depositar", "120")
            compose.waitForText("Depósito de 120.00 EUR concluído")
            move("Levantar", "20")
            compose.waitForText("Levantamento de 20.00 EUR concluído")
            // 120 deposited minus 20 withdrawn leaves 100.00.
            compose.waitForText("Saldo: € 100.00")
            // 500 exceeds the 100.00 balance, so the withdrawal is refused and the balance stays
            // at 100.00.
            move("Levantar", "500")
            compose.waitForText("Saldo insuficiente: disponível 100.00 EUR.")
            // A non-numeric amount must be rejected with a validation message.
            move("Levantar", "abc")
            compose.waitForText("Insira um valor válido")
            compose.onNodeWithText("Fechar").performClick()

            compose.waitForText("€ 100.00")
            compose.waitForText("Levantamento")
            compose.onNodeWithText("Depósito").assertExists()
            compose.onNodeWithText("RUB").performClick()
            compose.waitForText("₽ 100.00")
        }
    }
}
