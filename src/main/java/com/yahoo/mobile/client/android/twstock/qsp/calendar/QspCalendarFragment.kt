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

class QspCalendarFragment : QspTabFragment() {

    companion object {
        private const val ARG_YSSYMBOL = "YSSYMBOL"

        fun newInstance(ysSymbol: YSSymbol) = QspCalendarFragment().also {
            it.arguments = Bundle().apply {
                putParcelable(ARG_YSSYMBOL, ysSymbol)
            }
        }

        val TAG: String = QspCalendarFragment::class.java.simpleName

        val EmptyDataError = Error.EmptyData(string(R.string.calendar_no_data))
    }

    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    private val ysSymbol: YSSymbol by lazy {
        // Read lazily on first use. A missing or non-YSSymbol argument throws
        // IllegalArgumentException, so create this fragment only through newInstance.
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    /**
     * The factory needs ysSymbol, so creating the view model is what first reads the arguments.
     */
    internal val viewModel by viewModels<QspCalendarViewModel> { QspCalendarViewModel.Factory(ysSymbol) }

    override val hasBottomAd = true

    private fun openDetailPage(calendar: Calendar) {
        // Shown through childFragmentManager, so the dialog belongs to this fragment rather than
        // the activity.
        CalendarEventDialogFragment.newInstance(ysSymbol, calendar)
            .show(childFragmentManager, CalendarEventDialogFragment.TAG)
    }

    override fun logScreen() {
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
                // Disposes the composition with the view's lifecycle, not the fragment's, so it is
                // rebuilt on each new view.
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                )
                StockTheme(true) {
                    // Extra bottom padding from the tab base, so the last rows can still scroll
                    // into view.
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
