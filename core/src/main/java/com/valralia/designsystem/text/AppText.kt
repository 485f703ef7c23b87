/*
 * Shows plain text through Material 3 Text with its default style, colour and size.
 */
package com.valralia.designsystem.text

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun AppText(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier)
}
