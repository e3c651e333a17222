/*
 * Covers loans in three ways: the whole request-and-repay path through the screens, LoanService's
 * liquidation formula on its own, and RequestLoanViewModel's request rules, including a refused
 * request. The screen test ends by checking through LoanService that the single loan is stored as
 * paid.
 */
package com.allarel.kilapeexchange

import android.app.Application
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.allarel.kilapeexchange.data.services.LoanService
import com.allarel.kilapeexchange.screens.auth.viewmodels.RequestLoanViewModel
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoansTest {
    @get:Rule
    val compose = appComposeRule()

    /**
     * Scrolls the node into view before tapping, for controls lower down a scrolling form.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun loanIsRequestedListedAndRepaid() {
        registerUser()
        launchApp().use {
            compose.waitForText("Olá,")
            compose.onNodeWithText("Empréstimos").performClick()
            compose.waitForText("Ainda não tem empréstimos")
            compose.onNodeWithContentDescription("Fórmulas de liquidação").performClick()
            compose.waitForText("Liquidação VIP")
            compose.onNodeWithText("Valor + (Valor × Quantidade de dias × 0,33%)").assertExists()
            compose.onNodeWithText("Liquidação SEM Atraso").assertExists()
            // Tapping the dialog's first clickable node closes it, as the next line checks.
            compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog())).onFirst().performClick()
            compose.onNodeWithText("Liquidação VIP").assertDoesNotExist()

            click("Pedir Empréstimo")
            compose.waitForText("Semanal (2.5%)")
            // 12.20 on the weekly plan at 2.5% gives 12.505, shown as 12.51. The request button
            // stays disabled until the payment account field is filled.
            compose.onNodeWithText("Valor", substring = true).performTextInput("12.20")
            compose.waitForText("Total a pagar: 12.51 EUR")
            compose.onNodeWithText("Solicitar Empréstimo").assertIsNotEnabled()
            compose.onNodeWithText("Conta MB WAY").performScrollTo().performTextInput("912345678")
            compose.onNodeWithText("Solicitar Empréstimo").assertIsEnabled()
            click("Solicitar Empréstimo")
            compose.waitForText("Empréstimo solicitado com sucesso!")
            click("Ver os meus empréstimos")

            compose.waitForText("Plano Semanal")
            compose.onNodeWithText("Pendente").assertExists()
            compose.onNodeWithText("Total a pagar: 12.51 EUR").assertExists()
            click("Pagar empréstimo")
            compose.waitForText("Dias de Atraso")
            // With no late days and no receipt, the pay button is disabled. Adding a day raises
            // the total to 12.63, removing it brings back 12.50, and the button is tapped only
            // after the receipt is attached.
            compose.onNodeWithText("Pagar 12.50 EUR").assertIsNotEnabled()
            compose.onNodeWithContentDescription("Mais um dia").performClick()
            compose.onNodeWithText("1 dia").assertExists()
            compose.onNodeWithText("Pagar 12.63 EUR").assertExists()
            compose.onNodeWithContentDescription("Menos um dia").performClick()
            click("Anexar Comprovante")
            compose.waitForIdle()
            val locale = Locale.getDefault()
            // The payment is made under the pt-PT default locale, and the earlier locale is put
            // back afterwards for the code that follows.
            Locale.setDefault(Locale.forLanguageTag("pt-PT"))
            click("Pagar 12.50 EUR")
            compose.waitForText("Pagamento registado. Empréstimo liquidado!")
            Locale.setDefault(locale)
            click("Ver os meus empréstimos")
            compose.waitForText("Pago")
        }
        assertEquals("paid", runBlocking { LoanService.shared.getMyLoans().single().status })
    }

    @Test
    fun liquidationFollowsThePlanTheDaysLateAndVip() {
        val service = LoanService.shared
        // Weekly adds 2.5% and the plan name matches regardless of case. Monthly adds 10%, and an
        // unknown plan is charged like monthly.
        assertEquals(102.5, service.calculateLiquidation(100.0, "Weekly"), 1e-9)
        assertEquals(110.0, service.calculateLiquidation(100.0, "monthly"), 1e-9)
        assertEquals(110.0, service.calculateLiquidation(100.0, "unknown"), 1e-9)
        assertEquals(1075.0, service.calculateLiquidation(1000.0, "weekly", daysLate = 5), 1e-9)
        // VIP follows the formula shown on the loans screen: 1000 + 1000 × 10 × 0.33% = 1033. With
        // no late days, VIP pays back only the 1000 borrowed.
        assertEquals(1033.0, service.calculateLiquidation(1000.0, "monthly", daysLate = 10, isVIP = true), 1e-9)
        assertEquals(1000.0, service.calculateLiquidation(1000.0, "weekly", isVIP = true), 1e-9)
    }

    @Test
    fun collateralAndPaymentRulesAndServerRefusal() {
        registerUser()
        val viewModel = RequestLoanViewModel(context as Application)
        // The view model loads the user's status and the plans by itself, and the checks below
        // need both.
        waitFor { viewModel.uiState.value.userStatus != null && viewModel.uiState.value.plans.isNotEmpty() }
        // Up to 50 needs no collateral and 50.01 does, which matches the maximum of 50 that
        // getMaxAmount returns.
        assertFalse(viewModel.needsZalog(50.0))
        assertTrue(viewModel.needsZalog(50.01))
        assertFalse(viewModel.isZalogValid(80.0))
        // USD needs neither text. USDT needs the second argument and not the third. EUR refuses a
        // third argument that is only blank.
        assertTrue(viewModel.isPaymentInfoValid("USD", "", ""))
        assertFalse(viewModel.isPaymentInfoValid("USDT", "", "912"))
        assertTrue(viewModel.isPaymentInfoValid("USDT", "@ana", ""))
        assertFalse(viewModel.isPaymentInfoValid("EUR", "@ana", " "))
        assertEquals("50", viewModel.getMaxAmount())

        viewModel.calculateLoan(20.0, "USD", "weekly")
        viewModel.calculateLoan(0.0, "USD", "weekly")
        settle()
        // The later call with 0.0 must win: after settle, no result from the 20.0 call may remain
        // and nothing is still calculating.
        assertNull(viewModel.uiState.value.calculation)
        assertFalse(viewModel.uiState.value.isCalculating)

        // 80 is above the maximum of 50 and ends in an error with no loan. Afterwards, 20 succeeds
        // and the active loan count reaches 1.
        viewModel.requestLoan("weekly", 80.0, "USD")
        waitFor { viewModel.uiState.value.errorMessage != null }
        assertNull(viewModel.uiState.value.successMessage)
        assertNull(viewModel.uiState.value.requestedLoan)

        viewModel.requestLoan("weekly", 20.0, "USD")
        waitFor { viewModel.uiState.value.successMessage != null }
        assertNotNull(viewModel.uiState.value.requestedLoan)
        waitFor { viewModel.uiState.value.activeLoansCount == 1 }
    }
}
