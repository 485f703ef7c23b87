/*
 * Keeps the choose media toolbar and its close icon as stored lambdas, so every composition gets
 * the same instances. The toolbar lambda passes the close icon lambda as its navigation icon and
 * reads it only when composed.
 */
package com.valralia.features.choose_media

import androidx.compose.runtime.Composable
import com.valralia.dynamic.ui.components.AppToolbar
import com.valralia.dynamic.ui.components.CloseIcon

/**
 * Shared composable lambdas for the choose media screen's toolbar.
 */
object ComposableSingletonsChooseMediaScreenKt {

    internal val closeIconLambda: @Composable () -> Unit = {
        CloseIcon()
    }

    internal val toolbarLambda: @Composable () -> Unit = {
        AppToolbar(
            title = "Choose media",
            navigationIcon = closeIconLambda,
        )
    }
}
