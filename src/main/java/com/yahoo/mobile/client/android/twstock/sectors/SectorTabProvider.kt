/*
 * Declares a contract whose implementers expose a single read-only string property.
 */
package com.yahoo.mobile.client.android.twstock.sectors

interface SectorTabProvider {
    val tabName: String
}
