/*
 * Lets the user pick which portfolio a home-screen portfolio widget shows. The activity reads the
 * widget's saved portfolio id from its Glance preferences state and fetches the portfolio list
 * from ApiClient. It publishes Loading, Success or Error through one MutableStateFlow, which the
 * Compose UI collects. Tapping a row swaps the Success model for a copy holding the new id.
 * Completing the screen writes that id back into the widget state, enqueues a refresh worker,
 * returns RESULT_OK with the widget id and closes the task; Content turns each state into a
 * loader, a radio list or an empty view.
 */
package com.yahoo.mobile.client.android.twstock.widget.portfolio

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.datastore.preferences.core.Preferences
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.portfolio.CloudPortfolioFragment
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.widget.ui.BaseWidgetConfigActivity
import com.yahoo.mobile.client.android.twstock.widget.ui.WidgetConfigScreen
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockRadioButton
import com.yahoo.mobile.client.android.twstock.util.orDataEmptyCompose

class PortfolioWidgetConfigActivity : BaseWidgetConfigActivity() {

    /**
     * Shared by refresh, the row click handler and the completion handler. It starts as Loading so
     * the first frame shows the loader before refresh has run.
     */
    private val uiState = MutableStateFlow<State<UiModel>>(State.Loading)

    private suspend fun refresh() {
        runCatching {
            // Resetting on every call means a retry from an error shows the loader again instead
            // of the old error.
            uiState.value = State.Loading

            val appWidgetState = getAppWidgetState<Preferences>(
                this@PortfolioWidgetConfigActivity,
                PreferencesGlanceStateDefinition,
                glanceId
            )
            // -1 means no saved choice. For example, on first configuration the key is absent, so
            // selectedPortfolioId is -1 and no row is checked unless a portfolio has that id.
            val savedPortfolioId = appWidgetState[PortfolioWidget.PREFERENCE_KEY_PORTFOLIO_ID] ?: -1

            ApiClient.getPortfolios().portfolios?.portfolio.orEmpty().let {
                // A null or empty list is treated like a 404 and becomes NoPortfolio, so the user
                // is offered the portfolios screen rather than an empty list.
                uiState.value = if (it.isEmpty()) {
                    State.Error(CloudPortfolioFragment.NoPortfolio)
                } else {
                    State.Success(
                        UiModel(
                            portfolios = it,
                            selectedPortfolioId = savedPortfolioId
                        )
                    )
                }
            }
        }.onFailure {
            uiState.value = State.Error(
                when {
                    // NoConnectivityException and unknown failures lead to a retry action in
                    // Content. A 401 maps to NoLogin and a 404 to NoPortfolio, and Content routes
                    // both to onEmptyAction.
                    it is NoConnectivityException -> Error.NetworkUnavailable
                    (it as? HttpException)?.code() == 401 -> CloudPortfolioFragment.NoLogin
                    (it as? HttpException)?.code() == 404 -> CloudPortfolioFragment.NoPortfolio
                    else -> Error.Default
                },
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            StockTheme(true) {
                // This local shadows the field, so inside these lambdas uiState.value reads the
                // collected snapshot; writes must name the field through
                // this@PortfolioWidgetConfigActivity.
                val uiState = uiState.collectAsStateWithLifecycle()

                WidgetConfigScreen(
                    onBackPress = { finish() },
                    onComplete = {
                        lifecycleScope.launch(
                            CoroutineExceptionHandler { _, exception ->
                                Log.e(TAG, exception)
                            }
                        ) {
                            updateAppWidgetState(
                                this@PortfolioWidgetConfigActivity,
                                glanceId,
                            ) {
                                // If the state is not Success, for example when completing while
                                // still loading or on an error, -1 is stored, the same value
                                // refresh reads as no choice.
                                it[PortfolioWidget.PREFERENCE_KEY_PORTFOLIO_ID] = uiState.value.getOrNull()?.selectedPortfolioId ?: -1
                            }
                            // Runs only after updateAppWidgetState has returned, so the new id is
                            // already stored when the refresh is queued.
                            PortfolioWidgetRefreshWorker.enqueue(this@PortfolioWidgetConfigActivity, glanceId)

                            // The widget host expects a configuration activity to return RESULT_OK
                            // with EXTRA_APPWIDGET_ID. Without this result the widget is not kept.
                            setResult(
                                Activity.RESULT_OK,
                                Intent().putExtra(
                                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                                    appWidgetId
                                )
                            )

                            // Also removes the task, so the configuration screen does not stay in
                            // recents after the widget is placed.
                            finishAndRemoveTask()
                        }
                    },
                ) { innerPadding ->
                    Content(
                        state = uiState.value,
                        onPortfolioSelected = { selectedPortfolioId ->
                            uiState.value.getOrNull()?.let {
                                // Only a Success state is updated, so taps during Loading or Error
                                // are ignored. For example, picking id 7 copies the model with
                                // selectedPortfolioId = 7, and recomposition checks that row.
                                this@PortfolioWidgetConfigActivity.uiState.value = State.Success(
                                    it.copy(selectedPortfolioId = selectedPortfolioId)
                                )
                            }
                        },
                        onEmptyAction = {
                            Intent(
                                this,
                                MainActivityV2::class.java,
                            ).apply {
                                // Opens the main activity on the portfolios deep link, where the
                                // user can sign in or create a portfolio.
                                data = Uri.parse("ytwstock://portfolios")
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }.also {
                                startActivity(it)
                                // Leaves configuration without writing a selection to the widget
                                // state.
                                finish()
                            }
                        },
                        onRetry = {
                            lifecycleScope.launch {
                                // Repeats the whole load, including re-reading the saved id, so a
                                // retry keeps the stored choice.
                                refresh()
                            }
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(innerPadding),
                    )
                }

                // The Unit key runs the first load once when this content enters composition, not
                // on every recomposition.
                LaunchedEffect(Unit) {
                    refresh()
                }
            }
        }
    }

    companion object {
        /**
         * Tag for logging exceptions caught by the completion coroutine's handler.
         */
        private val TAG = PortfolioWidgetConfigActivity::class.java.simpleName
    }
}

/**
 * Chooses the screen body from the state. It shows a full-size loader, a scrollable radio list of
 * portfolios under a title, or an empty view whose action depends on the kind of error.
 */
@Composable
private fun Content(
    state: State<UiModel>,
    onPortfolioSelected: (Int) -> Unit,
    onEmptyAction: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier
) {
    when (state) {
        State.Loading -> {
            StockLoader(
                modifier = Modifier.fillMaxSize()
            )
        }

        is State.Success -> {
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.portfolio_widget_config_title),
                    modifier = Modifier.padding(
                        start = 20.dp,
                        top = 16.dp,
                        end = 20.dp,
                        bottom = 8.dp
                    ),
                    fontSize = 16.sp,
                    color = StockTheme.colors.textSecondary
                )
                // Inside this branch getOrNull returns the model, but the fallbacks keep the list
                // empty and the selection null if it does not.
                val cloud = state.getOrNull()
                val selectedId = cloud?.selectedPortfolioId
                val portfolios = cloud?.portfolios.orEmpty()
                portfolios.forEachIndexed { index, portfolio ->
                    val portfolioId = portfolio.portfolioId ?: return@forEachIndexed
                    PortfolioOption(
                        text = portfolio.portfolioName.orDataEmptyCompose(),
                        selected = portfolioId == selectedId,
                        onClick = { onPortfolioSelected(portfolioId) }
                    )
                    // Draws dividers only between rows. With three portfolios, dividers follow
                    // indices 0 and 1 but not 2.
                    if (index < portfolios.lastIndex) {
                        StockDivider()
                    }
                }
            }
        }

        is State.Error -> {
            // An Error state without an error object renders nothing.
            val error = state.errorOrNull() ?: return
            StockEmptyView(
                error = error,
                modifier = Modifier.fillMaxSize(),
                onActionClick = when (error) {
                    // Login and no-portfolio errors send the user to the portfolios screen, where
                    // retrying would not help; every other error retries the load.
                    CloudPortfolioFragment.NoLogin,
                    CloudPortfolioFragment.NoPortfolio -> onEmptyAction
                    else -> onRetry
                }
            )
        }
    }
}

/**
 * One radio row. The whole row is selectable with the RadioButton role and a 56dp minimum height,
 * so tapping anywhere on it selects the portfolio.
 */
@Composable
private fun PortfolioOption(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .selectable(
                selected = selected,
                role = Role.RadioButton,
                onClick = onClick
            )
            .padding(start = 12.dp, end = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The radio button shares onClick with the row, so tapping either one reports the same id.
        StockRadioButton(selected, onClick)
        Text(
            text = text,
            fontSize = 18.sp,
            color = StockTheme.colors.textPrimary,
        )
    }
}
