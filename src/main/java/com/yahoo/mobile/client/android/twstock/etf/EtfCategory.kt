/*
 * Models an ETF category as an id, a display name and a Criteria saying whether it groups by
 * region or by rank. @Parcelize generates the Parcelable code so it can be passed in a Bundle.
 * RegionType and RankType pair entries with string ids, and their isValid checks match an id
 * exactly against an allowed set.
 */
package com.yahoo.mobile.client.android.twstock.etf

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EtfCategory(
    val id: String,
    val name: String,
    val criteria: Criteria
) : Parcelable {

    enum class Criteria {
        Region, Rank
    }

    enum class RegionType(val id: String) {
        Taiwan("taiwan"), China("china"), Us("us"), Asia("asia"), Global("global"), Others("others"),
        Europe("europe"), America("america");

        companion object {
            /**
             * Europe and America are left out of this set, so isValid("europe") and
             * isValid("america") return false even though both entries exist.
             */
            private val validTwEtfRegions = setOf(Taiwan, China, Us, Asia, Global, Others)

            fun isValid(regionId: String): Boolean {
                return validTwEtfRegions.map {
                    it.id
                }.contains(regionId)
            }
        }
    }

    enum class RankType(val id: String) {
        Volume("volume"), TotalAssets("total_assets"), Turnover("turnover"),
        Dividend("dividend"), Yield("yield"), Premium("premium"), Discount("discount"),
        Performance("performance_1w");

        companion object {
            private val validTwEtfRanks = setOf(
                Volume, TotalAssets, Turnover, Dividend, Yield, Premium, Discount, Performance
            )

            fun isValid(rankId: String): Boolean {
                return validTwEtfRanks.map {
                    it.id
                }.contains(rankId)
            }
        }
    }

}
