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

class QspPriceValuateFragment : QspTabFragment() {

    companion object {
        private const val ARG_YSSYMBOL = "YSSYMBOL"

        val TAG: String = QspPriceValuateFragment::class.java.simpleName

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
        // A value of the wrong type also becomes null through the cast and throws.
        requireNotNull(arguments?.get(ARG_YSSYMBOL) as? YSSymbol) { ARG_YSSYMBOL }
    }

    private val viewModel by viewModels<QspPriceValuateViewModel> {
        QspPriceValuateViewModel.Factory(ysSymbol)
    }

    private val yi13nScreenView by lazy {
        QuoteScreenView.create(
            pSubSec = QuoteScreenView.PSubSec.PriceValuations,
            pd = QuoteScreenView.PD.Modern,
            ymid = ysSymbol.trackingId,
            category = ysSymbol.yi13nCategory,
            pgName = QuoteScreenView.PgName.PriceValuations,
        )
    }

    override val hasBottomAd = true

    override fun logScreen() {
        Tracker.logScreenView(yi13nScreenView, redundantById = true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()

        return ComposeView(context).apply {
            // Disposes the composition with the fragment's view lifecycle rather than on window
            // detach, which keeps it valid while hidden or detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                StockTheme(isBackgroundTransparent = true) {
                    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

                    val qspScrollRangeCompensate = dimensionResource(scrollRangeCompensateRes)

                    Screen(
                        uiState = uiState,
                        contentTopPadding = qspScrollRangeCompensate,
                        onStatusButtonTap = { viewModel.refresh() },
                        onSubscribeButtonTap = {
                            val accountHelper = AccountHelper
                            if (accountHelper.isUserLoggedIn()) {
                                // Uses the ComposeView's context, not the fragment's.
                                SubscriptionManager.openSubscriptionPage(this@apply.context)
                                Tracker.logEvent(
                                    SubscribeTap.create(yi13nScreenView, string(R.string.action_subscribe)),
                                )
                            } else {
                                // After login, the subscription level is re-checked before
                                // refreshing, so the reloaded data reflects the new account. The
                                // launch is tied to the view lifecycle and is cancelled if the
                                // view is destroyed first.
                                accountHelper.requestLogin(requireActivity()) {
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
        // The ViewModel outlives the view, so its refresh-complete callback is cleared here and no
        // reference survives past the view.
        viewModel.setRefreshCompleteCallback(null)
        super.onDestroyView()
    }

    //region Lifecycle Callback
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a hidden fragment does not trigger onResume, so a retry after an error must also
        // happen here.
        if (!hidden) {
            // If previous refresh failed, refresh the data when this Fragment is shown.
            refreshIfNeeded()
        }
    }

    override fun onPause() {
        // Paired with startObserving in onResume, so updates are only observed while the fragment
        // is resumed.
        viewModel.stopObserving()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        refreshIfNeeded()
        viewModel.startObserving()
    }

    /**
     * If previous refresh failed, we need to refresh data when this fragment is visible
     */
    private fun refreshIfNeeded() {
        // Only an Error state triggers a reload; loaded or loading states are left alone.
        if (viewModel.uiState.value is State.Error) {
            viewModel.refresh()
        }
    }
    //endregion
}
