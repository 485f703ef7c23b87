/*
 * Names the app's pictures as an enum and maps each entry to its filled Material icon.
 */
package com.valralia.designsystem.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Image
import androidx.compose.ui.graphics.vector.ImageVector

enum class AppIcons {
    CameraAlt,
    Image;

    fun getPicture(): ImageVector = when (this) {
        CameraAlt -> Icons.Filled.CameraAlt
        Image -> Icons.Filled.Image
    }
}
