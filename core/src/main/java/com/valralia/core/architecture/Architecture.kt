package com.valralia.core.architecture

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.ScreenModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** A screen model holding the screen's state S; E names the events the screen sends it. */
abstract class BaseScreenModel<S, E>(initial: S) : ScreenModel {
    protected val state = MutableStateFlow(initial)
    val stateFlow: StateFlow<S> = state
}

/**
 * A page: the top bar, then the content, then the optional sheet content at the bottom. The content takes the height
 * that is left; scrollable pages scroll it, with lists inside kept to a bounded height.
 */
@Composable
fun PageContainer(
    scrollable: Boolean = true,
    topBar: @Composable () -> Unit = {},
    sheetContent: (@Composable () -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    Column {
        topBar()
        val scroll = if (scrollable) Modifier.verticalScroll(rememberScrollState()).heightIn(max = 4000.dp) else Modifier
        Box(Modifier.weight(1f, fill = false).then(scroll).padding(16.dp), content = content)
        sheetContent?.invoke()
    }
}
