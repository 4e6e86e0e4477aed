package com.yahoo.mobile.client.android.twstock.qsp.calendar

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.calendar.CalendarEventViewModel
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.Calendar
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.CalendarDetailScreenView

class CalendarEventDialogFragment : DialogFragment() {

    companion object {
        private const val ARG_YSSYMBOL = "YSSYMBOL"
        private const val ARG_CALENDAR = "ARG_CALENDAR"

        val TAG: String = CalendarEventDialogFragment::class.java.simpleName

        fun newInstance(ysSymbol: YSSymbol, calendar: Calendar): CalendarEventDialogFragment {
            return CalendarEventDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_YSSYMBOL, ysSymbol)
                    putParcelable(ARG_CALENDAR, calendar)
                }
            }
        }
    }

    /**
     * Set only by newInstance; a missing or mistyped argument throws with the key as message on
     * first access.
     */
    private val ysSymbol: YSSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    private val calendar: Calendar by lazy {
        arguments?.get(ARG_CALENDAR) as? Calendar ?: throw IllegalArgumentException(ARG_CALENDAR)
    }

    /**
     * The factory reads both arguments, so creating the view model fails if they are absent.
     */
    internal val viewModel: CalendarEventViewModel by viewModels {
        CalendarEventViewModel.Factory(ysSymbol, calendar)
    }

    private fun logScreen() {
        // No screen view is logged when the calendar has no detail.
        calendar.detail?.let {
            Tracker.logScreenView(CalendarDetailScreenView.create(detail = it))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is created for the style to apply.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeStockV2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                StockTheme(true) {
                    Screen(
                        viewModel = viewModel,
                        onCloseClick = { dismiss() },
                    )
                }
            }
        }
    }

    /**
     * When the dialog closes, the parent tab logs its own screen view again; nothing is logged if
     * the parent is not a QspTabFragment.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (parentFragment as? QspTabFragment)?.logScreen()
    }

    /**
     * Logs on every resume, so returning to the open dialog counts as another screen view.
     */
    override fun onResume() {
        super.onResume()
        logScreen()
    }
}
