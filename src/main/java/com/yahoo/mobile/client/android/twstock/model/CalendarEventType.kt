/*
 * Lists the calendar event kinds, giving each a string id, a universal link path segment and a
 * string resource for its display name.
 */
package com.yahoo.mobile.client.android.twstock.model

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.TWStock.R

/**
 * Represent the available types of calendar event
 */
enum class CalendarEventType(
    val id: String,
    val universalLinkPath: String,
    @StringRes
    val displayName: Int
) {
    /**
     * All and None both have an empty universalLinkPath, so the path alone cannot tell them apart.
     */
    All("all", "", R.string.calendar_event_all),
    Dividend("dividend", "dividend", R.string.calendar_event_dividend),
    /**
     * Path segments do not always follow the id: earningsCall becomes earnings-call,
     * capitalIncrease becomes capital and stopLon becomes stoplon.
     */
    EarningsCall("earningsCall", "earnings-call", R.string.calendar_event_earnings_call),
    ShareHoldersMeeting("shareHoldersMeeting", "holders-meeting", R.string.calendar_event_share_holders_meeting),
    UnderWriting("underWriting", "under-writing", R.string.calendar_event_under_writing),
    Ipo("ipo", "ipo", R.string.calendar_event_ipo),
    CapitalIncrease("capitalIncrease", "capital", R.string.calendar_event_capital_increase),
    FullDelivery("fullDelivery", "full-delivery", R.string.calendar_event_full_delivery),
    SuspendTransaction("suspendTransaction", "suspend-trade", R.string.calendar_event_suspend_transaction),
    ResumeTransaction("resumeTransaction", "resume-trade", R.string.calendar_event_resume_transaction),
    CapitalReduction("capitalReduction", "reduction", R.string.calendar_event_capital_reduction),
    StopLon("stopLon", "stoplon", R.string.calendar_event_stop_lon),
    DrtPledge("drtPledge", "pledge", R.string.calendar_event_drt_pledge),
    BuyBackTreasuryStock("buyBackTreasuryStock", "buyback", R.string.calendar_event_buy_back_treasury_stock),
    Delisting("delisting", "delisting", R.string.calendar_event_delisting),
    /**
     * Only None takes its label from a calendar_today string instead of a calendar_event one.
     */
    None("none","", R.string.calendar_today_no_event);
}
