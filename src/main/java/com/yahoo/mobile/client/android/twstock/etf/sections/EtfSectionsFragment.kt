/*
 * Hosts the ETF sections Compose screen inside a fragment and turns each screen callback into
 * either a Navigator command on the hosting activity or a call on EtfSectionsViewModel. Navigation
 * happens only when the activity implements Navigator; otherwise the as? cast yields null and the
 * tap does nothing. Two sources drive the view model's observation: the Compose resume/pause
 * effect and onHiddenChanged, so observation follows both the lifecycle and the fragment's
 * visibility. Star taps go to StarClickHelper with this fragment as the listener, and its results
 * come back through onHoldingsUpdate, which shows a snackbar.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.rememberCoroutineScope
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.community.CommunityTrendsFragment
import com.yahoo.mobile.client.android.twstock.community.SymbolType
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.etf.EtfCategoryPagerFragment
import com.yahoo.mobile.client.android.twstock.etf.EtfFilterFragment
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.newslist.NewsCategory
import com.yahoo.mobile.client.android.twstock.newslist.NewsFragment
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPkSelectActivity
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.util.Feature
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
internal class EtfSectionsFragment : Hilt_EtfSectionsFragment(), StarClickListener {
    /**
     * viewModels() scopes the view model to this fragment, so it outlives configuration changes
     * and every callback below shares the same instance and its module state.
     */
    private val viewModel: EtfSectionsViewModel by viewModels()

    override val toolbarConfig: ToolbarConfig
        get() {
            // The getter recomputes on every read, and context is null while the fragment is
            // detached; orEmpty then yields an empty title instead of throwing.
            val title = context?.getString(R.string.more_item_title_etf).orEmpty()
            return ToolbarConfig.IconToolbar(title = title)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // content builds a ComposeView whose composition follows the fragment's view lifecycle, so
        // everything remembered below is dropped when the view is destroyed.
        return content {
            StockTheme(true) {
                // Each callback casts this activity to Navigator with as?, so a host that doesn't
                // implement Navigator makes every navigation callback a no-op rather than a crash.
                val activity = LocalActivity.current
                // This scope is cancelled when the composition leaves, so a launch still pending
                // when the screen is disposed never reaches the navigator.
                val coroutineScope = rememberCoroutineScope()
                EtfSectionsScreen(
                    viewModel = viewModel,
                    openEtfFilter = {
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                fragment = EtfFilterFragment.newInstance()
                            ).build()
                        )
                    },
                    selectEtfTrendingStock = {
                        coroutineScope.launch {
                            // Symbols preselected in the comparison picker
                            val etfSymbols = listOf(
                                YSSymbol.create("0056.TW"),
                                YSSymbol.create("00878.TW"),
                            )
                            // The picker opens with these two symbols already chosen, and the
                            // launch goes through the Navigator rather than directly from the
                            // fragment.
                            val intent = SymbolPkSelectActivity.createIntent(etfSymbols)
                            (activity as? Navigator)?.execute(
                                Navigator.Command.LaunchActivity(
                                    intent = intent,
                                )
                            )
                        }

                    },
                    openEtfPagerFragment = { etfCategories, etfCategory ->
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                fragment = EtfCategoryPagerFragment.newInstance(
                                    etfCategory = etfCategory,
                                    etfCategories = etfCategories,
                                )
                            ).build()
                        )
                    },
                    selectEtfPopularStockClass = { index ->
                        if (index == null) {
                            // A null index means no class is selected, so the current ranking is
                            // reloaded; any other index loads that class's ranking.
                            viewModel.reloadPopularRanking()
                        } else {
                            // The index is passed through unchanged, together with a fixed true
                            // flag.
                            viewModel.loadPopularRanking(index, true)
                        }
                    },
                    openEtfListedFragment = {
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                fragment = NewlyLaunchedListFragment.newInstance()
                            ).build()
                        )
                    },
                    openCommunityTrendsFragment = {
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                fragment = CommunityTrendsFragment.newInstance(
                                    trendType = it,
                                    symbolType = SymbolType.ETF
                                )
                            ).build()
                        )
                    },
                    onNewsItemClick = { news ->
                        (activity as? Navigator)?.let { navigator ->
                            if (Feature.MWebArticle.isOptIn()) {
                                // With the MWebArticle feature opted in, the article opens by its
                                // canonical URL; a news item without one is ignored and does not
                                // fall back to the id path.
                                news.canonicalUrl?.url?.let { url ->
                                    navigator.execute(
                                        Navigator.Command.ShowNewArticle(
                                            url = url.toString()
                                        )
                                    )
                                }
                            } else {
                                // Without the opt-in the article opens by id, and an item whose id
                                // is null is likewise ignored.
                                news.id?.let { articleId ->
                                    navigator.execute(
                                        Navigator.Command.ShowArticle(
                                            articleId = articleId,
                                        )
                                    )
                                }
                            }
                        }
                    },
                    openNewsListFragment = {
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                fragment = NewsFragment.newInstance(
                                    category = NewsCategory.Etf.title
                                )
                            ).build()
                        )
                    },
                    refetchSection = { tag ->
                        viewModel.modules.firstOrNull { it.tag == tag }?.let {
                            // Only the first module whose tag matches is reloaded: with two
                            // modules tagged alike, the second is never refetched, and an unknown
                            // tag reloads nothing.
                            viewModel.loadModule(it)
                        }
                    },
                    toStockProfile = { ysSymbol ->
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                fragment = QspFactory.createFragment(ysSymbol)
                            ).build()
                        )
                    },
                    onStarClick = { ysSymbol ->
                        StarClickHelper.onStarClick(
                            activity = requireActivity(),
                            ysSymbol = ysSymbol,
                            fragmentManager = childFragmentManager,
                            starClickListener = this@EtfSectionsFragment,
                            lifeCycleScope = viewLifecycleOwner.lifecycleScope,
                            section = QuoteFollow.Section.Undefined,
                        )
                    },
                    openEtfFilterFragment = {
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                fragment = EtfFilterFragment.newInstance(category = it)
                            ).build()
                        )
                    },
                    openEtfPagerFragment2 = { etfCategories, etfCategory ->
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                fragment = EtfCategoryPagerFragment.newInstance(
                                    etfCategory = etfCategory,
                                    etfCategories = etfCategories,
                                )
                            ).build()
                        )
                    }
                )

                // Keyed on Unit, the effect is not restarted by recomposition; it calls
                // startObserving each time the lifecycle reaches RESUMED and pairs it with
                // stopObserving on pause or when the composition is disposed.
                LifecycleResumeEffect(Unit) {
                    viewModel.startObserving()

                    onPauseOrDispose {
                        viewModel.stopObserving()
                    }
                }
            }
        }
    }

    /**
     * A fragment hidden by a show/hide transaction stays resumed, so the resume effect above would
     * keep observing; this override covers that case by following visibility instead.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // After super has run, isHidden carries the same value as the hidden parameter, so either
        // one decides the branch.
        if (isHidden) {
            viewModel.stopObserving()
        } else {
            viewModel.startObserving()
        }
    }

    /**
     * StarClickHelper calls this after a holdings change started by onStarClick; here only
     * snackbarConfig is used, and the success and added flags are ignored.
     */
    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        // The callback can arrive after the view has been destroyed, and requireView would throw
        // then, so nothing is shown without a view.
        if (view != null) {
            snackbarConfig?.let {
                // The spread operator forwards the vararg symbols as they were received, so the
                // snackbar can refer to every affected symbol.
                StarClickHelper.showSnackbar(
                    view = requireView(),
                    snackbarConfig = it,
                    fragmentManager = childFragmentManager,
                    symbols = *ysSymbols
                )
            }
        }
    }

    companion object {
        /**
         * The factory takes no arguments and sets none, so the screen's content depends only on
         * what the view model loads.
         */
        fun newInstance() = EtfSectionsFragment()
    }
}
