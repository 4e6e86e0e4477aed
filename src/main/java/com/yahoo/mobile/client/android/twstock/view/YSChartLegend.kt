/*
 * Draws a chart legend entry made of a tinted icon and an optional title. Values come from XML
 * attributes at construction, or later from Builder.apply, and setUpTitle and setUpImage then push
 * them onto the child views. In selectable mode a click toggles the selected state. That state
 * switches the icon tint through a color state list and is reported to onSelectedChanged.
 * Otherwise the icon gets one fixed tint and clicks are ignored. For a non-selectable legend,
 * isSelected reports whether the view is visible.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.FontRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.twstock.util.tint

class YSChartLegend @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val imageIv: ImageView
    private val titleTv: TextView

    private var title: String = ""
    private var color: Int = context.getStyledAttrs().getColor(R.attr.ysChartCategory1)

    private var iconDrawable: Drawable? = null
    private var textColor: Int = context.getStyledAttrs().getColor(R.attr.ysTextSecondary)
    private var textSize: Float = getDp(14)

    /**
     * Receives the new selected state after each click, and only in selectable mode.
     */
    var onSelectedChanged: ((Boolean) -> Unit)? = null
    private var defaultSelected: Boolean = true

    private var fontFamilyRes: Int = R.font.yahoo_sans_financial

    /**
     * Assigning this directly does not rebuild the icon or the click listener; that only happens
     * in init or Builder.apply.
     */
    var isSelectable: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_chart_legend, this)
        imageIv = findViewById(R.id.iv_chart_legend)
        titleTv = findViewById(R.id.tv_chart_legend)

        // Attributes are read by raw position in the styleable array, not by the generated index
        // constants, so these numbers must match the order of R.styleable.YSChartLegend.
        context.obtainStyledAttributes(attrs, R.styleable.YSChartLegend).run {
            isSelectable = getBoolean(6, false)
            title = getString(7) ?: ""
            textColor = getColor(
                1,
                context.getStyledAttrs().getColor(R.attr.ysTextSecondary)
            )
            textSize = getDimension(0, getDp(14))
            fontFamilyRes = getResourceId(2, R.font.yahoo_sans_financial)
            color = getColor(
                3,
                context.getStyledAttrs().getColor(R.attr.ysChartCategory1)
            )
            iconDrawable = getDrawable(5)
            // This only matters when isSelectable is true; setUpImage ignores it otherwise.
            defaultSelected = getBoolean(4, true) // Selected by default
            recycle()
        }
        setUpTitle()
        setUpImage()
    }

    private fun setUpImage() {
        if (isSelectable) {
            // This goes through the setSelected override, so the icon's selected state changes too
            // and its tint resolves at once.
            isSelected = defaultSelected
            val states = arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            )
            // The colour order matches states: the configured colour when selected, the secondary
            // icon colour when not.
            val colors = intArrayOf(
                color,
                imageIv.context.getStyledAttrs().getColor(R.attr.ysIconSecondary)
            )
            val colorSelector = ColorStateList(states, colors)

            imageIv.setImageDrawable(iconDrawable)
            imageIv.imageTintList = colorSelector
            setOnClickListener {
                // it.isSelected reads the overridden getter, which uses the real selected flag
                // here because this listener only exists in selectable mode.
                it.isSelected = !it.isSelected
                onSelectedChanged?.invoke(it.isSelected)
            }
        } else {
            iconDrawable?.tint(color)
            imageIv.setImageDrawable(iconDrawable)
            // This clears a toggle listener left by an earlier selectable setup, for example when
            // Builder.apply switches selectable off.
            setOnClickListener(null)
        }
    }

    private fun setUpTitle() {
        titleTv.text = title
        // An empty title hides the TextView and skips the colour, size and font styling.
        if (title.isEmpty()) {
            titleTv.visibility = View.GONE
        } else {
            titleTv.visibility = View.VISIBLE
            titleTv.setTextColor(textColor)
            // textSize holds pixels, because getDimension returns pixels, so COMPLEX_UNIT_PX keeps
            // it from being scaled a second time.
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            titleTv.typeface = ResourcesCompat.getFont(context, fontFamilyRes)
        }
    }

    fun builder(): Builder {
        return Builder(this)
    }

    /**
     * A visible non-selectable legend counts as selected, and a hidden or gone one does not.
     */
    override fun isSelected(): Boolean {
        return if (isSelectable) {
            super.isSelected()
        } else {
            visibility == View.VISIBLE
        }
    }

    /**
     * The image view's selected state is mirrored here because its imageTintList picks a colour
     * from state_selected.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        imageIv.isSelected = selected
    }

    /**
     * Each null field means "keep the legend's current value", and nothing reaches the legend
     * until apply is called.
     */
    class Builder(private val legend: YSChartLegend) {

        private var title: String? = null
        private var iconDrawable: Drawable? = null

        @ColorInt
        private var color: Int? = null

        @ColorInt
        private var textColor: Int? = null
        private var textSize: Float? = null

        @FontRes
        private var fontFamilyRes: Int? = null
        private var isSelectable: Boolean? = null
        private var defaultSelected: Boolean? = null
        private var onSelectedChanged: ((Boolean) -> Unit)? = null

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun icon(iconDrawable: Drawable): Builder {
            this.iconDrawable = iconDrawable
            return this
        }

        fun color(@ColorInt color: Int?): Builder {
            this.color = color
            return this
        }

        fun fontFamilyRes(@FontRes fontFamilyRes: Int?): Builder {
            this.fontFamilyRes = fontFamilyRes
            return this
        }

        fun textColor(@ColorInt textColor: Int?): Builder {
            this.textColor = textColor
            return this
        }

        fun textSize(textSize: Float?): Builder {
            this.textSize = textSize
            return this
        }

        /**
         * Passing null for defaultSelected or onSelectedChanged keeps the legend's existing value,
         * so this cannot clear a callback that is already set.
         */
        fun selectable(
            selectable: Boolean,
            defaultSelected: Boolean? = null,
            onSelectedChanged: ((Boolean) -> Unit)? = null
        ): Builder {
            this.isSelectable = selectable
            this.defaultSelected = defaultSelected
            this.onSelectedChanged = onSelectedChanged
            return this
        }

        /**
         * Non-null values are copied onto the legend and both set-up steps are run again. In
         * selectable mode this resets the selection to defaultSelected on every call.
         */
        fun apply() {
            title?.let { legend.title = it }
            textColor?.let { legend.textColor = it }
            textSize?.let { legend.textSize = it }
            fontFamilyRes?.let { legend.fontFamilyRes = it }
            isSelectable?.let { legend.isSelectable = it }
            iconDrawable?.let { legend.iconDrawable = it }
            color?.let { legend.color = it }
            isSelectable?.let { legend.isSelectable = it }
            defaultSelected?.let { legend.defaultSelected = it }
            onSelectedChanged?.let { legend.onSelectedChanged = it }
            legend.setUpTitle()
            legend.setUpImage()
        }
    }
}
