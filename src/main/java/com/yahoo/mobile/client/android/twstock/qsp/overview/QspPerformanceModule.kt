/*
 * Binds the overview's performance section: three trend rows (short, mid, long), each with a title
 * and an icon, plus market and category comparison rows. All views are looked up by id when the
 * object is built, and the fixed titles are set at that point, so moduleView must already contain
 * every referenced layout. After that, bindTrendingView updates the trend icons and bindComparison
 * fills the comparison block; the two can be called independently.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.SymbolWisdomPerformance

class QspPerformanceModule(moduleView: View) {

    /**
     * Wraps one trend row; its title text is set once here and only its icon changes later.
     */
    private class PerformanceViewHolder(container: View, @StringRes titleRes: Int) {
        val title = container.findViewById<TextView>(R.id.tv_qsp_overview_performance_item_title)
        val trendingIcon = container.findViewById<ImageView>(R.id.iv_qsp_overview_performance_icon)

        init {
            title.setText(titleRes)
        }

        fun updateTrending(type: SymbolWisdomPerformance.Type?) {
            // A null type shows the no-data icon rather than leaving the previous one.
            val drawableId = type?.iconDrawable ?: R.drawable.ic_trending_no_data
            trendingIcon.setImageResource(drawableId)
        }
    }

    private val shortTerm = moduleView.findViewById<View>(R.id.ll_qsp_overview_performance_short)
        .let { PerformanceViewHolder(it, R.string.qsp_performance_short_trending) }
    private val mid = moduleView.findViewById<View>(R.id.ll_qsp_overview_performance_mid)
        .let { PerformanceViewHolder(it, R.string.qsp_performance_mid_trending) }
    private val longTerm = moduleView.findViewById<View>(R.id.ll_qsp_overview_performance_long)
        .let { PerformanceViewHolder(it, R.string.qsp_performance_long_trending) }

    private val compareModule = moduleView.findViewById<ViewGroup>(R.id.ll_qsp_overview_compare_list)

    /**
     * The market and category rows share the same child ids, so their icon, title and result views
     * must be looked up inside each row container, not in moduleView.
     */
    private val market = moduleView.findViewById<ViewGroup>(R.id.ll_qsp_overview_compare_market)
    private val marketIcon = market.findViewById<ImageView>(R.id.iv_qsp_overview_compare_icon)
    private val marketDesc = market.findViewById<TextView>(R.id.tv_qsp_overview_compare_result)

    private val category = moduleView.findViewById<ViewGroup>(R.id.ll_qsp_overview_compare_category)
    private val categoryIcon = category.findViewById<ImageView>(R.id.iv_qsp_overview_compare_icon)
    private val categoryDesc = category.findViewById<TextView>(R.id.tv_qsp_overview_compare_result)

    private val compareModuleDivider = moduleView.findViewById<View>(R.id.divider_qsp_overview_stock_comparison)

    init {
        market.findViewById<TextView>(R.id.tv_qsp_overview_compare_title)
            .setText(R.string.qsp_performance_market_title)

        category.findViewById<TextView>(R.id.tv_qsp_overview_compare_title)
            .setText(R.string.qsp_performance_category_title)
    }

    fun bindComparison(
        isBetterThanMarket: Boolean?,
        isBetterThanCategory: Boolean?,
        categoryName: String?
    ) {
        // Every call makes the comparison block and its divider visible; nothing in this class
        // hides them again.
        compareModule.visibility = View.VISIBLE
        compareModuleDivider.visibility = View.VISIBLE

        // A null result clears the icon and shows the default text, so stale values from an
        // earlier bind are not kept.
        if (isBetterThanMarket != null) {
            marketIcon.setImageResource(
                if (isBetterThanMarket) {
                    R.drawable.ic_sun
                } else {
                    R.drawable.ic_rain
                }
            )
            // The localized market label fills the same over/not-over format strings that the
            // category row uses.
            marketDesc.text = if (isBetterThanMarket) {
                string(
                    R.string.qsp_performance_comparison_over,
                    string(R.string.qsp_performance_market)
                )
            } else {
                string(
                    R.string.qsp_performance_comparison_not_over,
                    string(R.string.qsp_performance_market)
                )
            }
        } else {
            marketIcon.setImageDrawable(null)
            marketDesc.text = string(R.string.qsp_performance_comparison_default)
        }

        if (isBetterThanCategory != null) {
            // Only this branch sets the category row to visible; the null branch leaves its
            // visibility unchanged.
            category.visibility = View.VISIBLE
            categoryIcon.setImageResource(
                if (isBetterThanCategory) {
                    R.drawable.ic_sun
                } else {
                    R.drawable.ic_rain
                }
            )
            categoryDesc.text = if (isBetterThanCategory) {
                // categoryName can be null and is passed straight in as the format argument.
                string(R.string.qsp_performance_comparison_over, categoryName)
            } else {
                string(R.string.qsp_performance_comparison_not_over, categoryName)
            }
        } else {
            categoryIcon.setImageDrawable(null)
            categoryDesc.text = string(R.string.qsp_performance_comparison_default)
        }
    }

    /**
     * Each horizon is updated on its own, and a missing value shows the no-data icon.
     */
    fun bindTrendingView(wisdomPerformance: SymbolWisdomPerformance) {
        shortTerm.updateTrending(wisdomPerformance.short)
        mid.updateTrending(wisdomPerformance.mid)
        longTerm.updateTrending(wisdomPerformance.long)
    }
}
