/*
 * Wraps the app id needed for notifications. Its Builder refuses null or empty ids, but the public
 * constructor does not check.
 */
package com.valsatec.android.module.modulesdk.config

data class NotificationsConfig(
    val appId: String
) {
    class Builder {
        private var appId: String? = null

        fun appId(appId: String) = apply {
            this.appId = appId
        }

        fun build(): NotificationsConfig {
            if (appId.isNullOrEmpty()) {
                throw IllegalArgumentException("app Id used to on board app to Rivendell should be provided!")
            } else {
                // The check above rules out null, so !! cannot throw here.
                return NotificationsConfig(appId!!)
            }
        }
    }
}
