/*
 * The detail of a calendar event, one subtype a CalendarEventType that has a detail page.
 * CalendarDeserializer picks the subtype from the event type and parses the "detail" object with
 * Gson, so the property names are the payload's keys. Dates are UTC strings.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class CalendarEventDetail : Parcelable {

    /**
     * Holds only text fields; any date here stays an unparsed string until the caller formats it.
     */
    @Parcelize
    data class EarningsCall(
        val date: String?,
        val corpReviewName: String?,
        val place: String?,
        val information: String?
    ) : CalendarEventDetail()

    /**
     * The cash and stock amounts are Double, so fractional payload values parse without loss.
     */
    @Parcelize
    data class Dividend(
        val exDate: String?,
        val payDate: String?,
        val cash: Double?,
        val stock: Double?
    ) : CalendarEventDetail()

    /**
     * Each startOf/endOf pair is two independent strings, so either end of a window can be null
     * while the other is set.
     */
    @Parcelize
    data class ShareHoldersMeeting(
        val date: String?,
        val place: String?,
        val startOfNonTransfer: String?,
        val endOfNonTransfer: String?,
        val startOfNonFinancing: String?,
        val endOfNonFinancing: String?,
        val startOfNonShort: String?,
        val endOfNonShort: String?,
        val lastTransferDate: String?,
        val lastPaybackDate: String?,
        val electSupervisor: Int?,
        val electDirector: Int?,
        val cash: Double?,
        val stock: Double?,
        val fromRetainedEarning: Double?,
        val fromCapitalReserve: Double?,
        val cashCapitalIncreaseK: Double?,
        val cashCapitalDecreaseK: Double?,
        val capitalDecreaseRatio: Double?,
        val subscriptionPrice: Double?
    ) : CalendarEventDetail()

    /**
     * The increase, decrease and balance are Long, so each must arrive as a whole number; the two
     * ratios are Double.
     */
    @Parcelize
    data class DrtPledge(
        val date: String?,
        val drtTitle: String?,
        val drtName: String?,
        val pledgeIncrease: Long?,
        val pledgeDecrease: Long?,
        val pledgeBalance: Long?,
        val pledgeIssueRatio: Double?,
        val pledgeHoldRatio: Double?
    ) : CalendarEventDetail()

    /**
     * Gson's number parsing rejects a fractional value for a Long property, so buyVolumeK and
     * totalBuyVolumeK must be whole numbers in the payload or parsing fails.
     */
    @Parcelize
    data class BuyBackTreasuryStock(
        val date: String?,
        val buyGoal: String?,
        val buyLimit: Double?,
        val buyVolumeK: Long?,
        val startOfBuy: String?,
        val endOfBuy: String?,
        val highestPrice: Double?,
        val lowestPrice: Double?,
        val totalBuyVolumeK: Long?,
        val totalBuyRatio: Double?,
        val totalBuyPrice: Double?,
        val avgPrice: Double?,
        val buyRatio: Double?,
        val doneDesc: String?
    ) : CalendarEventDetail()

    /**
     * The property date and raiseBaseDate are separate strings; neither is derived from the other.
     */
    @Parcelize
    data class CapitalIncrease(
        val date: String?,
        val raiseBaseDate: String?,
        val typeName: String?,
        val volumeK: Long?,
        val price: Double?
    ) : CalendarEventDetail()

    /**
     * Here buyVolumeK is a Double, unlike the Long of the same name in BuyBackTreasuryStock, so a
     * fractional value parses. This subtype has no property called date; its dates are the
     * subscription, draw, pay, repay and depository fields.
     */
    @Parcelize
    data class UnderWriting(
        val name: String?,
        val typeDesc: String?,
        val agent: String?,
        val price: Double?,
        val buyVolumeK: Double?,
        val winPercent: Double?,
        val startOfSubscription: String?,
        val endOfSubscription: String?,
        val drawDate: String?,
        val payDate: String?,
        val repayDate: String?,
        val depositoryDate: String?
    ) : CalendarEventDetail()
}
