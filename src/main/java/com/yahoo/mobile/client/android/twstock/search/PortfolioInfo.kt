/*
 * Holds a portfolio's name and its holding capacity, both kept as strings.
 */
package com.yahoo.mobile.client.android.twstock.search

data class PortfolioInfo(
    val name: String,
    val holdingCapacity: String
)
