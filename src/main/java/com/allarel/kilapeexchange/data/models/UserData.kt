/*
 * Holds a user profile that Gson reads from snake_case keys, with helpers that build a display
 * name and initials.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class UserData(
    val id: Int,
    val email: String,
    val username: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("phone_number") val phoneNumber: String?,
    val nationality: String?,
    @SerializedName("country_of_residence") val countryOfResidence: String?,
    val city: String?,
    @SerializedName("preferred_currency") val preferredCurrency: String?,
    @SerializedName("is_verified") val isVerified: Boolean,
    @SerializedName("has_black_card") val hasBlackCard: Boolean?
) {
    /**
     * An empty last name leaves a trailing space.
     */
    fun getFullName(): String = "$firstName $lastName"

    /**
     * An empty first or last name adds nothing, so "ana" with "" yields "A".
     */
    fun getInitials(): String = "${firstName.firstOrNull() ?: ""}${lastName.firstOrNull() ?: ""}".uppercase()
}
