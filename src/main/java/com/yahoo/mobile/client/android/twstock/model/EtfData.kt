/*
 * Describes the JSON shape of an ETF response so that Gson can map it into nested Kotlin data
 * classes, from the root down to each section. Each level only holds values and has no behaviour
 * of its own. Nearly every property is nullable, so any missing key just leaves null. Figures such
 * as fees, returns and weightings stay as strings, and turning them into numbers is left to
 * whoever reads them.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName

/**
 * The root holds a single key, "etf_data"; if that key is missing, the whole tree is null.
 */
data class EtfData(
    @SerializedName("etf_data")
    val etfData: Data?
) {
    /**
     * The list may be null or empty, and nothing here chooses which entry to use.
     */
    data class Data(
        val result: List<Result>?
    ) {
        /**
         * Each of the four sections maps its own JSON object, so any one of them can be null while
         * the others are filled.
         */
        data class Result(
            @SerializedName("basic_info")
            val basicInfo: BasicInfo?,
            val performance: Performance?,
            val portfolio: Portfolio?,
            val dividend: Dividend?
        ) {
            /**
             * Display names come as global/local pairs. Amounts, fees and dates are raw strings,
             * so a value such as a fee keeps whatever text the JSON sent.
             */
            data class BasicInfo(
                @SerializedName("fund_display_name")
                val fundDisplayName: NameWrapper?,
                val currency: NameWrapper?,
                @SerializedName("invest_region")
                val investRegion: NameWrapper?,
                @SerializedName("exchange_name")
                val exchangeName: NameWrapper?,
                @SerializedName("primary_prospectus_benchmark")
                val primaryProspectusBenchmark: String?,
                @SerializedName("total_assets")
                val totalAssets: String?,
                @SerializedName("total_assets_date")
                val totalAssetsDate: String?,
                @SerializedName("managementfee_max")
                val managementFeeMax: String?,
                @SerializedName("managementfee")
                val managementFee: String?,
                @SerializedName("custodianfee")
                val custodianFee: String?,
                @SerializedName("provider_company_name")
                val providerCompanyName: NameWrapper?,
                @SerializedName("inception_date")
                val inceptionDate: String?,
                @SerializedName("fund_manager_name")
                val fundManagerName: NameWrapper?,
                @SerializedName("provider_company")
                val providerCompany: CompanyWrapper?
            ) {
                /**
                 * The same global/local pair also holds the company address inside CompanyWrapper.
                 */
                data class NameWrapper(
                    val global: String?,
                    val local: String?
                )

                /**
                 * Website, phone and zip code are plain strings, while the address uses the paired
                 * form.
                 */
                data class CompanyWrapper(
                    val website: String?,
                    val address: NameWrapper?,
                    @SerializedName("phone_number")
                    val phoneNumber: String?,
                    @SerializedName("zip_code")
                    val zipCode: String?
                )
            }

            data class Performance(
                @SerializedName("nav_return")
                val navReturn: NavReturn?,
                @SerializedName("return_date")
                val returnDate: String?
            ) {
                /**
                 * The period is written in each JSON key, for example "nav_3yl" maps to
                 * threeYearlize and "nav_1m" maps to oneMonth, so the property names do not follow
                 * one pattern.
                 */
                data class NavReturn(
                    @SerializedName("nav_6m")
                    val sixMonth: String?,
                    @SerializedName("nav_1w")
                    val oneWeek: String?,
                    @SerializedName("nav_ytd")
                    val yearToDate: String?,
                    @SerializedName("nav_5yl")
                    val fiveYearlize: String?,
                    @SerializedName("nav_3yl")
                    val threeYearlize: String?,
                    @SerializedName("nav_3m")
                    val threeMonth: String?,
                    @SerializedName("nav_10yl")
                    val tenYearlize: String?,
                    @SerializedName("nav_1y")
                    val oneYear: String?,
                    @SerializedName("nav_2yl")
                    val twoYearlize: String?,
                    @SerializedName("nav_1m")
                    val oneMonth: String?
                )
            }

            data class Portfolio(
                @SerializedName("asset_allocation")
                val assetAllocation: AssetAllocation?,
                @SerializedName("invest_industry_weights")
                val industryWeights: IndustryWeights?,
                @SerializedName("top10_holdings")
                val top10Holdings: Top10Holdings?
            ) {
                /**
                 * These properties have no annotation, so Gson matches each one to a JSON key of
                 * the same name, such as "stock" or "cash".
                 */
                data class AssetAllocation(
                    val date: String?,
                    val other: String?,
                    val stock: String?,
                    val cash: String?,
                    val bond: String?
                )

                /**
                 * The outer date applies to the whole list, and each industry entry also has its
                 * own date field.
                 */
                data class IndustryWeights(
                    val date: String?,
                    val detail: List<Industry>?
                ) {
                    data class Industry(
                        val date: String?,
                        val name: String?,
                        val id: String?,
                        val weighting: String?
                    )
                }

                data class Top10Holdings(
                    val date: String?,
                    @SerializedName("holding_detail")
                    val holdingDetails: List<HoldingDetail>?
                )

                /**
                 * This class is declared at the Portfolio level, but its only use here is as the
                 * element type of Top10Holdings.holdingDetails.
                 */
                data class HoldingDetail(
                    val name: String?,
                    val weighting: String?,
                    val sector: String?
                )
            }

            /**
             * lastDate has no annotation, so Gson reads the camel-case key "lastDate" exactly,
             * while the other sections use snake_case keys.
             */
            data class Dividend(
                val last: String?,
                val yield: Yield?,
                val historical: List<HistoricalDividend>?,
                val lastDate: String?
            ) {
                data class Yield(
                    @SerializedName("yield_12m_date")
                    val yield12mDate: String?,
                    @SerializedName("yield_12m")
                    val yield12m: String?
                )

                /**
                 * Unlike the rest of the model, date and dividend are declared as non-null types.
                 */
                data class HistoricalDividend(
                    val date: String,
                    val dividend: String
                )
            }
        }
    }
}
