/*
 * Defines the invest-region section module, which is tagged InvestRegion and backed by an
 * InvestRegionDataProvider over the given repository.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.etf.EtfCategory
import com.yahoo.mobile.client.android.twstock.etf.EtfCategoryRepository

class InvestRegionModule(
    repository: EtfCategoryRepository,
) : Module<List<EtfCategory>>() {
    override val tag = Tag.InvestRegion
    override val dataProvider: DataProvider<List<EtfCategory>> = InvestRegionDataProvider(repository)
}
