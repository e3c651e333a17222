/*
 * Shows one of four fixed pages chosen by a saved index, with a button that steps forward and, on
 * the last page, finishes. Both finishing paths share one lambda that stores the completion flag
 * before handing control to onGetStarted, so the flag is written whatever the caller does next.
 * The page counter, the skip button and the main button's label all derive from the same index.
 */
package com.allarel.kilapeexchange.screens.auth.onboarding

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.allarel.kilapeexchange.R

private class OnboardingPage(@DrawableRes val image: Int, val title: String, val text: String)

private val pages = listOf(
    OnboardingPage(R.drawable.onboarding_1, "Bem-vindo à Kilape Exchange", "As suas carteiras em várias moedas, num só lugar."),
    OnboardingPage(R.drawable.onboarding_2, "Câmbio Rápido", "Troque EUR, USD, USDT, AOA e RUB com taxas claras."),
    OnboardingPage(R.drawable.onboarding_3, "Empréstimos Simples", "Peça um empréstimo e acompanhe o pagamento na app."),
    OnboardingPage(R.drawable.onboarding_4, "Conta Verificada", "Envie os seus documentos e use todos os serviços.")
)

/**
 * Pages through the four onboarding steps. "Saltar" and "Começar" both store the flag before
 * onGetStarted runs.
 */
@Composable
fun OnboardingScreen(onGetStarted: () -> Unit) {
    val context = LocalContext.current
    /**
     * rememberSaveable keeps the current page across configuration changes.
     */
    var index by rememberSaveable { mutableIntStateOf(0) }
    val page = pages[index]
    val isLast = index == pages.lastIndex
    /**
     * The flag is stored before onGetStarted runs, so even if the caller navigates away at once,
     * later launches see onboarding as done.
     */
    val finish = {
        OnboardingPreferences.setOnboardingCompleted(context)
        onGetStarted()
    }

    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // Skip is hidden on the last page, where the main button already finishes.
            if (!isLast) TextButton(onClick = finish) { Text("Saltar") }
        }
        // This spacer and the one below share the leftover height equally, which centres the image
        // and text block vertically.
        Spacer(Modifier.weight(1f))
        Image(
            painter = painterResource(page.image),
            contentDescription = page.title,
            modifier = Modifier.size(220.dp).clip(RoundedCornerShape(24.dp))
        )
        Spacer(Modifier.height(32.dp))
        Text(page.title, fontSize = 24.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Spacer(Modifier.height(12.dp))
        Text(page.text, fontSize = 16.sp, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.weight(1f))
        // Index 0 reads "1 / 4", and the last page reads "4 / 4".
        Text("${index + 1} / ${pages.size}", color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = { if (isLast) finish() else index++ },
            modifier = Modifier.fillMaxWidth().height(52.dp)
        ) {
            Text(if (isLast) "Começar" else "Próximo", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
