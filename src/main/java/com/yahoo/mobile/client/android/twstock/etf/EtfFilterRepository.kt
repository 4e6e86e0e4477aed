/*
 * Turns the user's ETF filter selections into a flat map of query parameters and sends it, with
 * paging values, through ApiClient. getEtfFilter reads each criterion by its Criteria tag, casts
 * its UI model to the subtype that tag expects, and passes the picked values to a private
 * EtfParamBuilder. The builder keeps one string per EtfFilterParamKey, and build() renames those
 * keys to their wire names. Range filters are encoded as "lower,upper", with an empty side for a
 * missing bound. Doubles are passed through StringUtils.roundTwoDecimal, and list filters are
 * joined with commas.
 */
package com.yahoo.mobile.client.android.twstock.etf

import android.content.Context

import com.yahoo.mobile.client.android.twstock.model.EtfFilterDefinition
import com.yahoo.mobile.client.android.twstock.model.EtfFilterResult
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.util.StringUtils

import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ViewModelScoped

import javax.inject.Inject

/**
 * Hilt supplies the application Context, which is used only to resolve the past-return menu
 * labels. Those labels are then compared with the dropdown's selected text.
 */
@ViewModelScoped
class EtfFilterRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * ETF 篩選
     * @param criteriaList 篩選條件列表
     * @param sortParam 排序條件
     * @return ETF 篩選結果
     */
    suspend fun getEtfFilter(
        criteriaList: List<EtfFilterCriteriaUiModel>,
        sortParam: EtfFilterViewModel.SortParam?,
        offset: Int = 0,
        limit: Int = 20
    ): EtfFilterResult? {
        // An empty criteria list does not mean "no filter": it takes its own branch, which still
        // sends a yield range.
        val queryParams = when {
            criteriaList.isEmpty() -> {
                val params =
                    EtfParamBuilder().ytmCash12M(0.0, 100.0)
                // Sorting is optional. sortBy itself may still add nothing if the sort name is not
                // one of the known parameter keys.
                if (sortParam != null) {
                    params.sortBy(sortParam)
                }
                params.build()
            }

            else -> {
                // A new builder is made on every call, so values from an earlier request never
                // carry into this one.
                val params = EtfParamBuilder()
                // Each criterion writes only its own key. If the list holds two criteria with the
                // same tag, the later one overwrites the earlier.
                criteriaList.forEach { criteria ->
                    when (criteria.criteria) {
                        // If the criterion is not a MultipleChoice, or has no selectedOptions,
                        // orEmpty() yields an empty list. divCashFreq is still called, so the key
                        // is sent with an empty string instead of being left out.
                        EtfFilterViewModel.Criteria.DivCashFreq ->
                            (criteria as? EtfFilterCriteriaUiModel.MultipleChoice)?.selectedOptions?.map {
                                // Because of type erasure, this cast to a String-valued option is
                                // not checked when it runs. The options are assumed to carry
                                // String values.
                                @Suppress("UNCHECKED_CAST")
                                (it as EtfFilterCriteriaOptionUiModel<String>).value
                            }.orEmpty().let {
                                params.divCashFreq(*it.toTypedArray())
                            }

                        // Works like DivCashFreq. For example, two picked areas with values "a"
                        // and "b" are sent as "a,b".
                        EtfFilterViewModel.Criteria.InvArea ->
                            (criteria as? EtfFilterCriteriaUiModel.MultipleChoice)?.selectedOptions?.map {
                                @Suppress("UNCHECKED_CAST")
                                (it as EtfFilterCriteriaOptionUiModel<String>).value
                            }.orEmpty().let {
                                params.invArea(*it.toTypedArray())
                            }

                        // Works like DivCashFreq: with nothing selected, category is still sent,
                        // with an empty value.
                        EtfFilterViewModel.Criteria.Category ->
                            (criteria as? EtfFilterCriteriaUiModel.MultipleChoice)?.selectedOptions?.map {
                                @Suppress("UNCHECKED_CAST")
                                (it as EtfFilterCriteriaOptionUiModel<String>).value
                            }.orEmpty().let {
                                params.category(*it.toTypedArray())
                            }

                        // Unlike the multi-select filters, theme is set only when a single option
                        // is selected and its value is non-null. The as String cast throws if the
                        // value has another type.
                        EtfFilterViewModel.Criteria.Theme ->
                            (criteria as? EtfFilterCriteriaUiModel.SingleChoice)?.selectedOption?.value?.let {
                                params.theme(it as String)
                            }

                        // The picked value becomes the lower bound only. The upper bound defaults
                        // to null, so the encoded range ends in a bare comma, meaning "at least
                        // this return".
                        EtfFilterViewModel.Criteria.PastReturn ->
                            (criteria as? EtfFilterCriteriaUiModel.Dropdown)?.let {
                                val value = it.selectedOption?.value
                                // The branch is chosen by comparing the displayed menu text with
                                // localized string resources. A label that matches none of them
                                // falls through to else, and no return filter is added.
                                when (it.selectedMenuOption) {
                                    context.getString(
                                        EtfFilterViewModel.PastReturnMenus.YearToDate.displayNameRes
                                    ) -> {
                                        params.netWorthReturnYTD(value?.toDouble())
                                    }

                                    context.getString(
                                        EtfFilterViewModel.PastReturnMenus.ThreeMonth.displayNameRes
                                    ) -> {
                                        params.netWorthReturn3M(value?.toDouble())
                                    }

                                    context.getString(
                                        EtfFilterViewModel.PastReturnMenus.SixMonth.displayNameRes
                                    ) -> {
                                        params.netWorthReturn6M(value?.toDouble())
                                    }

                                    context.getString(
                                        EtfFilterViewModel.PastReturnMenus.OneYear.displayNameRes
                                    ) -> {
                                        params.netWorthReturn1Y(value?.toDouble())
                                    }

                                    context.getString(
                                        EtfFilterViewModel.PastReturnMenus.TwoYear.displayNameRes
                                    ) -> {
                                        // From two years on, the menus map to the netWorthIrr
                                        // keys, not the netWorthReturn keys used for YTD, three
                                        // months, six months and one year.
                                        params.netWorthIrr2Y(value?.toDouble())
                                    }

                                    context.getString(
                                        EtfFilterViewModel.PastReturnMenus.ThreeYear.displayNameRes
                                    ) -> {
                                        params.netWorthIrr3Y(value?.toDouble())
                                    }

                                    context.getString(
                                        EtfFilterViewModel.PastReturnMenus.FiveYear.displayNameRes
                                    ) -> {
                                        params.netWorthIrr5Y(value?.toDouble())
                                    }

                                    context.getString(
                                        EtfFilterViewModel.PastReturnMenus.TenYear.displayNameRes
                                    ) -> {
                                        params.netWorthIrr10Y(value?.toDouble())
                                    }

                                    else -> {null}
                                }
                            }

                        // A Slider's selectedRange is a pair whose ends may each be null. A null
                        // end becomes an empty side of the "lower,upper" string. A non-Slider
                        // model, or a null range, sets nothing.
                        EtfFilterViewModel.Criteria.YtmCash -> {
                            (criteria as? EtfFilterCriteriaUiModel.Slider)?.selectedRange?.let {
                                params.ytmCash12M(
                                    it.first?.toDouble(),
                                    it.second?.toDouble()
                                )
                            }
                        }

                        // Both slider ends go to the managementFeeMin key as one two-sided range,
                        // rounded like the other double ranges.
                        EtfFilterViewModel.Criteria.ManagementFee -> {
                            (criteria as? EtfFilterCriteriaUiModel.Slider)?.selectedRange?.let {
                                params.managementFeeMin(
                                    it.first?.toDouble(),
                                    it.second?.toDouble()
                                )
                            }
                        }

                        // Each end is truncated to Int before it is scaled by 100. For example,
                        // 12.7 becomes 12 and is sent as 1200, and an upper end of 50 is sent as
                        // 5000.
                        EtfFilterViewModel.Criteria.TotalAssets -> {
                            (criteria as? EtfFilterCriteriaUiModel.Slider)?.selectedRange?.let {
                                params.totalAssetsM(
                                    it.first?.toInt()?.times(100),
                                    it.second?.toInt()?.times(100)
                                )
                            }
                        }

                        // Works like the other multi-select filters. Issuer values are
                        // comma-joined, and an empty value is sent when nothing is picked.
                        EtfFilterViewModel.Criteria.Issuer -> {
                            (criteria as? EtfFilterCriteriaUiModel.MultipleChoice)?.selectedOptions?.map {
                                @Suppress("UNCHECKED_CAST")
                                (it as EtfFilterCriteriaOptionUiModel<String>).value
                            }.orEmpty().let {
                                params.issuer(*it.toTypedArray())
                            }
                        }

                        // Years are truncated to whole Ints and sent without rounding or scaling.
                        // For example, a range of 2.9 to 10.0 is sent as "2,10".
                        EtfFilterViewModel.Criteria.YearsActive -> {
                            (criteria as? EtfFilterCriteriaUiModel.Slider)?.selectedRange?.let {
                                params.yearsActive(it.first?.toInt(), it.second?.toInt())
                            }
                        }

                        // Only the yahooId of the pair's first element is sent. If the model is
                        // another type, or any link in the chain is null, the filter is left out.
                        EtfFilterViewModel.Criteria.InvestSymbol -> {
                            (criteria as? EtfFilterCriteriaUiModel.InvestSymbol)?.symbolNamePair?.first?.yahooId?.let {
                                params.investSymbol(it)
                            }
                        }
                    }
                }
                // The sort goes in after all filters. Its key is separate, so no criterion can
                // overwrite it.
                if (sortParam != null) {
                    params.sortBy(sortParam)
                }
                params.build()
            }
        }
        // offset and limit go to the API separately from the filter map and are never encoded in
        // it. The defaults ask for the first 20 results.
        return ApiClient.getEtfFilter(queryParams, offset, limit)
    }

    /**
     * ETF 篩選條件定義
     * @return ETF 篩選條件定義
     */
    suspend fun getEtfFilterDefinition(): EtfFilterDefinition? {
        // Fetches the filter definitions with no parameters and returns whatever ApiClient
        // returns, including null.
        return ApiClient.getEtfFilterDefinition()
    }

    /**
     * paramName is the exact query key sent to the server. sortBy also accepts only sort names
     * that equal one of these paramNames.
     */
    private enum class EtfFilterParamKey(val paramName: String) {
        CATEGORY("category"),
        THEME("theme"),
        INV_AREA("invArea"), // 投資區域
        DIV_CASH_FREQ("divCashFreq"), // 配息頻率
        NET_WORTH_RETURN_3M("netWorthReturn3M"), // 過去 3 個月回報
        NET_WORTH_RETURN_6M("netWorthReturn6M"), // 過去 6 個月回報
        NET_WORTH_RETURN_1Y("netWorthReturn1Y"), // 過去 1 年回報
        NET_WORTH_RETURN_YTD("netWorthReturnYTD"), // 過去年初至今回報
        NET_WORTH_IRR_2Y("netWorthIrr2Y"), // 2 年內含報酬率
        NET_WORTH_IRR_3Y("netWorthIrr3Y"), // 3 年內含報酬率
        NET_WORTH_IRR_5Y("netWorthIrr5Y"), // 5 年內含報酬率
        NET_WORTH_IRR_10Y("netWorthIrr10Y"), // 10 年內含報酬率
        YTM_CASH_12M("ytmCash12M"), // 年化殖利率
        MANAGEMENT_FEE_MIN("managementFeeMin"), // 管理費
        TOTAL_ASSETS_M("totalAssetsM"), // 資產規模
        ISSUER("issuer"), // 發行商
        YEARS_ACTIVE("yearsActive"), // 成立年資
        SORT_BY("sortBy"),
        INVEST_SYMBOL("investSymbol")
    }

    private class EtfParamBuilder {
        /**
         * Holds at most one value per key. Calling a setter again replaces the earlier value
         * instead of appending to it.
         */
        private val params = mutableMapOf<EtfFilterParamKey, String>()

        /**
         * 建立 ETF 篩選條件參數
         */
        fun build(): Map<String, String> {
            // Copies the entries into a new map keyed by paramName, so callers never get the
            // builder's own map. Insertion order is kept.
            return mutableMapOf<String, String>().apply {
                params.forEach { (key, value) ->
                    put(key.paramName, value)
                }
            }
        }

        /**
         * ETF 類別 (可多選)
         */
        fun category(vararg category: String): EtfParamBuilder {
            // For example, the values "x" and "y" become "x,y". With no arguments joinToString
            // gives an empty string, and that empty value is still stored.
            params[EtfFilterParamKey.CATEGORY] = category.joinToString(",")
            return this
        }

        /**
         * 配息頻率 (可多選)
         */
        fun divCashFreq(vararg divCashFreq: String): EtfParamBuilder {
            params[EtfFilterParamKey.DIV_CASH_FREQ] = divCashFreq.joinToString(",")
            return this
        }

        /**
         * 投資區域 (可多選)
         */
        fun invArea(vararg invArea: String): EtfParamBuilder {
            params[EtfFilterParamKey.INV_AREA] = invArea.joinToString(",")
            return this
        }

        /**
         * ETF投資標的 (代號-yahooId)
         */
        fun investSymbol(symbol: String): EtfParamBuilder {
            params[EtfFilterParamKey.INVEST_SYMBOL] = symbol
            return this
        }

        /**
         * 發行商 (可多選)
         */
        fun issuer(vararg issuer: String): EtfParamBuilder {
            params[EtfFilterParamKey.ISSUER] = issuer.joinToString(",")
            return this
        }

        /**
         * 管理費用
         */
        fun managementFeeMin(lowerLimit: Double?, upperLimit: Double?): EtfParamBuilder {
            // Encoding is "lower,upper", with each bound formatted by roundTwoDecimal. A null
            // bound leaves its side empty, so (null, 2.0) starts with a comma.
            params[EtfFilterParamKey.MANAGEMENT_FEE_MIN] = "${lowerLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""},${upperLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""}"
            return this
        }

        /**
         * 近 10 年總報酬率
         */
        fun netWorthIrr10Y(lowerLimit: Double?, upperLimit: Double? = null): EtfParamBuilder {
            // Callers here pass only a lower bound, so the stored value is the rounded lower bound
            // followed by a trailing comma.
            params[EtfFilterParamKey.NET_WORTH_IRR_10Y] = "${lowerLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""},${upperLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""}"
            return this
        }

        /**
         * 近 2 年總報酬率
         */
        fun netWorthIrr2Y(lowerLimit: Double?, upperLimit: Double? = null): EtfParamBuilder {
            params[EtfFilterParamKey.NET_WORTH_IRR_2Y] = "${lowerLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""},${upperLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""}"
            return this
        }

        /**
         * 近 3 年總報酬率
         */
        fun netWorthIrr3Y(lowerLimit: Double?, upperLimit: Double? = null): EtfParamBuilder {
            params[EtfFilterParamKey.NET_WORTH_IRR_3Y] = "${lowerLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""},${upperLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""}"
            return this
        }

        /**
         * 近 5 年總報酬率
         */
        fun netWorthIrr5Y(lowerLimit: Double?, upperLimit: Double? = null): EtfParamBuilder {
            params[EtfFilterParamKey.NET_WORTH_IRR_5Y] = "${lowerLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""},${upperLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""}"
            return this
        }

        /**
         * 近 1 年總報酬率
         */
        fun netWorthReturn1Y(lowerLimit: Double?, upperLimit: Double? = null): EtfParamBuilder {
            params[EtfFilterParamKey.NET_WORTH_RETURN_1Y] = "${lowerLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""},${upperLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""}"
            return this
        }

        /**
         * 近 3 個月總報酬率
         */
        fun netWorthReturn3M(lowerLimit: Double?, upperLimit: Double? = null): EtfParamBuilder {
            params[EtfFilterParamKey.NET_WORTH_RETURN_3M] = "${lowerLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""},${upperLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""}"
            return this
        }

        /**
         * 近 6 個月總報酬率
         */
        fun netWorthReturn6M(lowerLimit: Double?, upperLimit: Double? = null): EtfParamBuilder {
            params[EtfFilterParamKey.NET_WORTH_RETURN_6M] = "${lowerLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""},${upperLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""}"
            return this
        }

        /**
         * 截至今年累計至今的總報酬率
         */
        fun netWorthReturnYTD(lowerLimit: Double?, upperLimit: Double? = null): EtfParamBuilder {
            params[EtfFilterParamKey.NET_WORTH_RETURN_YTD] = "${lowerLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""},${upperLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""}"
            return this
        }

        /**
         * 結果排序種類 (降序時加上 "-" 前綴)
         */
        fun sortBy(sortBy: EtfFilterViewModel.SortParam): EtfParamBuilder {
            // The sort name is looked up among the parameter keys. An unknown name returns early
            // and leaves any existing sort untouched.
            val key = EtfFilterParamKey.entries.find { it.paramName == sortBy.sortBy } ?: return this
            // A descending sort puts a minus sign before the key. For example, ytmCash12M
            // descending is sent as "-ytmCash12M", and ascending as "ytmCash12M".
            params[EtfFilterParamKey.SORT_BY] = "${if (sortBy.isDescending) "-" else ""}${key.paramName}"
            return this
        }

        /**
         * ETF 投資主題
         */
        fun theme(theme: String): EtfParamBuilder {
            // The theme is stored as given, with no joining or formatting.
            params[EtfFilterParamKey.THEME] = theme
            return this
        }

        /**
         * 資產規模
         */
        fun totalAssetsM(lowerLimit: Int?, upperLimit: Int?): EtfParamBuilder {
            // Integer bounds are written as-is, without rounding. For example, (1200, null) is
            // stored as "1200,".
            params[EtfFilterParamKey.TOTAL_ASSETS_M] = "${lowerLimit ?: ""},${upperLimit ?: ""}"
            return this
        }

        /**
         * 成立年資
         */
        fun yearsActive(lowerLimit: Int?, upperLimit: Int?): EtfParamBuilder {
            // Same encoding as totalAssetsM. Both sides null gives a lone comma, which is still
            // stored under the key.
            params[EtfFilterParamKey.YEARS_ACTIVE] = "${lowerLimit ?: ""},${upperLimit ?: ""}"
            return this
        }

        /**
         * 殖利率
         */
        fun ytmCash12M(lowerLimit: Double?, upperLimit: Double?): EtfParamBuilder {
            // This is the only filter the empty-criteria path sets. It is encoded like the other
            // double ranges.
            params[EtfFilterParamKey.YTM_CASH_12M] = "${lowerLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""},${upperLimit?.let { StringUtils.roundTwoDecimal(it) } ?: ""}"
            return this
        }
    }
}
