/*
 * Describes a tab host as a parcelable value made of user info, a space id config, tabs and a UI
 * spec, which the nested Builder can assemble one setter call at a time.
 */
package com.yahoo.mobile.client.android.mbox.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class MboxTabHostConfig(
    val userInfo: MboxUserInfo,
    val spaceIdConfig: MboxSpaceIdConfig,
    val tabs: List<MboxTabConfig>,
    val uiSpec: MboxTabHostUiSpec = MboxTabHostUiSpec()
) :Parcelable {
    class Builder {
        private var userInfo: MboxUserInfo? = null
        private var spaceIdConfig: MboxSpaceIdConfig? = null
        /**
         * Tabs keep the order of addTab calls, and adding none yields an empty list.
         */
        private val tabs = mutableListOf<MboxTabConfig>()
        private var uiSpec: MboxTabHostUiSpec? = null

        fun setUserInfo(userInfo: MboxUserInfo) = apply { this.userInfo = userInfo }

        fun setSpaceIdConfig(spaceIdConfig: MboxSpaceIdConfig) = apply { this.spaceIdConfig = spaceIdConfig }

        fun addTab(tab: MboxTabConfig) = apply { this.tabs.add(tab) }

        fun setUiSpec(uiSpec: MboxTabHostUiSpec) = apply { this.uiSpec = uiSpec }

        /**
         * Throws IllegalStateException naming the first missing field if userInfo or spaceIdConfig
         * was never set, while a missing uiSpec falls back to the default spec.
         */
        fun build(): MboxTabHostConfig {
            var user = userInfo
            checkNotNull(user) { "missing userInfo" }
            var space = spaceIdConfig
            checkNotNull(space) { "missing spaceIdConfig" }
            return MboxTabHostConfig(
                userInfo = user,
                spaceIdConfig = space,
                tabs = tabs,
                uiSpec = uiSpec ?: MboxTabHostUiSpec()
            )
        }
    }
}
