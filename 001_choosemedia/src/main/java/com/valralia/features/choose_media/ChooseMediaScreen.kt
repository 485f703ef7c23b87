/*
 * Offers a choice between picking an image from the album and taking one with the camera, and
 * hands the resulting value back under resultKey. Each card tap only sets a flag. That flag puts a
 * RequestPermission prompt into composition. The prompt's callback clears the flag and, if the
 * permission was granted, starts the matching launcher. Both launchers report their result through
 * hideWithResult with the same navigator and key.
 */
package com.valralia.features.choose_media

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Camera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator

import com.valralia.core.architecture.PageContainer
import com.valralia.core.navigation.hideWithResult
import com.valralia.designsystem.cards.AppFilledCard
import com.valralia.designsystem.text.AppText
import com.valralia.platform.media.rememberTakePicture
import com.valralia.platform.media.rememberImageChooser
import com.valralia.platform.permission.PermissionState
import com.valralia.platform.permission.RequestPermission

import kotlinx.coroutines.launch

/**
 * Screen to display options for choosing media source: Album or Camera.
 * Handles permissions and status for each source.
 * Uses LocalBottomSheetNavigator for navigation actions.
 */
class ChooseMediaScreen(private val resultKey: String) : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalBottomSheetNavigator.current
        // Both launchers are remembered before the page is built, so their callbacks capture this
        // navigator and resultKey. Whichever source produces a value forwards it through
        // hideWithResult.
        val imageChooser = rememberImageChooser { hideWithResult(navigator, resultKey, it) }
        val takePicture = rememberTakePicture { hideWithResult(navigator, resultKey, it) }
        // This scope is tied to the composition, so coroutines started from the permission
        // callbacks are cancelled if the screen leaves composition.
        val coroutineScope = rememberCoroutineScope()

        PageContainer(topBar = ComposableSingletonsChooseMediaScreenKt.toolbarLambda) {
            // The Camera card sets this to true, and the permission request below stays in
            // composition while it is true.
            var openCamera by remember { mutableStateOf(false) }
            // This is null until the first permission answer arrives, then holds the last granted
            // or denied result.
            var isGrantedCamera by remember { mutableStateOf<Boolean?>(null) }
            if (openCamera) {
                // The callback resets openCamera so the request leaves composition. Without the
                // reset, a second tap would set an already-true flag, no recomposition would
                // follow, and no new prompt would appear. Only a granted result launches the
                // camera.
                RequestPermission(
                    permissionState = PermissionState.CAMERA,
                    isRequired = true,
                    permissionTitle = "App requires access to your camera",
                    permissionSubtitle = "You can enable this permission in the settings",
                    onStateChanged = { isGranted ->
                        isGrantedCamera = isGranted
                        openCamera = false
                        if (isGranted) coroutineScope.launch {
                            takePicture.launch()
                        }
                    }
                )
            }

            var openStorage by remember { mutableStateOf(false) }
            var isGrantedStorage by remember { mutableStateOf<Boolean?>(null) }
            if (openStorage) {
                // This follows the same flow as the camera branch, but for storage access, and a
                // grant opens the image chooser instead.
                RequestPermission(
                    permissionState = PermissionState.STORAGE,
                    isRequired = true,
                    permissionTitle = "App requires access to your storage",
                    permissionSubtitle = "You can enable this permission in the settings",
                    onStateChanged = { isGranted ->
                        isGrantedStorage = isGranted
                        openStorage = false
                        if (isGranted) coroutineScope.launch {
                            imageChooser.launch()
                        }
                    }
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                ImageTitle(
                    image = Icons.Default.PhotoLibrary,
                    title = "Album",
                    onClick = {
                        openStorage = true
                    }
                )
                // A fixed 16dp gap separates the two cards, which the row keeps centred as a pair.
                Spacer(modifier = Modifier.width(16.dp))
                ImageTitle(
                    image = Icons.Default.Camera,
                    title = "Camera",
                    onClick = {
                        openCamera = true
                    }
                )
            }
        }
    }

    @Composable
    private fun ImageTitle(
        modifier: Modifier = Modifier,
        image: ImageVector,
        title: String,
        onClick: () -> Unit
    ) {
        // defaultMinSize keeps each card at least 80dp wide even for short titles, while longer
        // titles can still widen it.
        AppFilledCard(
            modifier = modifier.defaultMinSize(minWidth = 80.dp),
            onClick = onClick
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The icon has no content description because the title text below it already
                // labels the card. Its align overrides the column's Start alignment for this child
                // only, and the title does the same.
                Icon(
                    imageVector = image,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
                AppText(title, modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 12.dp))
            }
        }
    }
}
