package com.valralia.core.theme

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf

/** Whether the app shows its dark theme; the start provides it. */
val LocalThemeIsDark = compositionLocalOf<MutableState<Boolean>> { mutableStateOf(false) }
