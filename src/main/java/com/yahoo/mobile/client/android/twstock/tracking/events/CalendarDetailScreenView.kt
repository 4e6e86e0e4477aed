/*
 * Describes the screen view for a calendar event's detail page, labelled with the kind of event
 * shown. create maps the CalendarEventDetail subtype to a private PStCat, whose resolved label
 * becomes the only "pstcat" entry. paramMap then merges it over fixed screen keys, and breadCrumb
 * reports the name with only that category map.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.calendar.CalendarEventDetail
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class CalendarDetailScreenView(
    val params: Map<String, String>
) : Yi13nScreenView() {

    companion object {
        fun create(calendarEventDetail: CalendarEventDetail): CalendarDetailScreenView {
            // This when is used as an expression without else, so it must cover every
            // CalendarEventDetail subtype; a new subtype will not compile until it gets a PStCat
            // here. For example, an EarningsCall detail yields the label of
            // calendar_event_earnings_call.
            val cat = when(calendarEventDetail) {
                is CalendarEventDetail.Dividend -> PStCat.Dividend
                is CalendarEventDetail.EarningsCall -> PStCat.EarningsCall
                is CalendarEventDetail.ShareHoldersMeeting -> PStCat.ShareHoldersMeeting
                is CalendarEventDetail.DrtPledge -> PStCat.DrtPledge
                is CalendarEventDetail.BuyBackTreasuryStock -> PStCat.BuyBackTreasuryStock
                is CalendarEventDetail.CapitalIncrease -> PStCat.CapitalIncrease
                is CalendarEventDetail.UnderWriting -> PStCat.UnderWriting
            }

            return CalendarDetailScreenView(
                mapOf(
                    "pstcat" to cat.string
                )
            )
        }
    }

    override val breadCrumb: String
        get() = "name: $name, params: $params"

    override val name: String
        get() = "calendar-detail_screen"

    /**
     * params goes on the right, so any key it shares with the fixed entries replaces them. The
     * constructor is public, so callers other than create can pass such keys.
     */
    override val paramMap: Map<String, String>
        get() = mapOf(
            "_sn" to name,
            "pt" to "utility",
            "p_sec" to "calendar_detail"
        ) + params

    override val spaceId: Long
        get() = 964309687L

    private enum class PStCat(val string: String) {
        Dividend(R.string.calendar_event_dividend.string()),
        EarningsCall(R.string.calendar_event_earnings_call.string()),
        ShareHoldersMeeting(R.string.calendar_event_share_holders_meeting.string()),
        DrtPledge(R.string.calendar_event_drt_pledge.string()),
        BuyBackTreasuryStock(R.string.calendar_event_buy_back_treasury_stock.string()),
        CapitalIncrease(R.string.calendar_event_capital_increase.string()),
        UnderWriting(R.string.calendar_event_under_writing.string())
    }
}
