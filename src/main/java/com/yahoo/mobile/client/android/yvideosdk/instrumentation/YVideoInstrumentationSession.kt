package com.yahoo.mobile.client.android.yvideosdk.instrumentation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The instrumentation session of a player, kept in its saved session state.
 */
@Parcelize
class YVideoInstrumentationSession : Parcelable {
    companion object {
        @JvmStatic
        fun playerInstSessionStateInstance() = YVideoInstrumentationSession()
    }
}
