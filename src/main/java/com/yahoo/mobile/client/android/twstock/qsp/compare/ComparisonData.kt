package com.yahoo.mobile.client.android.twstock.qsp.compare

import com.yahoo.mobile.client.android.twstock.model.TargetValue

/**
 * Both sections are required here, though most fields inside them may be null.
 */
data class ComparisonData(
    val summaryData: Summary,
    val rankingData: Ranking,
) {
    /**
     * 排名比較資料
     *
     * @property itemList 排名比較資料的 item 列表
     * @property SymbolItem 一個股票的 item
     * @property symbolName 股票名稱
     * @property targetValue 指標值
     * @property rank 排名
     * @property isHostSymbol 是否為被點看比較資料的股票
     */
    data class Ranking(
        val itemList: List<SymbolItem>
    ) {
        /**
         * isHostSymbol is nullable, so a missing flag reads as neither true nor false.
         */
        data class SymbolItem(
            val isHostSymbol: Boolean?,
            val symbolName: String?,
            val targetValue: TargetValue?,
            val rank: Int?,
        )
    }

    /**
     * 總排名比較資料
     *
     * @property itemList 總排名比較資料的 item 列表
     * @property updateTime 更新時間
     * @property SummaryItem 總排名項目
     * @property titleStringList 表頭字串列表
     * @property timeString 時間顯示字串
     * @property targetValue 指標值
     * @property avgValue 指標平均值
     * @property rank 排名
     * @property totalRank 總排名
     */
    data class Summary(
        val titleStringList: List<String>?,
        val itemList: List<SummaryItem>?,
        val totalRank: Int?,
        val updateTime: String?
    ) {
        /**
         * timeString is the only non-nullable field in this model, so every summary row has a time
         * label even when its values or ranks are missing.
         */
        data class SummaryItem(
            val timeString: String,
            val targetValue: TargetValue?,
            val avgValue: TargetValue?,
            val rank: Int?,
            val totalRank: Int?,
        )
    }
}
