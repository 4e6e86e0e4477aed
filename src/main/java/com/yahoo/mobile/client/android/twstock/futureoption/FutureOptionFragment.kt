package com.yahoo.mobile.client.android.twstock.futureoption

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.fragment.compose.content
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.futureoption.option.OptionTableActivity
import com.yahoo.mobile.client.android.twstock.model.Sectors
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FutureOptionFragment : Hilt_FutureOptionFragment() {

    override fun getToolbarConfig(): ToolbarConfig {
        return ToolbarConfig.IconToolbar(
            string(R.string.more_item_title_futures_option),
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return content {
            StockTheme(true) {
                // Keyed on the fragment so both lambdas keep their identity across recompositions.
                // The activity is read when a click happens, and if the host is not a Navigator
                // the click does nothing.
                val onSectorClick = remember(this@FutureOptionFragment) {
                    { sector: Sectors.Sector ->
                        val intent = OptionTableActivity.createIntent(sector.name, sector.id)
                        (activity as? Navigator)?.execute(Navigator.Command.LaunchActivity(intent))
                    }
                }
                // The tab title is passed first, ahead of the sector's name and id, so the symbol
                // list knows which tab it was opened from.
                val onTabSectorClick = remember(this@FutureOptionFragment) {
                    { tabTitle: String, sector: Sectors.Sector ->
                        val intent = FutureSymbolListActivity.createIntent(
                            tabTitle,
                            sector.name,
                            sector.id
                        )
                        (activity as? Navigator)?.execute(Navigator.Command.LaunchActivity(intent))
                    }
                }
                FutureOptionScreen(onSectorClick, onTabSectorClick)
            }
        }
    }

    companion object {

        val TAG: String = FutureOptionFragment::class.java.simpleName

        fun newInstance(): FutureOptionFragment {
            return FutureOptionFragment()
        }
    }
}
