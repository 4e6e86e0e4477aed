package com.yahoo.mobile.client.android.twstock.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.util.setIntlFluctuationWithStyle
import com.yahoo.mobile.client.android.twstock.util.setIntlPriceWithStyle
import kotlin.math.max

/**
 * Represents a General Ticker Entry. Takes in a QuoteBasic data object
 */
class YSIntlQuoteListItemView
@JvmOverloads
constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Sets the quoteBasic data for this ticker list item
     */
    var quoteBasic: QuoteBasic? = null
        set(value) {
            field = value
            // Null only clears the stored quote. The texts already shown stay, and clicks then
            // invoke nothing.
            value?.run {
                bindQuoteToView(value)
            }
        }

    private val rootView: ViewGroup
    private val nameTv: TextView
    private val symbolIdTv: TextView
    private val priceTv: TextView
    private val priceFluctuationTv: TextView
    private val starIv: ImageView

    /**
     * Whether to show star icon or not
     * Default is set to `false`
     */
    var showStar: Boolean = false
        set(value) {
            field = value
            starIv.visibility = if (showStar) View.VISIBLE else View.GONE
        }

    /**
     * Callback when list item is clicked
     */
    var onTickerClicked: ((quoteBasic: QuoteBasic) -> Unit)? = null

    /**
     * Callback when star icon is clicked
     */
    var onStarClicked: ((symbol: YSSymbol) -> Unit)? = null

    /**
     * Sets the state of the star icon (isSelected = isAdded)
     */
    var isAdded: Boolean = false
        set(value) {
            field = value
            starIv.isSelected = value
        }

    init {
        val layoutIdRes = R.layout.layout_intl_quote_listitem_view
        LayoutInflater.from(context).inflate(layoutIdRes, this)
        rootView = findViewById(R.id.listitem_intl_quote_content)
        nameTv = findViewById(R.id.tv_listitem_intl_quote_name)
        symbolIdTv = findViewById(R.id.tv_listitem_intl_quote_symbol)
        priceTv = findViewById(R.id.tv_listitem_intl_quote_price)
        priceFluctuationTv = findViewById(R.id.tv_listitem_intl_quote_price_fluctuation)
        starIv = findViewById(R.id.iv_listitem_intl_quote_star)

        // Make sure the list itemView height uses minimum height.  This allows list items to fully
        // display the content in large font size.
        val fontScale = max(resources.configuration.fontScale, 1f)
        // The height is the root's minimum height scaled by the font scale, which is clamped to at
        // least 1 so a small font never shrinks it. For example, a minimum of 56 px at scale 1.3
        // gives 72 px, because 72.8 is truncated.
        rootView.layoutParams.height = (rootView.minimumHeight * fontScale).toInt()

        setOnClickListener {
            quoteBasic?.let {
                onTickerClicked?.invoke(it)
            }
        }

        starIv.setOnClickListener {
            // Star clicks are ignored until a quote with a symbol is bound.
            quoteBasic?.symbol?.let {
                onStarClicked?.invoke(it)
            }
        }

        // Only index 0 of the styleable is read. A missing attribute or a null `attrs` falls back
        // to `false`.
        val a = context.obtainStyledAttributes(attrs, R.styleable.YSIntlQuoteListItemView)
        // First attribute of the styleable: whether the star icon is shown
        val showStar = a.getBoolean(0, false)
        a.recycle()
        // This goes through the setter so the star's visibility is applied. The `false`
        // initializer sets the field directly and leaves `starIv` untouched, and the setter needs
        // `starIv`, so this must run after the `findViewById` calls.
        this.showStar = showStar
    }

    private fun bindQuoteToView(quoteBasic: QuoteBasic) {
        nameTv.text = quoteBasic.name
        // A symbol without a `yahooId` shows an empty string.
        symbolIdTv.text = quoteBasic.symbol.yahooId.orEmpty()

        priceTv.setIntlPriceWithStyle(quoteBasic.price, quoteBasic.changeFlag)
        priceFluctuationTv.setIntlFluctuationWithStyle(
                fluctuation = quoteBasic.fluctuation,
                percentage = quoteBasic.changePercentage,
                change = quoteBasic.changeFlag ?: Quote.Change.Even
        )
    }
}
