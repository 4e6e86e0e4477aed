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

class PortfolioWidgetConfigActivity : BaseWidgetConfigActivity() {

    private val uiState = MutableStateFlow<State<UiModel>>(State.Loading)

    private suspend fun refresh() {
        runCatching {
            // Each refresh, including pull-to-refresh, shows Loading again until the request
            // finishes.
            uiState.value = State.Loading

            val appWidgetState = getAppWidgetState<Preferences>(
                this@PortfolioWidgetConfigActivity,
                PreferencesGlanceStateDefinition,
                glanceId
            )
            // -1 stands for "no portfolio saved yet" and is passed on as the initial selection.
            val savedPortfolioId = appWidgetState[PortfolioWidget.PREFERENCE_KEY_PORTFOLIO_ID] ?: -1

            ApiClient.getPortfolios().portfolios?.portfolio.orEmpty().let {
                // An empty or missing portfolio list is treated like a 404: no portfolio, rather
                // than an empty success.
                uiState.value = if (it.isEmpty()) {
                    State.Error(CloudPortfolioFragment.NoPortfolio)
                } else {
                    State.Success(
                        UiModel(
                            portfolio = it,
                            selectedPortfolioId = savedPortfolioId
                        )
                    )
                }
            }
        }.onFailure {
            // A 401 asks the user to log in, a 404 means no portfolio, and other failures show the
            // generic error.
            uiState.value = State.Error(
                when {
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
                val uiState = uiState.collectAsStateWithLifecycle()

                WidgetConfigScreen(
                    onCancel = { finish() },
                    onSubmit = {
                        lifecycleScope.launch(
                            CoroutineExceptionHandler { _, exception ->
                                Log.e(TAG, exception)
                            }
                        ) {
                            updateAppWidgetState(
                                this@PortfolioWidgetConfigActivity,
                                glanceId,
                            ) {
                                // Stores -1 when the state is not Success (still loading or an
                                // error), so the widget is saved with no portfolio chosen.
                                it[PortfolioWidget.PREFERENCE_KEY_PORTFOLIO_ID] = uiState.value.getOrNull()?.selectedPortfolioId ?: -1
                            }
                            // Enqueued only after the preference write completes, so the worker
                            // reads the newly chosen id.
                            PortfolioWidgetRefreshWorker.enqueue(this@PortfolioWidgetConfigActivity, glanceId)

                            // The widget host expects RESULT_OK carrying the widget id to confirm
                            // the configuration.
                            setResult(
                                Activity.RESULT_OK,
                                Intent().putExtra(
                                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                                    appWidgetId
                                )
                            )

                            finishAndRemoveTask()
                        }
                    },
                ) { innerPadding ->
                    Content(
                        uiState = uiState.value,
                        onPortfolioSelected = { selectedPortfolioId ->
                            uiState.value.getOrNull()?.let {
                                // Selection changes apply only while the state is Success; taps
                                // during loading or an error are dropped.
                                this@PortfolioWidgetConfigActivity.uiState.value = State.Success(
                                    it.copy(selectedPortfolioId = selectedPortfolioId)
                                )
                            }
                        },
                        onOpenPortfolioPage = {
                            Intent(
                                this,
                                MainActivityV2::class.java,
                            ).apply {
                                data = Uri.parse("ytwstock://portfolios")
                                // NEW_TASK opens the app in its own task; this screen then closes
                                // without setting a result.
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }.also {
                                startActivity(it)
                                finish()
                            }
                        },
                        onPullToRefresh = {
                            lifecycleScope.launch {
                                refresh()
                            }
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(innerPadding),
                    )
                }

                // The Unit key runs the first load only once while this content stays in
                // composition.
                LaunchedEffect(Unit) {
                    refresh()
                }
            }
        }
    }

    companion object {
        private val TAG = PortfolioWidgetConfigActivity::class.java.simpleName
    }
}
