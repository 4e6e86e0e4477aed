/*
 * Enumerates the news sections, pairing each display title with the NewsDataSource that says where
 * its articles come from. Ten sections point at a fixed list identifier, while PortfolioNews uses
 * the PortfolioSymbols source instead.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Titles are resolved through string(...) once, when the enum class is initialized, so each entry
 * keeps the text resolved at that moment.
 */
enum class NewsCategory(val title: String, val dataSource: NewsDataSource) {

    /**
     * Only entry that also sets ntkListId; every other ListId entry leaves it null through the
     * default argument.
     */
    BreakingNews(
        title = string(R.string.news_title_breaking_news),
        dataSource = NewsDataSource.ListId(
            listId = "996e185e-2558-4460-aeff-798ceb62dee3",
            ntkListId = "81595d30-22d4-11ea-bfcf-d9f19c6180a8"
        )
    ),

    /**
     * Uses the shared PortfolioSymbols object, which carries no list identifier, unlike every
     * other entry.
     */
    PortfolioNews(
        title = string(R.string.news_title_portfolio_news),
        dataSource = NewsDataSource.PortfolioSymbols
    ),

    TwMarket(
        title = string(R.string.news_title_tw_market),
        dataSource = NewsDataSource.ListId("cdbe8dd0-22d4-11ea-bbfb-7e2fb6871bd3")
    ),

    IntlMarket(
        title = string(R.string.news_title_intl_markets),
        dataSource = NewsDataSource.ListId("9f0e62c0-22d5-11ea-bede-345eb8f1edf4")
    ),

    ContractReporter(
        title = string(R.string.news_title_contract_reporter),
        dataSource = NewsDataSource.ListId("f10835b8-98fe-48b4-a506-023937ab0a4b")
    ),

    Research(
        title = string(R.string.news_title_research),
        dataSource = NewsDataSource.ListId("ad05d340-22d5-11ea-9db1-fe39a6582c47")
    ),

    PersonalFinance(
        title = string(R.string.news_title_personal_finance),
        dataSource = NewsDataSource.ListId("70394000-22d5-11ea-bef4-114a94a8f820")
    ),

    FundsNews(
        title = string(R.string.news_title_funds_news),
        dataSource = NewsDataSource.ListId("e9628320-22d4-11ea-9ef0-2fabb53ab0e9")
    ),

    Column(
        title = string(R.string.news_title_column),
        dataSource = NewsDataSource.ListId("875b56b0-22d5-11ea-95cf-d43d8a1a8360")
    ),

    Videos(
        title = string(R.string.news_title_videos),
        dataSource = NewsDataSource.ListId("9094e240-4ecd-11ea-9bfa-264e43b87692")
    ),

    /**
     * Declaration order fixes each entry's ordinal and the order returned by values() and entries.
     */
    Etf(
        title = string(R.string.news_title_etf),
        dataSource = NewsDataSource.ListId("de0a7ad6-b709-4e84-9a13-5bd2e9348623")
    ),
}
