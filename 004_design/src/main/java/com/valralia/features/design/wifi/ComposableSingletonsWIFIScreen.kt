package com.valralia.features.design.wifi

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

/** Labels shown on the WIFI screen for the client and server modes. */
internal object ComposableSingletonsWIFIScreen {
    /**
     * Long labels wrap to at most two lines, then end in an ellipsis.
     */
    val clientLabel: @Composable () -> Unit = {
        Text("Client", overflow = TextOverflow.Ellipsis, maxLines = 2)
    }
    val serverLabel: @Composable () -> Unit = {
        Text("Server", overflow = TextOverflow.Ellipsis, maxLines = 2)
    }

}
