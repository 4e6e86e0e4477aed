package com.yahoo.mobile.client.android.twstock.symbolpk.select

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.search.MultiSelectSearchActivity
import com.yahoo.mobile.client.android.twstock.search.MultiSelectSearchScenario
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SymbolPkSelectActivity : LoginCheckActivity() {

    private val viewModel: SymbolPkSelectViewModel by viewModels()

    companion object {
        const val ARG_YSSYMBOL = "YSSYMBOL"

        fun createIntent(ysSymbol: YSSymbol): Intent {
            // The application context only names the target class; the caller's own context starts
            // the activity.
            val intent = Intent(ContextRegistry.getApplicationContext(), SymbolPkSelectActivity::class.java)
            intent.putExtra(ARG_YSSYMBOL, ysSymbol)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            StockTheme(true) {
                Screen(
                    viewModel = viewModel,
                    onGoBackClick = { finish() },
                    onDeleteBtnClick = { ysSymbol -> viewModel.removeSymbol(ysSymbol) },
                    onGoAddBtnClick = {
                        val initSymbols = viewModel.uiModel.value.selectedSymbols.map { it.ysSymbol }
                        // VIP users may pick up to 5 symbols, others up to 2
                        val maxSelectedSymbols = if (viewModel.uiModel.value.isVipUser) {
                            5
                        } else {
                            2
                        }
                        val intent = MultiSelectSearchActivity.createIntent(
                            maxSelectedCount = maxSelectedSymbols,
                            selectedSymbols = initSymbols,
                            scenario = MultiSelectSearchScenario.PK
                        )
                        searchResultLauncher.launch(intent)
                    },
                    onAddClick = { symbol -> viewModel.addSymbol(symbol) },
                    onMoveSelectedItem = { fromIndex, toIndex ->
                        viewModel.onSelectedItemMoved(fromIndex, toIndex)
                    },
                    onStartBtnClick = {
                        val pkPairs = viewModel.uiModel.value.selectedSymbols
                        // A comparison needs between 2 and 5 symbols
                        if (pkPairs.size in 2..5) {
                            // With fewer than 2 or more than 5 symbols the tap does nothing.
                            val pkYSSymbols = pkPairs.map {
                                it.ysSymbol
                            }
                            val intent = SymbolPkActivity.createIntent(pkYSSymbols)
                            startActivity(intent)
                        }
                    },
                    onVipFeatureClick = {
                        SubscriptionManager.openSubscriptionPage(this)
                    }
                )
            }
        }
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, which the
     * result API requires. A cancelled search leaves the current selection untouched.
     */
    private val searchResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != RESULT_OK) {
                return@registerForActivityResult
            }
            // A missing intent, a missing extra or a value that is not a list ends here with no
            // change. The element type is not checked at runtime.
            val intent = result.data
            @Suppress("UNCHECKED_CAST")
            val searchResultList =
                intent?.extras?.get("RESULT_SYMBOL_LIST") as? List<YSSymbol> ?: return@registerForActivityResult
            // The search screen was seeded with the current symbols, so its result is handed over
            // as the whole new list.
            viewModel.updateSymbols(searchResultList)
        }

    override val shouldCheckSubscriptionOnResume: Boolean = true
}
