/*
 * Runs a Compose screen for searching and picking several stock symbols, then returns the picked
 * symbols to the caller as an activity result. createIntent packs a selection limit, the
 * preselected symbols and a scenario into the launch intent. Keyword edits pass through a 500 ms
 * throttle that asks the view model either for search history or for a keyword search. The screen
 * observes the view model's flows and sends user actions back to it. When the completed flag turns
 * true, the selected symbols go into the result intent and the activity finishes.
 */
package com.yahoo.mobile.client.android.twstock.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.util.throttleLatest
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MultiSelectSearchActivity : Hilt_MultiSelectSearchActivity() {

    companion object {

        const val ARG_SELECTION_LIMIT = "SELECTION_LIMIT"
        const val ARG_SELECTED_YSSYMBOL_LIST = "SELECTED_YSSYMBOL_LIST"
        const val ARG_SCENARIO = "SCENARIO"

        const val RESULT_SYMBOL_LIST = "RESULT_SYMBOL_LIST"

        /**
         * Builds the intent from the application context, so callers need no Activity; the list is
         * copied into an ArrayList because putParcelableArrayListExtra only accepts ArrayList.
         */
        fun createIntent(
            selectionLimit: Int,
            ysSymbolList: List<YSSymbol>,
            scenario: MultiSelectSearchScenario
        ): Intent =
            Intent(ContextRegistry.getApplicationContext(), MultiSelectSearchActivity::class.java)
                .apply {
                    putExtra(ARG_SELECTION_LIMIT, selectionLimit)
                    putParcelableArrayListExtra(ARG_SELECTED_YSSYMBOL_LIST, ArrayList(ysSymbolList))
                    putExtra(ARG_SCENARIO, scenario)
                }
    }

    /**
     * Obtained through viewModels(), so it is scoped to this activity and keeps the selection and
     * search state across configuration changes.
     */
    private val viewModel: MultiSelectSearchViewModel by viewModels()

    private val scenario by lazy {
        // Resolved lazily, so a missing or wrong-typed scenario extra throws only when tracking
        // first reads it, not when the activity is created.
        intent?.extras?.get(ARG_SCENARIO) as? MultiSelectSearchScenario
            ?: throw IllegalArgumentException(ARG_SCENARIO)
    }

    private val searchThrottle = throttleLatest(
        500L,
        lifecycleScope,
    ) { keyword: String ->
        val hasSpecialCharacters = keyword.toByteArray(Charsets.UTF_8).size != keyword.length
        val hasSingleCharacter = keyword.length < 2
        // matches needs the whole keyword to be exactly one letter, so any longer keyword also
        // counts as non-alphabetic; the flag only matters together with hasSingleCharacter.
        val hasNonAlphabeticCharacters = !keyword.matches("[a-zA-Z]".toRegex())
        when {
            // Traced cases: "" sets all three flags and shows history; "5" sets all three but is
            // not empty, so nothing happens; "a" and "台" both fall to the search branch.
            !hasSpecialCharacters && hasSingleCharacter && hasNonAlphabeticCharacters -> {
                // empty or a single non-letter ASCII character
                if (keyword.isEmpty() &&
                    viewModel.uiState.value.getOrNull()?.mode != MultiSelectSearchUiModel.Mode.History
                ) {
                    viewModel.showHistory()
                }
            }
            else -> {
                viewModel.searchKeyword(keyword)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            StockTheme(true) {
                val selectedCount by viewModel.selectedCount.collectAsStateWithLifecycle()
                val uiState by viewModel.uiState.collectAsStateWithLifecycle()
                val snackbarConfig by viewModel.snackbarConfig.collectAsStateWithLifecycle()
                val alertDialog by viewModel.alertDialog.collectAsStateWithLifecycle()
                val completed by viewModel.completed.collectAsStateWithLifecycle()

                val selectionLimit = viewModel.selectionLimit

                // Keyword typing is throttled, but search-again calls the view model directly;
                // completing only inserts history, and the result is sent by the completed effect
                // below.
                MultiSelectSearchScreen(
                    selectedCount = selectedCount,
                    selectionLimit = selectionLimit,
                    uiState = uiState,
                    alertDialog = alertDialog,
                    config = snackbarConfig,
                    onSearchKeywordChange = {
                        searchThrottle(it)
                    },
                    onBackPress = {
                        if (viewModel.hasChanged) {
                            // Changed selections lead to a quit confirmation instead of closing
                            // straight away.
                            viewModel.showAlertDialog(MultiSelectSearchViewModel.AlertDialog.Quit)
                        } else {
                            finish()
                        }
                    },
                    onQuitConfirm = {
                        viewModel.dismissAlertDialog()
                        finish()
                    },
                    onClearHistoryConfirm = {
                        viewModel.dismissAlertDialog()
                        viewModel.clearHistory()
                    },
                    onAlertDialogDismiss = {
                        viewModel.dismissAlertDialog()
                    },
                    onSearchAgain = {
                        viewModel.searchKeyword(it)
                    },
                    onClearHistoryClick = {
                        viewModel.showAlertDialog(
                            MultiSelectSearchViewModel.AlertDialog.ClearHistory
                        )
                    },
                    onSearchItemClick = {
                        viewModel.clickItem(it)
                    },
                    onCompleteClick = {
                        viewModel.insertHistory(viewModel.getSelectedSymbols())
                    },
                )

                // Keyed on completed, so it runs when the flag changes; the symbols are read from
                // the view model at that moment.
                LaunchedEffect(completed) {
                    if (completed) {
                        val intent = Intent().apply {
                            putParcelableArrayListExtra(
                                RESULT_SYMBOL_LIST,
                                ArrayList(viewModel.getSelectedSymbols())
                            )
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }

                LaunchedEffect(uiState) {
                    // An empty history arrives as an error equal to noHistoryError and has no
                    // mode, so it is logged here as the search screen.
                    if (uiState.errorOrNull() == viewModel.noHistoryError) {
                        Tracker.logScreenView(scenario.searchScreenView)
                    }
                }

                val mode = uiState.getOrNull()?.mode
                // Keyed on mode rather than on the whole uiState, so new results within the same
                // mode do not log the view again.
                LaunchedEffect(mode) {
                    when (uiState.getOrNull()?.mode) {
                        MultiSelectSearchUiModel.Mode.History -> {
                            Tracker.logScreenView(scenario.searchScreenView)
                        }
                        MultiSelectSearchUiModel.Mode.Result -> {
                            Tracker.logScreenView(scenario.searchResultScreenView)
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Returning from another screen leaves the mode unchanged, so the composition effects do not
     * fire; this logs the current screen view on every resume instead.
     */
    override fun onResume() {
        super.onResume()
        val uiState = viewModel.uiState.value
        val hasNoSearchHistory = uiState.errorOrNull() == viewModel.noHistoryError
        val isSearchingHistory = uiState.getOrNull()?.mode == MultiSelectSearchUiModel.Mode.History
        when {
            hasNoSearchHistory || isSearchingHistory -> {
                Tracker.logScreenView(scenario.searchScreenView)
            }
            uiState.getOrNull()?.mode == MultiSelectSearchUiModel.Mode.Result -> {
                Tracker.logScreenView(scenario.searchResultScreenView)
            }
            else -> {
                // nothing
            }
        }
    }
}
