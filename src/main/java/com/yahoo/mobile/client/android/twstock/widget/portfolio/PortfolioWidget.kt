/*
 * Shows a home-screen portfolio widget built with Glance. PortfolioWidget keeps a stored set of
 * glance id strings so that install and uninstall tracking events are logged once per widget. It
 * then reads a portfolio id and a JSON-encoded UI model from the widget's Preferences state.
 * provideGlance builds the click actions and passes them, with the parsed model, to
 * PortfolioWidgetContent. That function stacks a header, a Content area and a Footer. Content
 * shows a loader, an error view whose tap action depends on the error kind, or a list of Holding
 * rows.
 */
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
import android.widget.RemoteViews
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.appwidget.AndroidRemoteViews
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.itemsIndexed
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.layout.wrapContentSize
import androidx.glance.layout.wrapContentWidth
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.unit.ColorProvider
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.Quote.Change
import com.yahoo.mobile.client.android.twstock.widget.ui.Sparkline
import com.yahoo.mobile.client.android.twstock.widget.ui.WidgetDefaults
import com.yahoo.mobile.client.android.twstock.widget.ui.WidgetDefaults.defaultTextStyle
import com.yahoo.mobile.client.android.twstock.widget.ui.WidgetErrorView
import com.yahoo.mobile.client.android.twstock.widget.ui.WidgetErrorViewUiModel
import com.yahoo.mobile.client.android.twstock.widget.ui.WidgetHeader

class PortfolioWidget : GlanceAppWidget() {
    companion object {
        const val INVALID_PORTFOLIO_ID = -1
        const val MAX_HOLDING_SIZE = 6

        /**
         * Keys in the widget's Glance Preferences state. PORTFOLIO_ID is an int that is forwarded
         * to the management action. UI_MODEL holds a JSON string that parseUiModel turns into a
         * PortfolioWidgetUiModel.
         */
        val PREFERENCE_KEY_PORTFOLIO_ID = intPreferencesKey("PORTFOLIO_ID")
        val PREFERENCE_KEY_UI_MODEL = stringPreferencesKey("UI_MODEL")
    }

    /**
     * With Exact, Glance composes the content for the exact size the host reports, so the layout
     * must cope with whatever width and height it is given.
     */
    override val sizeMode = SizeMode.Exact

    /**
     * Runs when the user removes the widget. The uninstall event is logged only if the id string
     * is still in the stored set, so a repeated delete does not log twice. The periodic refresh
     * worker for this id is cancelled in every case.
     */
    override suspend fun onDelete(
        context: Context,
        glanceId: GlanceId,
    ) {
        super.onDelete(context, glanceId)
        val installedGlanceIdSet = StockPreferenceManager.installedPortfolioWidgetGlanceIdSet
        // Both this method and provideGlance key the set by glanceId.toString(). Both must keep
        // using the same string form, or installs and uninstalls will no longer match.
        if (installedGlanceIdSet.contains(glanceId.toString())) {
            StockPreferenceManager.installedPortfolioWidgetGlanceIdSet =
                installedGlanceIdSet.minus(glanceId.toString())
            Tracker.logEvent(
                WidgetUninstall.create(
                    element = WidgetElement.Portfolio,
                ),
            )
        }
        PortfolioWidgetRefreshWorker.cancel(context, glanceId)
    }

    override suspend fun provideGlance(
        context: Context,
        id: GlanceId
    ) {
        // Install tracking runs on every provideGlance call, but the set check makes it fire once
        // per id. For example, the first call for id X adds "X" and logs WidgetInstall. Later
        // calls find "X" and skip the logging.
        val installedGlanceIdSet = StockPreferenceManager.installedPortfolioWidgetGlanceIdSet
        if (!installedGlanceIdSet.contains(id.toString())) {
            StockPreferenceManager.installedPortfolioWidgetGlanceIdSet =
                installedGlanceIdSet.plus(id.toString())
            Tracker.logEvent(
                WidgetInstall.create(
                    installFrom = WidgetInstall.InstallFrom.Home,
                    element = WidgetElement.Portfolio,
                )
            )
        }
        provideContent {
            // If PORTFOLIO_ID has never been written, portfolioId is null. In that case the
            // management action below is built without the portfolio id extra.
            val prefs = currentState<Preferences>()
            val portfolioId = prefs[PREFERENCE_KEY_PORTFOLIO_ID]
            // Reading UI_MODEL inside provideContent means the shown model comes from the current
            // state snapshot. It is not parsed once for the whole session.
            val uiModel = parseUiModel(currentState<Preferences>()[PREFERENCE_KEY_UI_MODEL])

            // The widget always uses the dark palette, whatever the system theme is.
            StockTheme(darkTheme = true) {
                val appProvider = context.getString(R.string.portfolio_widget_title)
                // The package name is what Content later uses to inflate the loader layout as
                // RemoteViews.
                val appLogo = context.packageName
                val portfolioSettingsProvider = actionRunCallback<PortfolioWidgetSettingAction>(
                    actionParametersOf(),
                )
                val refresh = actionRunCallback<PortfolioWidgetRefreshAction>(
                    actionParametersOf(),
                )
                // The title tap and the login and no-holdings error taps all use this action. It
                // carries EXTRA_PORTFOLIO_ID only when a portfolio id is stored.
                val navigate = if (portfolioId != null) {
                    actionRunCallback<PortfolioWidgetManagementAction>(
                        actionParametersOf(ActionParameters.Key<Int>("EXTRA_PORTFOLIO_ID") to portfolioId)
                    )
                } else {
                    actionRunCallback<PortfolioWidgetManagementAction>(
                        actionParametersOf(),
                    )
                }
                // Builds a separate action for each holding. Each one carries that row's symbol
                // under EXTRA_SYMBOL, so a tap opens the tapped stock.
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
                    headerTitle = appProvider,
                    packageName = appLogo,
                    uiModel = uiModel,
                    onHoldingClickAction = holdingClick,
                    settingAction = portfolioSettingsProvider,
                    refreshAction = refresh,
                    portfolioManagementAction = navigate,
                    networkSettingAction = widgetNetworkSettingAction,
                )
            }
        }
    }

    /**
     * Any exception thrown while parsing the stored JSON yields the loading model. A broken or
     * unexpected value therefore shows the loader rather than crashing the widget.
     */
    private fun parseUiModel(json: String?): PortfolioWidgetUiModel = try {
        Gson().fromJson(json, PortfolioWidgetUiModel::class.java)
    } catch (e: Exception) {
        // When no valid model can be parsed, show the loading state instead of an error.
        PortfolioWidgetUiModel.createLoading()
    }
}

/**
 * Fills the body between header and footer. defaultWeight exists only inside a ColumnScope, so the
 * caller passes its scope in, and the body takes whatever height the header and footer leave. The
 * checks run in a fixed order: isLoading first, then error, then the list. A model that is loading
 * and also has an error shows only the loader.
 */
@Composable
private fun Content(
    columnScope: ColumnScope,
    packageName: String,
    uiModel: PortfolioWidgetUiModel,
    onHoldingClickAction: (PortfolioWidgetUiModel.Holding) -> Action,
    onLoginClickAction: Action,
    onAddPortfolioClickAction: Action,
    onRefreshClickAction: Action,
    onNetworkSettingClickAction: Action,
) {
    Column(modifier = with(columnScope) { GlanceModifier.defaultWeight() }.fillMaxWidth()) {
        if (uiModel.isLoading) {
            AndroidRemoteViews(
                remoteViews = RemoteViews(packageName, R.layout.widget_loader),
                modifier = GlanceModifier.fillMaxSize()
            )
        } else if (uiModel.error != null) {
            // The when compares the error with each known error value by equality. errorNoLogin
            // goes to login and errorNoHoldings goes to adding a portfolio. The network error goes
            // to network settings, and any other error offers a refresh.
            val errorAction = when (uiModel.error) {
                PortfolioWidgetUiModel.errorNoLogin -> onLoginClickAction
                PortfolioWidgetUiModel.errorNoHoldings -> onAddPortfolioClickAction
                WidgetErrorViewUiModel.network -> onNetworkSettingClickAction
                else -> onRefreshClickAction
            }
            WidgetErrorView(
                uiModel = uiModel.error,
                modifier = GlanceModifier.fillMaxSize(),
                action = errorAction
            )
        } else {
            LazyColumn(modifier = GlanceModifier.fillMaxSize()) {
                // A null holdings list is treated as empty, so the list renders no rows and does
                // not show an error.
                val holdings = uiModel.holdings ?: emptyList()
                // The whole padded column is clickable. A tap anywhere on a row, including its
                // divider, fires that holding's action.
                itemsIndexed(holdings) { index, holding ->
                    Column(
                        modifier = GlanceModifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .clickable(onHoldingClickAction(holding))
                    ) {
                        Holding(holding)
                        // Dividers go only between rows. With 3 holdings, indices 0 and 1 get a
                        // divider below them and index 2 does not.
                        if (index < holdings.size - 1) {
                            Spacer(
                                modifier = GlanceModifier
                                    .background(StockTheme.colors.dividerPrimary)
                                    .height(1.dp)
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Bottom line of the widget. The portfolio title takes the remaining width and is cut to one line.
 * The update time keeps its natural width, so it is never squeezed out.
 */
@Composable
private fun Footer(
    portfolioTitle: String,
    updateTime: String?
) {
    val context = LocalContext.current
    val nullText = context.getString(R.string.data_empty)
    Row(
        modifier = GlanceModifier
            .fillMaxWidth()
            .padding(
                start = 16.dp,
                top = 4.dp,
                end = 16.dp,
                bottom = 12.dp,
            )
    ) {
        Text(
            text = portfolioTitle,
            modifier = GlanceModifier.defaultWeight(),
            style = WidgetDefaults.defaultTextStyle.copy(
                color = ColorProvider(StockTheme.colors.textTertiary),
                fontSize = 11.sp,
            ),
            maxLines = 1,
        )
        Text(
            text = string(R.string.portfolio_widget_update_time, updateTime ?: nullText),
            modifier = GlanceModifier.wrapContentWidth(),
            style = WidgetDefaults.defaultTextStyle.copy(
                color = ColorProvider(StockTheme.colors.textTertiary),
                fontSize = 11.sp,
            ),
            maxLines = 1,
        )
    }
}

/**
 * One holding row has three parts: name and symbol on the left, then the sparkline, then price and
 * change on the right. The two side columns both use defaultWeight, so they split the width left
 * over after the middle part equally.
 */
@Composable
internal fun Holding(holding: PortfolioWidgetUiModel.Holding) {
    val context = LocalContext.current
    val nullText = context.getString(R.string.data_empty)
    Row(
        modifier = GlanceModifier.fillMaxWidth().padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = GlanceModifier.defaultWeight()) {
            Text(
                text = holding.symbolName,
                modifier = GlanceModifier.fillMaxWidth(),
                style = defaultTextStyle.copy(
                    color = ColorProvider(StockTheme.colors.textPrimary),
                    fontWeight = FontWeight.Bold,
                ),
                maxLines = 1
            )
            Text(
                text = holding.displaySymbol,
                modifier = GlanceModifier.fillMaxWidth(),
                style = defaultTextStyle.copy(
                    color = ColorProvider(StockTheme.colors.textSecondary),
                    fontSize = 11.sp
                ),
                maxLines = 1
            )
        }
        Spacer(GlanceModifier.width(12.dp))
        if (holding.sparklineModel != null) {
            Sparkline(holding.sparklineModel)
        } else {
            // Without sparkline data, a fixed 60dp gap keeps the middle part of the row in place.
            Spacer(GlanceModifier.width(60.dp))
        }
        Spacer(GlanceModifier.width(12.dp))
        Column(modifier = GlanceModifier.defaultWeight(), horizontalAlignment = Alignment.End) {
            // Limit moves get a drawable behind the price, plus 2dp of horizontal padding so the
            // text does not touch the drawable's edges. In that case the price text uses
            // textPrimary. Only plain Up and Down color the price itself.
            val isLimit = when (holding.change) {
                Change.UpLimit, Change.DownLimit -> true
                else -> false
            }
            val backgroundRes = when (holding.change) {
                Change.UpLimit -> R.drawable.bg_price_up_text
                Change.DownLimit -> R.drawable.bg_price_down_text
                else -> null
            }
            Text(
                text = holding.price ?: nullText,
                modifier = GlanceModifier
                    .wrapContentSize()
                    .then(
                        if (backgroundRes != null) GlanceModifier.background(
                            ImageProvider(backgroundRes)
                        ) else GlanceModifier
                    )
                    .padding(horizontal = if (isLimit) 2.dp else 0.dp),
                style = defaultTextStyle.copy(
                    color = ColorProvider(
                        when (holding.change) {
                            Change.Up -> StockTheme.colors.priceUp
                            Change.Down -> StockTheme.colors.priceDown
                            else -> StockTheme.colors.textPrimary
                        }
                    ),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.End
                ),
                maxLines = 1
            )
            Row(horizontalAlignment = Alignment.End, verticalAlignment = Alignment.CenterVertically) {
                // The arrow covers both normal and limit moves in each direction. With no
                // direction, no image and no spacer are added, so the change text sits flush
                // right.
                val levelArrow = when (holding.change) {
                    Change.Up, Change.UpLimit -> ImageProvider(R.drawable.ic_arrow_redup)
                    Change.Down, Change.DownLimit -> ImageProvider(R.drawable.ic_arrow_greendown)
                    else -> null
                }
                if (levelArrow != null) {
                    Image(
                        provider = levelArrow,
                        contentDescription = "",
                        modifier = GlanceModifier.size(10.dp)
                    )
                    Spacer(GlanceModifier.width(2.dp))
                }
                // Signs are stripped because direction is already shown by the arrow and the
                // color. For example, fluctuation "-1.50" and percent "-2.30%" display as "1.50
                // (2.30%)". Either value being null shows the data_empty text in its place.
                Text(
                    text = "${holding.priceFluctuation.removeSign() ?: nullText} (${holding.changePercent.removeSign() ?: nullText})",
                    modifier = GlanceModifier.wrapContentSize(),
                    style = defaultTextStyle.copy(
                        color = ColorProvider(
                            when (holding.change) {
                                Change.Up, Change.UpLimit -> StockTheme.colors.priceUp
                                Change.Down, Change.DownLimit -> StockTheme.colors.priceDown
                                else -> StockTheme.colors.textPrimary
                            }
                        ),
                        fontSize = 11.sp,
                        textAlign = TextAlign.End
                    ),
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Wires the actions into the layout. The management action is reused for the header title, the
 * login error and the no-holdings error. The refresh action serves both the header button and any
 * error not handled otherwise.
 */
@Composable
internal fun PortfolioWidgetContent(
    headerTitle: String,
    packageName: String,
    uiModel: PortfolioWidgetUiModel,
    onHoldingClickAction: (PortfolioWidgetUiModel.Holding) -> Action,
    settingAction: Action,
    refreshAction: Action,
    portfolioManagementAction: Action,
    networkSettingAction: Action,
) {
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(ImageProvider(R.drawable.bg_round_widget))
            .padding(top = 16.dp)
    ) {
        WidgetHeader(
            title = headerTitle,
            settingAction = settingAction,
            refreshAction = refreshAction,
            clickWidgetTitleAction = portfolioManagementAction,
        )
        // The receiver is passed as columnScope, so Content can take the leftover height between
        // WidgetHeader and Footer.
        Content(
            columnScope = this,
            packageName = packageName,
            uiModel = uiModel,
            onHoldingClickAction = onHoldingClickAction,
            onLoginClickAction = portfolioManagementAction,
            onAddPortfolioClickAction = portfolioManagementAction,
            onRefreshClickAction = refreshAction,
            onNetworkSettingClickAction = networkSettingAction,
        )
        val context = LocalContext.current
        val nullText = context.getString(R.string.data_empty)
        // A missing portfolio title falls back to the data_empty text. A missing update time is
        // handled inside Footer.
        Footer(
            portfolioTitle = uiModel.portfolioTitle ?: nullText,
            updateTime = uiModel.updateTime
        )
    }
}

/**
 * Removes at most one leading '+' and then at most one leading '-'. A null input stays null, so
 * callers can apply their own fallback. For example, "+3.2" gives "3.2" and "-0.5%" gives "0.5%".
 */
private fun String?.removeSign(): String? {
    return this?.removePrefix("+")
        ?.removePrefix("-")
}
