package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

/**
 * A video of the video API named by its uuid.
 */
data class UUIDSpec(val uuid: String, val allowABR: Boolean = false)
