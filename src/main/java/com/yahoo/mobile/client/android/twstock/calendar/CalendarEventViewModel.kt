/*
 * Turns one calendar event for a stock into screen-ready state held in read-only StateFlows. The
 * constructor stores the symbol and the event, and init fills every flow once. The symbol name and
 * last price come from a coroutine, while the id, the event name and the row list are set straight
 * from the inputs. The rows depend on which CalendarEventDetail subtype the event carries: each
 * branch turns its fields into labelled text rows, and a single helper puts a shared placeholder
 * in place of any missing value. Nothing updates the flows after init, so a new event needs a new
 * instance, which the nested Factory builds.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Calendar
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds one symbol and one event for its whole lifetime; the UI only reads the exposed StateFlows,
 * and all writes happen inside this class during init.
 */
class CalendarEventViewModel(
    private val ysSymbol: YSSymbol,
    private val calendar: Calendar
): ViewModel() {

    companion object {
        /**
         * Log tag taken from the class's simple name, used by the coroutine's exception handler.
         */
        private val TAG = CalendarEventViewModel::class.java.simpleName
    }

    /**
     * Starts as an empty string and is set in init from the symbol's systexId, with an empty
     * string when that id is null.
     */
    private val _symbolId = MutableStateFlow("")
    val symbolId: StateFlow<String> = _symbolId.asStateFlow()

    /**
     * Event type label; when the event has no type name, init sets it to the shared data-empty
     * placeholder rather than leaving it blank.
     */
    private val _eventName = MutableStateFlow("")
    val eventName: StateFlow<String> = _eventName.asStateFlow()

    /**
     * Stays empty until the coroutine in init finds a cached ticker entity, and also stays empty
     * if that lookup fails.
     */
    private val _symbolName = MutableStateFlow("")
    val symbolName: StateFlow<String> = _symbolName.asStateFlow()

    /**
     * Null means no price: either the quote service returned none, it has not answered yet, or the
     * call threw and the handler logged it.
     */
    private val _quote = MutableStateFlow<Double?>(null)
    val quote: StateFlow<Double?> = _quote.asStateFlow()

    /**
     * Detail rows in display order; it stays an empty list when the event has no detail object.
     */
    private val _items = MutableStateFlow<List<CalendarEventItem>>(emptyList())
    val items: StateFlow<List<CalendarEventItem>> = _items.asStateFlow()

    /**
     * The lookups run in viewModelScope, so they are cancelled with the view model and do not hold
     * up the assignments below. Any exception is logged by the handler and not rethrown. If the
     * quote call throws after the name is found, symbolName keeps its value while quote stays
     * null.
     */
    init {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
        }) {
            // A missing ticker entity or a missing name both end up as an empty string, not the
            // data-empty placeholder.
            _symbolName.value = TickerListManager.tryCacheTickerEntity(ysSymbol)?.name ?: ""
            // Only lastPrice is kept; a null quote result leaves the flow at null.
            _quote.value = QuoteManager.service.getQuote(ysSymbol)?.lastPrice
        }
        _symbolId.value = ysSymbol.systexId ?: ""
        _eventName.value = calendar.eventTypeName.orDataEmpty()
        // Builds the rows from the event alone, so they are ready whether or not the coroutine
        // above has finished.
        submitCalendarEventItems()
    }

    /**
     * Picks a fixed row layout for each event subtype and sets _items once. Each row pairs a
     * localized label with a value string, and every value goes through orDataEmpty, so a null
     * field shows the placeholder instead of the word null. The when has no else branch, so the
     * compiler requires it to cover every CalendarEventDetail subtype; adding a subtype stops the
     * build until a branch is written for it.
     */
    private fun submitCalendarEventItems() {
        // With no detail there is nothing to show; the early return keeps _items at its initial
        // empty list, and the screen gets no rows.
        val calendarEventDetail = calendar.detail ?: return

        // The order of each listOf below is the order the rows appear in, so moving an entry moves
        // it on screen.
        _items.value = when (calendarEventDetail) {
            is CalendarEventDetail.BuyBackTreasuryStock -> {
                // Treasury-stock buyback rows. Limit and total price are turned into Long before
                // grouping digits, so they are shown as whole numbers. The two volume fields are
                // passed as they are. Prices and ratios go through roundTwoDecimal only when
                // non-null, and the three date fields are formatted as date only.
                listOf(
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_buy_back_treasury_stock_date),
                        calendarEventDetail.date.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_buy_back_treasury_stock_goal),
                        calendarEventDetail.buyGoal.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_buy_back_treasury_stock_limit),
                        StringUtils.addThousandSeparators(calendarEventDetail.buyLimit?.toLong()).orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_buy_back_treasury_stock_volume),
                        StringUtils.addThousandSeparators(calendarEventDetail.buyVolumeK).orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_buy_back_treasury_stock_start),
                        calendarEventDetail.startOfBuy.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_buy_back_treasury_stock_end),
                        calendarEventDetail.endOfBuy.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_buy_back_treasury_stock_highest_price),
                        calendarEventDetail.highestPrice?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_buy_back_treasury_stock_lowest_price),
                        calendarEventDetail.lowestPrice?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_buy_back_treasury_stock_buy_volume),
                        StringUtils.addThousandSeparators(calendarEventDetail.totalBuyVolumeK).orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_buy_back_treasury_stock_buy_ratio),
                        calendarEventDetail.totalBuyRatio?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_buy_back_treasury_stock_buy_price),
                        StringUtils.addThousandSeparators(calendarEventDetail.totalBuyPrice?.toLong()).orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_buy_back_treasury_stock_avg_price),
                        calendarEventDetail.avgPrice?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_buy_back_treasury_stock_ratio),
                        calendarEventDetail.buyRatio?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_buy_back_treasury_stock_done_desc),
                        calendarEventDetail.doneDesc.orDataEmpty()
                    ),
                )
            }
            is CalendarEventDetail.CapitalIncrease -> {
                // Capital-increase rows: the announcement date and the base date shown as dates,
                // the type name, the volume with grouped digits, and the price rounded to two
                // decimals.
                listOf(
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_capital_increase_date),
                        calendarEventDetail.date.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_capital_increase_base_date),
                        calendarEventDetail.raiseBaseDate.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_capital_increase_type),
                        calendarEventDetail.typeName.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_capital_increase_volume),
                        StringUtils.addThousandSeparators(calendarEventDetail.volumeK).orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_capital_increase_price),
                        calendarEventDetail.price?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                )
            }
            is CalendarEventDetail.DrtPledge -> {
                // Pledge rows: the increase, decrease and balance figures are passed straight to
                // addThousandSeparators, and the two ratios are rounded when present; each null
                // field shows the placeholder.
                listOf(
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_drt_pledge_date),
                        calendarEventDetail.date.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_drt_pledge_title),
                        calendarEventDetail.drtTitle.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_drt_pledge_name),
                        calendarEventDetail.drtName.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_drt_pledge_increase),
                        StringUtils.addThousandSeparators(calendarEventDetail.pledgeIncrease).orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_drt_pledge_decrease),
                        StringUtils.addThousandSeparators(calendarEventDetail.pledgeDecrease).orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_drt_pledge_balance),
                        StringUtils.addThousandSeparators(calendarEventDetail.pledgeBalance).orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_drt_pledge_issue_ratio),
                        calendarEventDetail.pledgeIssueRatio?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_drt_pledge_hold_ratio),
                        calendarEventDetail.pledgeHoldRatio?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                )
            }
            is CalendarEventDetail.Dividend -> {
                // The dividend layout is the only one that starts with a MyStockSection, which
                // gets the raw cash and stock amounts, possibly null. The same two amounts also
                // appear further down as rounded text rows, and the ex-date and pay date come
                // before those rows.
                listOf(
                    CalendarEventItem.MyStockSection(
                        calendarEventDetail.cash,
                        calendarEventDetail.stock
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_dividend_date),
                        calendarEventDetail.exDate.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_dividend_pay_date),
                        calendarEventDetail.payDate.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_dividend_cash),
                        calendarEventDetail.cash?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_dividend_stock),
                        calendarEventDetail.stock?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    )
                )
            }
            is CalendarEventDetail.EarningsCall -> {
                // Earnings-call rows; the date here uses formatDateAndTime, so the hour and minute
                // are shown as well, unlike the date-only rows in the other layouts.
                listOf(
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_earnings_call_date),
                        calendarEventDetail.date.formatDateAndTime().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_earnings_call_type),
                        calendarEventDetail.corpReviewName.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_earnings_call_place),
                        calendarEventDetail.place.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_earnings_call_information),
                        calendarEventDetail.information.orDataEmpty()
                    )
                )
            }
            is CalendarEventDetail.ShareHoldersMeeting -> {
                // Shareholders-meeting rows: the meeting date is shown with its time, while the
                // non-transfer, non-financing and non-short windows and the two last dates are
                // shown as dates only. The two election flags are turned into words, and the
                // amounts are either rounded or grouped into thousands after a Long conversion.
                listOf(
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_date),
                        calendarEventDetail.date.formatDateAndTime().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_place),
                        calendarEventDetail.place.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_non_transfer_start),
                        calendarEventDetail.startOfNonTransfer.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_non_transfer_end),
                        calendarEventDetail.endOfNonTransfer.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_non_financing_start),
                        calendarEventDetail.startOfNonFinancing.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_non_financing_end),
                        calendarEventDetail.endOfNonFinancing.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_non_short_start),
                        calendarEventDetail.startOfNonShort.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_non_short_end),
                        calendarEventDetail.endOfNonShort.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_last_transfer_date),
                        calendarEventDetail.lastTransferDate.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_last_pay_back_date),
                        calendarEventDetail.lastPaybackDate.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_elect_supervisor),
                        when (calendarEventDetail.electSupervisor) {
                            // The flag is read as a code: 0 picks the not-exist label, 1 picks the
                            // exist label, and any other value, null included, falls through to
                            // the data-empty placeholder.
                            0 -> string(R.string.calendar_event_share_holders_meeting_elect_not_exist)
                            1 -> string(R.string.calendar_event_share_holders_meeting_elect_exist)
                            else -> string(R.string.data_empty)
                        }
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_elect_director),
                        when (calendarEventDetail.electDirector) {
                            // Same mapping as the supervisor flag: for example electDirector = 1
                            // shows the exist label, and 2 or null shows the placeholder.
                            0 -> string(R.string.calendar_event_share_holders_meeting_elect_not_exist)
                            1 -> string(R.string.calendar_event_share_holders_meeting_elect_exist)
                            else -> string(R.string.data_empty)
                        }
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_cash),
                        calendarEventDetail.cash?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_stock),
                        calendarEventDetail.stock?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_retained_earning),
                        calendarEventDetail.fromRetainedEarning?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_capital_reserve),
                        calendarEventDetail.fromCapitalReserve?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_cash_capital_increase),
                        StringUtils.addThousandSeparators(calendarEventDetail.cashCapitalIncreaseK?.toLong()).orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_subscription_price),
                        calendarEventDetail.subscriptionPrice?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_cash_capital_decrease),
                        StringUtils.addThousandSeparators(calendarEventDetail.cashCapitalDecreaseK?.toLong()).orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_share_holders_meeting_capital_decrease_ratio),
                        calendarEventDetail.capitalDecreaseRatio?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                )
            }
            is CalendarEventDetail.UnderWriting -> {
                // Underwriting rows. The symbol id comes from ysSymbol.originalId, not from the
                // event, and falls back to an empty string, so a missing id shows a blank value
                // instead of the placeholder. buyVolumeK is turned into Long before grouping
                // digits, and winPercent is rounded to two decimals.
                listOf(
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_under_writing_draw_date),
                        calendarEventDetail.drawDate.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_under_writing_symbol_id),
                        ysSymbol.originalId ?: ""
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_under_writing_symbol_name),
                        calendarEventDetail.name.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_under_writing_type_desc),
                        calendarEventDetail.typeDesc.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_under_writing_price),
                        calendarEventDetail.price?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_under_writing_agent),
                        calendarEventDetail.agent.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_under_writing_start),
                        calendarEventDetail.startOfSubscription.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_under_writing_end),
                        calendarEventDetail.endOfSubscription.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_under_writing_volume),
                        StringUtils.addThousandSeparators(calendarEventDetail.buyVolumeK?.toLong()).orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_under_writing_percent),
                        calendarEventDetail.winPercent?.let { StringUtils.roundTwoDecimal(it) }.orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_under_writing_pay_date),
                        calendarEventDetail.payDate.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_under_writing_repay_date),
                        calendarEventDetail.repayDate.formatDate().orDataEmpty()
                    ),
                    CalendarEventItem.TextItem(
                        string(R.string.calendar_event_under_writing_depository_date),
                        calendarEventDetail.depositoryDate.formatDate().orDataEmpty()
                    )
                )
            }
        }
    }

    /**
     * A null date stays null without calling the formatter, so orDataEmpty can put in the
     * placeholder; otherwise the string goes to getFormattedTimeFromUtcString with a
     * year/month/day pattern, and whatever that returns is used.
     */
    private fun String?.formatDate(): String? = this?.let { date ->
        getFormattedTimeFromUtcString(date, "yyyy/MM/dd")
    }

    /**
     * Same as formatDate, but the pattern adds 24-hour hours and minutes; only the earnings-call
     * and shareholders-meeting dates use it.
     */
    private fun String?.formatDateAndTime(): String? = this?.let { date ->
        getFormattedTimeFromUtcString(date, "yyyy/MM/dd HH:mm")
    }

    /**
     * Shared null fallback for every row value: any non-null value becomes its toString, for
     * example 12 becomes "12", and null becomes the localized data-empty string.
     */
    private fun Any?.orDataEmpty(): String =
        this?.toString() ?: string(R.string.data_empty)

    /**
     * Lets a ViewModelProvider build this view model with its two constructor arguments, since the
     * class has no no-argument constructor.
     */
    class Factory(
        val ysSymbol: YSSymbol,
        val calendar: Calendar
    ) : ViewModelProvider.Factory {
        // modelClass is not checked; the unchecked cast assumes the caller asked for
        // CalendarEventViewModel, and each call builds a new instance from the same symbol and
        // event.
        override fun <T : ViewModel> create(modelClass: Class<T>): T = CalendarEventViewModel(
            ysSymbol = ysSymbol,
            calendar = calendar
        ) as T
    }
}
