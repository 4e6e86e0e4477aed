/*
 * Builds a section header with a title, an optional subtitle, an optional arrow button and an
 * optional row of text-only radio options. The constructor inflates the layout, reads XML
 * attributes and sizes the header once by style. After that, callers drive it through properties.
 * Assigning options rebuilds the radio group, and a checked button is mapped back to its Option
 * for onOptionSelected.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

/** A header for module blocks, with optional arrow button. */
@StabilityInferred(parameters = 0)
class YSModuleHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    enum class HeaderStyle {
        Primary, Secondary
    }

    @StabilityInferred(parameters = 1)
    open class Option(val title: String, val tag: String) {
        /**
         * Generated once per instance and used as the RadioButton id, so a checked id leads back
         * to exactly this Option, even when two options share a tag.
         */
        val id = View.generateViewId()
    }

    private var headerStyle = HeaderStyle.Primary
    private val titleTv: TextView
    private val arrowIv: ImageView
    private val subtitleTv: TextView
    private val optionToggleRg: RadioGroup

    var title: CharSequence = ""
        set(value) {
            field = value
            titleTv.text = value
        }

    var subtitle: String? = null
        set(value) {
            field = value
            subtitleTv.text = value
            subtitleTv.isGone = value.isNullOrEmpty()
        }

    var options: List<Option> = emptyList()
        set(value) {
            // Option does not override equals, so only a list holding the same instances in the
            // same order skips the rebuild.
            if (value == field) {
                return
            }
            field = value
            optionToggleRg.isVisible = value.isNotEmpty()
            optionToggleRg.removeAllViews()
            for ((index, option) in value.withIndex()) {
                // A divider precedes every option but the first. For example, three options give
                // five children: button, divider, button, divider, button.
                if (index != 0) {
                    val divider = View(context).apply {
                        layoutParams = ViewGroup.MarginLayoutParams(1.dpInt, 20.dpInt).apply {
                            marginStart = 8.dpInt
                            marginEnd = 8.dpInt
                        }
                        setBackgroundColor(context.getStyledAttrs().getColor(R.attr.ysDividerSecondary))
                    }
                    optionToggleRg.addView(divider)
                }
                val rb = RadioButton(context).apply {
                    id = option.id
                    text = option.title
                    buttonDrawable = null
                    setTextColor(AppCompatResources.getColorStateList(context, R.color.text_pure_radio_button))
                }
                optionToggleRg.addView(rb)
            }
            (value.firstOrNull { it.tag == initialOption?.tag } ?: value.firstOrNull())?.let {
                // Picks the first option whose tag matches initialOption's tag, otherwise the
                // first option; an empty list clears the check. Checking can fire the listener set
                // in init, so onOptionSelected may run for this automatic choice.
                optionToggleRg.check(it.id)
            } ?: optionToggleRg.clearCheck()
        }

    var onOptionSelected: ((Option) -> Unit)? = null
    var onArrowClicked: (() -> Unit)? = null
    var initialOption: Option? = null

    /**
     * Stores initialOption first because the options setter reads it. If the list equals the
     * current one, the setter returns early and the new initialOption is not applied.
     */
    fun setOptions(options: List<Option>, initialOption: Option? = null) {
        this.initialOption = initialOption
        this.options = options
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_module_header, this)
        titleTv = findViewById(R.id.tv_module_header_title)
        arrowIv = findViewById(R.id.iv_module_header_arrow)
        subtitleTv = findViewById(R.id.tv_module_header_subtitle)
        optionToggleRg = findViewById(R.id.rg_module_header_option_toggle)

        context.obtainStyledAttributes(attrs, R.styleable.YSModuleHeader).apply {
            // Attributes are read by index in R.styleable.YSModuleHeader: 0 arrow visibility, 1
            // style, 2 subtitle, 3 title.
            arrowIv.isVisible = getBoolean(0, false)
            title = getString(3) ?: ""
            subtitle = getString(2) ?: ""
            // An out-of-range index falls back to Primary, so 1 gives Secondary and 5 gives
            // Primary.
            headerStyle = HeaderStyle.values().getOrElse(getInteger(1, 0)) {
                HeaderStyle.Primary
            }
            recycle()
        }

        setBackgroundColor(context.getStyledAttrs().getColor(R.attr.ysBackgroundLevel1))

        // 根據 styleType 調整 View 的高度
        // HeaderStylePrimary -> 56dp
        // HeaderStyleSecondary -> 48dp
        if (headerStyle == HeaderStyle.Primary) {
            minHeight = 56.dpInt
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.module_header_title_primary))
            titleTv.minHeight = 28.dpInt
            (titleTv.layoutParams as? LayoutParams)?.goneBottomMargin = 12.dpInt

        } else {
            minHeight = 48.dpInt
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.module_header_title_secondary))
            titleTv.minHeight = 24.dpInt
            (titleTv.layoutParams as? LayoutParams)?.goneBottomMargin = 8.dpInt
        }

        arrowIv.setOnClickListener { onArrowClicked?.invoke() }

        // Increase touch hitbox by 24dp, make touch event pass through to arrow button
        post {
            // Runs after layout so the hit rect holds real bounds in the parent's coordinates.
            // Each side grows by 24dp, turning a 24dp arrow into a 72dp square, and this is
            // computed only once.
            var rect = Rect()
            arrowIv.getHitRect(rect)
            val delta = 24.dpInt
            rect.apply {
                left -= delta
                top -= delta
                right += delta
                bottom += delta
            }
            (arrowIv.parent as? View)?.touchDelegate = TouchDelegate(rect, arrowIv)
        }

        // A cleared check reports -1, which matches no option, so nothing is invoked.
        optionToggleRg.setOnCheckedChangeListener { _, checkedId ->
            val option = options.firstOrNull { it.id == checkedId } ?: return@setOnCheckedChangeListener
            onOptionSelected?.invoke(option)
        }
    }
}
