/*
 * Shows a ranked list of symbols, each row filling a rank, a name and a value text view from one
 * SymbolItem. The row for the host symbol is drawn bold in the highlight colour, and every other
 * row is drawn normal in the primary colour. The adapter has one view type. It relies on
 * ListAdapter diffing through a callback that compares whole items by equality for both identity
 * and contents, so any changed field makes DiffUtil treat the row as removed and re-inserted
 * rather than updated in place.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class SectorCompareRankingAdapter : ListAdapter<ComparisonData.Ranking.SymbolItem, RecyclerView.ViewHolder>(
    diffCallback
) {

    /**
     * The safe cast only binds SectorRankingViewHolder instances, and onCreateViewHolder creates
     * nothing else, so every row gets bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? SectorRankingViewHolder)?.bindView(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SectorRankingViewHolder.create(parent)
    }

    class SectorRankingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The font is loaded once per holder and reused on every bind, where the bold or normal
         * style is layered on it through setTypeface(family, style).
         */
        private val defaultTypeface = ResourcesCompat.getFont(
            itemView.context,
            R.font.yahoo_sans_financial_regular
        )
        private val rankTv: TextView = itemView.findViewById(R.id.tv_sector_compare_ranking_rank)
        private val nameTv: TextView = itemView.findViewById(R.id.tv_sector_compare_ranking_display_name)
        private val valueTv: TextView = itemView.findViewById(R.id.tv_sector_compare_ranking_value)

        fun bindView(item: ComparisonData.Ranking.SymbolItem) {
            item.targetValue?.bindTargetValueToTextView(valueTv)
            // Holders are recycled, so without this reset a row with no target value would keep
            // the previous row's value text.
            if (item.targetValue == null) valueTv.text = ""

            // isHostSymbol is nullable, and only an explicit true counts as the host, so null
            // takes the primary-colour, normal-weight branch.
            val (textColor, typeFace) = if (item.isHostSymbol == true) {
                itemView.context.getStyledAttrs().getColor(R.attr.ysTextHighLightPurple) to
                        Typeface.BOLD
            } else {
                itemView.context.getStyledAttrs().getColor(R.attr.ysTextPrimary) to
                        Typeface.NORMAL

            }

            // A missing rank shows the data_empty string only on the host row, and other rows stay
            // blank. For example, a host with a null rank shows data_empty, a non-host with a null
            // rank shows "", and rank 3 shows "3".
            val placeHolder = if (item.isHostSymbol == true) {
                string(R.string.data_empty)
            } else {
                ""
            }
            rankTv.text = (item.rank ?: placeHolder).toString()
            nameTv.text = item.symbolName

            // Colour and style are set on every bind, so a recycled host row goes back to normal
            // once it shows another symbol.
            rankTv.setTextColor(textColor)
            rankTv.setTypeface(defaultTypeface, typeFace)

            nameTv.setTextColor(textColor)
            nameTv.setTypeface(defaultTypeface, typeFace)
        }

        companion object {
            fun create(parent: ViewGroup): SectorRankingViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_sector_compare_ranking, parent, false)
                return SectorRankingViewHolder(view)
            }
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ComparisonData.Ranking.SymbolItem>() {
            override fun areItemsTheSame(
                oldItem: ComparisonData.Ranking.SymbolItem,
                newItem: ComparisonData.Ranking.SymbolItem
            ): Boolean {
                // Identity uses full equality too, so two items with the same symbol but a
                // different rank count as different items.
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: ComparisonData.Ranking.SymbolItem,
                newItem: ComparisonData.Ranking.SymbolItem
            ): Boolean {
                return oldItem == newItem
            }
        }
    }
}
