/*
 * Lists the pages LandscapeBaseActivity can host, each paired with a factory that builds its
 * fragment from a Bundle. launch starts that activity through a result launcher, passing this page
 * and the bundle as extras.
 */
package com.yahoo.mobile.client.android.twstock

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.yahoo.mobile.client.android.twstock.portfolio.CloudPortfolioListFragment
import com.yahoo.mobile.client.android.twstock.sectors.SectorSymbolsFragment

enum class LandscapePage(val bundleArgFragmentCreateHandler: (Bundle) -> StockBaseFragment) {
    SectorSymbols({ bundle -> SectorSymbolsFragment.newBundlizeArgInstance(bundle) }),
    Portfolio({ bundle -> CloudPortfolioListFragment.newBundlizeArgInstance(bundle) });

    fun launch(bundleForRecreateSelf: Bundle, activityResultLauncher: ActivityResultLauncher<Intent>) {
        activityResultLauncher.launch(LandscapeBaseActivity.createIntent(bundleForRecreateSelf, this))
    }
}
