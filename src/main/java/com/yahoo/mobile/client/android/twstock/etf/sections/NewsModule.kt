/*
 * Wires a NewsDataProvider, built from the given repository, into a Module tagged Tag.News, so the
 * module shows the ETF news list.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.newslist.NewsListRepository

class NewsModule(
    newsRepository: NewsListRepository,
) : Module<List<NcpContentData>>() {
    override val dataProvider: DataProvider<List<NcpContentData>> = NewsDataProvider(newsRepository)

    override val tag: Tag
        get() = Tag.News
}
