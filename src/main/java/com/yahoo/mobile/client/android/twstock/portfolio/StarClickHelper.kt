/*
 * Turns a star tap, or a request to add several symbols, into the matching portfolio action and
 * reports the result through StarClickListener. onStarClick checks sign-in and logs the follow
 * event, then onSymbolsHoldingsUpdate picks a no-room alert, the add-holding bottom sheet or
 * directUpdateHoldingToPortfolio, based on how many portfolios match the first symbol's market.
 * The direct path runs in a coroutine, may first create a default portfolio, toggles one holding
 * or bulk-adds several through PortfolioManager, and builds a StockSnackbarConfig for the
 * callback. After a single add it may show the smart-rating prompt or the one-time lots tutorial.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarAction
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.manager.SmartRatingManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.getErrorToastMessage
import com.yahoo.mobile.client.android.twstock.portfolio.addholding.AddHoldingBottomSheetFragment
import com.yahoo.mobile.client.android.twstock.portfolio.management.PortfolioManagementMainDialogFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.util.showReloginAlertDialog
import com.yahoo.mobile.client.android.twstock.util.showSnackbar
import com.yahoo.mobile.client.android.twstock.view.TutorialDialogFragment
import com.yahoo.mobile.client.android.twstock.view.model.Tutorial
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Guarded by the hasShownLotsPopup preference. Nothing happens once it is true, or when
 * getLotsTutorialDialogFragment returns null; in that null case the flag stays unset, so a later
 * add can try again.
 */
fun FragmentActivity.showLotsTutorial(ysSymbol: YSSymbol) {
    if (!StockPreferenceManager.hasShownLotsPopup) {
        val dialogFragment = StarClickHelper.getLotsTutorialDialogFragment(this, ysSymbol)
        if (dialogFragment == null) {
            return
        }

        // Committing a dialog fragment after state is saved can throw, so showing is skipped
        // unless the activity is resumed; the flag below is set either way.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            dialogFragment.show(supportFragmentManager, "LotsTutorial")
        }
        StockPreferenceManager.hasShownLotsPopup = true
    }
}

object StarClickHelper {

    /**
     * A bulk update never removes anything: every symbol is added and the callback reports isAdded
     * = true, with the symbols passed along so the snackbar action can offer them to the
     * add-holding sheet.
     */
    private suspend fun addMultipleHoldingsToThePortfolio(
        ysSymbols: List<YSSymbol>,
        portfolioId: Int,
        callback: StarClickListener
    ) {
        PortfolioManager.addHoldings(portfolioId, ysSymbols)
        onDirectUpdateRequestFinish(true, true, callback, ysSymbols = ysSymbols.toTypedArray())
    }

    /**
     * Creates a new non-default portfolio whose type follows the symbol's market (GLOBAL for
     * international, TW otherwise) and whose name is a localized string. It returns the id that
     * PortfolioManager.addPortfolio gives back.
     */
    private suspend fun createDefaultPortfolio(ysSymbol: YSSymbol): Int {
        val portfolio =
            if (ysSymbol.isIntl) {
                Portfolio(
                    "TWD",
                    isDefault = false,
                    portfolioName = string(R.string.add_holding_default_portfolio_title_intl),
                    portfolioType = Portfolio.PortfolioType.GLOBAL
                )
            } else {
                Portfolio(
                    "TWD",
                    isDefault = false,
                    portfolioName = string(R.string.add_holding_default_portfolio_title_tw),
                    portfolioType = Portfolio.PortfolioType.TW
                )
            }
        return PortfolioManager.addPortfolio(portfolio)
    }

    /**
     * A portfolio is valid for a symbol when their markets match: international symbols go only to
     * non-TW portfolios, and domestic ones only to TW portfolios.
     */
    private fun getValidPortfolios(ysSymbol: YSSymbol) = getPortfolioList().filter {
        if (ysSymbol.isIntl) {
            !it.isTwType()
        } else {
            it.isTwType()
        }
    }

    /**
     * Follow and unfollow are known only when exactly one portfolio is valid, because a star tap
     * then toggles that portfolio: a symbol not yet in it means follow, and one already in it
     * means unfollow. With zero or several valid portfolios both flags are false. This runs before
     * the update, so it reads the state before the toggle.
     */
    private fun logQuoteFollow(ysSymbol: YSSymbol, section: QuoteFollow.Section) {
        val validPortfolios = getValidPortfolios(ysSymbol)
        val (isFollow, isUnfollow) = if (validPortfolios.size == 1) {
            val isInPortfolio = validPortfolios.firstOrNull()?.portfolioId?.let {
                PortfolioManager.isInPortfolio(ysSymbol, it)
            } ?: false
            !isInPortfolio to isInPortfolio
        } else {
            false to false
        }
        Tracker.logEvent(QuoteFollow.create(section, ysSymbol, isFollow, isUnfollow))
    }

    /**
     * Every direct update goes through here, so its snackbar is always built with isDirectly =
     * true and the same symbols are given to both the config and the callback.
     */
    private fun onDirectUpdateRequestFinish(
        isSuccess: Boolean,
        isAdded: Boolean,
        callback: StarClickListener,
        throwable: Throwable? = null,
        vararg ysSymbols: YSSymbol
    ) {
        callback.onHoldingsUpdate(
            isSuccess,
            isAdded,
            getSnackbarConfig(isSuccess, isAdded, true, throwable, *ysSymbols),
            *ysSymbols
        )
    }

    /**
     * The positive button opens portfolio management on the default portfolio, or on the first one
     * when none is flagged default; with an empty list it does nothing. The list is the one
     * captured when the dialog was built, not the list at the time of the press.
     */
    private fun showNoPortfolioAlertDialog(
        context: Context,
        ysSymbol: YSSymbol,
        currentPortfolioList: List<Portfolio>,
        fragmentManager: FragmentManager
    ) {
        val title = if (ysSymbol.isIntl) {
            R.string.no_portfolio_dialog_title_intl
        } else {
            R.string.no_portfolio_dialog_title_tw
        }
        val message = if (ysSymbol.isIntl) {
            R.string.no_portfolio_dialog_message_intl
        } else {
            R.string.no_portfolio_dialog_message_tw
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.no_portfolio_alert_manage_portfolio) { _, _ ->
                val portfolioId =
                    currentPortfolioList.find { it.isDefault == true }?.portfolioId
                        ?: currentPortfolioList.firstOrNull()?.portfolioId

                portfolioId?.let {
                    val portfolioManagementFragment = PortfolioManagementMainDialogFragment.newInstance(
                        landingTabIndex = 1,
                        portfolioId = portfolioId
                    )
                    portfolioManagementFragment.show(fragmentManager, PortfolioManagementMainDialogFragment.TAG)
                }
            }
            .setNegativeButton(string(R.string.action_cancel)) { _, _ -> }
            .show()
    }

    /**
     * Adds when isAdd is true and removes otherwise. If PortfolioManager throws, the callback here
     * is skipped and the error reaches the exception handler of the launching coroutine.
     */
    private suspend fun updateHoldingToThePortfolio(
        ysSymbol: YSSymbol,
        portfolioId: Int,
        isAdd: Boolean,
        callback: StarClickListener
    ) {
        if (isAdd) {
            PortfolioManager.addHoldings(portfolioId, listOf(ysSymbol))
        } else {
            PortfolioManager.removeHoldings(portfolioId, listOf(ysSymbol))
        }
        onDirectUpdateRequestFinish(true, isAdd, callback, ysSymbols = arrayOf(ysSymbol))
    }

    /**
     * Updates without a chooser. isInPortfolio has three states. It is false when there is no
     * valid portfolio: one will be created, so the symbol is added. It is the real membership for
     * a single symbol. It is null for several symbols, which selects the bulk add. Membership is
     * read before launching, so the toggle direction is fixed at call time.
     */
    fun directUpdateHoldingToPortfolio(
        activity: FragmentActivity,
        ysSymbolList: List<YSSymbol>,
        validPortfolioId: Int?,
        callback: StarClickListener,
        coroutineScope: CoroutineScope
    ) {
        // null when several symbols are updated at once
        val isInPortfolio = if (validPortfolioId == null) {
            false
        } else if (ysSymbolList.size == 1) {
            PortfolioManager.isInPortfolio(
                ysSymbolList.first(),
                validPortfolioId
            )
        } else {
            null
        }

        // A 401 response asks the user to sign in again and does not call the listener. Any other
        // failure reports isSuccess = false together with the throwable, so the snackbar shows the
        // warning message for that error.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            if ((exception as? HttpException)?.code() == 401) {
                showReloginAlertDialog(activity)
            } else {
                onDirectUpdateRequestFinish(
                    false,
                    false,
                    callback,
                    throwable = exception,
                    ysSymbols = ysSymbolList.toTypedArray()
                )
            }
        }
        coroutineScope.launch(exceptionHandler) {
            // The default portfolio is created inside the coroutine so that a failed creation
            // reaches the same handler; only the first symbol's market decides its type.
            val portfolioId = validPortfolioId ?: createDefaultPortfolio(ysSymbolList.first())
            if (ysSymbolList.size == 1 && isInPortfolio != null) {
                val symbol = ysSymbolList.first()
                // Membership is inverted into the action. For example, isInPortfolio = false gives
                // isAdd = true and the symbol is added, while true gives a removal.
                updateHoldingToThePortfolio(symbol, portfolioId, !isInPortfolio, callback)
                if (!isInPortfolio) {
                    // After an add only, the smart-rating prompt is tried first; the lots tutorial
                    // is shown only when triggerSmartRating returns false, so one tap never brings
                    // up both.
                    if (with(SmartRatingManager) { activity.triggerSmartRating(
                            SmartRatingManager.TriggerType.PORTFOLIO
                        ) }.not()
                    ) {
                        activity.showLotsTutorial(symbol)
                    }
                }
            } else {
                addMultipleHoldingsToThePortfolio(ysSymbolList, portfolioId, callback)
            }
        }
    }

    /**
     * Returns null when any portfolio already holds lots or when the symbol is in no portfolio.
     * Otherwise the tutorial's main action starts MainActivityV2 with a deep link to the holdings
     * of the first portfolio containing the symbol, and the secondary action has an empty handler.
     */
    fun getLotsTutorialDialogFragment(context: Context, ysSymbol: YSSymbol): TutorialDialogFragment? {
        if (PortfolioManager.containsLots()) {
            return null
        } else {
            val containedPortfolioId = PortfolioManager.getContainedPortfolios(ysSymbol).firstOrNull()
            if (containedPortfolioId != null) {
                return TutorialDialogFragment.Builder()
                    .tutorials(
                        Tutorial(
                            R.drawable.img_tutorial_lots,
                            string(R.string.lots_tutorial_title),
                            string(R.string.lots_tutorial_description)
                        )
                    )
                    .actionTitle(string(R.string.lots_tutorial_action)) {
                        val intent = Intent(
                            context, MainActivityV2::class.java
                        ).apply {
                            data = Uri.parse("ytwstock://portfolios/$containedPortfolioId/holdings")
                        }
                        context.startActivity(intent)
                    }
                    .secondaryActionTitle(string(R.string.action_acknowledged)) {
                    }
                    .build()
            } else {
                return null
            }
        }
    }

    fun getPortfolioList() = PortfolioManager.portfolioList

    /**
     * Failure comes before every other case and shows a warning with the throwable's message or
     * the generic error text. A direct update with a known direction gives an add or remove
     * message; anything else, such as isDirectly = false or isAdded = null, gives the generic
     * success text. For example, isSuccess = true, isAdded = false and isDirectly = true yield the
     * warning style with the trash icon.
     */
    fun getSnackbarConfig(
        isSuccess: Boolean,
        isAdded: Boolean?,
        isDirectly: Boolean,
        throwable: Throwable? = null,
        vararg ysSymbol: YSSymbol
    ): StockSnackbarConfig {
        return when {
            !isSuccess -> {
                StockSnackbarConfig(
                    style = StockSnackbarStyle.Warning,
                    message = throwable.getErrorToastMessage(
                        string(R.string.add_holding_bottom_sheet_error_toast)
                    )
                )
            }

            isDirectly && isAdded != null -> {
                if (isAdded) {
                    StockSnackbarConfig(
                        style = StockSnackbarStyle.Success,
                        message = string(R.string.update_holding_add_directly_success_toast),
                        action = if (!ysSymbol.isEmpty()) {
                            StockSnackbarAction.TextActionWithSymbols(
                                text = string(R.string.update_holding_add_directly_success_toast_action),
                                symbols = ysSymbol.toList()
                            )
                        } else {
                            StockSnackbarAction.TextAction(string(R.string.update_holding_add_directly_success_toast_action))
                        }
                    )
                } else {
                    StockSnackbarConfig(
                        style = StockSnackbarStyle.Warning,
                        message = string(R.string.update_holding_remove_directly_success_toast),
                        icon = R.drawable.ic_delete_trash_can
                    )
                }
            }

            else -> {
                StockSnackbarConfig(
                    style = StockSnackbarStyle.Success,
                    message = string(R.string.add_holding_bottom_sheet_success_toast)
                )
            }
        }
    }

    @JvmOverloads
    fun onStarClick(
        activity: FragmentActivity,
        ysSymbol: YSSymbol,
        fragmentManager: FragmentManager,
        callback: StarClickListener,
        coroutineScope: CoroutineScope = activity.lifecycleScope,
        section: QuoteFollow.Section = QuoteFollow.Section.Undefined
    ) {
        // A signed-out user only gets the login request: no event is logged and no holding
        // changes.
        if (!AccountHelper.isUserLoggedIn()) {
            AccountHelper.requestLogin(activity)
        } else {
            logQuoteFollow(ysSymbol, section)
            onSymbolsHoldingsUpdate(
                activity,
                listOf(ysSymbol),
                fragmentManager,
                callback,
                coroutineScope
            )
        }
    }

    fun onSymbolsHoldingsUpdate(
        activity: FragmentActivity,
        ysSymbolList: List<YSSymbol>,
        fragmentManager: FragmentManager,
        callback: StarClickListener,
        coroutineScope: CoroutineScope = activity.lifecycleScope,
    ) {
        // An empty list does nothing, and only the first symbol decides which portfolios are
        // valid. By count of valid portfolios: none, with the list already at MAX_PORTFOLIO, shows
        // the alert; none with room left, or exactly one, updates directly; two or more open the
        // bottom sheet.
        ysSymbolList.firstOrNull()?.let { symbol ->
            val validPortfolios = getValidPortfolios(symbol)
            // if no valid portfolio and no room for a new one, offer portfolio management
            if (validPortfolios.isEmpty() && getPortfolioList().size >= PortfolioManager.MAX_PORTFOLIO) {
                showNoPortfolioAlertDialog(activity, symbol, getPortfolioList(), fragmentManager)
            } else {
                // if more than 1 valid portfolio, show add holding bottom sheet
                if (validPortfolios.size > 1) {
                    showAddHoldingBottomSheet(fragmentManager, *ysSymbolList.toTypedArray())
                    // otherwise update directly, creating a default portfolio if none is valid
                } else {
                    val defaultPortfolioId = validPortfolios.firstOrNull()?.portfolioId
                    directUpdateHoldingToPortfolio(
                        activity,
                        ysSymbolList,
                        defaultPortfolioId,
                        callback,
                        coroutineScope
                    )
                }
            }
        }
    }

    /**
     * Opens the add-holding sheet for the given symbols; calls from onSymbolsHoldingsUpdate and
     * showSnackbar leave section at Undefined.
     */
    fun showAddHoldingBottomSheet(
        fragmentManager: FragmentManager,
        vararg ysSymbols: YSSymbol,
        section: QuoteFollow.Section = QuoteFollow.Section.Undefined
    ) {
        AddHoldingBottomSheetFragment.show(
            ysSymbols.toList(),
            fragmentManager,
            section
        )
    }

    fun showSnackbar(
        parentView: View,
        snackbarConfig: StockSnackbarConfig,
        fragmentManager: FragmentManager,
        vararg ysSymbols: YSSymbol
    ) {
        snackbarConfig.showSnackbar(parentView) {
            // The action is recognised by its label text and cast to StockSnackbarAction.Text. The
            // sheet opens only when the label equals the add-directly action string, and any other
            // action is ignored here.
            if ((snackbarConfig.action as? StockSnackbarAction.Text)?.text == string(R.string.update_holding_add_directly_success_toast_action)) {
                showAddHoldingBottomSheet(fragmentManager, *ysSymbols)
            }
        }
    }
}
