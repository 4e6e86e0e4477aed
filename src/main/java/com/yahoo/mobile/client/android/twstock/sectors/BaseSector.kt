/*
 * Sealed Parcelable root for sector types; subclasses supply sectorName through the constructor.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import android.os.Parcelable

sealed class BaseSector(open val sectorName: String?) : Parcelable
