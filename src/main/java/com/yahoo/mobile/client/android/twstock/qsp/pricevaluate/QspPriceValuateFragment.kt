/*
 * Shows a stock's price valuation tab as a Compose screen inside a fragment. The fragment builds
 * its view model from the symbol stored in its arguments, collects the view model's uiState and
 * passes it to Screen. Screen shows a loader, an error view with retry, or a list: an optional
 * subscribe tip, one Section per model section, then a disclaimer. Each Section has a header whose
 * info icon opens a bottom sheet, an optional message and a PriceValuationBar, which highlights
 * one of four segments and places a value label and a marker. Observing is started in onResume and
 * stopped in onPause, and a failed load is retried whenever the fragment is resumed or shown
 * again.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.dimensionResource
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.SubscribeTap
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModalBottomSheet
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.qsp.pricevaluate.QspPriceValuateUiModel.Section.PriceValuationBarModel
import com.yahoo.mobile.client.android.twstock.qsp.pricevaluate.QspPriceValuateUiModel.Section.ValuationText

class QspPriceValuateFragment : QspTabFragment() {

    companion object {
        private const val ARG_YSSYMBOL = "YSSYMBOL"

        val TAG: String = QspPriceValuateFragment::class.java.simpleName

        /**
         * Puts the symbol in the fragment arguments, the only place ysSymbol reads it from, so the
         * symbol is kept when the system recreates the fragment.
         */
        fun newInstance(ysSymbol: YSSymbol): QspPriceValuateFragment {
            return QspPriceValuateFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_YSSYMBOL, ysSymbol)
                }
            }
        }
    }

    // Required argument; throws with the key as message when missing
    private val ysSymbol: YSSymbol by lazy {
        // The as? cast turns a value of another type into null, so that case fails the same way as
        // a missing key.
        requireNotNull(arguments?.get(ARG_YSSYMBOL) as? YSSymbol) { ARG_YSSYMBOL }
    }

    /**
     * The factory reads ysSymbol only when the view model is first requested, so the arguments
     * must already be set by then.
     */
    private val viewModel by viewModels<QspPriceValuateViewModel> {
        QspPriceValuateViewModel.Factory(ysSymbol)
    }

    /**
     * Built once and reused by logScreen and by the SubscribeTap event, so both carry the same
     * page fields for this symbol.
     */
    private val yi13nScreenView by lazy {
        QuoteScreenView.create(
            pSubSec = QuoteScreenView.PSubSec.PriceValuations,
            pD = QuoteScreenView.PD.Modern,
            symbolId = ysSymbol.trackingId,
            pStCat = ysSymbol.yi13nCategory,
            pgName = QuoteScreenView.PgName.PriceValuations,
        )
    }

    override val hasBottomAd = true

    override fun logScreen() {
        Tracker.logScreenView(yi13nScreenView, isInBottomNavigation = true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()

        return ComposeView(context).apply {
            // Disposes the composition with the fragment's view lifecycle rather than on window
            // detach, so a view kept while the fragment is hidden keeps its composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                StockTheme(darkTheme = true) {
                    // Collects only while the view lifecycle is at least started, so a paused
                    // screen does not recompose on new states.
                    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

                    // Passed to Screen, where it becomes extra bottom padding on the list.
                    val qspScrollRangeCompensate = dimensionResource(scrollRangeCompensateRes)

                    Screen(
                        uiState = uiState,
                        scrollRangeCompensate = qspScrollRangeCompensate,
                        onRefresh = { viewModel.refresh() },
                        onFeatureTipActionClicked = {
                            val accountHelper = AccountHelper
                            if (accountHelper.isUserLoggedIn()) {
                                // A logged-in user goes straight to the subscription page, and the
                                // tap is logged against the same screen view event used by
                                // logScreen.
                                SubscriptionManager.openSubscriptionPage(this@apply.context)
                                Tracker.logEvent(
                                    SubscribeTap.create(yi13nScreenView, string(R.string.action_subscribe)),
                                )
                            } else {
                                // A logged-out user is asked to log in first; after login the
                                // subscription level is checked and only then is the data
                                // refreshed, so the new state can leave out the subscribe tip.
                                accountHelper.requestLogin(requireActivity()) {
                                    // Launched in the view lifecycle scope, so this work is
                                    // cancelled if the view is destroyed before login returns.
                                    viewLifecycleOwner.lifecycleScope.launch {
                                        SubscriptionManager.checkLevel()
                                        viewModel.refresh()
                                    }
                                }
                            }
                        },
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        // The view model outlives this view, so the callback is cleared before the view goes away
        // to keep it from being called for a dead view.
        viewModel.refreshCompleteCallback = null
        super.onDestroyView()
    }

    //region Lifecycle Callback
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // If previous refresh failed, refresh the data when this Fragment is shown.
            refreshIfNeeded()
        }
    }

    override fun onPause() {
        // Paired with startObserving in onResume; stopping before super.onPause ends updates as
        // soon as the fragment leaves the foreground.
        viewModel.stopObserving()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The retry runs before observing restarts, so a screen that failed earlier reloads as
        // soon as it is visible again.
        refreshIfNeeded()
        viewModel.startObserving()
    }

    /**
     * If previous refresh failed, we need to refresh data when this fragment is visible
     */
    private fun refreshIfNeeded() {
        // Only an Error state triggers a reload; Loading and Success are left alone, so resuming
        // never reloads data that is already shown or on its way.
        if (viewModel.uiState.value is State.Error) {
            viewModel.refresh()
        }
    }
    //endregion
}

/**
 * Draws a four-segment bar (cheap, low, high, expensive) and highlights the segment matching
 * model.valuationText. For example, with Low the low segment gets full chartCategory1, the other
 * three the same color at 0.4 alpha, and the value text and marker are placed against the low
 * segment. With a null model or an unmapped valuation, all segments are gray at 0.4 alpha, no
 * value text or marker is drawn, and the three labels show the data_empty string.
 */
@Composable
internal fun PriceValuationBar(model: PriceValuationBarModel?) {
    ConstraintLayout(
        modifier =
            Modifier.fillMaxWidth().heightIn(min = 16.dp).background(StockTheme.colors.backgroundLevel1).padding(horizontal = 20.dp)
    ) {
        // Refs for the value text and marker, the four segments, the three 2 dp gaps and the three
        // labels under the bar.
        val (value, valueMarker) = createRefs()
        val (cheap, low, high, expensive) = createRefs()
        val (space1, space2, space3) = createRefs()
        val (cheap2, medium, expensive2) = createRefs()

        // Picks the segment to highlight; a null model or any other valuation gives null, which
        // turns the whole bar gray.
        val barRef =
            when (model?.valuationText) {
                ValuationText.Cheap -> cheap
                ValuationText.Low -> low
                ValuationText.High -> high
                ValuationText.Expensive -> expensive
                else -> null
            }

        // value text
        if (model != null && barRef != null) {
            // Joins the displayed current value and the valuation word with a space and centers
            // the text above the highlighted segment.
            Text(
                text = "${model.displayedCurrentValue} ${stringResource(model.valuationText.textRes)}",
                modifier = Modifier.constrainAs(value, TopCenterIntervalConstraint(barRef)),
                color = StockTheme.colors.textPrimary,
                fontSize = 14.toDpTextUnit(),
            )
        }

        // cheap bar
        val cheapBarColor =
            barRef?.let {
                // Highlighted segment is solid; when some segment is highlighted, the rest are
                // dimmed to 0.4 alpha of the same color.
                if (it == cheap) StockTheme.colors.chartCategory1 else StockTheme.colors.chartCategory1.copy(alpha = 0.4f)
            } ?: StockTheme.colors.chartGrayScale1.copy(alpha = 0.4f)
        // The cheap segment is the anchor of the layout: every later segment, gap, marker and
        // label constraint takes it as a reference, so it must keep its ref. Its outer corners are
        // 4 dp and its inner corners 2 dp, so the four segments read as one rounded bar.
        Box(
            modifier =
                Modifier.constrainAs(cheap, ValueLabelConstraint(space1, value))
                    .background(cheapBarColor, RoundedCornerShape(topStart = 4.dp, topEnd = 2.dp, bottomEnd = 2.dp, bottomStart = 4.dp))
        )
        // cheap / low bars space
        Spacer(modifier = Modifier.width(2.dp).constrainAs(space1, BetweenIntervalsConstraint(cheap, low)))

        // low bar
        val lowBarColor =
            barRef?.let {
                if (it == low) StockTheme.colors.chartCategory1 else StockTheme.colors.chartCategory1.copy(alpha = 0.4f)
            } ?: StockTheme.colors.chartGrayScale1.copy(alpha = 0.4f)
        // Middle segments use 2 dp corners on all sides because neither touches an end of the bar.
        Box(
            modifier =
                Modifier.constrainAs(low, FillBetweenConstraint(space1, space2, cheap))
                    .background(lowBarColor, RoundedCornerShape(2.dp))
        )
        // low / high bars space
        Spacer(modifier = Modifier.width(2.dp).constrainAs(space2, BetweenIntervalsConstraint2(low, high, cheap)))

        // high bar
        val highBarColor =
            barRef?.let {
                if (it == high) StockTheme.colors.chartCategory1 else StockTheme.colors.chartCategory1.copy(alpha = 0.4f)
            } ?: StockTheme.colors.chartGrayScale1.copy(alpha = 0.4f)
        Box(
            modifier =
                Modifier.constrainAs(high, FillBetweenConstraint2(space2, space3, cheap))
                    .background(highBarColor, RoundedCornerShape(2.dp))
        )
        // high / expensive bars space
        Spacer(modifier = Modifier.width(2.dp).constrainAs(space3, BetweenThreeIntervalsConstraint(high, expensive, cheap)))

        // expensive bar
        val expensiveBarColor =
            barRef?.let {
                if (it == expensive) StockTheme.colors.chartCategory1 else StockTheme.colors.chartCategory1.copy(alpha = 0.4f)
            } ?: StockTheme.colors.chartGrayScale1.copy(alpha = 0.4f)
        // Mirrors the cheap segment's corners: rounded 4 dp on the outer right end and 2 dp toward
        // the gap.
        Box(
            modifier =
                Modifier.constrainAs(expensive, FillSpaceConstraint(space3, cheap))
                    .background(expensiveBarColor, RoundedCornerShape(topStart = 2.dp, topEnd = 4.dp, bottomEnd = 4.dp, bottomStart = 2.dp))
        )

        // value mark
        if (model != null && barRef != null) {
            // The marker is 4 dp wide and 16 dp high; its position inside the highlighted segment
            // is computed from the model by RatioMarkerConstraint.
            Box(
                modifier = Modifier.height(16.dp).width(4.dp).constrainAs(valueMarker, RatioMarkerConstraint(cheap, barRef, model))
                    .background(color = StockTheme.colors.textPrimary, shape = RoundedCornerShape(4.dp))
            )
        }

        // The three labels hang below the three gaps, so each boundary shows its threshold: low
        // value under the first gap, medium under the second, high under the third.
        Column(
            modifier = Modifier.constrainAs(cheap2, BelowIntervalConstraint(cheap, space1)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.price_valuate_cheap_price),
                color = StockTheme.colors.textTertiary,
                fontSize = 12.toDpTextUnit(),
            )
            // A missing model shows the data_empty string in place of each threshold.
            Text(
                text = model?.displayedLowValue ?: stringResource(R.string.data_empty),
                color = StockTheme.colors.textTertiary,
                fontSize = 12.toDpTextUnit(),
            )
        }

        Column(
            modifier = Modifier.constrainAs(medium, BelowIntervalSpace2Constraint(cheap, space2)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.price_valuate_normal_price),
                color = StockTheme.colors.textTertiary,
                fontSize = 12.toDpTextUnit(),
            )
            Text(
                text = model?.displayedMediumValue ?: stringResource(R.string.data_empty),
                color = StockTheme.colors.textTertiary,
                fontSize = 12.toDpTextUnit(),
            )
        }

        Column(
            modifier = Modifier.constrainAs(expensive2, BelowIntervalSpace3Constraint(cheap, space3)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.price_valuate_expensive_price),
                color = StockTheme.colors.textTertiary,
                fontSize = 12.toDpTextUnit(),
            )
            Text(
                text = model?.displayedHighValue ?: stringResource(R.string.data_empty),
                color = StockTheme.colors.textTertiary,
                fontSize = 12.toDpTextUnit(),
            )
        }
    }
}

/**
 * Chooses the content from the state and owns the bottom sheet state shared by all sections.
 */
@Composable
private fun Screen(
    uiState: State<QspPriceValuateUiModel>,
    scrollRangeCompensate: Dp = 0.dp,
    onRefresh: () -> Unit,
    onFeatureTipActionClicked: () -> Unit,
) {
    StockScaffold(
        modifier = Modifier.fillMaxSize(),
    ) { paddingValues ->
        var bottomSheetContent: QspPriceValuateUiModel.Section.BottomSheet? by remember { mutableStateOf(null) }
        // The sheet shows whenever a section's info icon has stored content, and dismissing clears
        // it; it is drawn in every state, not only on success.
        bottomSheetContent?.let { sheet ->
            StockModalBottomSheet(
                title = sheet.title,
                description = sheet.message,
                onDismissRequest = { bottomSheetContent = null },
            )
        }

        when (uiState) {
            is State.Loading -> StockLoader(modifier = Modifier.fillMaxSize())
            is State.Error -> {
                // An Error without an error value renders nothing but the sheet, because the
                // lambda returns early.
                val error = uiState.errorOrNull() ?: return@StockScaffold
                StockEmptyView(
                    error = error,
                    modifier = Modifier.fillMaxSize(),
                    onActionClick = onRefresh,
                )
            }
            is State.Success -> {
                // Same early return for a Success that carries no data.
                val successState = uiState.getOrNull() ?: return@StockScaffold
                // The scroll range compensation is added after the scaffold padding, and the
                // nested scroll interop connection passes this list's scrolling to an enclosing
                // View-based scrolling parent.
                LazyColumn(
                    modifier =
                        Modifier.fillMaxSize()
                            .padding(paddingValues)
                            .padding(bottom = scrollRangeCompensate)
                            .nestedScroll(rememberNestedScrollInteropConnection())
                ) {
                    // The tip is the first item and is added only while the user is not
                    // subscribed.
                    if (!successState.isUserSubscribed) {
                        item { SubscribeTip(onFeatureTipActionClicked) }
                    }
                    // Every section's info click stores its sheet in Screen's state, so only one
                    // sheet can be open at a time.
                    items(successState.sections) { section ->
                        Section(section = section, onInfoClick = { bottomSheetContent = it })
                    }
                    // The disclaimer always ends the list, after any number of sections, including
                    // none.
                    item {
                        ScreenFooter()
                    }
                }
            }
        }
    }
}

/**
 * Stacks header, optional message with a 16 dp gap, the valuation bar, then a 24 dp gap before the
 * next section.
 */
@Composable
internal fun Section(section: QspPriceValuateUiModel.Section, onInfoClick: (QspPriceValuateUiModel.Section.BottomSheet) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        SectionHeader(sheet = section.bottomSheet, onInfoClick = onInfoClick)
        section.message?.run {
            Text(
                text = this,
                modifier = Modifier.padding(horizontal = 20.dp),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp
            )
            Spacer(modifier = Modifier.height(16.dp))
        }
        PriceValuationBar(section.priceValuationBarModel)
        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * The header row is at least 64 dp high; the title is followed directly by the info icon.
 */
@Composable
internal fun SectionHeader(sheet: QspPriceValuateUiModel.Section.BottomSheet, onInfoClick: (QspPriceValuateUiModel.Section.BottomSheet) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 64.dp).background(StockTheme.colors.backgroundLevel1).padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = sheet.title, color = StockTheme.colors.textPrimary, fontSize = 20.sp)
        // Size is set before clickable and padding after it, so the whole 48 dp square takes taps
        // while the icon itself draws at 48 − 2 × 14 = 20 dp.
        Icon(
            painter = painterResource(id = R.drawable.ic_information),
            contentDescription = null,
            modifier = Modifier.size(48.dp).clickable { onInfoClick(sheet) }.padding(14.dp),
            tint = StockTheme.colors.iconPrimary,
        )
    }
}

/**
 * Previews the bar with no model, where every segment is gray and the labels show the empty text.
 */
@Preview(showBackground = true)
@Composable
private fun PriceValuationBarInvalidPreview() {
    StockTheme(darkTheme = true) { emptyPriceValuationBarPreview() }
}

@Preview(showBackground = true)
@Composable
private fun PriceValuationBarPreview() {
    StockTheme(darkTheme = true) { priceValuationBarPreview() }
}

@Preview(showBackground = true)
@Composable
private fun SectionHeaderPreview() {
    StockTheme(darkTheme = true) { sectionHeaderPreview() }
}

/** The subscribe feature tip that opens the list for users who are not subscribed. */
@Composable
private fun LazyItemScope.SubscribeTip(onFeatureTipActionClicked: () -> Unit) =
    with(FeatureTipItem(onFeatureTipActionClicked)) { invoke() }

/** The disclaimer that closes the list. */
@Composable
private fun LazyItemScope.ScreenFooter() = this.disclaimerItem()
