package com.dratemex.mobile.client.android.mediaitemprovider.data

import android.os.Parcelable

/**
 * What a media item tells the analytics about how it was requested.
 */
interface MediaItemInstrumentation : Parcelable {
    val videoReqType: String?
}
