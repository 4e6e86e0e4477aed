/*
 * Names the message sort orders, each with a string value that toString returns; the enum is
 * Parcelable.
 */
package com.yahoo.canvass.stream.ui.view.enums

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The enum representing SortType for messages.
 */
@Parcelize
enum class SortType(val value: String) : Parcelable {
    NEWEST("createdAt"),
    OLDEST("createdAtDesc"),
    POPULAR("popular");

    override fun toString(): String {
        return value
    }
}
