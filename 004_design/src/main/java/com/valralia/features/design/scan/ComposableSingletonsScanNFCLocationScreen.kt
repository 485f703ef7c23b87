/*
 * Keeps composable lambdas in object vals so every use of them gets the same instance.
 */
package com.valralia.features.design.scan

import androidx.compose.runtime.Composable
import com.valralia.dynamic.ui.components.AppToolbar
import com.valralia.dynamic.ui.components.BackIcon

/** Toolbar content shared by the NFC/location scan screen. */
internal object ComposableSingletonsScanNFCLocationScreen {
    val backIcon: @Composable () -> Unit = {
        BackIcon()
    }

    /**
     * Reuses backIcon as the navigation icon.
     */
    val scanToolbar: @Composable () -> Unit = {
        AppToolbar(title = "Scan", navigationIcon = backIcon)
    }
}
