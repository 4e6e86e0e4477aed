package com.quatador.mobile.shadowfax

/** Registers the device's push token with the push service. */
class RegisterRequest private constructor(val appNotificationEnabled: Boolean) {
    class Builder {
        private var appNotificationEnabled = false

        fun enableAppNotification(enabled: Boolean) = apply { appNotificationEnabled = enabled }

        fun build() = RegisterRequest(appNotificationEnabled)
    }
}
