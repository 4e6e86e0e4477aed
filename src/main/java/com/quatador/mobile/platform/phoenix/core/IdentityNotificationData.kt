/*
 * Gson model of an identity notification payload: action, alert texts, category and nested auth
 * info. Because all parameters have defaults, Kotlin generates a no-argument constructor, so
 * absent keys keep those defaults.
 */
package com.quatador.mobile.platform.phoenix.core

import com.google.gson.annotations.SerializedName

data class IdentityNotificationData(
        @SerializedName("action") val action: String = "",
        @SerializedName("alert") val alertMessage: String = "",
        @SerializedName("alert_subtitle") val alertSubtitle: String = "",
        @SerializedName("category") val category: String = "",
        @SerializedName("auth_info") val authInfo: IdentityNotificationAuthInfo = IdentityNotificationAuthInfo()
)
