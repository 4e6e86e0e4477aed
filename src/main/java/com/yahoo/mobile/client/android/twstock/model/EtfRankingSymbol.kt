/*
 * Holds an id and a name as nullable strings, plus ten nullable Double metrics.
 */
package com.yahoo.mobile.client.android.twstock.model

/**
 * Every metric is Double?, so each one needs a null check before it is used in arithmetic or
 * formatting.
 */
data class EtfRankingSymbol(
        val id: String?,
        val name: String?,
        val volume: Double?,
        val turnover: Double?,
        val totalAssets: Double?,
        val yield: Double?,
        val dividend: Double?,
        val premiumDiscount: Double?,
        val performance1w: Double?,
        val performance1m: Double?,
        val performance3m: Double?,
        val performance6m: Double?
)
