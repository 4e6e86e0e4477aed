/*
 * Finds the largest and total volume in a price-by-volume snapshot, then publishes a built list to
 * the view model's price-volume state. With no usable volume it returns early, and otherwise it
 * builds the list on the IO dispatcher using the quote's format.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import com.yahoo.mobile.client.android.twstock.model.FormatType
import com.yahoo.mobile.client.android.twstock.model.PriceByVolume
import com.yahoo.mobile.client.android.twstock.model.TickPriceVolume
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.TickPriceVolumeListItem
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateTickPriceVolume(
    priceVolume: PriceByVolume?,
    viewModel: QspOverviewViewModel
) {
    val priceVolumes = priceVolume?.priceVolumes ?: emptyList()
    val maxVolume = priceVolumes
        .takeIf { it.isNotEmpty() }
        ?.maxOf { it.volume }
        ?: 0.0
    val totalVolume = priceVolumes.fold(0.0) { acc, price -> acc + price.volume }

    // An empty or all-zero list lands here, and any non-empty list already shown is kept.
    if (maxVolume == 0.0 || totalVolume == 0.0) {
        val hasPriceVolumeData =
            viewModel._priceVolumeListState.value.getOrNull()?.isNotEmpty() == true
        if (!hasPriceVolumeData) {
            viewModel._priceVolumeListState.value = State.Success(emptyList())
        }
        return
    }

    // Falls back to ThreeLevelsFrom50 while no quote is loaded.
    val formatType = viewModel.quoteLiveData.value?.formatType ?: FormatType.ThreeLevelsFrom50
    val format = formatType.getFormat
    viewModel._priceVolumeListState.value = withContext(Dispatchers.IO) {
        buildPriceVolumeList(
            priceVolumes = priceVolumes,
            totalVolume = totalVolume,
            maxVolume = maxVolume,
            priceVolume = priceVolume,
            viewModel = viewModel,
            format = format
        )
    }
}

/**
 * One row per price: the bar is the volume against the largest one, the percentage its share of
 * the total, both fractions; the row at the last price, else the open price, is tagged.
 */
private fun buildPriceVolumeList(
    priceVolumes: List<TickPriceVolume>,
    totalVolume: Double,
    maxVolume: Double,
    priceVolume: PriceByVolume?,
    viewModel: QspOverviewViewModel,
    format: (Double) -> String
): State<List<TickPriceVolumeListItem>> {
    val quote = viewModel.quoteLiveData.value
    return State.Success(priceVolumes.map {
        TickPriceVolumeListItem(
            price = it.price,
            volume = it.volume,
            barPercentage = (it.volume / maxVolume).toFloat(),
            percentage = (it.volume / totalVolume).toFloat(),
            tag = when (it.price) {
                priceVolume?.lastPrice -> TickPriceVolumeListItem.Tag.LastPrice
                priceVolume?.openPrice -> TickPriceVolumeListItem.Tag.OpenPrice
                else -> null
            },
            priceFormatter = format,
            change = quote?.getChange(it.price)
        )
    })
}
