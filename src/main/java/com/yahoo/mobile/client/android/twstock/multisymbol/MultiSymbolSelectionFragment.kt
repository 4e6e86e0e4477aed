package com.yahoo.mobile.client.android.twstock.multisymbol

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener

class MultiSymbolSelectionFragment : DialogFragment(), StarClickListener {
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    private val tickerList: List<YSSymbol> by lazy {
        // This is read lazily on first use. Missing or wrongly typed arguments throw, with the key
        // as the message, so create this fragment only through newInstance.
        arguments?.get(ARG_TICKERS) as? List<YSSymbol>
            ?: throw IllegalArgumentException(ARG_TICKERS)
    }

    private val viewModel: MultiSymbolSelectionViewModel by viewModels {
        MultiSymbolSelectionViewModel.Factory(tickerList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AppThemeStockV2)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme(true) {
                    val selectionItems by viewModel.selectionItems.collectAsStateWithLifecycle()
                    val snackbarConfig by viewModel.snackbarConfig.collectAsStateWithLifecycle()
                    val selectedItemCount = selectionItems.count { it.isSelected }

                    MultiSymbolSelectionScreen(
                        symbols = selectionItems,
                        selectedItemCount = selectedItemCount,
                        snackbarConfig = snackbarConfig,
                        onBackClick = { dismiss() },
                        onSymbolToggle = { viewModel.toggleSymbolSelection(it) },
                        onToggleAll = {
                            viewModel.toggleAll(selectedItemCount != selectionItems.size)
                        },
                        onCompleteClick = { clickCompleteButton() }
                    )
                }
            }
        }

    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        // The parent fragment takes precedence over the host activity. If neither implements the
        // listener, the result is dropped but the dialog still closes.
        val listener = parentFragment as? OnMultiSelectCompleteListener
            ?: (activity as? OnMultiSelectCompleteListener)
        listener?.onMultiSelectComplete(ysSymbols.toList(), isSuccess, snackbarConfig)
        dismiss()
    }

    private fun clickCompleteButton() {
        val activity = activity ?: return
        // A login request returns without saving, so the current selection stays in place.
        if (!AccountHelper.isUserLoggedIn()) {
            AccountHelper.requestLogin(activity)
            return
        }
        val checkedSymbols = viewModel.selectionItems.value.filter { it.isSelected }.map { it.ysSymbol }
        // Only strictly more than MAX_HOLDING is rejected, and the selection is left untouched for
        // the user to trim.
        if (checkedSymbols.size > PortfolioManager.MAX_HOLDING) {
            viewModel.showHoldingExceedSnackbar()
        } else {
            // Passing this routes the outcome back through onHoldingsUpdate, which reports it and
            // dismisses.
            StarClickHelper.onSymbolsHoldingsUpdate(activity, checkedSymbols, childFragmentManager, this)
        }
    }

    companion object {
        private const val ARG_TICKERS = "tickerList"

        val TAG: String = MultiSymbolSelectionFragment::class.java.simpleName

        fun newInstance(tickerList: List<YSSymbol>) = MultiSymbolSelectionFragment().apply {
            arguments = Bundle().apply {
                // putParcelableArrayList needs an ArrayList, so any List is copied into one.
                putParcelableArrayList(ARG_TICKERS, ArrayList(tickerList))
            }
        }
    }

    interface OnMultiSelectCompleteListener {
        fun onMultiSelectComplete(
            ysSymbols: List<YSSymbol>,
            isSuccess: Boolean,
            snackbarConfig: StockSnackbarConfig?
        )
    }
}
