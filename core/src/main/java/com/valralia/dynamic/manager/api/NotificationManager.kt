package com.valralia.dynamic.manager.api

import com.valralia.stubs.NotificationTray

/** Shows the app's notifications in the device's tray. */
class NotificationManager {
    fun showNotification(title: String, message: String) = NotificationTray.post(title, message)
}
