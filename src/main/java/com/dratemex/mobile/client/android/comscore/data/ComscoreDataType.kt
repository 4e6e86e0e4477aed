package com.dratemex.mobile.client.android.comscore.data

/**
 * What a Comscore metadata set describes: the content, a client-side inserted ad or a server-side
 * (live in-stream) ad.
 */
enum class ComscoreDataType {
    CONTENT,
    CSAI_AD,
    SSAI_AD
}
