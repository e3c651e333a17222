/*
 * Wraps the unread count read from the JSON key unread_count.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class UnreadCountResponse(
    @SerializedName("unread_count") val unreadCount: Int
)
