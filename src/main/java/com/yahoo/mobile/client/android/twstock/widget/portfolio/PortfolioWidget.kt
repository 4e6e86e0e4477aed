package com.yahoo.mobile.client.android.twstock.widget.portfolio

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import com.google.gson.Gson
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetElement
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetInstall
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetUninstall
import com.yahoo.mobile.client.android.twstock.widget.utils.WidgetNetworkSettingAction

class PortfolioWidget : GlanceAppWidget() {
    companion object {
        const val INVALID_PORTFOLIO_ID = -1
        const val MAX_HOLDING_SIZE = 6

        /**
         * Per-widget state keys: the selected portfolio id, and the UI model stored as a JSON
         * string.
         */
        val PREFERENCE_KEY_PORTFOLIO_ID = intPreferencesKey("PORTFOLIO_ID")
        val PREFERENCE_KEY_UI_MODEL = stringPreferencesKey("UI_MODEL")
    }

    /**
     * Exact mode composes the content for the widget's actual size whenever that size changes.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun onDelete(
        context: Context,
        glanceId: GlanceId,
    ) {
        super.onDelete(context, glanceId)
        // Uninstall is logged only for ids recorded by provideGlance, so a widget that was never
        // shown, or was already removed, logs nothing.
        val installedGlanceIdSet = StockPreferenceManager.installedPortfolioWidgetGlanceIdSet
        if (installedGlanceIdSet.contains(glanceId.toString())) {
            StockPreferenceManager.installedPortfolioWidgetGlanceIdSet =
                installedGlanceIdSet.minus(glanceId.toString())
            Tracker.logEvent(
                WidgetUninstall.create(
                    widget = WidgetElement.Portfolio,
                ),
            )
        }
        // Cancels this widget's scheduled refresh so no work runs for an id that no longer exists.
        PortfolioWidgetRefreshWorker.cancel(context, glanceId)
    }

    override suspend fun provideGlance(
        context: Context,
        id: GlanceId
    ) {
        // provideGlance runs on every update; the stored id set makes the install event fire only
        // the first time each widget id is seen.
        val installedGlanceIdSet = StockPreferenceManager.installedPortfolioWidgetGlanceIdSet
        if (!installedGlanceIdSet.contains(id.toString())) {
            StockPreferenceManager.installedPortfolioWidgetGlanceIdSet =
                installedGlanceIdSet.plus(id.toString())
            Tracker.logEvent(
                WidgetInstall.create(
                    installedFrom = WidgetInstall.InstallFrom.Home,
                    widget = WidgetElement.Portfolio,
                )
            )
        }
        provideContent {
            val prefs = currentState<Preferences>()
            // Both values come from the widget's own Glance state, so each widget instance can
            // show a different portfolio.
            val portfolioId = prefs[PREFERENCE_KEY_PORTFOLIO_ID]
            val uiModel = parseUiModel(currentState<Preferences>()[PREFERENCE_KEY_UI_MODEL])

            StockTheme(forceDynamicColor = true) {
                val appProvider = context.getString(R.string.portfolio_widget_title)
                val appLogo = context.packageName
                val portfolioSettingsProvider = actionRunCallback<PortfolioWidgetSettingAction>(
                    actionParametersOf(),
                )
                val refresh = actionRunCallback<PortfolioWidgetRefreshAction>(
                    actionParametersOf(),
                )
                // The portfolio id goes to the management action only when one has been stored;
                // otherwise it receives no parameters.
                val navigate = if (portfolioId != null) {
                    actionRunCallback<PortfolioWidgetManagementAction>(
                        actionParametersOf(ActionParameters.Key<Int>("EXTRA_PORTFOLIO_ID") to portfolioId)
                    )
                } else {
                    actionRunCallback<PortfolioWidgetManagementAction>(
                        actionParametersOf(),
                    )
                }
                // Each holding gets its own action carrying that holding's symbol.
                val holdingClick = { holding: PortfolioWidgetUiModel.Holding ->
                    actionRunCallback<PortfolioWidgetHoldingClickAction>(
                        parameters = actionParametersOf(
                            ActionParameters.Key<String>("EXTRA_SYMBOL") to holding.symbol,
                        ),
                    )
                }
                val widgetNetworkSettingAction = actionRunCallback<WidgetNetworkSettingAction>(
                    parameters = actionParametersOf(),
                )
                PortfolioWidgetContent(
                    appProvider = appProvider,
                    appLogo = appLogo,
                    uiModel = uiModel,
                    holdingClick = holdingClick,
                    portfolioSettingsProvider = portfolioSettingsProvider,
                    refresh = refresh,
                    navigate = navigate,
                    networkSetting = widgetNetworkSettingAction,
                )
            }
        }
    }

    /**
     * Malformed JSON falls back to the loading model instead of failing the whole widget.
     */
    private fun parseUiModel(json: String?): PortfolioWidgetUiModel = try {
        Gson().fromJson(json, PortfolioWidgetUiModel::class.java)
    } catch (e: Exception) {
        // When no valid model can be parsed, show the loading state instead of an error.
        PortfolioWidgetUiModel.createLoading()
    }
}
