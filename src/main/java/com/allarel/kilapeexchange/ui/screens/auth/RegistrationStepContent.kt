/*
 * Shows the input form for one registration step and writes each edit back into state holders that
 * the caller creates and owns. The caller passes in fifteen MutableState objects, and invoke reads
 * them for whichever RegistrationStep it is given. Each editable step gets the current values plus
 * lambdas that assign new input straight back to the matching state. Because the states live
 * outside this class, the entries survive moving between steps, and the REVIEW step can read all
 * of them back.
 */
package com.allarel.kilapeexchange.ui.screens.auth

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Component that renders the content for each registration step
 */
class RegistrationStepContent(
    private val firstNameState: MutableState<String>,
    private val lastNameState: MutableState<String>,
    private val nationalityState: MutableState<String>,
    private val countryOfResidenceState: MutableState<String>,
    private val cityState: MutableState<String>,
    private val streetState: MutableState<String>,
    private val houseNumberState: MutableState<String>,
    private val monthlyIncomeState: MutableState<String>,
    private val preferredCurrencyState: MutableState<String>,
    private val phoneNumberState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val confirmPasswordState: MutableState<String>,
    private val showPasswordState: MutableState<Boolean>,
    private val showConfirmPasswordState: MutableState<Boolean>
) {

    /**
     * Renders the content for the specified registration step
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, step: RegistrationStep) {
        // Only the branch for the given step is called, so each composition shows the fields of a
        // single step.
        when (step) {
            // Reading .value here during composition means a change to one of these states
            // recomposes this call. Each lambda stores the new text unchanged, so the field shows
            // it on the next recomposition.
            RegistrationStep.PERSONAL_DATA -> PersonalDataStep(
                firstName = firstNameState.value,
                onFirstNameChange = { firstNameState.value = it },
                lastName = lastNameState.value,
                onLastNameChange = { lastNameState.value = it },
                nationality = nationalityState.value,
                onNationalityChange = { nationalityState.value = it }
            )

            // The four address parts are kept as separate strings, and nothing here checks them.
            RegistrationStep.ADDRESS -> AddressStep(
                countryOfResidence = countryOfResidenceState.value,
                onCountryOfResidenceChange = { countryOfResidenceState.value = it },
                city = cityState.value,
                onCityChange = { cityState.value = it },
                street = streetState.value,
                onStreetChange = { streetState.value = it },
                houseNumber = houseNumberState.value,
                onHouseNumberChange = { houseNumberState.value = it }
            )

            // Monthly income stays as raw text, and no number conversion happens here.
            RegistrationStep.FINANCIAL -> FinancialStep(
                monthlyIncome = monthlyIncomeState.value,
                onMonthlyIncomeChange = { monthlyIncomeState.value = it },
                preferredCurrency = preferredCurrencyState.value,
                onPreferredCurrencyChange = { preferredCurrencyState.value = it }
            )

            RegistrationStep.CONTACT -> ContactStep(
                phoneNumber = phoneNumberState.value,
                onPhoneNumberChange = { phoneNumberState.value = it },
                email = emailState.value,
                onEmailChange = { emailState.value = it }
            )

            // Each toggle flips its flag based on the current value. The two fields have separate
            // flags, so revealing the password does not reveal the confirmation.
            RegistrationStep.SECURITY -> SecurityStep(
                password = passwordState.value,
                onPasswordChange = { passwordState.value = it },
                confirmPassword = confirmPasswordState.value,
                onConfirmPasswordChange = { confirmPasswordState.value = it },
                showPassword = showPasswordState.value,
                onTogglePasswordVisibility = { showPasswordState.value = !showPasswordState.value },
                showConfirmPassword = showConfirmPasswordState.value,
                onToggleConfirmPasswordVisibility = {
                    showConfirmPasswordState.value = !showConfirmPasswordState.value
                }
            )

            // Gets values only, with no change callbacks, so it cannot edit anything. The
            // password, its confirmation and the visibility flags are not passed in, so it cannot
            // show them.
            RegistrationStep.REVIEW -> ReviewStep(
                firstName = firstNameState.value,
                lastName = lastNameState.value,
                nationality = nationalityState.value,
                countryOfResidence = countryOfResidenceState.value,
                city = cityState.value,
                street = streetState.value,
                houseNumber = houseNumberState.value,
                monthlyIncome = monthlyIncomeState.value,
                preferredCurrency = preferredCurrencyState.value,
                phoneNumber = phoneNumberState.value,
                email = emailState.value
            )
        }
    }
}
