/*
 * Binds the Beginner tag to a BeginnerDataProvider built from the given news repository, so this
 * module's content comes from that provider's beginner-list loading.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.newslist.NewsListRepository

class BeginnerModule(
    newsRepository: NewsListRepository
) : Module<List<NcpContentData>>() {

    override val tag: Module.Tag = Module.Tag.Beginner

    override val dataProvider: DataProvider<List<NcpContentData>> =
        BeginnerDataProvider(newsRepository)
}
