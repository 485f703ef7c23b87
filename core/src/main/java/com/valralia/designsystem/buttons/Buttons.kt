/*
 * Thin wrappers that give the app's buttons one call shape: a filled and a tonal button that pass
 * the click, modifier and enabled flag to their Material 3 counterparts, and an icon button that
 * takes only an icon and a click.
 */
package com.valralia.designsystem.buttons

import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun AppButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) {
    // The arguments are positional, so their order must stay onClick, modifier, enabled to match
    // Button's own parameters.
    Button(onClick, modifier, enabled) { Text(text) }
}

@Composable
fun AppTonalButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) {
    FilledTonalButton(onClick, modifier, enabled) { Text(text) }
}

/** The icon's name is its content description. */
@Composable
fun AppIconButton(icon: ImageVector, onClick: () -> Unit) {
    IconButton(onClick) { Icon(icon, icon.name) }
}
