// Stand-in for Voyager's bottom-sheet navigator, which no registry serves for desktop: the members the app calls,
// drawn as a scrim and a bottom sheet that holds a Voyager Navigator for the shown screen.
package cafe.adriel.voyager.navigator.bottomSheet

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator

val LocalBottomSheetNavigator = staticCompositionLocalOf<BottomSheetNavigator> { error("No BottomSheetNavigator") }

class BottomSheetNavigator {
    internal var screen by mutableStateOf<Screen?>(null)

    fun show(screen: Screen) {
        this.screen = screen
    }

    fun hide() {
        screen = null
    }
}

@Composable
fun BottomSheetNavigator(content: @Composable (BottomSheetNavigator) -> Unit) {
    val navigator = remember { BottomSheetNavigator() }
    CompositionLocalProvider(LocalBottomSheetNavigator provides navigator) {
        Box(Modifier.fillMaxSize()) {
            content(navigator)
            // Unlike Voyager's animated modal sheet, this one appears and vanishes at once and
            // cannot be swiped down; only a tap on the scrim hides it.
            navigator.screen?.let { screen ->
                Box(Modifier.fillMaxSize().background(Color(0x99000000)).pointerInput(Unit) { detectTapGestures { navigator.hide() } })
                Surface(Modifier.align(Alignment.BottomCenter).fillMaxWidth(), RoundedCornerShape(16.dp, 16.dp)) {
                    key(screen) { Navigator(screen) }
                }
            }
        }
    }
}
