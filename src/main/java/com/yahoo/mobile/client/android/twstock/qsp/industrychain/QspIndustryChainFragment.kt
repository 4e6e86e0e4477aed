package com.yahoo.mobile.client.android.twstock.qsp.industrychain

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.dimensionResource
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspActivity
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.qsp.QspMainFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

@AndroidEntryPoint
class QspIndustryChainFragment : LoggableHiltBaseFragment(), StarClickListener {

    @Inject lateinit var tracker: Tracker

    private val ysSymbol: YSSymbol by lazy {
        // Missing or wrong-typed argument fails fast, with the key name as the message.
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    private val viewModel: QspIndustryChainViewModel by viewModels()
    /**
     * Hiding via show/hide leaves the lifecycle state unchanged, so visibility is fed to the
     * screen through this flow from onHiddenChanged.
     */
    private val isHiddenStateFlow = MutableStateFlow(false)


    companion object {
        const val ARG_YSSYMBOL = "YSSYMBOL"
        val TAG: String = QspIndustryChainFragment::class.java.simpleName

        fun newInstance(ysSymbol: YSSymbol) = QspIndustryChainFragment().apply {
            arguments = bundleOf(ARG_YSSYMBOL to ysSymbol)
        }
    }

    override fun logScreen() {
        // Intentionally leave empty.
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = content {
        StockTheme(true) {
            val isHidden by isHiddenStateFlow.collectAsStateWithLifecycle()
            // Remembered so the same lambda instance survives recomposition.
            val onStarClick: (YSSymbol) -> Unit = remember {
                { it: YSSymbol ->
                    StarClickHelper.onStarClick(
                        requireActivity(),
                        it,
                        childFragmentManager,
                        this,
                        viewLifecycleOwner.lifecycleScope,
                        section = QuoteFollow.Section.SupplyChain,
                    )
                }
            }
            val onSymbolTap: (YSSymbol) -> Unit = remember {
                { symbol: YSSymbol ->
                    activity?.let {
                        tracker.logEvent(
                            QuoteTap.create(
                                QuoteTap.Section.supplyChain,
                                ysSymbol,
                            ),
                        )
                        // Inside a Navigator host the quote page is pushed onto its stack.
                        // Otherwise a separate QspActivity is started.
                        if (it is Navigator) {
                            it.execute(
                                Navigator.Command.PushFragment.Builder(
                                    QspMainFragment.newInstance(symbol),
                                ).build(),
                            )
                        } else {
                            startActivity(QspActivity.createIntent(symbol))
                        }
                    }
                }
            }

            IndustryChainScreen(
                ysSymbol,
                viewModel,
                dimensionResource(id = scrollRangeCompensateRes),
                tracker,
                isHidden,
                onStarClick,
                onSymbolTap,
            )
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Kept in sync with every hide or show so the composable can react.
        isHiddenStateFlow.value = hidden
    }

    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol?,
    ) {
        // Only the first symbol is handled. An empty array or a null first entry does nothing. The
        // star state is re-read from PortfolioManager rather than taken from isAdded.
        ysSymbols.firstOrNull()?.let { ysSymbol ->
            viewModel.updateStarStatus(ysSymbol, PortfolioManager.isInPortfolios(ysSymbol))
            // The snackbar is shown only while resumed, and only through a QspFragment parent.
            // Otherwise the star state still updates silently.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                snackbarConfig?.let {
                    (parentFragment as? QspFragment)?.showSnackbar(it)
                }
            }
        }
    }
}
