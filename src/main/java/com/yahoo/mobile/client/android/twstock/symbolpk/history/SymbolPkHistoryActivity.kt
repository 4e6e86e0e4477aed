/*
 * Draws the header row above the PK history list, with a label on the left and a text-style clean
 * button on the right. The label takes all the width the button leaves, which keeps the button at
 * the trailing edge. Passing null for onCleanClick disables the button. A preview renders the
 * header in StockTheme with a no-op callback.
 */
/*
 * Shows a full-screen list of past symbol comparison selections and returns the one the user taps
 * to the caller. The caller builds the launch intent with createIntent, passing the current
 * symbols, a VIP flag and a symbol limit. onCreate asks the view model for the history of those
 * symbols, then renders its result and popup state flows. A tap either sets RESULT_OK with the
 * chosen symbols and finishes, or asks the view model to show the VIP bottom sheet. The caller
 * reads the chosen symbols back with parseSelectSymbols.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit
import com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPKHistoryCell
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolItem
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolPKSelectBottomSheet
import com.yahoo.mobile.client.android.twstock.view.UiState
import dagger.hilt.android.AndroidEntryPoint

@Composable
fun HistoryHeader(onCleanClick: (() -> Unit)? = null) {
    Row(
        modifier = Modifier
            .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 8.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Without weight(1f) the label would take only its own width, and the button would sit
        // right after it instead of at the end of the row.
        Text(
            text = stringResource(R.string.symbol_pk_history_pk_again),
            modifier = Modifier
                .weight(1f),
            color = StockTheme.colors.textSecondary,
            fontSize = 16.sp
        )
        // isEnabled depends only on whether a callback was given. Both the clickable modifier and
        // onClick invoke that same callback, each through a null-safe call.
        StockButton(
            text = stringResource(R.string.symbol_pk_history_clean),
            modifier = Modifier.clickable { onCleanClick?.invoke() },
            unit = TextSizeUnit.Sp,
            size = StockButtonSize.Medium,
            type = StockButtonType.Text,
            enabled = onCleanClick != null,
            onClick = { onCleanClick?.invoke() }
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun HistoryHeaderPreview() {
    StockTheme(true) {
        // A non-null empty lambda is passed so that the preview shows the enabled form of the
        // button.
        HistoryHeader(onCleanClick = {})
    }
}

@AndroidEntryPoint
class SymbolPkHistoryActivity : Hilt_SymbolPkHistoryActivity() {

    /**
     * Read lazily from the launch extras. Missing extras or a missing key give an empty list,
     * which is what listHistory then receives.
     */
    private val symbols: List<SymbolItem> by lazy {
        intent.extras?.getParcelableArrayList<SymbolItem>(ARG_YSSYMBOL_LIST).orEmpty()
    }

    /**
     * Defaults to false when the key is absent from the extras.
     */
    private val isVip: Boolean by lazy {
        intent.extras?.getBoolean(ARG_ISVIP, false) as Boolean
    }

    /**
     * Defaults to 2 when the key is absent. A non-VIP user may apply a history entry only if it
     * holds at most this many symbols.
     */
    private val symbolLimit: Int by lazy {
        intent.extras?.getInt(ARG_SYMBOL_LIMIT, 2) as Int
    }

    private val viewModel: SymbolPKHistoryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including recreation after a configuration change, with the
        // symbols from the launch intent.
        viewModel.listHistory(symbols)
        setContent {
            val uiState by viewModel.result.collectAsStateWithLifecycle()
            val showPopUp by viewModel.showVipPopup.collectAsStateWithLifecycle()

            StockTheme(true) {
                StockScaffold(
                    topBarTitle = stringResource(R.string.symbol_pk_select_toolbar_title),
                    navigationIcon = StockTopAppBarNavigationIcon.Close,
                    onNavigationIconClick = ::finish,
                ) { paddings ->
                    val histories = (uiState as? UiState.Success)?.data.orEmpty()
                    // Any state other than UiState.Success yields an empty list, so the column
                    // stays blank until data arrives.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize()
                            .padding(paddings),
                    ) {
                        // Each history is a pair whose first element's id is the item key. Ids
                        // must be unique across entries, since LazyColumn rejects duplicate keys.
                        itemsIndexed(
                            items = histories,
                            key = { _, history -> history.first.id },
                        ) { index, history ->
                            Column {
                                // With symbolLimit 2, a non-VIP tap on an entry of three symbols
                                // shows the popup instead of returning. A VIP tap always returns
                                // the selection.
                                SymbolPKHistoryCell(
                                    symbols = history.second,
                                    onClick = { selectSymbols ->
                                        if (isVip || selectSymbols.size <= symbolLimit) {
                                            setResult(
                                                Activity.RESULT_OK,
                                                Intent().putExtra(ARG_SELECTED_SYMBOLS, ArrayList(selectSymbols)),
                                            )
                                            finish()
                                        } else {
                                            viewModel.showPopUp(selectSymbols)
                                        }
                                    },
                                )
                                // Dividers appear only between rows. For example, three histories
                                // get dividers after index 0 and index 1.
                                if (index < histories.lastIndex) StockDivider()
                            }
                        }
                    }
                    // The sheet is composed only while the view model holds a pop-up. Its VIP button finishes
                    // without setting a result, so the caller receives RESULT_CANCELED.
                    showPopUp?.let { popUp ->
                        SymbolPKSelectBottomSheet(
                            selectItems = popUp.userSelectSymbolItems,
                            isShowSheet = true,
                            onVipClick = ::finish,
                            onPopupDismiss = viewModel::dismissPopUp,
                        )
                    }
                }
            }
        }
    }

    companion object {
        private const val ARG_YSSYMBOL_LIST = "YSSYMBOL_LIST"
        private const val ARG_SELECTED_SYMBOLS = "SELECTED_SYMBOLS"
        private const val ARG_ISVIP = "IS_VIP"
        private const val ARG_SYMBOL_LIMIT = "SYMBOL_LIMIT"

        /**
         * Uses the application context from ContextRegistry, so callers need no Context. The
         * symbols are copied into an ArrayList because the parcelable extra requires one.
         */
        fun createIntent(symbols: List<SymbolItem>, isVip: Boolean, symbolLimit: Int): Intent =
            Intent(ContextRegistry.getApplicationContext(), SymbolPkHistoryActivity::class.java).apply {
                putParcelableArrayListExtra(ARG_YSSYMBOL_LIST, ArrayList(symbols))
                putExtra(ARG_ISVIP, isVip)
                putExtra(ARG_SYMBOL_LIMIT, symbolLimit)
            }

        /**
         * Returns an empty list when the result intent has no extras or lacks the key, for example
         * after the VIP-button exit.
         */
        fun parseSelectSymbols(intent: Intent): List<SymbolItem> =
            intent.extras?.getParcelableArrayList<SymbolItem>(ARG_SELECTED_SYMBOLS).orEmpty()
    }
}
