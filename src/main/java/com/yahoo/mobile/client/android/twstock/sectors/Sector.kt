/*
 * Parcelable sector entry tying a category keyword and name to its service type and root sector;
 * categoryName becomes the inherited sectorName.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import android.os.Parcelable

import com.yahoo.mobile.client.android.twstock.model.ServiceType

import kotlinx.parcelize.Parcelize

@Parcelize
data class Sector(
    val categoryKeyword: String,
    val categoryName: String,
    val serviceType: ServiceType,
    val systexId: String? = null,
    val canonicalId: String? = null,
    val rootSector: RootSector
) : BaseSector(categoryName), Parcelable
