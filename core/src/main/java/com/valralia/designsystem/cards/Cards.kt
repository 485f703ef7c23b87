/*
 * A tappable Material 3 card capped in width, and a default Material 3 Shapes set kept with the
 * card defaults.
 */
package com.valralia.designsystem.cards

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Card
import androidx.compose.material3.Shapes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object AppCardDefaults {
    val shapes = Shapes()
}

/** A tile of at most 160dp wide. */
@Composable
fun AppFilledCard(modifier: Modifier = Modifier, onClick: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Only the width cap is added; shape, colours and the enabled state stay at Card's defaults.
    Card(onClick, modifier.widthIn(max = 160.dp), content = content)
}
