/*
 * Wraps the system "get content" picker so a screen receives a decoded Bitmap and never handles
 * URIs or streams.
 */
package com.allarel.kilapeexchange.ui.components

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * Returns an action that opens the system image picker and hands the chosen image on as a Bitmap.
 */
@Composable
fun rememberImagePicker(onImage: (Bitmap) -> Unit): () -> Unit {
    val context = LocalContext.current
    // If the user cancels, the URI is null and onImage is not called. The same is true when the
    // stream cannot be opened or decoding returns null. use closes the stream after decoding.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { context.contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }?.let(onImage)
    }
    // The MIME filter limits the picker to images.
    return { launcher.launch("image/*") }
}
