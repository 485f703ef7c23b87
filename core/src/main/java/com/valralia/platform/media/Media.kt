package com.valralia.platform.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import com.valralia.platform.media.model.LaunchContract
import com.valralia.stubs.Camera
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext
import java.io.File
import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter

/** The desktop's file chooser: reports the chosen image's path; cancelling reports nothing. */
@Composable
fun rememberImageChooser(onResult: (String) -> Unit): LaunchContract {
    val report by rememberUpdatedState(onResult)
    return remember {
        LaunchContract {
            // A Swing event of its own: the modal dialog must not block Compose's dispatcher.
            val chosen = withContext(Dispatchers.Swing) {
                JFileChooser().apply { fileFilter = FileNameExtensionFilter("Images", "png", "jpg", "jpeg", "gif", "bmp") }
                    .takeIf { it.showOpenDialog(null) == JFileChooser.APPROVE_OPTION }?.selectedFile
            }
            chosen?.let { report(it.path) }
        }
    }
}

/** Takes a picture with the camera and reports the path of the new file it is saved to. */
@Composable
fun rememberTakePicture(onResult: (String) -> Unit): LaunchContract {
    val report by rememberUpdatedState(onResult)
    return remember {
        LaunchContract {
            val view = Camera.view() ?: return@LaunchContract System.err.println("camera: no image (set -Dstub.camera=FILE)")
            val photo = withContext(Dispatchers.IO) {
                view.copyTo(File.createTempFile("photo", "." + view.extension), overwrite = true)
            }
            report(photo.path)
        }
    }
}
