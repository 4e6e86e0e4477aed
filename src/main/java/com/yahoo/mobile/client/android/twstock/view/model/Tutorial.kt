/*
 * Parcelable tutorial entry holding an optional drawable resource id with a title and description.
 */
package com.yahoo.mobile.client.android.twstock.view.model

import android.os.Parcelable

import androidx.annotation.DrawableRes

import kotlinx.parcelize.Parcelize

@Parcelize
data class Tutorial(
        @DrawableRes
        val drawableRes: Int?,
        val title: String,
        val desc: String,
) : Parcelable
