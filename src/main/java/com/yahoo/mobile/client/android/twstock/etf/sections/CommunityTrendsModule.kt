/*
 * Ties the ETF community trends section's tag to a CommunityTrendsDataProvider built from the
 * given repository, which supplies its UI state.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.qsp.community.CommunityRepository

class CommunityTrendsModule(
    repository: CommunityRepository
) : Module<ETFCommunityTrendsUiModel>() {
    override val dataProvider: DataProvider<ETFCommunityTrendsUiModel> =
        CommunityTrendsDataProvider(repository)

    override val tag: Tag = Tag.CommunityTrends
}
