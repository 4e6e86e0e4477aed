/*
 * Describes one subscription's state as parsed by Gson. Every field is nullable, so callers must
 * handle any missing value. The times and the price stay raw strings. The four nested enums take
 * their wire names from @SerializedName rather than from the Kotlin constant names.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName

data class SubscriptionStatus(
    val solutionId: String?,
    val startTime: String?,
    val endTime: String?,
    val offerName: String?,
    val offerCycle: OfferCycle?,
    val offerPrice: String?,
    val offerId: String?,
    val orderType: OrderType?,
    val platformType: PlatformType?,
    val platformAppId: String?,
    val eligibility: Eligibility?,
    val autoRenewStatus: Boolean?
) {
    enum class OrderType {
        /**
         * Gson matches the JSON string against the annotation value. Renaming a Kotlin constant
         * leaves parsing unchanged, but editing an annotation value changes which string it
         * accepts.
         */
        @SerializedName("FREE_TRIAL")
        FreeTrial,

        @SerializedName("FIRST_TIME")
        FirstTime,

        @SerializedName("RENEWAL")
        Renewal,

        @SerializedName("SWITCH_IMMEDIATE")
        SwitchImmediate,

        @SerializedName("SWITCH_NEXT_TIME")
        SwitchNextTime,

        @SerializedName("ADMIN_TRIAL")
        AdminTrial,

        @SerializedName("THREE_D_AUTH")
        ThreeDAuth,

        @SerializedName("ONE_OFF_PAYMENT")
        OneOffPayment,

        @SerializedName("IN_APP_PURCHASE")
        InAppPurchase
    }

    /**
     * Declaration order sets each constant's ordinal, so any ordinal-based comparison follows this
     * list from no cycle up to a year.
     */
    enum class OfferCycle {
        @SerializedName("NONE")
        None,

        @SerializedName("ONE_DAY")
        OneDay,

        @SerializedName("THREE_DAYS")
        ThreeDays,

        @SerializedName("FIVE_DAYS")
        FiveDays,

        @SerializedName("MONTH")
        Month,

        @SerializedName("THREE_MONTH")
        ThreeMonth,

        @SerializedName("HALF_YEAR")
        HalfYear,

        @SerializedName("YEAR")
        Year
    }

    enum class Eligibility {
        @SerializedName("AVAILABLE")
        Available,

        @SerializedName("OFFER_PLATFORM_TYPE_NOT_SUPPORT")
        OfferPlatformTypeNotSupport,

        /**
         * The annotation's spelling differs from the constant name, and only the annotation string
         * decides what JSON value maps here.
         */
        @SerializedName("ALREADY_SUBSCRIPTED")
        AlreadySubscribed,

        @SerializedName("IN_GRACE_PERIOD")
        InGracePeriod
    }

    enum class PlatformType {
        @SerializedName("WEB")
        Web,

        @SerializedName("IOS")
        Ios,

        @SerializedName("ANDROID")
        Android
    }
}
