/*
 * Checks the home screen figures and the notifications screen for a user with one EUR wallet
 * holding 250. Creating and funding that wallet leaves two unread notifications, which both tests
 * rely on.
 */
package com.allarel.kilapeexchange

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.allarel.kilapeexchange.data.models.services.NotificationService
import com.allarel.kilapeexchange.data.services.WalletService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreensTest {
    @get:Rule
    val compose = appComposeRule()

    /**
     * Registers a user, creates an EUR wallet, deposits 250 and returns the wallet id. runBlocking
     * is used because the services suspend.
     */
    private fun userWithAWallet(): Int = runBlocking {
        registerUser()
        val wallet = WalletService.shared.createWallet("EUR", "personal")
        WalletService.shared.deposit(wallet.id, 250.0)
        wallet.id
    }

    @Test
    fun homeShowsTheUserFigures() {
        val walletId = userWithAWallet()
        launchApp().use {
            compose.waitForText("250.00 EUR")
            compose.onNodeWithText("Ana Silva").assertExists()
            compose.onNodeWithText("Carteira Nº ${walletId.toString().padStart(4, '0')}").assertExists()
            compose.onNodeWithText("2").assertExists()

            // The deposit is made behind the app's back. The balance changes on screen only after
            // leaving home and coming back, and the unread count rises to 3.
            runBlocking { WalletService.shared.deposit(walletId, 50.0) }
            compose.onNodeWithText("Carteiras").performClick()
            compose.waitForText("Saldo: 300.00 EUR")
            compose.onNodeWithText("Início").performClick()
            compose.waitForText("300.00 EUR")
            compose.onNodeWithText("3").assertExists()

            // The user has no USD wallet, so HomeViewModel falls back to 0.00 and wallet number
            // 0000.
            compose.onNodeWithText("USD").performClick()
            compose.waitForText("0.00 USD")
            compose.onNodeWithText("Carteira Nº 0000").assertExists()
        }
    }

    @Test
    fun notificationsAreListedMarkedReadAndDeleted() {
        userWithAWallet()
        launchApp().use {
            compose.waitForText("250.00 EUR")
            compose.onNodeWithContentDescription("Notificações").performClick()
            compose.waitForText("Carteira Criada • Não lida")
            compose.onNodeWithText("Depósito Recebido • Não lida").assertExists()

            // Opening one notification marks it read, leaving one unread. Marking all read then
            // leaves none.
            compose.onNodeWithText("Carteira criada").performClick()
            compose.waitForText("Carteira Criada")
            assertEquals(1, runBlocking { NotificationService.shared.getUnreadCount() })

            compose.onNodeWithText("Marcar todas como lidas").performClick()
            compose.waitForText("Depósito Recebido")
            assertEquals(0, runBlocking { NotificationService.shared.getUnreadCount() })

            compose.onNodeWithContentDescription("Eliminar Depósito recebido").performClick()
            // The test waits until the deleted node is gone, then the service must hold only the
            // other notification.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Depósito recebido").fetchSemanticsNodes().isEmpty() }
            assertEquals(listOf("Carteira criada"), runBlocking { NotificationService.shared.getNotifications().map { it.title } })
        }
    }
}
