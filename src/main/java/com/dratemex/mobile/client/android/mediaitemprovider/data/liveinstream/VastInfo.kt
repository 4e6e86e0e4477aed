/*
 * Carries a verification script URL, a vendor key and parameters, passable between Android
 * components as a Parcelable.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream

import android.os.Parcelable
import com.dratemex.mobile.client.android.InternalApi
import kotlinx.parcelize.Parcelize

@InternalApi
@Parcelize
data class VastInfo (
        val verificationScriptURL: String?,
        val vendorKey: String?,
        val verificationParameters: String?
) : Parcelable
