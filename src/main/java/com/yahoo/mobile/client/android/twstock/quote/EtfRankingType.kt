/*
 * Enumerates four ranking kinds: volume, turnover, discount and premium.
 */
package com.yahoo.mobile.client.android.twstock.quote

enum class EtfRankingType {
    Volume, Turnover, Discount, Premium
}
