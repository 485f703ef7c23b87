/*
 * Shows a bottom-sheet page with two cards: one takes a new picture with the camera, the other
 * picks an existing image. Either result goes back through hideWithResult under the caller's
 * resultKey, which closes the sheet. Content creates both launchers first and then lays out a
 * titled page that does not scroll. The page holds a row of the two cards, a centered subtitle and
 * some spacing. ImageTitle sizes each card's picture tile from the width left inside the card.
 */
package com.valralia.features.choose_media

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator

import com.valralia.core.architecture.PageContainer
import com.valralia.core.navigation.hideWithResult
import com.valralia.designsystem.cards.AppCardDefaults
import com.valralia.designsystem.cards.AppFilledCard
import com.valralia.designsystem.icons.AppIcons
import com.valralia.platform.media.rememberImageChooser
import com.valralia.platform.media.rememberTakePicture

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource

import valralia.feature_choose_media.generated.resources.*

class ChooseMediaScreen(
    private val resultKey: String
) : Screen {

    @Composable
    override fun Content() {
        // Both result callbacks below close the bottom sheet this screen is shown in through this
        // navigator.
        val navigator = LocalBottomSheetNavigator.current
        // The callback passes whatever the chooser returns straight to hideWithResult. Both
        // launchers use the same resultKey, so the receiver gets one key whichever source the
        // image came from.
        val imageChooser = rememberImageChooser {
            hideWithResult(navigator, resultKey, it)
        }

        // It is remembered like the chooser, so the same launcher and callback are kept across
        // recompositions.
        val takePicture = rememberTakePicture {
            hideWithResult(navigator, resultKey, it)
        }
        // The click handlers start each launcher in a coroutine from this scope. The scope is
        // cancelled when Content leaves the composition, and that also cancels any launch still
        // running.
        val coroutineScope = rememberCoroutineScope()
        PageContainer(
            scrollable = false,
            topBar = {
                Text(
                    text = stringResource(Res.string.choose_media_title),
                    style = MaterialTheme.typography.titleMedium,
                )
            },
            content = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // wrapContentWidth keeps the row only as wide as its two cards plus the 16dp
                    // gap, so the centered Column places the pair in the middle.
                    Row(
                        modifier = Modifier.wrapContentWidth(),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // The camera card comes first, on the left.
                        ImageTitle(
                            image = AppIcons.CameraAlt.getPicture(),
                            title = stringResource(Res.string.take_picture_card),
                            onClick = {
                                coroutineScope.launch {
                                    takePicture.launch()
                                }
                            }
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                        // The gallery card comes second; its click opens the image chooser instead
                        // of the camera.
                        ImageTitle(
                            image = AppIcons.Image.getPicture(),
                            title = stringResource(Res.string.choose_receipt_card),
                            onClick = {
                                coroutineScope.launch {
                                    imageChooser.launch()
                                }
                            }
                        )
                    }

                    Spacer(modifier = Modifier.height(8.dp))

                    Text(
                        modifier = Modifier.padding(horizontal = 32.dp),
                        text = stringResource(Res.string.choose_receipt_subtitle),
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center,
                    )

                    // The bottom spacer leaves room between the subtitle and the bottom edge of
                    // the sheet.
                    Spacer(modifier = Modifier.height(24.dp))
                }
            }
        )
    }


    @Composable
    private fun ImageTitle(
        modifier: Modifier = Modifier,
        image: ImageVector,
        title: String,
        onClick: () -> Unit
    ) {
        // defaultMinSize only sets a lower bound, so each card is at least 80dp wide even when its
        // content would measure narrower.
        AppFilledCard(
            modifier = modifier.defaultMinSize(minWidth = 80.dp),
            onClick = onClick
        ) {
            BoxWithConstraints(
                modifier = Modifier.padding(8.dp)
            ) {
                // The tile takes 90 percent of the width available after the 8dp padding; for
                // example, a 100dp maxWidth gives a 90dp square tile.
                val tileSize = this.maxWidth.times(0.9f)
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // It clips with the same small shape as the card, so the image cannot draw
                    // past the card's rounded corners.
                    Card(
                        shape = AppCardDefaults.shapes.small,
                        modifier = Modifier
                            .size(tileSize)
                            .clip(AppCardDefaults.shapes.small),
                    ) {
                        // contentDescription is null here because the title Text below labels the
                        // card.
                        Image(
                            modifier = Modifier.size(tileSize),
                            imageVector = image,
                            contentDescription = null
                        )
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // fillMaxWidth together with center alignment puts the title directly under
                    // the tile, even when the text is narrower than the column.
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = title,
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}
