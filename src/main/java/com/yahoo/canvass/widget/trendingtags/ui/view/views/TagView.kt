/*
 * Shows a list of text tags as rows of tappable chips that wrap to a new line when the view's
 * width runs out, and tracks which tags the user has selected. Tags given to addTags are stored
 * and drawn by layoutTags. layoutTags places each inflated item in this RelativeLayout using view
 * IDs and BELOW, RIGHT_OF and ALIGN_TOP rules. Drawing waits for the first global layout pass and
 * uses the width recorded by onMeasure and onSizeChanged. Taps toggle a tag's selection, log a tap
 * or removal analytics event, and pass the selection to the click listener and the shared trending
 * tags store. Selection is restored from that store on every rebuild.
 */
package com.yahoo.canvass.widget.trendingtags.ui.view.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.widget.trendingtags.store.TrendingTagsStore
import com.yahoo.canvass.widget.trendingtags.ui.view.Tag
import com.yahoo.canvass.widget.trendingtags.ui.view.listener.TagClickListener
import kotlin.math.roundToInt
import kotlin.math.roundToLong

@Suppress("MagicNumber")
class TagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                                        defStyleRes: Int = 0): RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var viewTreeObserver: ViewTreeObserver? = null
    private var tagClickListener: TagClickListener? = null
    private var layoutInflater: LayoutInflater? = null
    /**
     * Last positive measured width, or the last resized width, in pixels; layoutTags compares each
     * line's running width against it to decide when to wrap.
     */
    private var viewWidth: Int = 0
    /**
     * Set once by the first global layout callback; until then layoutTags does nothing.
     */
    private var initialized: Boolean = false
    /**
     * Tags in display order; layoutTags builds one child view per entry, and addTags replaces the
     * whole list.
     */
    val tags: MutableList<Tag> = ArrayList()
    /**
     * Text of the tags currently selected here, without duplicates; filled by taps and by
     * restoreSelectedState from the store.
     */
    private val selectedTags: MutableList<String> = ArrayList()
    /**
     * Set by initTrendingTagsStore; it must be set before tags are laid out, because
     * restoreSelectedState dereferences it with !!.
     */
    private var trendingTagsStore: TrendingTagsStore? = null
    /**
     * lineMargin is the bottom margin under each tag and tagMargin is the horizontal gap between
     * neighbours on a line; the four text paddings are applied as margins of the inner TextView,
     * and the start and end ones are counted into each tag's width.
     */
    private var lineMargin: Int = 0
    private var tagMargin: Int = 0
    private var textPaddingStart: Int = 0
    private var textPaddingEnd: Int = 0
    private var textPaddingTop: Int = 0
    private var textPaddingBottom: Int = 0
    private var cornerRadius = 0

    init {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        viewTreeObserver = getViewTreeObserver()
        // Until the first global layout pass, layoutTags() returns at once. Tags added before then
        // are stored and drawn when that pass runs.
        viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (!initialized) {
                    initialized = true
                    layoutTags()
                }
                // Removed after its first call, so later layout passes do not rebuild the tags;
                // after that, rebuilds come only from addTags.
                getViewTreeObserver().removeOnGlobalLayoutListener(this)
            }
        })
        // Each dimension falls back to a resource default rounded to whole pixels, then is
        // truncated to Int.
        val array = context.obtainStyledAttributes(attrs, R.styleable.TagView, defStyleAttr, defStyleRes)
        lineMargin = array.getDimension(R.styleable.TagView_lineMargin,
            context.resources.getDimension(R.dimen.canvass_tag_view_line_margin).roundToLong().toFloat()).toInt()
        tagMargin = array.getDimension(R.styleable.TagView_tagMargin,
            context.resources.getDimension(R.dimen.canvass_tag_view_tag_margin).roundToLong().toFloat()).toInt()
        textPaddingStart = array.getDimension(R.styleable.TagView_textPaddingStart,
            context.resources.getDimension(R.dimen.canvass_tag_view_padding).roundToLong().toFloat()).toInt()
        textPaddingEnd = array.getDimension(R.styleable.TagView_textPaddingEnd,
            context.resources.getDimension(R.dimen.canvass_tag_view_padding).roundToLong().toFloat()).toInt()
        textPaddingTop = array.getDimension(R.styleable.TagView_textPaddingTop,
            context.resources.getDimension(R.dimen.canvass_tag_view_padding).roundToLong().toFloat()).toInt()
        textPaddingBottom = array.getDimension(R.styleable.TagView_textPaddingBottom,
            context.resources.getDimension(R.dimen.canvass_tag_view_padding).roundToLong().toFloat()).toInt()
        array.recycle()
        // The corner radius is not styleable; it always comes from the resource.
        cornerRadius = context.resources.getDimension(R.dimen.canvass_tag_view_corner_radius).roundToInt()
    }

    private fun addTag(tag: Tag) {
        tags.add(tag)
    }

    private fun selectTag(textTag: String) {
        // Empty text and text that is already selected are ignored, so there is no duplicate entry
        // and no duplicate tap event.
        if (!TextUtils.isEmpty(textTag) && !selectedTags.contains(textTag)) {
            selectedTags.add(textTag)
            val commonParams =
                Analytics.populateCommonParamsForTrendingTags(selectedTags,  textTag)
            commonParams["selected_tag"] = textTag
            // cpos is the count after adding, e.g. 3 when this is the third selected tag; pos is
            // the tag's index in the store's formatted list, or -1 when it is absent.
            commonParams["cpos"] = selectedTags.size
            commonParams["pos"] = indexOfTag(textTag)
            Analytics.logEvent("canvass_side_convo_tag_tap",
                true,
                Config.EventTrigger.TAP,
                commonParams)
        }
    }

    private fun deselectTag(textTag: String) {
        // Logs only when the tag was selected; cpos here is the count after removal.
        if (!TextUtils.isEmpty(textTag) && selectedTags.contains(textTag)) {
            selectedTags.remove(textTag)
            val commonParams =
                Analytics.populateCommonParamsForTrendingTags(selectedTags,  textTag)
            commonParams["selected_tag"] = textTag
            commonParams["cpos"] = selectedTags.size
            commonParams["pos"] = indexOfTag(textTag)
            Analytics.logEvent("canvass_side_convo_tag_remove_tap",
                true,
                Config.EventTrigger.TAP,
                commonParams)
        }
    }

    /**
     * Layout all the flowLayout, every line will add the necessary child element
     */
    private fun layoutTags() {
        if (!initialized) {
            return
        }

        // An empty tag list leaves the current children and visibility as they are.
        if (tags.isEmpty()) {
            return
        }

        visibility = View.VISIBLE
        // Every call rebuilds all children from tags, so the selection shown on the views comes
        // back only through restoreSelectedState.
        removeAllViews()

        //The width of the currently drawn line
        var lineWidth = (paddingLeft + paddingRight).toFloat()
        //Current element ID
        var viewId = 1
        //The ID of the first element at the beginning of each line
        var lineStartId = 1
        //The ID of the element that the next line is placed below
        var preLineId = 1
        for (tag in tags) {
            // If the inflater is null, the tag is skipped without using up a view ID.
            val tagLayout = layoutInflater?.inflate(R.layout.canvass_tagview_item, this, false) ?: continue
            tagLayout.visibility = View.VISIBLE
            // IDs start at 1 and rise by one per added tag, so viewId - 1 is always the previous
            // tag on the same line, which RIGHT_OF needs.
            tagLayout.id = viewId
            tagLayout.background = getBackgroundSelector()
            val tagView = tagLayout.findViewById<TextView>(R.id.tv_tag_item_contain)
            tagView.visibility = View.VISIBLE
            tagView.text = tag.text
            val tagParams = tagView.layoutParams as LinearLayout.LayoutParams
            tagParams.setMargins(textPaddingStart, textPaddingTop, textPaddingEnd, textPaddingBottom)
            tagView.layoutParams = tagParams

            // Marks the views selected when the store already holds their text, before the click
            // listener is attached.
            restoreSelectedState(tagView, tagLayout)
            setTagLayoutItemOnClickListener(tagLayout)
            //The width of the Tag element, including the set padding value
            val itemWidth = tagView.paint.
                measureText(tag.text) +
                textPaddingStart +
                textPaddingEnd

            val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.bottomMargin = lineMargin
            //If it exceeds the width of the view, it needs to wrap
            if (viewWidth <=
                lineWidth +
                itemWidth +
                context.resources.getDimension(R.dimen.canvass_tag_view_layout_width_offset).roundToLong()) {
                // preLineId is the first tag of the previous line, and every tag on a line shares
                // its top through ALIGN_TOP, so BELOW puts the new line under the whole previous
                // line.
                layoutParams.addRule(BELOW, preLineId)
                lineWidth = (paddingLeft + paddingRight).toFloat()
                preLineId = viewId
                lineStartId = preLineId
            }
            else {
                layoutParams.addRule(ALIGN_TOP, lineStartId)
                // The first tag of a line gets no left neighbour and no margin.
                if (viewId != lineStartId) {
                    layoutParams.addRule(RIGHT_OF, viewId - 1)
                    layoutParams.leftMargin = tagMargin
                    lineWidth += layoutParams.leftMargin
                }
            }

            lineWidth += itemWidth
            addView(tagLayout, layoutParams)
            viewId++
        }
    }

    /**
     * Linear search by exact text; returns -1 when the store is missing or empty, or does not
     * contain the tag.
     */
    private fun indexOfTag(textTag: String) : Int {
        val topList = trendingTagsStore?.trendingTagsAsFormattedStrings ?: emptyList<String>()
        if (topList.isNotEmpty()) {
            for (index in topList.indices) {
                if (TextUtils.equals(topList[index], textTag)) {
                    return index
                }
            }
        }

        return -1
    }

    private fun setTagLayoutItemOnClickListener(tagLayout: View) {
        tagLayout.setOnClickListener(object: OnClickListener {
            override fun onClick(v: View?) {
                val tagView = tagLayout.findViewById<TextView>(R.id.tv_tag_item_contain)
                // Toggles both the container and its text view; the container's selector drawable
                // then shows the highlight background.
                if (tagLayout.isSelected) {
                    tagLayout.isSelected = false
                    tagView.isSelected = false
                    deselectTag(tagView.text.toString())
                }
                else {
                    tagView.isSelected = true
                    tagLayout.isSelected = true
                    selectTag(tagView.text.toString())
                }
                // The listener receives the selection passed through cleanUpTags. The store's
                // selection is updated only when a listener is set.
                tagClickListener?.let {
                    it.onTagClicked(StringUtils.cleanUpTags(selectedTags))
                    trendingTagsStore?.selectedTags = selectedTags
                }
            }
        })
    }

    /**
     * Restores selection for a freshly inflated tag from the store without logging analytics,
     * adding its text to selectedTags only once.
     */
    private fun restoreSelectedState(tagView: TextView, tagLayout: View) {
        // Matching uses exact equality with the stored tag text.
        trendingTagsStore!!.selectedTags.forEach {
            if (tagView.text.toString() == it) {
                tagView.isSelected = true
                tagLayout.isSelected = true
                if (!selectedTags.contains(it)) {
                    selectedTags.add(it)
                }
            }
        }
    }

    fun addTags(tags: List<String>) {
        // An empty list is ignored and the current tags stay. Otherwise the tags are replaced and
        // laid out again, which has no effect before the first global layout.
        if (tags.isNotEmpty()) {
            this.tags.clear()
            for (tag in tags) {
                addTag(Tag(tag))
            }
            layoutTags()
        }
    }

    fun initTrendingTagsStore() {
        // Fetched once from the injector; later calls keep the same store.
        if (trendingTagsStore == null) {
            trendingTagsStore = CanvassInjector.getDaggerStreamComponent().trendingTagsStore()
        }
    }

    /**
     * Get the dynamically generated selected and not selected background rectangle
     */
    private fun getBackgroundSelector(): Drawable {
        val colorStateListDrawable = StateListDrawable()
        val drawable = GradientDrawable()
        drawable.setColor(ContextCompat.getColor(context,R.color.canvass_tag_background_normal_color))
        drawable.cornerRadius = cornerRadius.toFloat()
        val highlightDrawable = GradientDrawable()
        highlightDrawable.setColor(ContextCompat.getColor(context, R.color.canvass_tag_background_highlight_color))
        highlightDrawable.cornerRadius = cornerRadius.toFloat()
        // StateListDrawable uses the first matching entry, so selected wins over pressed; the
        // empty state set is added last as the default.
        colorStateListDrawable.addState(intArrayOf(android.R.attr.state_selected), highlightDrawable)
        val pressDrawable = GradientDrawable()
        pressDrawable.setColor(ContextCompat.getColor(context, R.color.canvass_tag_background_highlight_color))
        pressDrawable.cornerRadius = cornerRadius.toFloat()
        colorStateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressDrawable)
        colorStateListDrawable.addState(intArrayOf(), drawable)
        return colorStateListDrawable
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A non-positive measurement keeps the previous width.
        if (measuredWidth <= 0) {
            return
        }
        viewWidth = measuredWidth
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
    }

    fun setOnTagClickListener(clickListener: TagClickListener?) {
        tagClickListener = clickListener
    }
}
