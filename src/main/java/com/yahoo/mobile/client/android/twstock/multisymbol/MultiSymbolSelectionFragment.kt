/*
 * Shows a dialog where the user picks several stock symbols from a list passed in its arguments
 * and adds the picked ones to holdings. The fragment reads that list lazily and passes it to a
 * view model built by a factory. The Compose screen collects the view model's selection and
 * snackbar flows and sends taps back to toggle one item or all of them. The complete button checks
 * login and the holdings limit, then hands the checked symbols to StarClickHelper with this
 * fragment as the listener. onHoldingsUpdate then passes the outcome to a parent fragment or
 * activity listener and dismisses the dialog.
 */
package com.yahoo.mobile.client.android.twstock.multisymbol

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener

class MultiSymbolSelectionFragment : DialogFragment(), StarClickListener {
    /**
     * Read on first use from the arguments set by newInstance. A missing entry or a value that is
     * not a List throws IllegalArgumentException carrying the key name. The cast does not check
     * the element type.
     */
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    private val tickerList: List<YSSymbol> by lazy {
        arguments?.get(ARG_TICKERS) as? List<YSSymbol>
            ?: throw IllegalArgumentException(ARG_TICKERS)
    }

    /**
     * The factory reads tickerList, so the first access of viewModel also reads the arguments.
     * Without them, that access throws.
     */
    private val viewModel: MultiSymbolSelectionViewModel by viewModels {
        MultiSymbolSelectionViewModel.Factory(tickerList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the dialog's title bar and applies the app theme to the dialog window.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeStockV2)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Ties the composition, and its lifecycle-aware flow collection, to the fragment
            // view's lifecycle instead of the window attachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme(true) {
                    val selectionItems by viewModel.selectionItems.collectAsStateWithLifecycle()
                    val snackbarConfig by viewModel.snackbarConfig.collectAsStateWithLifecycle()
                    // Recomputed on every recomposition from the current list. For example, 3
                    // selected out of 5 items gives 3.
                    val selectedItemCount = selectionItems.count { it.isSelected }

                    // Passes every piece of state and every callback in as a parameter, so the
                    // screen composable keeps no state of its own.
                    MultiSymbolSelectionScreen(
                        selectionItems = selectionItems,
                        selectedCount = selectedItemCount,
                        config = snackbarConfig,
                        onNavigationClick = { dismiss() },
                        onSymbolClick = { viewModel.toggleSymbolSelection(it) },
                        onSelectAllClick = {
                            viewModel.toggleAll(selectedItemCount != selectionItems.size)
                        },
                        onCompleteClick = { clickCompleteButton() }
                    )
                }
            }
        }

    /**
     * isAdded is not used here. The parent fragment is tried first, then the host activity. If
     * neither implements the listener, the result is dropped, but the dialog still dismisses.
     */
    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        val listener = parentFragment as? OnMultiSelectCompleteListener
            ?: (activity as? OnMultiSelectCompleteListener)
        listener?.onMultiSelectComplete(ysSymbols.toList(), isSuccess, snackbarConfig)
        dismiss()
    }

    /**
     * Quietly does nothing once the fragment is detached from its activity.
     */
    private fun clickCompleteButton() {
        val activity = activity ?: return
        // A logged-out user only gets the login request. Nothing is saved, so the button must be
        // tapped again after signing in.
        if (!AccountHelper.isUserLoggedIn()) {
            AccountHelper.requestLogin(activity)
            return
        }
        // Reads the view model's current value, not the snapshot captured by the composition.
        val checkedSymbols = viewModel.selectionItems.value.filter { it.isSelected }.map { it.ysSymbol }
        // Only a count strictly above MAX_HOLDING is refused. Exactly MAX_HOLDING symbols go
        // through to the helper.
        if (checkedSymbols.size > PortfolioManager.MAX_HOLDING) {
            viewModel.showHoldingExceedSnackbar()
        } else {
            StarClickHelper.onSymbolsHoldingsUpdate(activity, checkedSymbols, childFragmentManager, this)
        }
    }

    companion object {
        private const val ARG_TICKERS = "tickerList"

        val TAG: String = MultiSymbolSelectionFragment::class.java.simpleName

        /**
         * Copies the list into an ArrayList because putParcelableArrayList requires one. The
         * tickers are stored as Parcelables under ARG_TICKERS.
         */
        fun newInstance(tickerList: List<YSSymbol>) = MultiSymbolSelectionFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(ARG_TICKERS, ArrayList(tickerList))
            }
        }
    }

    /**
     * Must be implemented by the parent fragment or the host activity to receive the symbols, the
     * success flag and an optional snackbar config.
     */
    interface OnMultiSelectCompleteListener {
        fun onMultiSelectComplete(
            ysSymbols: List<YSSymbol>,
            isSuccess: Boolean,
            snackbarConfig: StockSnackbarConfig?
        )
    }
}

/**
 * Shows a scaffold whose title carries the selected count and whose top bar has a select-all
 * toggle. Below it is a scrolling symbol list and a bottom add button.
 */
@Composable
internal fun MultiSymbolSelectionScreen(
    selectionItems: List<SymbolSelectionItem>,
    selectedCount: Int,
    config: StockSnackbarConfig?,
    onNavigationClick: () -> Unit,
    onSymbolClick: (SymbolSelectionItem) -> Unit,
    onSelectAllClick: () -> Unit,
    onCompleteClick: () -> Unit
) {
    StockScaffold(
        topBarTitle = stringResource(R.string.multi_symbol_select_title, selectedCount),
        navigationIcon = StockTopAppBarNavigationIcon.Close,
        onNavigationIconClick = onNavigationClick,
        topBarActions = {
            StockButton(
                text = stringResource(
                    if (selectedCount != selectionItems.size) {
                        // Shown while at least one item is unselected. An empty list makes 0 equal
                        // 0, so it shows the cancel label instead.
                        R.string.multi_symbol_select_all
                    } else {
                        R.string.multi_symbol_cancel_select_all
                    }
                ),
                size = StockButtonSize.Medium,
                type = StockButtonType.Text,
                onClick = onSelectAllClick
            )
        },
        snackbarConfig = config
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // weight(1f) lets the list take the height that remains, which keeps the add button
            // pinned below it.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            ) {
                // No key is given, so rows are identified by their position in the list.
                itemsIndexed(
                    items = selectionItems
                ) { index, selectionItem ->
                    SelectionItem(
                        item = selectionItem,
                        onClick = onSymbolClick
                    )

                    // Dividers go only between rows. For example, 3 items get 2 dividers.
                    if (index != selectionItems.size - 1) {
                        StockDivider()
                    }
                }
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                // Stays disabled until at least one symbol is selected, so the complete path never
                // runs with an empty selection.
                StockButton(
                    text = stringResource(R.string.multi_symbol_add_to_portfolio),
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 44.dp),
                    size = StockButtonSize.Large,
                    type = StockButtonType.Primary,
                    enabled = selectedCount > 0,
                    onClick = onCompleteClick
                )
            }
        }
    }
}

@Composable
internal fun SelectionItem(
    item: SymbolSelectionItem,
    onClick: (SymbolSelectionItem) -> Unit
) {
    // The whole row is the tap target, and it passes its own item back, so the caller decides how
    // selection changes.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 8.dp)
            .heightIn(min = 56.dp)
            .clickable {
                onClick(item)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(top = 8.dp, end = 8.dp, bottom = 8.dp)
        ) {
            Text(
                modifier = Modifier.heightIn(min = 24.dp),
                text = item.symbolName,
                color = StockTheme.colors.textPrimary,
                fontSize = 18.sp,
                maxLines = 1
            )

            Spacer(
                modifier = Modifier.height(4.dp)
            )

            Text(
                modifier = Modifier.heightIn(min = 20.dp),
                text = item.ysSymbol.originalId ?: stringResource(R.string.data_empty),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp,
                maxLines = 1
            )
        }

        // The checkbox has no content description. The selection state is shown only by which
        // drawable is drawn.
        Image(
            painter = painterResource(
                if (item.isSelected) {
                    R.drawable.ic_selected_checkbox
                } else {
                    R.drawable.ic_unselected_checkbox
                }
            ),
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .padding(12.dp)
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun SelectionItemPreview() {
    StockTheme(true) {

    }
}
