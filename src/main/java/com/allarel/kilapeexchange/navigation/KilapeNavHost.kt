/*
 * Builds the app's single NavHost inside a Scaffold whose bottom bar appears only on the five tab
 * routes. Every launch first passes through the "session" route, which asks AuthService whether a
 * stored session can be restored and then clears the back stack toward home or login. Signing in,
 * registering and signing out also clear the stack with restartAt, so Back never crosses the
 * sign-in boundary. Tab switches keep home at the bottom of the stack, and finishing a loan
 * request or repayment replaces the loans entry.
 */
package com.allarel.kilapeexchange.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.CurrencyExchange
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.CurrencyExchange
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.allarel.kilapeexchange.data.services.AuthService
import com.allarel.kilapeexchange.screens.auth.profile.ProfileScreen
import com.allarel.kilapeexchange.ui.components.TabItem
import com.allarel.kilapeexchange.ui.screens.auth.LoginScreen
import com.allarel.kilapeexchange.ui.screens.auth.PasswordResetScreen
import com.allarel.kilapeexchange.ui.screens.auth.RegisterScreen
import com.allarel.kilapeexchange.ui.screens.documents.DocumentsScreen
import com.allarel.kilapeexchange.ui.screens.exchange.ExchangeScreen
import com.allarel.kilapeexchange.ui.screens.home.HomeScreen
import com.allarel.kilapeexchange.ui.screens.home.NotificationsScreen
import com.allarel.kilapeexchange.ui.screens.loans.LoansScreen
import com.allarel.kilapeexchange.ui.screens.loans.RepayLoanScreen
import com.allarel.kilapeexchange.ui.screens.loans.RequestLoanScreen
import com.allarel.kilapeexchange.ui.screens.wallets.WalletsScreen

/**
 * These are the bottom bar's entries in display order. Each route must match a composable route
 * below, because both the bar's visibility and each item's selection compare against the current
 * route string.
 */
private val tabs = listOf(
    TabItem("home", "Início", Icons.Filled.Home, Icons.Outlined.Home),
    TabItem("wallets", "Carteiras", Icons.Filled.AccountBalanceWallet, Icons.Outlined.AccountBalanceWallet),
    TabItem("exchange", "Câmbio", Icons.Filled.CurrencyExchange, Icons.Outlined.CurrencyExchange),
    TabItem("loans", "Empréstimos", Icons.Filled.Payments, Icons.Outlined.Payments),
    TabItem("profile", "Perfil", Icons.Filled.Person, Icons.Outlined.Person)
)

/** Goes to route with nothing left behind it, as after signing in or out. */
private fun NavHostController.restartAt(route: String) = navigate(route) { popUpTo(0) { inclusive = true } }

/**
 * The app's navigation graph. It starts by checking the stored session, then shows sign-in or the
 * tabs of the main screens.
 */
@Composable
fun KilapeNavHost() {
    val context = LocalContext.current
    val authService = remember { AuthService.getInstance(context) }
    val navController = rememberNavController()
    // This is read from the back stack state, so the bar recomposes on every navigation. It is
    // null until a destination is on the stack, which keeps the bar hidden.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route

    Scaffold(
        bottomBar = {
            if (tabs.any { it.route == currentRoute }) {
                NavigationBar {
                    tabs.forEach { tab ->
                        val selected = tab.route == currentRoute
                        NavigationBarItem(
                            selected = selected,
                            onClick = { if (!selected) navController.navigate(tab.route) { popUpTo("home"); launchSingleTop = true } },
                            icon = { Icon(if (selected) tab.selectedIcon else tab.unselectedIcon, contentDescription = null) },
                            label = { Text(tab.title, fontSize = 11.sp, maxLines = 1) }
                        )
                    }
                }
            }
        }
    ) { padding ->
        NavHost(navController = navController, startDestination = "session", modifier = Modifier.padding(padding)) {
            composable("session") {
                // The effect runs the check once while this entry is shown. restartAt then removes
                // "session" itself, so Back cannot return to the spinner.
                LaunchedEffect(Unit) {
                    navController.restartAt(if (authService.checkAndRestoreSession()) "home" else "login")
                }
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            }
            composable("login") {
                // A successful login leaves home as the only entry. Register and password reset
                // are pushed above login and pop back to it.
                LoginScreen(
                    onLoggedIn = { navController.restartAt("home") },
                    onRegister = { navController.navigate("register") },
                    onForgotPassword = { navController.navigate("password_reset") }
                )
            }
            composable("register") {
                // A finished registration also clears the stack, dropping both register and login.
                RegisterScreen(onRegistered = { navController.restartAt("home") }, onBack = { navController.popBackStack() })
            }
            composable("password_reset") { PasswordResetScreen(onBack = { navController.popBackStack() }) }
            composable("home") { HomeScreen(onOpenNotifications = { navController.navigate("notifications") }) }
            composable("notifications") { NotificationsScreen(onBack = { navController.popBackStack() }) }
            composable("wallets") { WalletsScreen() }
            composable("exchange") { ExchangeScreen() }
            composable("loans") {
                // Back from loans resets the stack to a single home entry instead of popping.
                LoansScreen(
                    onBack = { navController.restartAt("home") },
                    onRequestLoan = { navController.navigate("request_loan") },
                    onRepay = { navController.navigate("repay_loan/$it") }
                )
            }
            composable("request_loan") {
                // popUpTo("loans") inclusive removes the existing loans entry and the request
                // screen above it, then pushes a fresh loans entry. For example, home, loans,
                // request_loan becomes home, loans.
                RequestLoanScreen(onBack = { navController.popBackStack() }, onDone = { navController.navigate("loans") { popUpTo("loans") { inclusive = true } } })
            }
            // The id travels in the path as an Int, taken from LoansScreen's onRepay argument. If
            // the argument is absent, loanId is 0. Done replaces the loans entry the same way as
            // after a request.
            composable("repay_loan/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) { entry ->
                RepayLoanScreen(
                    loanId = entry.arguments?.getInt("id") ?: 0,
                    onBack = { navController.popBackStack() },
                    onDone = { navController.navigate("loans") { popUpTo("loans") { inclusive = true } } }
                )
            }
            composable("profile") {
                // Logging out leaves login as the only entry.
                ProfileScreen(
                    onOpenDocuments = { navController.navigate("documents") },
                    onLoggedOut = { navController.restartAt("login") }
                )
            }
            composable("documents") { DocumentsScreen(onBack = { navController.popBackStack() }) }
        }
    }
}
