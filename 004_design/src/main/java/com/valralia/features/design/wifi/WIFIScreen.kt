/*
 * Shows a Wi-Fi demo screen that asks for the permissions listed by the manager and then shows two
 * tabs with a chat area under them. The client tab collects an ssid and password, either typed or
 * read from a scanned QR result, and passes them to connectToHotspot. The server tab calls
 * createHotspot and shows the info text and the QR payload it reports back through callbacks. Both
 * tabs and the chat get the same WIFIManager and NotificationManager from the screen model. The
 * chat lists wifi.messages and sends through sendChatMessage.
 */
package com.valralia.features.design.wifi

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import com.valralia.core.architecture.PageContainer
import com.valralia.core.navigation.ResultListener
import com.valralia.core.navigation.generateUniqueKey
import com.valralia.designsystem.buttons.AppButton
import com.valralia.designsystem.buttons.AppIconButton
import com.valralia.designsystem.text_field.AppTextField
import com.valralia.dynamic.manager.api.NotificationManager
import com.valralia.platform.permission.PermissionState
import com.valralia.platform.permission.RequestPermission
import com.valralia.platform.permission.isGranted
import com.valralia.platform.permission.rememberComposeLauncherForActivityResult
import com.valralia.platform.wifi.WIFIManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import qrgenerator.qrkitpainter.rememberQrKitPainter

class WIFIScreen : Screen {
    @Composable
    override fun Content() {
        val viewModel = rememberScreenModel { WIFIScreenViewModel() }

        PageContainer {
            // This is worked out once, when first composed, by checking each permission with
            // isGranted. After that, only the launcher callback changes it. If any one permission
            // is missing, only the grant button is shown.
            var allPermissionsGranted by remember { mutableStateOf(viewModel.wifi.permissions.all { isGranted(it) }) }
            if (allPermissionsGranted) {
                // Index 0 is the client tab and index 1 is the server tab.
                var selectedDestination by remember { mutableStateOf(0) }

                Column {
                    TabRow(
                        selectedTabIndex = selectedDestination,
                        modifier = Modifier
                    ) {
                        Tab(
                            selected = selectedDestination == 0,
                            onClick = { selectedDestination = 0 },
                            text = { Text("Client Mode") }
                        )
                        Tab(
                            selected = selectedDestination == 1,
                            onClick = { selectedDestination = 1 },
                            text = { Text("Server Mode") }
                        )
                    }

                    // Only one branch is composed at a time. Switching tabs drops the other tab's
                    // remembered ssid, password, info and qr values.
                    if (selectedDestination == 0) Client(viewModel.wifi, viewModel.notificationManager) else Server(viewModel.wifi, viewModel.notificationManager)

                    HorizontalDivider(Modifier.fillMaxWidth().padding(vertical = 16.dp))

                    // The chat stays below both tabs. The flag tells sendChatMessage whether the
                    // client tab is the one selected.
                    ChatContainer(selectedDestination == 0, viewModel.wifi)
                }
            } else {
                // The callback gets one Boolean for each requested permission, and access needs
                // all of them true. For example, [true, false] keeps the grant button showing.
                val launcher = rememberComposeLauncherForActivityResult { granted: List<Boolean> ->
                    allPermissionsGranted = granted.all { it }
                }

                AppButton(
                    "Grant Permission",
                    onClick = {
                        launcher.launch(
                            viewModel.wifi.permissions
                        )
                    }
                )
            }
        }
    }

    @Composable
    private fun Client(
        wifi: WIFIManager,
        notificationManager: NotificationManager
    ) {
        val scope = rememberCoroutineScope()
        var ssid by remember { mutableStateOf("") }
        var password by remember { mutableStateOf("") }

        AppTextField(
            ssid,
            "ssid",
            "ssid",
            onValueChange = { ssid = it }
        )

        Spacer(Modifier.height(4.dp))

        AppTextField(
            password,
            "password",
            "password",
            onValueChange = { password = it }
        )

        // This flag controls whether RequestPermission is composed. The Scan QR button sets it,
        // and the permission callback clears it.
        val openCameraSingle = remember { mutableStateOf(false) }
        var isGrantedCameraSingle by remember { mutableStateOf<Boolean?>(null) }

        // The key links the result of the scanner sheet to the ResultListener below.
        val qrKey by generateUniqueKey()

        val bottomSheetNavigator = LocalBottomSheetNavigator.current

        ResultListener(
            key = qrKey
        ) { qr ->
            // A scanned code carries "ssid:password"
            (qr as? List<Any>)?.firstOrNull()?.let { it as String }?.also {
                // The first element of the result list is cast to String. For example,
                // "Home:secret" gives ssid "Home" and password "secret". A value such as "a:b:c"
                // splits into three parts and leaves both fields unchanged.
                if(it.isNotBlank()) {
                    val items = it.split(":")
                    if(items.size == 2) {
                        ssid = items[0]
                        password = items[1]
                    }
                }
            }
        }

        // Clearing the flag in the callback stops the request from running again on the next
        // recomposition. The scanner opens only when permission was granted.
        if (openCameraSingle.value) {
            RequestPermission(
                permissionState = PermissionState.CAMERA,
                isRequired = true,
                permissionTitle = "App requires access to your camera",
                permissionSubtitle = "You can enable this permission in the settings",
            ) {
                isGrantedCameraSingle = it
                openCameraSingle.value = false
                if (it) scope.launch {
                    openQrScanner(bottomSheetNavigator, qrKey)
                }
            }
        }

        AppButton(
            "Scan QR",
        ) {
            openCameraSingle.value = true
        }

        // The button stays disabled until both fields hold text other than whitespace.
        AppButton(
            "Connect To HotSpot",
            enabled = ssid.isNotBlank() && password.isNotBlank(),
            onClick = {
                scope.launch { connectToHotspot(wifi, ssid, password, notificationManager) }
            }
        )
    }

    @Composable
    private fun Server(
        wifi: WIFIManager,
        notificationManager: NotificationManager
    ) {
        val scope = rememberCoroutineScope()
        var info by remember { mutableStateOf("") }
        var qr by remember { mutableStateOf("") }

        // createHotspot gets this composition's scope and two setters. These write the info text
        // and the QR payload into the state shown in the row below.
        AppButton(
            "Create Hotspot",
            onClick = {
                scope.launch { createHotspot(wifi, scope, { info = it }, { qr = it }, notificationManager) }
            }
        )

        Row {
            Text(info)

            Spacer(Modifier.width(8.dp))

            // No QR image is drawn until createHotspot has reported a payload that is not blank.
            if (qr.isNotBlank()) {
                val painter = rememberQrKitPainter(qr)
                Image(painter, null, Modifier.size(100.dp))
            }
        }
    }

    @Composable
    private fun ChatContainer(
        isClient: Boolean,
        wifi: WIFIManager
    ) {
        val scope = rememberCoroutineScope()
        // Every new value emitted by wifi.messages recomposes the list.
        val messages by wifi.messages.collectAsState()

        LazyColumn {
            items(messages) { Text(it) }
        }

        var message by remember { mutableStateOf("") }

        AppTextField(
            message,
            "Message",
            "Message",
            trailingIcon = {
                AppIconButton(
                    Icons.AutoMirrored.Filled.Send,
                    onClick = {
                        GlobalScope.launch {
                            // The send runs in GlobalScope, so it is not cancelled when this
                            // composable leaves the screen. The field is cleared only after
                            // sendChatMessage returns.
                            sendChatMessage(wifi, isClient, message)
                            message = ""
                        }
                    }
                )
            },
            onValueChange = { message = it }
        )
    }
}
