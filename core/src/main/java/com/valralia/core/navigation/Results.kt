package com.valralia.core.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import java.util.UUID

private val results = mutableStateMapOf<String, Any?>()

/** Hands [result] to the ResultListener of [key] and hides the sheet. */
fun hideWithResult(navigator: BottomSheetNavigator, key: String, result: Any?) {
    results[key] = result
    navigator.hide()
}

/** Calls [onResult] once for each result handed back under [key]. */
@Composable
fun ResultListener(key: String, onResult: (Any?) -> Unit) {
    val pending = results.containsKey(key)
    LaunchedEffect(key, pending) {
        if (pending) onResult(results.remove(key))
    }
}

/** A key of its own for this place in the composition. */
@Composable
fun generateUniqueKey(): State<String> = remember { mutableStateOf(UUID.randomUUID().toString()) }
