/*
 * Icon categories from NotificationData.getIconType, with DEFAULT for unmatched types.
 */
package com.allarel.kilapeexchange.data.models

enum class NotificationIconType {
    SUCCESS, ERROR, WARNING, INFO, PROMO, DEFAULT
}
