package com.dratemex.mobile.client.android.mediaitemprovider.data

import kotlinx.parcelize.Parcelize

/**
 * Default implementation of MediaItemInstrumentation. Provides access to `videoReqType`.
 */
@Parcelize
data class DefaultMediaItemInstrumentation(override val videoReqType: String? = null) : MediaItemInstrumentation
