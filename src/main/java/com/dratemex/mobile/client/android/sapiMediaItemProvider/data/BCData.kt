package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

/**
 * What the Brightcove analytics need of a Brightcove stream: its account, video id and the token
 * its reports are sent with.
 */
data class BCData(
    val bcAccount: String,
    val bcVideoId: String,
    val dcToken: String
)
