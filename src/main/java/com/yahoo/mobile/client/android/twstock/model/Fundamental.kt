/*
 * Holds a company's profile as nullable strings and derives display strings from them on each
 * read. Dates are reformatted to yyyy/MM/dd through getFormattedTimeFromUtcString, business text
 * has its line breaks stripped, and numeric fields are parsed and formatted with digit grouping. A
 * null source field, or a numeric one that fails to parse, gives a null display value.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import java.text.DecimalFormat

data class Fundamental(
        val symbol: String?,
        val name: String?,
        val nameUs: String?,
        val sectorName: String?,
        val exchangeName: String?,
        val president: String?,
        val director: String?,
        val capital: String?,
        val capitalShares: String?,
        val marketValue: String?,
        val dirSupSHRt: String?,
        val foundedDate: String?,
        val listingDate: String?,
        val groupName: String?,
        val spokesperson: String?,
        val spokesperson2: String?,
        val phone: String?,
        val fax: String?,
        val url: String?,
        val email: String?,
        val address: String?,
        val serveAgent: String?,
        val cpa: String?,
        val business: String?,
        val updatedTs: String?
) {

    val updateDate: String?
        get() = updatedTs?.let {
            getFormattedTimeFromUtcString(it, "yyyy/MM/dd")
        }

    val displayListingDate: String?
        get() = listingDate?.let {
            getFormattedTimeFromUtcString(listingDate, "yyyy/MM/dd")
        }

    /**
     * Breaks are removed without putting a space in their place, so "A\r\nB" becomes "AB".
     */
    val displayBusiness: String?
        get() = business?.replace("\r", "")?.replace("\n", "")

    val displayFoundedDate: String?
        get() = foundedDate?.let {
            getFormattedTimeFromUtcString(it, "yyyy/MM/dd")
        }

    val displayShares: String?
        get() {
            var result: String? = null
            if (capitalShares != null) {
                try {
                    // No decimals are kept and DecimalFormat rounds half-even, so "1234567.5"
                    // shows as "1,234,568" and "1234.5" shows as "1,234".
                    val df = DecimalFormat("#,##0")
                    result = df.format(capitalShares.toDouble())
                } catch (e: Exception) {
                    // no-op
                }
            }
            return result
        }

    val displayMarketValue: String?
        get() {
            var result: String? = null
            if (marketValue != null) {
                try {
                    // Keeps up to six fractional digits and drops trailing zeros, so "1234.50"
                    // shows as "1,234.5".
                    val df = DecimalFormat("#,##0.######")
                    result = df.format(marketValue.toDouble())
                } catch (e: Exception) {
                    // no-op
                }
            }
            return result
        }

    val displayCapital: String?
        get() {
            var result: String? = null
            if (capital != null) {
                try {
                    // The value is divided by 100000000 before rounding, so "250000000" passes 2.5
                    // to roundTwoDecimalAbsolute.
                    result = StringUtils.roundTwoDecimalAbsolute(capital.toDouble() / 100000000)
                } catch (e: Exception) {
                }
            }
            return result
        }

    /**
     * The rank of a symbol in one community trend list of one category.
     */
    data class CommunityTrendBadge(
        val category: Category?,
        val type: Type?,
        val displayText: String?,
        val rank: Int?
    ) {
        enum class Category {
            TaiTwo
        }

        enum class Type {
            PageView,
            PageViewWow,
            HotFollow,
            HotSearch
        }
    }
}
