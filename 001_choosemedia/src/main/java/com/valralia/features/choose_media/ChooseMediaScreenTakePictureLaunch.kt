/*
 * Starts the given picture-taking contract by calling launch, as a suspending extension callable
 * only within a coroutine scope.
 */
package com.valralia.features.choose_media

import com.valralia.platform.media.model.LaunchContract
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.launchTakePicture(
    takePicture: LaunchContract
) {
    takePicture.launch()
}
