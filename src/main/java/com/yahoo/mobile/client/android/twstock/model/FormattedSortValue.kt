/*
 * Parcelable triple of raw text, formatted text and a nullable Double sort value.
 */
package com.yahoo.mobile.client.android.twstock.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class FormattedSortValue(val raw: String?,
                              val fmt: String?,
                              val sort: Double?) : Parcelable
