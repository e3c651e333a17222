/*
 * Shows the signed-in user's profile details: contact and preference rows, then an account-status
 * card. Each value comes from a ProfileViewModel getter that reads the user held in the current
 * uiState. Each field becomes a ProfileInfoRow only when it is non-null and non-blank, so profiles
 * with missing fields give shorter lists. The status card's tint is chosen from isVerified, and
 * its contents are drawn by ProfileCardContent, which receives the same view model.
 */
package com.allarel.kilapeexchange.screens.auth.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.allarel.kilapeexchange.ui.theme.InfoBlue
import com.allarel.kilapeexchange.ui.theme.KilapeOrange
import com.allarel.kilapeexchange.ui.theme.RubPurple
import com.allarel.kilapeexchange.ui.theme.SuccessGreen
import com.allarel.kilapeexchange.ui.theme.WarningYellow

@Composable
fun ProfileDetailsCard(viewModel: ProfileViewModel) {
    // Content is stacked from the top-left inside a 20dp inset, and there is no scroll container,
    // so a long list depends on the caller's layout for room.
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Telefone
        viewModel.phoneNumber?.let { phone ->
            if (phone.isNotBlank()) {
                ProfileInfoRow(
                    icon = Icons.Default.Phone,
                    label = "Telefone",
                    value = phone,
                    iconColor = SuccessGreen
                )

                // The spacer belongs to the row it follows, so a skipped field leaves no gap. The
                // last shown row still keeps 16dp of space above the status card.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        // Cidade
        viewModel.city?.let { city ->
            if (city.isNotBlank()) {
                ProfileInfoRow(
                    icon = Icons.Default.LocationOn,
                    label = "Cidade",
                    value = city,
                    iconColor = InfoBlue
                )

                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        // Nacionalidade
        viewModel.nationality?.let { nationality ->
            if (nationality.isNotBlank()) {
                ProfileInfoRow(
                    icon = Icons.Default.Flag,
                    label = "Nacionalidade",
                    value = nationality,
                    iconColor = KilapeOrange
                )

                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        // Moeda Preferida
        viewModel.preferredCurrency?.let { currency ->
            if (currency.isNotBlank()) {
                ProfileInfoRow(
                    icon = Icons.Default.AttachMoney,
                    label = "Moeda Preferida",
                    value = currency,
                    iconColor = RubPurple
                )

                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        // Status da conta
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (viewModel.isVerified) {
                    // At alpha 0.05 the colour is only a faint wash behind the content. The green
                    // branch needs isVerified to be true.
                    SuccessGreen.copy(alpha = 0.05f)
                } else {
                    // The yellow branch also covers a profile that has not loaded yet, because
                    // isVerified falls back to false when there is no user.
                    WarningYellow.copy(alpha = 0.05f)
                }
            )
        ) {
            // The whole view model is passed down rather than single values, so the card content
            // can read any of its getters.
            ProfileCardContent(viewModel = viewModel)
        }
    }
}
