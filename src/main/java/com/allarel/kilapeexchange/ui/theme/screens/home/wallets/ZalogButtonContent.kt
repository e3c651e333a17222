/*
 * Draws the inside of a button row: a 20 dp photo icon, an 8 dp gap, then a semibold label that
 * counts the given bitmaps against five.
 */
package com.allarel.kilapeexchange.ui.theme.screens.home.wallets

import android.graphics.Bitmap
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Declared on RowScope, so it can only be called from row content, such as a Button's content
 * lambda.
 */
@Composable
fun RowScope.ZalogButtonContent(selectedImages: List<Bitmap>) {
    Icon(
        imageVector = Icons.Default.Photo,
        contentDescription = null,
        modifier = Modifier.size(20.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    // Only the list size is read, so three bitmaps give "(3/5)"; nothing here limits the count.
    Text(
        text = "Adicionar Fotos (${selectedImages.size}/5)",
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold
    )
}
