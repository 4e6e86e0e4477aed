/*
 * Maps each bottom navigation tab to its menu item id and to a reassignable lambda that creates
 * the tab's root fragment.
 */
package com.yahoo.mobile.client.android.twstock.navigation

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.home.HomeFragment
import com.yahoo.mobile.client.android.twstock.more.MoreFragment
import com.yahoo.mobile.client.android.twstock.newslist.NewsFragment
import com.yahoo.mobile.client.android.twstock.portfolio.CloudPortfolioFragment
import java.util.Locale

enum class Tab(
    val menuId: Int,
    var fragmentCreateDelegate: () -> Fragment
) {
    Home(R.id.navigation_home, { HomeFragment.newInstance() }),
    Portfolios(R.id.navigation_portfolios, { CloudPortfolioFragment.newInstance() }),
    News(R.id.navigation_news, { NewsFragment.newInstance() }),
    More(R.id.navigation_more, { MoreFragment.newInstance() });

    /**
     * The tag is built by upper-casing the constant name with Locale.US, so Portfolios gives
     * TAG_PORTFOLIOS whatever the device locale.
     */
    val tag: String
        get() = "TAG_${name.uppercase(Locale.US)}"
}
