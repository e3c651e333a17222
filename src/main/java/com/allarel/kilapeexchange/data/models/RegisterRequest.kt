/*
 * Holds sign-up form data for Gson; annotations map camelCase properties to snake_case JSON keys,
 * and other fields keep their Kotlin names.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

/**
 * phoneNumber is nullable but has no default, so callers must pass it, even as null.
 */
data class RegisterRequest(
    val email: String,
    val username: String,
    val password: String,
    val password2: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("phone_number") val phoneNumber: String?,
    val nationality: String? = null,
    @SerializedName("country_of_residence") val countryOfResidence: String? = null,
    val city: String? = null,
    val street: String? = null,
    @SerializedName("house_number") val houseNumber: String? = null,
    @SerializedName("monthly_income") val monthlyIncome: String? = null,
    @SerializedName("preferred_currency") val preferredCurrency: String? = null
)
