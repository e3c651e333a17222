/*
 * Lists the registration stages, each pairing a display title with a Material icon, so one enum
 * value can both label and illustrate a stage.
 */
package com.allarel.kilapeexchange.ui.screens.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declaration order, PERSONAL_DATA through REVIEW, sets each ordinal and the order of entries.
 */
enum class RegistrationStep(val title: String, val icon: ImageVector) {
    PERSONAL_DATA("Dados Pessoais", Icons.Default.Person),
    ADDRESS("Endereço", Icons.Default.Home),
    FINANCIAL("Informações Financeiras", Icons.Default.CreditCard),
    CONTACT("Contato", Icons.Default.Phone),
    SECURITY("Segurança", Icons.Default.Lock),
    REVIEW("Revisão", Icons.Default.CheckCircle)
}
