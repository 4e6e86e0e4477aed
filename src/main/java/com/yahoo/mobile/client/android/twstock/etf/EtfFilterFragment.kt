/*
 * Hosts a Compose-built ETF filter screen in a fragment and connects the screen's callbacks to the
 * view model, a multi-symbol selection dialog and the activity's navigator. onCreateView builds
 * the content; the screen reads state from the view model and calls back for retries, bulk
 * selection and single-symbol taps. Results of the selection dialog come back through
 * onMultiSelectComplete. onHiddenChanged pauses and resumes the view model's observing as the
 * fragment is hidden or shown.
 */
package com.yahoo.mobile.client.android.twstock.etf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.multisymbol.MultiSymbolSelectionFragment
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class EtfFilterFragment : Hilt_EtfFilterFragment(), MultiSymbolSelectionFragment.OnMultiSelectCompleteListener {
    /**
     * Scoped to this fragment, so the same instance survives configuration changes.
     */
    val viewModel: EtfFilterViewModel by viewModels()

    companion object {
        const val ARG_INITIAL_THEME = "ARG_INITIAL_THEME"
        // The theme goes into arguments under ARG_INITIAL_THEME; with the default, the key is
        // still written, holding null.
        fun newInstance(theme: String? = null) =
            EtfFilterFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_INITIAL_THEME, theme)
                }
            }
        val TAG = EtfFilterFragment::class.java.simpleName
    }
    override val toolbarConfig: ToolbarConfig
        get() = ToolbarConfig.IconToolbar(title = string(R.string.etf_filter_title))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return content {
            StockTheme(darkTheme = true) {
                // Keyed on the fragment, so each lambda keeps one identity across recompositions
                // and does not by itself force EtfFilterScreen to recompose.
                val onRetry = remember(this@EtfFilterFragment) { { viewModel.fetchEtfFilterResult() } }
                val onSelectSymbols: (List<YSSymbol>) -> Unit = remember(this@EtfFilterFragment) {
                    { symbols ->
                        // check if the lifecycle of the fragment is in the "resumed" state
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            // FragmentManager rejects showing a dialog after state is saved, so
                            // taps outside the resumed state are dropped rather than crashing.
                            MultiSymbolSelectionFragment.newInstance(tickerList = symbols)
                                .show(childFragmentManager, MultiSymbolSelectionFragment.TAG)
                        }
                    }
                }
                val onSymbolClick: (YSSymbol) -> Unit = remember(this@EtfFilterFragment) {
                    {
                        // Falls back to an empty list when the state holds no result or no symbol
                        // list; if the activity is not a Navigator, the tap does nothing.
                        val items = viewModel.uiState.value.getOrNull()?.symbolList.orEmpty().map { it.symbol }
                        (activity as? Navigator)?.execute(
                            Navigator.Command.PushFragment.Builder(
                                QspFactory.createFragment(
                                    ysSymbol = it,
                                    ysSymbolList = items
                                )
                            ).build()
                        )
                    }
                }
                EtfFilterScreen(
                    viewModel = viewModel,
                    onReLoad = onRetry,
                    onAddHoldingButtonClick = onSelectSymbols,
                    onSymbolClick = onSymbolClick
                )
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When shown again, observing restarts only if the fragment is already resumed, so a
        // paused fragment does not start observing.
        if (hidden) {
            viewModel.stopObserving()
        } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            viewModel.startObserving()
        }
    }

    override fun onMultiSelectComplete(
        ysSymbols: List<YSSymbol>,
        isSuccess: Boolean,
        snackbarConfig: StockSnackbarConfig?
    ) {
        // Nothing is shown when the dialog passes a null snackbar config.
        snackbarConfig?.let {
            viewModel.showMultiSelectSnackbar(snackbarConfig)
        }
    }
}
