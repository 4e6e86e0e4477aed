/*
 * Holds the data for the price-valuation view. Each section has a title, an optional message, an
 * optional valuation bar and a parcelable bottom sheet. The bar model takes a current value and
 * three ascending thresholds, places the value in one of four bands, and computes its relative
 * position inside that band along with display strings.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import android.os.Parcelable
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import kotlinx.parcelize.Parcelize

data class QspPriceValuateUiModel(
    val sections: List<Section>,
    val isUserSubscribed: Boolean
) {

    data class Section(
        val title: String,
        val message: String?,
        val priceValuationBarModel: PriceValuationBarModel?,
        val bottomSheet: BottomSheet
    ) {

        @Parcelize
        data class BottomSheet(
            val title: String,
            val message: String
        ) : Parcelable

        data class PriceValuationBarModel(
            val currentValue: Double,
            val priceFormatter: (Double) -> String,
            val lowValue: Double,
            val mediumValue: Double,
            val highValue: Double
        ) {
            // The bar extends one band below the low value (not below zero) and one band above the high value
            private val lowestValue = (lowValue - (mediumValue - lowValue)).coerceAtLeast(0.0)
            private val highestValue = highValue + (highValue - mediumValue)

            /**
             * Each band includes its upper bound: with low 10, medium 20 and high 30, a current
             * value of 20 is Low and 30 is High.
             */
            val valuationText: ValuationText = when {
                currentValue <= lowValue -> ValuationText.Cheap
                currentValue <= mediumValue -> ValuationText.Low
                currentValue <= highValue -> ValuationText.High
                else -> ValuationText.Expensive
            }

            /**
             * The ratio is the value's offset into its band divided by the band width. With low 10
             * and medium 20, a value of 15 gives Low at 0.5. For Cheap with lowest 0, a value of 5
             * gives 5 / 10 = 0.5.
             */
            val ratio: Float = when (valuationText) {
                ValuationText.Cheap -> (currentValue - lowestValue).coerceAtLeast(0.0) / (lowValue - lowestValue)
                ValuationText.Low -> (currentValue - lowValue) / (mediumValue - lowValue)
                ValuationText.High -> (currentValue - mediumValue) / (highValue - mediumValue)
                ValuationText.Expensive -> (currentValue - highValue) / (highestValue - highValue)
            }.toFloat()

            /**
             * The current value goes through roundByPattern with the string priceFormatter returns
             * for it, while the thresholds always get two decimal places.
             */
            val displayedCurrentValue = StringUtils.roundByPattern(
                currentValue,
                priceFormatter(currentValue)
            )
            val displayedLowValue = StringUtils.addThousandSeparators(lowValue, 2, 2)
            val displayedMediumValue = StringUtils.addThousandSeparators(mediumValue, 2, 2)
            val displayedHighValue = StringUtils.addThousandSeparators(highValue, 2, 2)
        }

        /**
         * Each band carries the string resource that supplies its label.
         */
        enum class ValuationText(@StringRes val textRes: Int) {
            Cheap(R.string.price_valuate_cheap),
            Low(R.string.price_valuate_low),
            High(R.string.price_valuate_high),
            Expensive(R.string.price_valuate_expensive)
        }
    }
}
