/*
 * Shows one quote as a list row: name, id, price, change, total and single volume, and a sell/buy
 * bar. The constructor reads the styleable attributes twice. Attribute index 0 picks a
 * DisplayStyle, which decides which name stub is inflated and how the row height is set. Attribute
 * index 1 sets whether the star shows. Assigning quoteBasic rebinds every child view. A click on
 * the row passes the current quote to onTickerClicked, and a click on the star passes its symbol
 * to onStarClicked. Neither click does anything while quoteBasic or the matching callback is null.
 * isAdded and showStar copy their values into the star view's selected state and visibility.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.TwSymbolType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.util.setFluctuationWithStyle
import com.yahoo.mobile.client.android.twstock.util.setPriceWithStyle
import com.yahoo.mobile.client.android.twstock.util.setVolumeWithStyle
import kotlin.math.max

class YSQuoteListItemView : ConstraintLayout {
    var quoteBasic: QuoteBasic? = null
        set(value) {
            field = value
            // Assigning null leaves the last bound values on screen, because only a non-null quote
            // triggers a rebind.
            value?.also { bindQuoteToView(it) }
        }

    var isAdded: Boolean = false
        set(value) {
            field = value
            starIv.isSelected = value
        }

    var onStarClicked: ((symbol: YSSymbol) -> Unit)? = null
    var onTickerClicked: ((data: QuoteBasic) -> Unit)? = null

    private val nameTv: TextView
    private val rootView: ViewGroup
    private val symbolIdTv: TextView
    private val priceTv: TextView
    private val priceIndexTv: TextView
    private val priceFluctuationTv: TextView
    private val volumeTv: TextView
    private val singleVolumeTv: TextView
    private val singleVolumeGroup: Group
    private val bidAskBar: YSRedGreenBar
    private val starIv: ImageView

    var showStar: Boolean = false
        set(value) {
            field = value
            starIv.isVisible = value
        }

    enum class DisplayStyle {
        Basic, FixedHeight
    }

    /**
     * This is fixed once in the constructor, before inflation, so the name view that was inflated
     * never changes afterwards.
     */
    private var displayStyle: DisplayStyle = DisplayStyle.Basic

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        // initiate display style
        context.obtainStyledAttributes(attrs, R.styleable.YSQuoteListItemView).also {
            val styles = DisplayStyle.values()
            // Index 0 is the first attribute of the YSQuoteListItemView styleable. For example, 1
            // gives FixedHeight, and 5 or -1 is out of range and falls back to Basic.
            val styleIndex = it.getInteger(0, 0)

            displayStyle = if (styleIndex in 0 until styles.size) styles[styleIndex] else DisplayStyle.Basic
            it.recycle()
        }

        LayoutInflater.from(context).inflate(R.layout.layout_quote_listitem_view, this)

        // Only one of the two stubs is inflated, and the other stays an empty stub. The cast needs
        // that stub's layout to have a TextView at its root.
        nameTv = findViewById<ViewStub>(when (displayStyle) {
            DisplayStyle.Basic -> R.id.stub_listitem_quote_name
            DisplayStyle.FixedHeight -> R.id.stub_listitem_quote_name_fix_height
        }).inflate() as TextView
        rootView = findViewById(R.id.listitem_quote_content)
        symbolIdTv = findViewById(R.id.tv_listitem_quote_symbol_id)
        priceTv = findViewById(R.id.tv_listitem_quote_price)
        priceIndexTv = findViewById(R.id.tv_listitem_quote_price_index)
        priceFluctuationTv = findViewById(R.id.tv_listitem_quote_price_fluctuation)
        volumeTv = findViewById(R.id.tv_listitem_quote_volume)
        singleVolumeTv = findViewById(R.id.tv_listitem_quote_single_volume)
        singleVolumeGroup = findViewById(R.id.group_listitem_quote_single_volume)
        bidAskBar = findViewById(R.id.view_listitem_quote_bid_ask_bar)
        starIv = findViewById(R.id.iv_listitem_quote_star)

        setOnClickListener { quoteBasic?.also { onTickerClicked?.invoke(it) } }
        starIv.setOnClickListener { quoteBasic?.also { onStarClicked?.invoke(it.symbol) } }

        // initiate with star attribute
        val isStarVisible: Boolean
        // The attributes are obtained again because the first TypedArray was already recycled.
        context.obtainStyledAttributes(attrs, R.styleable.YSQuoteListItemView).also {
            // The default is true, so the star is shown unless the attribute sets it false.
            isStarVisible = it.getBoolean(1, true)
            it.recycle()
        }
        showStar = isStarVisible

        if (displayStyle == DisplayStyle.FixedHeight) {
            // Grow the height by half of the font scale increase
            val fontScale = max(resources.configuration.fontScale, 1f)
            // A fontScale below 1 is clamped to 1, so the height never drops under minimumHeight.
            // For example, minimumHeight 60 and fontScale 1.3 give 60 * 1.15 = 69. This relies on
            // the inflated layout having already given rootView layoutParams.
            rootView.layoutParams.height = (rootView.minimumHeight * ((1 + fontScale) * 0.5f)).toInt()
        } else {
            rootView.layoutParams.height = LayoutParams.WRAP_CONTENT
        }
    }

    private fun bindQuoteToView(data: QuoteBasic) {
        // Index and MarketIndex symbols use priceIndexTv and hide the single-volume group. Unknown
        // volume alone does not make the bar visible for them.
        val isIndex = data.symbol.twSymbolType == TwSymbolType.Index ||
            data.symbol.twSymbolType == TwSymbolType.MarketIndex

        nameTv.text = data.name
        symbolIdTv.text = data.symbol.systexId ?: ""

        // This is the price passed through formatType's getFormat. It is null when the price is
        // missing, does not parse, or has no formatType. All three style helpers below receive it
        // as formatPattern.
        val lastPrice = data.price?.toDoubleOrNull()?.let { data.formatType?.getFormat?.invoke(it) }

        priceTv.isVisible = !isIndex
        priceIndexTv.isVisible = isIndex

        if (isIndex) {
            priceIndexTv.setPriceWithStyle(
                price = data.price?.toDoubleOrNull(),
                change = data.changeFlag,
                formatPattern = lastPrice)
        } else {
            priceTv.setPriceWithStyle(
                price = data.price?.toDoubleOrNull(),
                change = data.changeFlag,
                formatPattern = lastPrice)
        }

        // Here a null changeFlag becomes Even, while the price helpers above receive it still
        // nullable.
        priceFluctuationTv.setFluctuationWithStyle(
            fluctuation = data.fluctuation?.toDoubleOrNull(),
            percentage = data.changePercentage?.toDoubleOrNull(),
            change = data.changeFlag ?: Quote.Change.Even,
            formatPattern = lastPrice)

        // volume and single volume
        volumeTv.setVolumeWithStyle(data.volume)
        singleVolumeTv.setVolumeWithStyle(data.singleVolume, data.sellBuyStyle)
        singleVolumeGroup.isVisible = !isIndex

        // bid ask bar
        val sellVolume = data.stats?.sellVolume ?: 0
        val buyVolume = data.stats?.buyVolume ?: 0
        val unknownVolume = data.unknownVolume ?: 0

        // With sell 0, buy 0 and unknown 500, a stock shows an all-unknown bar, but an index hides
        // it. INVISIBLE keeps the bar's space in the layout.
        if (sellVolume == 0 && buyVolume == 0 && (unknownVolume == 0 || isIndex)) {
            bidAskBar.visibility = View.INVISIBLE
        } else {
            // For an index that has a nonzero sell or buy volume, its unknown volume still counts
            // toward the total.
            bidAskBar.setWeight(sellVolume, buyVolume, unknownVolume)
            bidAskBar.visibility = View.VISIBLE
        }
    }
}
