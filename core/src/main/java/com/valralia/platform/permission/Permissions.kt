package com.valralia.platform.permission

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import com.valralia.stubs.PermissionPrompt
import java.util.concurrent.ConcurrentHashMap

enum class PermissionState {
    CAMERA, STORAGE, ACCESS_FINE_LOCATION, BLUETOOTH_SCAN, BLUETOOTH_CONNECT, BLUETOOTH_ADVERTISE, NEARBY_WIFI_DEVICES
}

private val granted = ConcurrentHashMap.newKeySet<PermissionState>()

fun isGranted(permission: PermissionState) = permission in granted

/** Asks the user through the permission prompt; a grant is kept for the rest of the run. */
private fun request(permission: PermissionState) =
    PermissionPrompt.ask(permission.name).also { if (it) granted += permission }

/**
 * Asks for [permissionState] once when composed and reports the answer. When the user refuses a required permission,
 * the title and subtitle are shown first and the refusal is reported when they are dismissed.
 */
@Composable
fun RequestPermission(
    permissionState: PermissionState,
    isRequired: Boolean,
    permissionTitle: String,
    permissionSubtitle: String,
    onStateChanged: (Boolean) -> Unit,
) {
    val report by rememberUpdatedState(onStateChanged)
    var refused by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        val answer = request(permissionState)
        if (!answer && isRequired) refused = true else report(answer)
    }
    if (refused) {
        AlertDialog(
            onDismissRequest = { report(false) },
            confirmButton = { TextButton({ report(false) }) { Text("OK") } },
            title = { Text(permissionTitle) },
            text = { Text(permissionSubtitle) },
        )
    }
}

class PermissionLauncher internal constructor(private val onResult: (List<Boolean>) -> Unit) {
    fun launch(permissions: List<PermissionState>) = onResult(permissions.map(::request))
}

/** A launcher that asks for several permissions and reports one answer for each. */
@Composable
fun rememberComposeLauncherForActivityResult(onResult: (List<Boolean>) -> Unit): PermissionLauncher {
    val latest by rememberUpdatedState(onResult)
    return remember { PermissionLauncher { latest(it) } }
}
