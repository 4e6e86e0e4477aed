/*
 * Parcelable sector category whose name also serves as its inherited sectorName.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class Category(val label: String, val name: String) : BaseSector(name), Parcelable
