/*
 * Converts ranking and region category records into EtfCategory values, returning null when the id
 * or name is missing or the id fails its type's isValid check.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.etf.EtfCategory

fun EtfRankingCategory.toEtfCategory(): EtfCategory? {
    val rankId = this.rankId ?: return null
    // takeIf turns a false isValid result into null, so an unrecognized rankId drops the whole
    // category.
    if (EtfCategory.RankType.isValid(rankId).takeIf { it } == null) {
        return null
    }
    // A null name returns null from inside the argument list, before any EtfCategory is built.
    return EtfCategory(
        id = rankId,
        name = this.name ?: return null,
        criteria = EtfCategory.Criteria.Rank,
    )
}

fun EtfRegionCategory.toEtfCategory(): EtfCategory? {
    val region = this.region ?: return null
    // Same rule as above, checked against RegionType and tagged Criteria.Region.
    if (EtfCategory.RegionType.isValid(region).takeIf { it } == null) {
        return null
    }
    return EtfCategory(
        id = region,
        name = this.name ?: return null,
        criteria = EtfCategory.Criteria.Region,
    )
}
