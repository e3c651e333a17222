/*
 * Shows a scrollable help panel that explains three loan settlement formulas: on time, late and
 * VIP. A header row holds the title and a close button, and each formula gets its own
 * LiquidationSection block, with dividers between the blocks. The composable holds no state. Every
 * formula and worked example is literal text that is not computed here, so a change in rates means
 * editing these strings by hand. Closing the panel is left entirely to the caller through
 * onDismiss.
 */
package com.allarel.kilapeexchange.ui.theme.screens.home.wallets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.allarel.kilapeexchange.ui.theme.KilapeOrange
import com.allarel.kilapeexchange.ui.theme.RubPurple
import com.allarel.kilapeexchange.ui.theme.SuccessGreen

@Composable
fun LiquidationInfoDialogContent(onDismiss: () -> Unit) {
    // verticalScroll comes before padding, so the 20dp padding sits inside the scrolled content
    // and scrolls with it instead of framing the viewport.
    Column(
            modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp)
    ) {
        // Header
        Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                    text = "Fórmulas de Liquidação",
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
            )
            // Tapping only calls onDismiss; the panel does not hide itself, so the caller must
            // drop it from composition.
            IconButton(onClick = onDismiss) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        }

        // The on-time block adds only the plan's percentage fee, for example 500 + 10% = 500 + 50
        // = 550.
        Spacer(modifier = Modifier.height(20.dp))

        // Formula 1: Liquidação SEM Atraso
        LiquidationSection(
                title = "Liquidação SEM Atraso",
                color = SuccessGreen,
                formula = "Valor recebido + Taxa do plano (%)",
                description = null,
                examples =
                        listOf(
                                "100 + 2,5% = 102,5 (plano semanal)",
                                "500 + 10% = 550 (plano mensal)"
                        )
        )

        // The 20dp spacers on each side of the divider give equal gaps above and below every
        // separator.
        Spacer(modifier = Modifier.height(20.dp))

        HorizontalDivider()

        // The late block adds 1% of the principal for each late day on top of the plan fee, for
        // example 100 + 10 + 100×19×0.01 = 100 + 10 + 19 = 129.
        Spacer(modifier = Modifier.height(20.dp))

        // Formula 2: Liquidação COM Atraso
        LiquidationSection(
                title = "Liquidação COM Atraso",
                color = KilapeOrange,
                formula = "Valor + Taxa (%) + (Valor × Dias atrasados × 0,01)",
                description = null,
                examples =
                        listOf(
                                "100 + 10% + 100×19×0,01 = 129 (19 dias)",
                                "50 + 2,5% + 50×75×0,01 = 88,75 (75 dias)"
                        )
        )

        Spacer(modifier = Modifier.height(20.dp))

        HorizontalDivider()

        // The VIP block has no plan fee and charges 0.33% of the principal per day held, for
        // example 300×7×0.0033 = 6.93, giving 306.93. It is the only block that passes a non-null
        // description.
        Spacer(modifier = Modifier.height(20.dp))

        // Formula 3: Liquidação VIP
        LiquidationSection(
                title = "Liquidação VIP",
                color = RubPurple,
                formula = "Valor + (Valor × Quantidade de dias × 0,33%)",
                description =
                        "Para clientes VIP não há conceito de atraso. O valor total a pagar depende da quantidade de dias que ficar com o dinheiro.",
                examples =
                        listOf(
                                "300 + 300×7×0,33% = 306,93 (7 dias)",
                                "1000 + 1000×30×0,33% = 1099 (30 dias)",
                                "1200 + 1200×45×0,33% = 1378,20 (45 dias)"
                        )
        )
    }
}
