/*
 * Starts the desktop app: a window whose close request and sign-out both exit the application, and
 * an App that owns Koin, the theme and navigation. Koin starts when App first composes and stops
 * when App leaves, so each App, such as each test's, gets fresh manager singletons. Screens live
 * in a Navigator inside a BottomSheetNavigator, so any screen can open sheets.
 */
package com.valralia.features.main

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.valralia.core.theme.LocalThemeIsDark
import com.valralia.dynamic.ui.components.BackIcon
import com.valralia.dynamic.manager.api.NotificationManager
import com.valralia.platform.ble.BLEClientManager
import com.valralia.platform.ble.BLEServerManager
import com.valralia.platform.locationservice.LocationManagerService
import com.valralia.platform.nfc.NFCManager
import com.valralia.platform.wifi.WIFIManager
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** The platform managers that the view models take from Koin. */
val appModule = module {
    // Each single is made once per Koin start, on its first lookup.
    single { LocationManagerService() }
    single { NFCManager() }
    single { BLEClientManager() }
    single { BLEServerManager() }
    single { WIFIManager() }
    single { NotificationManager() }
}

fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "Valralia") {
        App(onSignOut = ::exitApplication)
    }
}

/** The whole app: Koin, the theme, the bottom sheet and the screens, starting with the main screen. */
@Composable
fun App(onSignOut: () -> Unit) {
    // remember runs this once per App; startKoin fails while another Koin is running, and the
    // stopKoin below keeps that from happening for the next App.
    remember { startKoin { modules(appModule) } }
    DisposableEffect(Unit) { onDispose { stopKoin() } }
    val isDark = isSystemInDarkTheme()
    // Only the first system reading seeds this state, so later system changes are not followed;
    // anything reading LocalThemeIsDark gets the mutable state itself and can change it.
    val themeIsDark = remember { mutableStateOf(isDark) }
    MaterialTheme(if (themeIsDark.value) darkColorScheme() else lightColorScheme()) {
        CompositionLocalProvider(LocalThemeIsDark provides themeIsDark) {
            Surface {
                BottomSheetNavigator {
                    Navigator(MainScreen(onSignOut)) { navigator ->
                        // A desktop has no system back button, so pushed screens get one.
                        Column {
                            // canPop is true only above the root MainScreen.
                            if (navigator.canPop) BackIcon()
                            CurrentScreen()
                        }
                    }
                }
            }
        }
    }
}
