/*
 * Immutable tab descriptor holding a route, a title and an icon for each selection state.
 */
package com.allarel.kilapeexchange.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class TabItem(
    val route: String,
    val title: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector
)
