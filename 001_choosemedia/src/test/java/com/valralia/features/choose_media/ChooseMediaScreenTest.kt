/*
 * Opens ChooseMediaScreen in a bottom sheet under the key "key", records what its ResultListener
 * receives, and steers the platform stubs through system properties. A first camera click with
 * CAMERA in stub.denied must show the permission message and, once OK dismisses it, leave no
 * result. A second click with the denial cleared must skip the message and hand back a file path
 * in the temp directory.
 */
package com.valralia.features.choose_media

import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.valralia.core.navigation.ResultListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import java.io.File

class ChooseMediaScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun asksForTheCameraThenTakesThePicture() {
        System.setProperty("stub.camera", File.createTempFile("view", ".png").path)
        val result = mutableStateOf<Any?>(null)
        rule.setContent {
            BottomSheetNavigator { sheet ->
                LaunchedEffect(result.value) { if (result.value == null) sheet.show(ChooseMediaScreen("key")) }
                ResultListener("key") { result.value = it }
                Text("result: ${result.value}")
            }
        }
        System.setProperty("stub.denied", "CAMERA")
        rule.onNodeWithText("Camera").performClick()
        rule.onNodeWithText("App requires access to your camera").assertExists()
        rule.onNodeWithText("OK").performClick()
        // Gives the message time to go away before its absence is checked.
        Thread.sleep(1000)
        rule.onNodeWithText("App requires access to your camera").assertDoesNotExist()
        assertNull(result.value)

        System.setProperty("stub.denied", "")
        rule.onNodeWithText("Camera").performClick()
        rule.onNodeWithText("App requires access to your camera").assertDoesNotExist()
        rule.waitUntil(5000) { result.value != null }
        assertEquals(File(result.value as String).parentFile, File(System.getProperty("java.io.tmpdir")))
        // With the sheet hidden by the result, its Close control is gone too.
        rule.onNodeWithText("Close").assertDoesNotExist()
    }
}
