package com.allarel.kilapeexchange.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

@Composable
private fun StepColumn(content: @Composable () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        content()
    }
}

@Composable
private fun StepField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    keyboardType: KeyboardType = KeyboardType.Text,
    visible: Boolean = true,
    onToggleVisibility: (() -> Unit)? = null
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (visible) VisualTransformation.None else PasswordVisualTransformation(),
        trailingIcon = onToggleVisibility?.let { toggle ->
            {
                IconButton(onClick = toggle) {
                    Icon(
                        if (visible) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                        contentDescription = if (visible) "Ocultar $label" else "Mostrar $label"
                    )
                }
            }
        }
    )
}

@Composable
fun PersonalDataStep(
    firstName: String,
    onFirstNameChange: (String) -> Unit,
    lastName: String,
    onLastNameChange: (String) -> Unit,
    nationality: String,
    onNationalityChange: (String) -> Unit
) = StepColumn {
    StepField("Nome", firstName, onFirstNameChange)
    StepField("Apelido", lastName, onLastNameChange)
    StepField("Nacionalidade", nationality, onNationalityChange)
}

@Composable
fun AddressStep(
    countryOfResidence: String,
    onCountryOfResidenceChange: (String) -> Unit,
    city: String,
    onCityChange: (String) -> Unit,
    street: String,
    onStreetChange: (String) -> Unit,
    houseNumber: String,
    onHouseNumberChange: (String) -> Unit
) = StepColumn {
    StepField("País de residência", countryOfResidence, onCountryOfResidenceChange)
    StepField("Cidade", city, onCityChange)
    StepField("Rua", street, onStreetChange)
    StepField("Número", houseNumber, onHouseNumberChange)
}

@Composable
fun FinancialStep(
    monthlyIncome: String,
    onMonthlyIncomeChange: (String) -> Unit,
    preferredCurrency: String,
    onPreferredCurrencyChange: (String) -> Unit
) = StepColumn {
    StepField("Rendimento mensal", monthlyIncome, onMonthlyIncomeChange, KeyboardType.Decimal)
    StepField("Moeda preferida (EUR, USD, AOA, RUB)", preferredCurrency, onPreferredCurrencyChange)
}

@Composable
fun ContactStep(
    phoneNumber: String,
    onPhoneNumberChange: (String) -> Unit,
    email: String,
    onEmailChange: (String) -> Unit
) = StepColumn {
    StepField("Telefone", phoneNumber, onPhoneNumberChange, KeyboardType.Phone)
    StepField("Email", email, onEmailChange, KeyboardType.Email)
}

@Composable
fun SecurityStep(
    password: String,
    onPasswordChange: (String) -> Unit,
    confirmPassword: String,
    onConfirmPasswordChange: (String) -> Unit,
    showPassword: Boolean,
    onTogglePasswordVisibility: () -> Unit,
    showConfirmPassword: Boolean,
    onToggleConfirmPasswordVisibility: () -> Unit
) = StepColumn {
    StepField("Palavra-passe", password, onPasswordChange, KeyboardType.Password, showPassword, onTogglePasswordVisibility)
    StepField(
        "Confirmar palavra-passe", confirmPassword, onConfirmPasswordChange, KeyboardType.Password,
        showConfirmPassword, onToggleConfirmPasswordVisibility
    )
}

@Composable
fun ReviewStep(
    firstName: String,
    lastName: String,
    nationality: String,
    countryOfResidence: String,
    city: String,
    street: String,
    houseNumber: String,
    monthlyIncome: String,
    preferredCurrency: String,
    phoneNumber: String,
    email: String
) = StepColumn {
    listOf(
        "Nome" to "$firstName $lastName",
        "Nacionalidade" to nationality,
        "Morada" to "$street $houseNumber, $city, $countryOfResidence",
        "Rendimento mensal" to monthlyIncome,
        "Moeda preferida" to preferredCurrency,
        "Telefone" to phoneNumber,
        "Email" to email
    ).forEach { (label, value) ->
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(label, color = Color.Gray)
            Text(value, fontWeight = FontWeight.Medium)
        }
    }
}
