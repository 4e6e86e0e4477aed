package com.dratemex.mobile.client.android.mediaitemprovider.utils

import com.dratemex.mobile.client.android.InternalApi

/**
 * The experiment bucket that video requests and analytics name.
 */
@InternalApi
enum class BucketGroup(val value: String) {
    PROD("prod")
}
