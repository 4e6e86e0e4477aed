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
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.community.TrendType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.util.onVisibilityChanged
import com.yahoo.mobile.client.android.twstock.etf.EtfCategory
import com.yahoo.mobile.client.android.twstock.model.NcpContentData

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
                    onEtfFilterClick = {
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                fragment = EtfFilterFragment.newInstance()
                            ).build()
                        )
                    },
                    onEtfPkClick = {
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
                    onPopularRankingDetailClick = { etfCategories, etfCategory ->
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                fragment = EtfCategoryPagerFragment.newInstance(
                                    category = etfCategory ?: etfCategories.firstOrNull() ?: return@EtfSectionsScreen,
                                    categoryList = etfCategories,
                                )
                            ).build()
                        )
                    },
                    onPopularRankingEmptyClick = { index ->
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
                    onNewlyLaunchedDetailClick = {
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                fragment = NewlyLaunchedListFragment.newInstance()
                            ).build()
                        )
                    },
                    onCommunityDetailClick = {
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                fragment = CommunityTrendsFragment.newInstance(
                                    landingTrendType = it,
                                    landingCategory = SymbolType.ETF
                                )
                            ).build()
                        )
                    },
                    onArticleClick = { news ->
                        (activity as? Navigator)?.let { navigator ->
                            if (Feature.MWebArticle.isOptIn()) {
                                // With the MWebArticle feature opted in, the article opens by its
                                // canonical URL; a news item without one is ignored and does not
                                // fall back to the id path.
                                news.canonicalUrl?.url?.let { url ->
                                    navigator.execute(
                                        Navigator.Command.ShowArticle(
                                            id = null,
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
                                            id = articleId,
                                        )
                                    )
                                }
                            }
                        }
                    },
                    onEtfNewsDetailClick = {
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                fragment = NewsFragment.newInstance(
                                    landingTab = NewsCategory.Etf.title
                                )
                            ).build()
                        )
                    },
                    onRefreshClick = { tag ->
                        viewModel.modules.firstOrNull { it.tag == tag }?.let {
                            // Only the first module whose tag matches is reloaded: with two
                            // modules tagged alike, the second is never refetched, and an unknown
                            // tag reloads nothing.
                            viewModel.loadModule(it)
                        }
                    },
                    onSymbolClick = { ysSymbol ->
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
                            callback = this@EtfSectionsFragment,
                            coroutineScope = viewLifecycleOwner.lifecycleScope,
                            section = QuoteFollow.Section.Undefined,
                        )
                    },
                    onThemeClick = {
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                fragment = EtfFilterFragment.newInstance(theme = it)
                            ).build()
                        )
                    },
                    onRegionClick = { etfCategories, etfCategory ->
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                fragment = EtfCategoryPagerFragment.newInstance(
                                    category = etfCategory ?: etfCategories.firstOrNull() ?: return@EtfSectionsScreen,
                                    categoryList = etfCategories,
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
                    parentView = requireView(),
                    snackbarConfig = it,
                    fragmentManager = childFragmentManager,
                    ysSymbols = *ysSymbols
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

/*
 * Builds the ETF sections screen in Compose: a scrolling list that starts with two header cards
 * and then shows one section module for each entry in the view model's module list.
 * EtfSectionsScreen walks viewModel.modules, draws dividers between them and hands each module's
 * tag to EtfSectionModule. EtfSectionModule routes the tag to the matching module composable and
 * passes along the click callbacks. Each module reports when it becomes visible, so the view model
 * can load modules lazily. Refresh requests are tagged with the module that raised them.
 */
@Composable
internal fun EtfSectionModule(
    model: EtfSectionsViewModel,
    tag: Module.Tag,
    modifier: Modifier = Modifier,
    onPopularRankingDetailClick: (List<EtfCategory>, EtfCategory?) -> Unit,
    onPopularRankingEmptyClick: (Int?) -> Unit,
    onNewlyLaunchedDetailClick: () -> Unit,
    onCommunityDetailClick: (TrendType) -> Unit,
    onArticleClick: (NcpContentData) -> Unit,
    onEtfNewsDetailClick: () -> Unit,
    onRefreshClick: () -> Unit,
    onSymbolClick: (YSSymbol) -> Unit,
    onStarClick: (YSSymbol) -> Unit,
    onThemeClick: (String) -> Unit,
    onRegionClick: (List<EtfCategory>, EtfCategory?) -> Unit,
) {
    // Only the popular ranking branch uses this state. It is collected lifecycle-aware at the top,
    // outside the when, while the other modules receive the whole model and read their own state.
    val popularRankingState = model.popularRankingState.collectAsStateWithLifecycle()
    // Each tag maps to exactly one module composable, so a new Module.Tag value needs its own
    // branch here.
    when (tag) {
        Module.Tag.PopularRanking -> {
            PopularRankingModule(
                modifier = modifier,
                onDetailClick = onPopularRankingDetailClick,
                onTabSelect = { model.loadPopularRanking(it, false) },
                onTickClick = onSymbolClick,
                onStartClick = onStarClick,
                onActionClicked = onPopularRankingEmptyClick,
                state = popularRankingState.value
            )
        }
        Module.Tag.Theme -> {
            ThemeModule(
                viewModel = model,
                modifier = modifier,
                onRefreshClick = onRefreshClick,
                onThemeClick = onThemeClick
            )
        }
        Module.Tag.NewlyLaunched -> {
            NewlyLaunchedModule(
                viewModel = model,
                modifier = modifier,
                onDetailClick = onNewlyLaunchedDetailClick,
                onSymbolClick = onSymbolClick,
                onStarClick = onStarClick
            )
        }
        Module.Tag.InvestRegion -> {
            InvestRegionModule(
                viewModel = model,
                modifier = modifier,
                onRefreshClick = onRefreshClick,
                onRegionClick = onRegionClick
            )
        }
        Module.Tag.News -> {
            NewsModule(
                viewModel = model,
                onNewsClick = onArticleClick,
                onDetailClick = onEtfNewsDetailClick,
                onRefreshClick = onRefreshClick,
                modifier = modifier
            )
        }
        Module.Tag.CommunityTrends -> {
            CommunityTrendsModule(
                viewModel = model,
                onDetailClick = onCommunityDetailClick,
                onRefreshClick = onRefreshClick,
                modifier = modifier
            )
        }
        Module.Tag.Beginner -> {
            BeginnerModule(
                viewModel = model,
                onNewsClick = onArticleClick,
                onRefreshClick = onRefreshClick,
                modifier = modifier
            )
        }
    }
}

@Composable
internal fun EtfSectionsScreen(
    viewModel: EtfSectionsViewModel,
    onEtfFilterClick: () -> Unit,
    onEtfPkClick: () -> Unit,
    onPopularRankingDetailClick: (List<EtfCategory>, EtfCategory?) -> Unit,
    onPopularRankingEmptyClick: (Int?) -> Unit,
    onNewlyLaunchedDetailClick: () -> Unit,
    onCommunityDetailClick: (TrendType) -> Unit,
    onArticleClick: (NcpContentData) -> Unit,
    onEtfNewsDetailClick: () -> Unit,
    onRefreshClick: (Module.Tag) -> Unit,
    onSymbolClick: (YSSymbol) -> Unit,
    onStarClick: (YSSymbol) -> Unit,
    onThemeClick: (String) -> Unit,
    onRegionClick: (List<EtfCategory>, EtfCategory?) -> Unit,
) {
    // Zero content window insets are passed, so no system window insets are requested for the
    // content; innerPadding comes only from the scaffold itself.
    StockScaffold(
        modifier = Modifier.fillMaxSize(),
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // The header is the first lazy item, so it scrolls away with the modules instead of
            // staying pinned.
            item { Header(onEtfFilterClick = onEtfFilterClick, onEtfPkClick = onEtfPkClick) }
            // The index exists only to skip the divider before the first module, so no divider
            // sits between the header and the first module. A module with selfHandleDivider gets
            // no divider from here at any position, so it must draw its own.
            itemsIndexed(viewModel.modules) { index, module ->
                if (index != 0 && !module.selfHandleDivider) {
                    StockModuleDivider()
                }
                // Every module receives the same shared view model and the screen-level callbacks.
                // The refresh lambda captures module.tag, so one screen-wide
                // onRefreshClick(Module.Tag) can tell which module asked for a retry.
                EtfSectionModule(
                    viewModel,
                    module.tag,
                    modifier = Modifier.onVisibilityChanged { isVisible ->
                        if (isVisible) {
                            // This runs whenever the visibility callback reports visible, not only
                            // the first time, so updateLazyLoadModule may be called repeatedly for
                            // the same module as it scrolls in and out.
                            viewModel.updateLazyLoadModule(module)
                        }
                    },
                    onPopularRankingDetailClick = onPopularRankingDetailClick,
                    onPopularRankingEmptyClick = onPopularRankingEmptyClick,
                    onNewlyLaunchedDetailClick = onNewlyLaunchedDetailClick,
                    onCommunityDetailClick = onCommunityDetailClick,
                    onArticleClick = onArticleClick,
                    onEtfNewsDetailClick = onEtfNewsDetailClick,
                    onRefreshClick = { onRefreshClick(module.tag) },
                    onSymbolClick = onSymbolClick,
                    onStarClick = onStarClick,
                    onThemeClick = onThemeClick,
                    onRegionClick = onRegionClick
                )
            }
        }
    }
}

@Composable
internal fun Header(
    onEtfFilterClick: () -> Unit,
    onEtfPkClick: () -> Unit
) {
    // Both cards have weight 1f, so they split the row width equally, minus the 12dp gap, whatever
    // the length of their text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Modifiers run in chain order, so the weight and the click handler come before the card's
        // own background and padding. As a result the whole card area, padding included, responds
        // to taps.
        HeaderCard(
            stringResource(R.string.etf_sections_filter_title),
            stringResource(R.string.etf_sections_filter_description),
            modifier = Modifier
                .weight(1f)
                .clickable(
                    onClick = onEtfFilterClick
                )
        )
        // This card mirrors the filter card but opens the ETF PK flow through onEtfPkClick.
        HeaderCard(
            stringResource(R.string.etf_sections_pk_title),
            stringResource(R.string.etf_sections_pk_description),
            modifier = Modifier
                .weight(1f)
                .clickable(
                    onClick = onEtfPkClick
                )
        )
    }
}

@Composable
private fun HeaderCard(
    title: String,
    description: String,
    modifier: Modifier = Modifier
) {
    // The shape is used only to clip the background colour. Content and touch bounds stay
    // rectangular.
    val shape = RoundedCornerShape(8.dp)
    // The background is applied before the padding, so the padding falls inside the coloured area.
    // The minimum height of 76dp keeps short one-line text from shrinking the card, and taller
    // text can still grow it.
    Row(
        modifier = modifier
            .background(StockTheme.colors.backgroundLevel3, shape)
            .heightIn(min = 76.dp)
            .padding(start = 16.dp, top = 12.dp, end = 8.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the text column all the width the icon leaves free. Long titles or
        // descriptions then wrap instead of pushing the chevron off the card's end.
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                fontSize = 18.sp,
                color = StockTheme.colors.textPrimary
            )
            Text(
                text = description,
                fontSize = 14.sp,
                color = StockTheme.colors.textSecondary
            )
        }
        // The chevron has a fixed size of 24dp and sits 8dp after the text column, so it always
        // lines up at the card's end edge.
        StockIcon(
            icon = StockIcons.ChevronRight,
            modifier = Modifier
                .size(24.dp),
            tint = StockTheme.colors.iconSecondary
        )
    }
}
