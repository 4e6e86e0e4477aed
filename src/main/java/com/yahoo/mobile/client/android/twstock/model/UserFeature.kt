/*
 * Holds a user's feature state as immutable data: a level string, advanced-feature flags, numeric
 * limits, calendar push flags and a list of solution activation statuses. Each offer billing cycle
 * is tied to a display string resource.
 */
package com.yahoo.mobile.client.android.twstock.model

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.TWStock.R

/**
 * Every property defaults to null, so UserFeature() is valid and callers must handle a missing
 * section.
 */
data class UserFeature(
    val level: String? = null,
    val advance: AdvancedFeatures? = null,
    val limitation: FeatureLimitation? = null,
    val symbolCalendarPush: SymbolCalendarPush? = null,
    val solutionActivateStatus: List<SolutionActivateStatus>? = null
) {
    /**
     * The flags are nullable, so false and unknown stay distinct, and all eight must be passed
     * because there are no defaults.
     */
    data class AdvancedFeatures(
        val calendar: Boolean?,
        val pk: Boolean?,
        val portfolio: Boolean?,
        val screenerSaved: Boolean?,
        val lessAds: Boolean?,
        val priceValuation: Boolean?,
        val analysis: Boolean?,
        val portfolioView: Boolean?
    )

    /**
     * No range check is made here, and a null limit is not the same as zero.
     */
    data class FeatureLimitation(
        val maxHoldings: Int?,
        val maxLots: Int?,
        val maxPortfolios: Int?,
        val maxScreenerSaveds: Int?
    )

    data class SymbolCalendarPush(
        val dividend: Boolean?,
        val shareHoldersMeeting: Boolean?,
        val earningsCall: Boolean?,
        val underWriting: Boolean?,
        val capitalIncrease: Boolean?,
        val fullDelivery: Boolean?,
        val suspendTransaction: Boolean?,
        val resumeTransaction: Boolean?,
        val capitalReduction: Boolean?
    )

    data class SolutionActivateStatus(
        val eligibility: Boolean?,
        val endTime: String?,
        val offerCycle: OfferCycle?,
        val offerPrice: String?,
        val offerName: String?
    ) {
        /**
         * The UI looks up the label through displayTextRes, not the constant name.
         */
        enum class OfferCycle(@StringRes val displayTextRes: Int) {
            NONE(R.string.sidebar_subscription_offer_cycle_none),
            ONE_DAY(R.string.sidebar_subscription_offer_cycle_one_day),
            THREE_DAYS(R.string.sidebar_subscription_offer_cycle_three_day),
            FIVE_DAYS(R.string.sidebar_subscription_offer_cycle_five_day),
            MONTH(R.string.sidebar_subscription_offer_cycle_month),
            THREE_MONTH(R.string.sidebar_subscription_offer_cycle_three_month),
            HALF_YEAR(R.string.sidebar_subscription_offer_cycle_half_year),
            YEAR(R.string.sidebar_subscription_offer_cycle_year)
        }
    }
}
