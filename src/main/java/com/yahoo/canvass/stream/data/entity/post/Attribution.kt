/*
 * Carries an attribution's name and source, mapped from JSON fields by Gson and parcelable between
 * Android components.
 */
package com.yahoo.canvass.stream.data.entity.post

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Attribution(@SerializedName("name") var name: String? = null,
                       @SerializedName("source") var source: String? = null) : Parcelable
