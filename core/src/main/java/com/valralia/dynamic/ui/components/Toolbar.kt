/*
 * Toolbar parts: a row holding an optional navigation icon and a title, and two icons that leave
 * the current view, one by hiding the bottom sheet and one by popping the navigator stack.
 */
package com.valralia.dynamic.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

@Composable
fun AppToolbar(title: String, navigationIcon: @Composable () -> Unit = {}) {
    // At least 56dp tall with the content centred vertically, so the title lines up with the icon
    // whatever the icon's size.
    Row(Modifier.heightIn(min = 56.dp).padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        navigationIcon()
        Text(title, Modifier.padding(horizontal = 12.dp), style = MaterialTheme.typography.titleLarge)
    }
}

/** Hides the bottom sheet. */
@Composable
fun CloseIcon() {
    // Reads the navigator that the enclosing BottomSheetNavigator provides; without one, the
    // composition local's default raises an error.
    val navigator = LocalBottomSheetNavigator.current
    IconButton({ navigator.hide() }) { Icon(Icons.Filled.Close, "Close") }
}

/** Goes back to the screen below. */
@Composable
fun BackIcon() {
    // currentOrThrow fails when no Voyager Navigator encloses this icon, so it only works inside a
    // screen shown by one.
    val navigator = LocalNavigator.currentOrThrow
    IconButton({ navigator.pop() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
}
