package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems

/**
 * The video API's answer for media items.
 */
class SapiMediaItemResponse {

    /**
     * Told each time an IMA ad break delegate is made for a media item of the answer.
     */
    interface IMASapiBreakFactory {
        fun onIMASapiBreakResolved()
    }
}
