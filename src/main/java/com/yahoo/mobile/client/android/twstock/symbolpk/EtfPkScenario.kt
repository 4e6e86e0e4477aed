/*
 * Builds the data for a side-by-side ETF comparison: price charts, holding tables and per-section
 * table rows, with one column per fetched ETF. fetchData must run first. It loads one Etf per
 * symbol into currentEtfList, and every other method reads that list, treating it as empty until
 * it is set. Chart and table requests are chosen by comparing the caller's title strings against
 * localized resource strings, so callers must pass exactly those strings. getTableUiModel walks
 * every TableSection in order and calls getTableRows for each one, which reuses getEtfHolding and
 * the remembered etfHolding choice for top holdings.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import android.content.Context
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.Etf
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject

/**
 * ViewModel-scoped, so the fetched list and the holding choice live as long as one view model and
 * are shared by every call made from it.
 */
@ViewModelScoped
class EtfPkScenario @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repository: SymbolPkRepository
) : SymbolPkScenario, EtfComparator {
    /**
     * Null until fetchData finishes. Element i holds the ETF for the i-th symbol passed in, so
     * every row and series built below has its columns in symbol order.
     */
    private var currentEtfList: List<Etf>? = null
    /**
     * Last holding view passed to getEtfHolding. getTableRows reuses it, so a full table rebuild
     * keeps the Weight or Intersection choice. It starts at Weight.
     */
    private var etfHolding: SymbolPkViewModel.EtfHolding = SymbolPkViewModel.EtfHolding.Weight

    /**
     * Fetches sequentially, with one repository call per symbol in the given order.
     */
    override suspend fun fetchData(
        symbolList: List<YSSymbol>,
        isUserSubscribed: Boolean,
        onUnauthorizedException: () -> Unit
    ) {
        // The list is assigned only after every getEtf call returns. If one call throws, the
        // previous list stays in place and no partial list is stored.
        currentEtfList = buildList {
            symbolList.forEach {
                add(
                    repository.getEtf(it)
                )
            }
        }
    }

    /**
     * Returns one series of (date, close price) pairs per ETF, in currentEtfList order, for
     * change-percent mode. Revenue growth has no ETF data and gives an empty list.
     */
    override fun getChartUiModel(
        chartMode: SymbolPkActivity.ChartMode,
        segmentItemTitle: String
    ): List<SymbolPkUiModel.ChartData> {
        // orEmpty lets calls made before fetchData return empty series instead of failing.
        val etfList = currentEtfList.orEmpty()
        return when (chartMode) {
            SymbolPkActivity.ChartMode.ChangePercent -> {
                val chartData =
                    when (segmentItemTitle) {
                        // The one-month segment uses all daily quotes. Every other segment uses
                        // monthly quotes.
                        context.getString(R.string.symbol_pk_chart_segment_1m) -> {
                            etfList.map {
                                it.quotesDay.orEmpty().map { quotesDay ->
                                    quotesDay.date to quotesDay.closePrice
                                }
                            }
                        }

                        else -> {
                            // Number of monthly quotes kept: 6 for six months, 12 for one year, 36
                            // for three years and 60 for five years. A title that matches none of
                            // these gives 0, so take(0) yields an empty series for every ETF.
                            val monthDuration = when (segmentItemTitle) {
                                context.getString(R.string.symbol_pk_chart_segment_6m) -> 6
                                context.getString(R.string.symbol_pk_chart_segment_1y) -> 12
                                context.getString(R.string.symbol_pk_chart_segment_3y) -> 12 * 3
                                context.getString(R.string.symbol_pk_chart_segment_5y) -> 12 * 5
                                else -> 0
                            }
                            etfList.map {
                                // take keeps the first monthDuration entries in stored order. An
                                // ETF with fewer quotes keeps all it has, and a missing list
                                // becomes empty.
                                it.quotesMonth.orEmpty()
                                    .take(monthDuration)
                                    .map { quotesMonth ->
                                        quotesMonth.date to quotesMonth.closePrice
                                    }
                            }
                        }
                    }

                // getChangePercentChartUiModel, from the implemented interfaces, turns the pairs
                // into chart models and also receives the segment title.
                getChangePercentChartUiModel(context, chartData, segmentItemTitle)
            }

            SymbolPkActivity.ChartMode.RevenueGrowth -> {
                emptyList()
            }
        }
    }

    /**
     * Builds the top-holdings table for the chosen view and records that choice for later
     * rebuilds. The result always begins with a SegmentItem, followed by the rows for that view.
     */
    override fun getEtfHolding(selectedEtfHolding: SymbolPkViewModel.EtfHolding): List<SymbolPkUiModel.TableItem> {
        etfHolding = selectedEtfHolding
        val etfList = currentEtfList.orEmpty()
        // One entry per ETF. The entry is null when that ETF has no portfolio, no top-ten data or
        // no detail list.
        val top10HoldingsDetailList = etfList.map {
            it.portfolio?.top10Holdings?.holdingDetail
        }
        val holdingDetailRowList = when (selectedEtfHolding) {
            // Ten rows, one per rank from 1 to 10, each with one name and one weighting per ETF.
            // Example: if an ETF lists five holdings, rows 6 to 10 give it an empty name and a
            // null weighting.
            SymbolPkViewModel.EtfHolding.Weight -> (0 until 10).mapIndexed { index, _ ->
                val title = "${index + 1}"
                val row = top10HoldingsDetailList.map { holdingDetailList ->
                    holdingDetailList?.getOrNull(index)?.takeIf {
                        it.weighting != null
                    }?.name ?: ""
                }
                val values = top10HoldingsDetailList.map { holdingDetailList ->
                    holdingDetailList?.getOrNull(index)?.weighting
                }
                // Ranks 1 to 3 use WeightingRowItem. Ranks 4 to 10 use
                // WeightingSubscriptionRowItem, the same row type used for industry weights and
                // asset allocation.
                if (index < 3) {
                    SymbolPkUiModel.TableItem.WeightingRowItem(
                        title,
                        row,
                        values
                    )
                } else {
                    SymbolPkUiModel.TableItem.WeightingSubscriptionRowItem(
                        title,
                        row,
                        values
                    )
                }
            }

            SymbolPkViewModel.EtfHolding.Intersection -> {
                // Maps each ETF's holdings by name. A missing list gives an empty map, and when a
                // name repeats, the last holding with that name wins.
                val nameHoldingDetailMapList =
                    top10HoldingsDetailList.map { holdingDetailList ->
                        holdingDetailList.orEmpty().associateBy { holdingDetail ->
                            holdingDetail.name
                        }
                    }
                // Names held by every ETF. reduce needs at least one ETF and throws on an empty
                // list. If any one ETF has no holdings, the intersection is empty, which leads to
                // the empty-state item below.
                val commonNameKeys =
                    nameHoldingDetailMapList.map { nameHoldingDetailMap -> nameHoldingDetailMap.keys }
                        .reduce { acc, names -> acc.intersect(names) }
                // One row per common name, with entries paired by name, not by position. Example:
                // A lists X, Y, Z and B lists Z, X, W. The common names are X and Z, so row 0
                // shows X for both ETFs and row 1 shows Z for both. A missing weighting stays null.
                val result: List<SymbolPkUiModel.TableItem> =
                    commonNameKeys.map { commonName ->
                        val weight = nameHoldingDetailMapList.map { nameHoldingDetailMap ->
                            nameHoldingDetailMap[commonName]?.weighting
                        }

                        val name = nameHoldingDetailMapList.map { nameHoldingDetailMap ->
                            nameHoldingDetailMap[commonName]?.name ?: ""
                        }

                        // Intersection rows carry no rank title.
                        SymbolPkUiModel.TableItem.WeightingRowItem(
                            "",
                            name,
                            weight,
                        )
                    }
                // With no common holding, the view shows a single EmptyItem of height 40 that
                // carries the empty-holdings message.
                result.takeIf { it.isNotEmpty() } ?: listOf(
                    SymbolPkUiModel.TableItem.EmptyItem(
                        contentHeight = 40,
                        context.getString(R.string.symbol_pk_table_etf_holding_empty)
                    )
                )
            }
        }
        val holdingSegmentItem: SymbolPkUiModel.TableItem =
            SymbolPkUiModel.TableItem.SegmentItem()
        val holdingRowList: List<SymbolPkUiModel.TableItem> =
            holdingDetailRowList
        // SegmentItem comes first so the view toggle sits above whichever rows were built.
        return listOf(holdingSegmentItem) + holdingRowList
    }

    /**
     * Builds the rows for one section, chosen by its localized title. Each row holds one value per
     * ETF, in currentEtfList order.
     */
    override fun getTableRows(
        isUserSubscribed: Boolean,
        sectionTitle: String,
        selectedPeriod: SymbolPkUiModel.TablePeriod?
    ): List<SymbolPkUiModel.TableItem> {
        val etfList = currentEtfList.orEmpty()

        // Keeps a value made only of digits, dots and percent signs, such as "0.35%". Any other
        // text is replaced with the localized floating-rate label.
        fun orFloatingRate(etfValue: String) = if (etfValue.matches(Regex("[0-9.%]*"))) {
            etfValue
        } else {
            context.getString(R.string.symbol_pk_etf_floating_rate)
        }

        return when (sectionTitle) {
            // Matching uses string equality with the same getString result that getTableUiModel
            // uses as the title. The two stay in sync only through TableSection.titleRes.
            context.getString(TableSection.Basic.titleRes) -> {
                val inceptionDate =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_basic_inception_date),
                        etfList.map {
                            // Each field goes through StringUtils.orDataEmpty, which receives null
                            // when the basic info or the field is missing.
                            StringUtils.orDataEmpty(it.basicInfo?.inceptionDate)
                        }
                    )
                val category =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_basic_category),
                        etfList.map {
                            StringUtils.orDataEmpty(it.basicInfo?.category)
                        }
                    )
                val investRegion =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_basic_invest_region),
                        etfList.map {
                            StringUtils.orDataEmpty(it.basicInfo?.investRegion?.local)
                        }
                    )
                val providerCompany =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_basic_provider_company),
                        etfList.map {
                            // Provider and benchmark names can be long, so these rows get height
                            // 64 and two lines.
                            StringUtils.orDataEmpty(it.basicInfo?.providerCompanyName?.local)
                        },
                        contentHeight = 64,
                        lines = 2
                    )
                val benchmark =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_basic_benchmark),
                        etfList.map {
                            StringUtils.orDataEmpty(it.basicInfo?.primaryProspectusBenchmark)
                        },
                        contentHeight = 64,
                        lines = 2
                    )
                val totalAssets =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_basic_total_assets),
                        etfList.map {
                            // Shown in units of one hundred million
                            val rawValue = it.basicInfo?.totalAssets?.div(100000000)
                            // Example: total assets of 150,000,000,000 divided by 100,000,000
                            // gives 1500, which addThousandSeparators then formats with
                            // separators. A missing total is still null when it reaches
                            // formatting.
                            val formattedValue =
                                StringUtils.addThousandSeparators(rawValue, 0, 2)
                            StringUtils.orDataEmpty(
                                formattedValue
                            )
                        }
                    )
                // Fee rows carry two lists. The first holds display values, with free-text fees
                // replaced by the floating-rate label. The second holds the unchanged raw values.
                // Both pass through orDataEmpty.
                val managementFee =
                    SymbolPkUiModel.TableItem.FloatingRateRowItem(
                        context.getString(R.string.symbol_pk_table_etf_basic_management_fee),
                        etfList.map {
                            val rawValue = it.basicInfo?.managementfee
                            val fee = rawValue?.let { value -> orFloatingRate(value) }
                            StringUtils.orDataEmpty(fee)
                        },
                        etfList.map { StringUtils.orDataEmpty(it.basicInfo?.managementfee) }
                    )
                val managementFeeMax =
                    SymbolPkUiModel.TableItem.FloatingRateRowItem(
                        context.getString(R.string.symbol_pk_table_etf_basic_max_management_fee),
                        etfList.map {
                            val rawValue = it.basicInfo?.managementfeeMax
                            val fee = rawValue?.let { value -> orFloatingRate(value) }
                            StringUtils.orDataEmpty(fee)
                        },
                        etfList.map { StringUtils.orDataEmpty(it.basicInfo?.managementfeeMax) }
                    )
                val custodianFee =
                    SymbolPkUiModel.TableItem.FloatingRateRowItem(
                        context.getString(R.string.symbol_pk_table_etf_basic_custodian_fee),
                        etfList.map {
                            val rawValue = it.basicInfo?.custodianfee
                            val fee = rawValue?.let { value -> orFloatingRate(value) }
                            StringUtils.orDataEmpty(fee)
                        },
                        etfList.map { StringUtils.orDataEmpty(it.basicInfo?.custodianfee) }
                    )
                val premiumDiscount =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_basic_premium_discount),
                        etfList.map {
                            // Daily premium or discount, passed to addPercentage only when
                            // present.
                            StringUtils.orDataEmpty(
                                it.performance?.premiumDiscount?.daily?.let { rawValue ->
                                    addPercentage(rawValue, context)
                                }
                            )
                        }
                    )
                listOf(
                    inceptionDate,
                    category,
                    investRegion,
                    providerCompany,
                    benchmark,
                    totalAssets,
                    managementFee,
                    managementFeeMax,
                    custodianFee,
                    premiumDiscount
                )
            }

            context.getString(TableSection.Dividend.titleRes) -> {
                val dividendFrequency =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_dividend_frequency),
                        etfList.map {
                            // Dividend frequency is shown through the string resource of its enum
                            // value, resolved here with the application context. A missing
                            // frequency or resource gives null.
                            val transText =
                                it.basicInfo?.divCashFreq?.displayTextRes?.let {
                                        displayTextRes ->
                                    context.getString(displayTextRes)
                                }
                            StringUtils.orDataEmpty(transText)
                        }
                    )
                // Yield is passed to addPercentage only when present, and the row is given height
                // 64.
                val dividendYield =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_dividend_yield),
                        etfList.map {
                            StringUtils.orDataEmpty(
                                it.dividend?.yield?.yield?.let { rawValue ->
                                    addPercentage(rawValue, context)
                                }
                            )
                        },
                        contentHeight = 64
                    )
                val dividendCash =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_dividend_cash),
                        etfList.map { StringUtils.orDataEmpty(it.dividend?.last12M) },
                        contentHeight = 64
                    )
                listOf(
                    dividendFrequency,
                    dividendYield,
                    dividendCash
                )
            }

            // Nine return periods, each read from priceReturn and formatted by addPercentage.
            // Periods of two years or longer use row height 64.
            context.getString(TableSection.PastReturn.titleRes) -> {
                val ytd =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_past_return_ytd),
                        etfList.map {
                            StringUtils.orDataEmpty(
                                it.performance?.priceReturn?.priceYtd?.let { rawValue ->
                                    addPercentage(
                                        rawValue,
                                        context
                                    )
                                }
                            )
                        }
                    )
                val oneMonth =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_past_return_1m),
                        etfList.map {
                            StringUtils.orDataEmpty(
                                it.performance?.priceReturn?.price1m?.let { rawValue ->
                                    addPercentage(rawValue, context)
                                }
                            )
                        }
                    )
                val threeMonth =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_past_return_3m),
                                etfList.map {
                            StringUtils.orDataEmpty(
                                it.performance?.priceReturn?.price3m?.let { rawValue ->
                                    addPercentage(rawValue, context)
                                }
                            )
                        }
                    )
                val sixMonth =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_past_return_6m),
                        etfList.map {
                            StringUtils.orDataEmpty(
                                it.performance?.priceReturn?.price6m?.let { rawValue ->
                                    addPercentage(rawValue, context)
                                }
                            )
                        }
                    )
                val oneYear =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_past_return_1y),
                        etfList.map {
                            StringUtils.orDataEmpty(
                                it.performance?.priceReturn?.price1y?.let { rawValue ->
                                    addPercentage(rawValue, context)
                                }
                            )
                        }
                    )
                val twoYear =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_past_return_2yl),
                        etfList.map {
                            StringUtils.orDataEmpty(
                                it.performance?.priceReturn?.price2yl?.let { rawValue ->
                                    addPercentage(rawValue, context)
                                }
                            )
                        },
                        contentHeight = 64
                    )
                val threeYear =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_past_return_3yl),
                        etfList.map {
                            StringUtils.orDataEmpty(
                                it.performance?.priceReturn?.price3yl?.let { rawValue ->
                                    addPercentage(rawValue, context)
                                }
                            )
                        },
                        contentHeight = 64
                    )
                val fiveYear =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_past_return_5yl),
                        etfList.map {
                            StringUtils.orDataEmpty(
                                it.performance?.priceReturn?.price5yl?.let { rawValue ->
                                    addPercentage(rawValue, context)
                                }
                            )
                        },
                        contentHeight = 64
                    )
                val tenYear =
                    SymbolPkUiModel.TableItem.RowItem(
                        context.getString(R.string.symbol_pk_table_etf_past_return_10yl),
                        etfList.map {
                            StringUtils.orDataEmpty(
                                it.performance?.priceReturn?.price10yl?.let { rawValue ->
                                    addPercentage(rawValue, context)
                                }
                            )
                        },
                        contentHeight = 64
                    )

                listOf(
                    ytd,
                    oneMonth,
                    threeMonth,
                    sixMonth,
                    oneYear,
                    twoYear,
                    threeYear,
                    fiveYear,
                    tenYear
                )
            }

            context.getString(TableSection.TopHoldings.titleRes) -> {
                // Reuses the remembered etfHolding, so rebuilding the table keeps the last chosen
                // holdings view. This call also records that choice again.
                getEtfHolding(etfHolding)
            }

            context.getString(TableSection.IndustryWeight.titleRes) -> {
                // One industry-weight list per ETF, null when missing. Ranks 1 to 5 follow the
                // same blank-name rule as the weight view of top holdings, and all five are
                // subscription rows.
                val industryDetailsList = etfList.map {
                    it.portfolio?.investIndustryWeights?.detail
                }
                (0 until 5).mapIndexed { modIndex, _ ->
                    val title = "${modIndex + 1}"
                    val row = industryDetailsList.map { detailsList ->
                        detailsList?.getOrNull(modIndex)?.takeIf {
                            it.weighting != null
                        }?.name ?: ""
                    }
                    val value = industryDetailsList.map { detailsList ->
                        detailsList?.getOrNull(modIndex)?.weighting
                    }
                    SymbolPkUiModel.TableItem.WeightingSubscriptionRowItem(
                        title,
                        row,
                        value
                    )
                }
            }

            context.getString(TableSection.AssetAllocation.titleRes) -> {
                // Asset allocation rows have no per-ETF names, only the weighting for each asset
                // class. The name list is therefore one null per ETF, and all these rows use
                // height 52.
                val stock = SymbolPkUiModel.TableItem.WeightingSubscriptionRowItem(
                    context.getString(R.string.symbol_pk_table_etf_asset_allocation_stock),
                    etfList.map { null },
                    etfList.map { it.portfolio?.assetAllocation?.stock },
                    contentHeight = 52
                )
                val cash = SymbolPkUiModel.TableItem.WeightingSubscriptionRowItem(
                    context.getString(R.string.symbol_pk_table_etf_asset_allocation_cash),
                    etfList.map { null },
                    etfList.map { it.portfolio?.assetAllocation?.cash },
                    contentHeight = 52
                )
                val bond = SymbolPkUiModel.TableItem.WeightingSubscriptionRowItem(
                    context.getString(R.string.symbol_pk_table_etf_asset_allocation_bond),
                    etfList.map { null },
                    etfList.map { it.portfolio?.assetAllocation?.bond },
                    contentHeight = 52
                )
                val other = SymbolPkUiModel.TableItem.WeightingSubscriptionRowItem(
                    context.getString(R.string.symbol_pk_table_etf_asset_allocation_other),
                    etfList.map { null },
                    etfList.map { it.portfolio?.assetAllocation?.other },
                    contentHeight = 52
                )
                listOf(
                    stock,
                    cash,
                    bond,
                    other
                )
            }

            else -> {
                // Any title that does not come from a TableSection resource ends here.
                throw IllegalStateException("Not defined section title")
            }
        }
    }

    /**
     * Returns every section keyed by its localized title. Each list starts with the section
     * header, followed by the output of getTableRows.
     */
    override fun getTableUiModel(isUserSubscribed: Boolean): Map<String, List<SymbolPkUiModel.TableItem>> {
        // buildMap keeps insertion order, so iterating the result follows TableSection declaration
        // order. If two sections resolve to the same title text, only the later one remains.
        return buildMap {
            TableSection.entries.forEach { section ->
                val title = context.getString(section.titleRes)
                val sectionHeader: SymbolPkUiModel.TableItem =
                    when (section) {
                        // Basic, Dividend, PastReturn and TopHoldings get a plain header.
                        // IndustryWeight and AssetAllocation get the subscription header.
                        TableSection.Basic,
                        TableSection.Dividend,
                        TableSection.PastReturn,
                        TableSection.TopHoldings -> SymbolPkUiModel.TableItem.SectionHeader(
                            title
                        )

                        TableSection.IndustryWeight,
                        TableSection.AssetAllocation -> SymbolPkUiModel.TableItem.SubscriptionSectionHeader(
                            title
                        )
                    }

                // Only a MultiPeriodSectionHeader carries a selected period, and any other header
                // gives null. getTableRows does not read the period in any branch.
                val selectedPeriod = when (sectionHeader) {
                    is SymbolPkUiModel.TableItem.MultiPeriodSectionHeader ->
                        sectionHeader.selectedPeriod

                    else ->
                        null
                }

                // The title is passed back in so that getTableRows can match it against the same
                // resource string.
                val rows = getTableRows(
                    isUserSubscribed,
                    title,
                    selectedPeriod
                )

                val items: List<SymbolPkUiModel.TableItem> =
                    listOf(sectionHeader) + rows.map { row ->
                        row
                    }

                put(
                    title,
                    items
                )
            }
        }
    }

    /**
     * Declaration order fixes the order of sections in getTableUiModel. titleRes is both the
     * source of the map key and the key getTableRows matches on, so each entry must resolve to
     * distinct text.
     */
    enum class TableSection(@StringRes val titleRes: Int) {
        Basic(R.string.symbol_pk_table_section_title_etf_basic),
        Dividend(R.string.symbol_pk_table_section_title_etf_dividend),
        PastReturn(R.string.symbol_pk_table_section_title_etf_past_return),
        TopHoldings(R.string.symbol_pk_table_section_title_etf_top_holdings),
        IndustryWeight(R.string.symbol_pk_table_section_title_etf_industry_weight),
        AssetAllocation(R.string.symbol_pk_table_section_title_etf_asset_allocation)
    }
}
