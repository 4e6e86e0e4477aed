package com.yahoo.mobile.client.android.twstock.qsp.river

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.fragment.compose.content
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModalBottomSheet
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView

class QspRiverFragment : QspTabFragment() {

    override val hasBottomAd: Boolean = true

    private val ysSymbol: YSSymbol by lazy {
        // Throws with the key name if the argument is missing or not a YSSymbol, so the fragment
        // must be built through newInstance.
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    override fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                subSec = QuoteScreenView.PSubSec.StreamGraph,
                pd = QuoteScreenView.PD.Modern,
                symbol = ysSymbol.trackingId,
                cat = ysSymbol.yi13nCategory,
                pgName = QuoteScreenView.PgName.StreamGraph,
            ),
            true
        )
    }

    enum class ChartRange(@StringRes val titleRes: Int, val yearsCount: Int) {
        ThreeYears(R.string.river_period_three_years, 3),
        FiveYears(R.string.river_period_five_years, 5);

        /**
         * Derived from years, for example ThreeYears gives 36 and FiveYears gives 60.
         */
        val monthsCount: Int
            get() = yearsCount * 12
    }


    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = content {
        // The callback is keyed on this fragment so the assisted factory gets this fragment's
        // symbol; Hilt calls it only when the view model is first created for this owner.
        val creationCallback = remember(this) {
            { factory: QspRiverViewModel.Factory -> factory.create(ysSymbol) }
        }
        val viewModel: QspRiverViewModel = hiltViewModel(creationCallback = creationCallback)

        StockTheme(true) {
            // Load uiModels
            val uiModels by viewModel.uiModels.collectAsStateWithLifecycle()

            val symbolName by viewModel.symbolName.collectAsStateWithLifecycle()
            val symbolId by viewModel.symbolId.collectAsStateWithLifecycle()
            // Null means no help sheet is open; the dismiss callback resets it to null.
            val openedHelpIntroRiver = remember { mutableStateOf<RiverType?>(null) }
            // Null means no detail view is open; a non-null type selects which section the detail
            // view shows.
            val openedRiverDetailTypeState = remember { mutableStateOf<RiverType?>(null) }

            // Effect: Help Tooltip of River
            openedHelpIntroRiver.value?.let {
                StockModalBottomSheet(
                    title = stringResource(id = it.titleResId),
                    message = stringResource(id = it.infoRes),
                    onDismissRequest = { openedHelpIntroRiver.value = null }
                )
            }

            // Effect: Detail View Navigation
            openedRiverDetailTypeState.value?.let { openedRiverDetailType ->
                val symbolName = symbolName
                // Local copies so the detail view reads the values current in this composition.
                val symbolId = symbolId

                // Collect data
                val sectionModel = uiModels.find { it.type == openedRiverDetailType }
                // When no model matches the opened type, for example before data loads, nothing is
                // drawn but the selection is kept, so the detail view appears once a matching
                // model arrives.
                if (sectionModel != null) {
                    val selectSegmentControl = remember(viewModel, openedRiverDetailType) {
                        { range: Int -> viewModel.selectSegmentControlItem(openedRiverDetailType, range) }
                    }
                    // Clearing the selected type closes the detail view and returns to the river
                    // list.
                    val onBackClick: () -> Unit = remember { { openedRiverDetailTypeState.value = null } }
                    val onClickReset: () -> Unit = remember(viewModel) { { viewModel.refresh() } }
                    val requestLogin: () -> Unit = remember(this@QspRiverFragment, viewModel) {
                        {
                            // After a login the view model reloads, so data behind the login wall
                            // shows up without leaving the screen.
                            AccountHelper.requestLogin(requireActivity()) {
                                viewModel.refresh()
                            }
                        }
                    }

                    // Present detail view
                    RiverDetailScreen(
                        symbol = symbolId,
                        symbolName = symbolName,
                        uiModel = sectionModel,
                        selectSegmentControl = selectSegmentControl,
                        onBackClicked = onBackClick,
                        onReset = onClickReset,
                        onRequestLogin = requestLogin,
                    )
                }
            }

            Screen(
                uiModels = uiModels,
                paddingCompensate = dimensionResource(id = scrollRangeCompensateRes),
                selectSegmentControl = remember(viewModel) {
                    { type: RiverType, range: Int -> viewModel.selectSegmentControlItem(type, range) }
                },
                onReset = remember(viewModel) { { viewModel.refresh() } },
                onRequestLogin = remember(this@QspRiverFragment, viewModel) {
                    {
                        AccountHelper.requestLogin(requireActivity()) {
                            viewModel.refresh()
                        }
                    }
                },
                onClickHelpTooltip = remember { { openedHelpIntroRiver.value = it } },
                onClickExpandDetail = remember { { openedRiverDetailTypeState.value = it } },
            )
        }
    }


    companion object {

        private const val ARG_YSSYMBOL = "YSSYMBOL"

        val TAG: String = QspRiverFragment::class.java.simpleName

        fun newInstance(ysSymbol: YSSymbol): QspRiverFragment {
            return QspRiverFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        ARG_YSSYMBOL, ysSymbol
                    )
                }
            }
        }
    }
}
