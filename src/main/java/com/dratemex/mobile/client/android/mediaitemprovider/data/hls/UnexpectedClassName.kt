package com.dratemex.mobile.client.android.mediaitemprovider.data.hls

/**
 * Thrown when the ad metadata of an HLS midroll names a class that its parser does not know.
 */
class UnexpectedClassName(message: String) : Exception(message)
