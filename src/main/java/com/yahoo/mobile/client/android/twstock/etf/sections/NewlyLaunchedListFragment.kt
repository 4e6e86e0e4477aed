/*
 * Shows the newly launched ETF list as a Compose screen inside a fragment, backed by a view model
 * scoped to this fragment. Row taps push a quote page through the hosting activity. Star taps go
 * to StarClickHelper with this fragment as the listener, so results come back through
 * onHoldingsUpdate and may show a snackbar. Observation in the view model is switched off and on
 * as the fragment is hidden and shown.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class NewlyLaunchedListFragment : Hilt_NewlyLaunchedListFragment(), StarClickListener {

    companion object {

        fun newInstance(): NewlyLaunchedListFragment {
            return NewlyLaunchedListFragment()
        }
    }

    private val viewModel: NewlyLaunchedListViewModel by viewModels()

    /**
     * When the fragment has no context, such as before attach, the title falls back to an empty
     * string instead of failing.
     */
    override fun getToolbarConfig(): ToolbarConfig {
        return ToolbarConfig.IconToolbar(
            context
                ?.getString(R.string.etf_sections_newly_launched_title)
                ?: ""
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The view is a Compose host built on each onCreateView, so the screen and its callbacks
        // are rebuilt with every new view.
        return content {
            StockTheme(true) {
                // The first callback handles a row tap and the second a star tap, and both receive
                // the tapped symbol.
                NewlyLaunchedListScreen(
                    viewModel,
                    { ysSymbol: YSSymbol ->
                        val navigator = activity as? Navigator

                        // Navigation happens only if the hosting activity implements Navigator,
                        // and otherwise the tap is silently ignored.
                        navigator?.execute(
                            Navigator.Command.PushFragment.Builder(
                                QspFactory.createFragment(ysSymbol)
                            ).build()
                        )
                    },
                    { ysSymbol: YSSymbol ->
                        StarClickHelper.onStarClick(
                            requireActivity(),
                            ysSymbol,
                            childFragmentManager,
                            this,
                            viewLifecycleOwner.lifecycleScope,
                            QuoteFollow.Section.Undefined
                        )
                    }
                )
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // isHidden already holds the new state here, so it matches hidden: hiding stops
        // observation and showing restarts it.
        if (isHidden) {
            viewModel.stopObserving()
        } else {
            viewModel.startObserving()
        }
    }

    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol,
    ) {
        // requireView would throw once the view is gone, so this check skips the snackbar when the
        // update arrives after the view is destroyed. A null config also means no snackbar.
        if (view != null && snackbarConfig != null) {
            StarClickHelper.showSnackbar(
                requireView(),
                snackbarConfig,
                childFragmentManager,
                *ysSymbols
            )
        }
    }
}
