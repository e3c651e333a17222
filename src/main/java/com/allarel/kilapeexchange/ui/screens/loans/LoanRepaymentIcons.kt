package com.allarel.kilapeexchange.ui.screens.loans

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.allarel.kilapeexchange.ui.theme.InfoBlue
import com.allarel.kilapeexchange.ui.theme.KilapeRed

/**
 * The minus of the days-late card, greyed at 0 like its button.
 */
@Composable
internal fun DecreaseIconContent(daysLate: MutableIntState) {
    Icon(
        Icons.Default.Remove,
        contentDescription = "Menos um dia",
        modifier = Modifier.size(28.dp),
        tint = if (daysLate.intValue > 0) KilapeRed else Color.Gray
    )
}

/**
 * The plus of the days-late card.
 */
internal val IncreaseIconContent: @Composable () -> Unit = {
    Icon(Icons.Default.Add, contentDescription = "Mais um dia", modifier = Modifier.size(28.dp), tint = InfoBlue)
}
