/*
 * Sealed set of main-feature events, so handlers can match exhaustively: sign out, or navigate to
 * a given Voyager screen.
 */
package com.valralia.features.main

import cafe.adriel.voyager.core.screen.Screen

sealed interface MainEvent
{
    object SignOut : MainEvent
    data class NavToScreen(val screen: Screen) : MainEvent
}
