/*
 * Shows a stock's calendar events as a Compose list inside a quote-page tab fragment. The fragment
 * reads the symbol from its arguments and builds the view model from it. It then hosts
 * CalendarScreen in a ComposeView. CalendarScreen collects the view model's UI state and shows a
 * loader, an error view, or year groups of event rows under sticky headers. Tapping a row whose
 * calendar has a detail opens a dialog through the fragment's child fragment manager, and on
 * success the list scrolls once to the view model's initial index.
 */
package com.yahoo.mobile.client.android.twstock.qsp.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.dimensionResource
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.Calendar
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.view.Error
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.view.State

class QspCalendarFragment : QspTabFragment() {

    companion object {
        /**
         * Bundle key shared by newInstance, which writes the symbol, and the ysSymbol property,
         * which reads it back.
         */
        private const val ARG_YSSYMBOL = "YSSYMBOL"

        /**
         * Passing the symbol through arguments rather than a constructor lets it survive when the
         * system recreates the fragment.
         */
        fun newInstance(ysSymbol: YSSymbol) = QspCalendarFragment().also {
            it.arguments = Bundle().apply {
                putParcelable(ARG_YSSYMBOL, ysSymbol)
            }
        }

        val TAG: String = QspCalendarFragment::class.java.simpleName

        /**
         * CalendarScreen checks errors against this value with == to decide whether to offer a
         * retry action.
         */
        val EmptyDataError = Error.EmptyData(string(R.string.calendar_no_data))
    }

    /**
     * Read lazily on first use. It throws IllegalArgumentException, with the key as its message,
     * when the argument is missing or is not a YSSymbol.
     */
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    private val ysSymbol: YSSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    /**
     * The factory closure touches ysSymbol, so the argument is first read when the view model is
     * created; viewModels scopes the instance to this fragment.
     */
    internal val viewModel by viewModels<QspCalendarViewModel> { QspCalendarViewModel.Factory(ysSymbol) }

    override val hasBottomAd = true

    private fun openDetailPage(calendar: Calendar) {
        // Shown on childFragmentManager, so the dialog is owned by this fragment rather than by
        // the activity.
        CalendarEventDialogFragment.newInstance(ysSymbol, calendar)
            .show(childFragmentManager, CalendarEventDialogFragment.TAG)
    }

    override fun logScreen() {
        // Reports the calendar page view, tagged with this symbol's tracking id and category.
        Tracker.logScreenView(
            QuoteScreenView.create(
                QuoteScreenView.PSubSec.Calendar,
                QuoteScreenView.PD.Modern,
                ysSymbol.trackingId,
                ysSymbol.yi13nCategory,
                QuoteScreenView.PgName.Calendar
            ),
            true
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
            setContent {
                // Disposes the composition when the view tree's lifecycle is destroyed, so it
                // follows the fragment's view lifecycle rather than window detach.
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                )
                StockTheme(true) {
                    // The padding comes from a resource id defined by the parent tab class and
                    // becomes the list's bottom padding.
                    val bottomContentPadding = dimensionResource(id = scrollRangeCompensateRes)
                    CalendarScreen(
                        viewModel,
                        {
                            openDetailPage(it)
                        },
                        { viewModel.getCalendars() },
                        bottomContentPadding
                    )
                }
            }
        }
    }

/**
 * Renders one of three states. Loading shows a full-size loader. Error shows an empty view.
 * Success shows a lazy list with a sticky year header per group.
 */
@Composable
fun CalendarScreen(
    viewModel: QspCalendarViewModel,
    onEventClicked: (Calendar) -> Unit,
    onRefresh: () -> Unit,
    scrollRangeCompensate: Dp = 0.dp
) {
    // Collection follows the lifecycle, so updates are not observed while the lifecycle is
    // stopped.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    Surface(modifier = Modifier.fillMaxSize(), color = StockTheme.colors.backgroundLevel1) {
        when (uiState) {
            is State.Loading -> {
                StockLoader(modifier = Modifier.fillMaxSize())
            }
            is State.Error -> {
                // When the error state carries no error, nothing is drawn inside the surface.
                uiState.errorOrNull()?.let {
                    StockEmptyView(
                        error = it,
                        modifier = Modifier.fillMaxSize(),
                        onActionClick = if (it == QspCalendarFragment.EmptyDataError) null else onRefresh
                    )
                }
            }
            is State.Success -> {
                // This connection lets the Compose list take part in nested scrolling with an
                // enclosing View-based scrolling parent.
                val nestedScrollConnection = rememberNestedScrollInteropConnection()
                val listState = rememberLazyListState()
                LazyColumn(
                    modifier = Modifier
                        .nestedScroll(nestedScrollConnection)
                        .padding(bottom = scrollRangeCompensate),
                    state = listState
                ) {
                    // Each entry destructures into a header and its event list. The list emits one
                    // sticky header followed by that group's rows.
                    uiState.getOrNull()?.forEach { (header, qspCalendarEvents) ->
                        stickyHeader { Header(year = header.year) }
                        itemsIndexed(qspCalendarEvents) { index, current ->
                            QspCalendarEventItem(
                                item = current,
                                onEventClicked = onEventClicked
                            )
                            // Rows within a group are separated by dividers, and the last row gets
                            // a 20dp gap instead. For example, with three events there are
                            // dividers after indexes 0 and 1 and a spacer after index 2.
                            if (index != qspCalendarEvents.size - 1) {
                                StockDivider()
                            } else {
                                Spacer(modifier = Modifier.height(20.dp))
                            }
                        }
                    }
                }
                // The constant key runs this once each time the Success branch enters composition.
                // A later return to Success after Loading or Error scrolls again. initialIndex
                // counts list items, so each header and each row counts as one.
                LaunchedEffect(true) {
                    // The negative offset places the target item 72dp below the top of the list.
                    // That leaves room for the sticky header, whose minimum height is 48dp, plus
                    // 24dp more.
                    listState.scrollToItem(
                        viewModel.initialIndex,
                        -(24.getDpInt() + 48.getDpInt())
                    )
                }
            }
        }
    }
}

@Composable
internal fun Header(
    year: String
) {
    // The background is painted so rows scrolling beneath the pinned header do not show through
    // behind its text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .heightIn(min = 48.dp)
            .background(StockTheme.colors.backgroundLevel1),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(
                id = R.string.calendar_header_title_year,
                year
            ),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
        )
    }
}

/**
 * The row is clickable and shows a chevron only when calendar.detail is non-null. The tap passes
 * the whole Calendar to onEventClicked.
 */
@Composable
fun QspCalendarEventItem(
    item: QspCalendarEvent,
    onEventClicked: (Calendar) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .heightIn(min = 48.dp)
            .background(StockTheme.colors.backgroundLevel1)
            .padding(horizontal = 20.dp)
            .then(
                item.calendar.detail?.let {
                    Modifier.clickable { onEventClicked.invoke(item.calendar) }
                } ?: Modifier
            ),
        verticalAlignment = Alignment.Top
    ) {
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .weight(weight = 1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = item.date,
                color = StockTheme.colors.textSecondary,
                fontSize = 16.sp,
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = item.dayOfTheWeek,
                color = StockTheme.colors.textSecondary,
                fontSize = 16.sp,
            )
            Spacer(modifier = Modifier.width(32.dp))
            // With fill set to false, the name takes only the width it needs. When the name is
            // long it shrinks and ellipsizes, leaving room for the today badge.
            Text(
                text = item.eventName,
                modifier = Modifier.weight(weight = 1f, fill = false),
                color = StockTheme.colors.textPrimary,
                fontSize = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The badge and its leading 8dp gap appear only for today's event.
            if (item.isToday) {
                Spacer(modifier = Modifier.width(8.dp))
                Box(
                    modifier = Modifier
                        .heightIn(min = 20.dp)
                        .clip(shape = RoundedCornerShape(2.dp))
                        .background(color = StockTheme.colors.listingButtonBackgroundActive)
                        .padding(horizontal = 6.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.calendar_today),
                        color = StockTheme.colors.listingButtonTextActive,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
        // The chevron uses the same detail check as the clickable modifier, so the indicator
        // appears exactly when tapping does something.
        item.calendar.detail?.let {
            Row(
                modifier = Modifier.fillMaxHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.width(16.dp))
                Icon(
                    painter = painterResource(id = R.drawable.ic_chevron_right),
                    contentDescription = null,
                    tint = StockTheme.colors.iconPrimary,
                )
            }
        }
    }
}
