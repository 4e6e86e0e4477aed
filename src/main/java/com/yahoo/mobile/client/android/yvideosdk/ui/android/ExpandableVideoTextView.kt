package com.yahoo.mobile.client.android.yvideosdk.ui.android

import android.content.Context
import android.text.Html
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.yvideosdk.R

/**
 * A TextView that can collapse its text, and query how much text has been removed.
 */
abstract class ExpandableVideoTextView : BaseVideoTextView {


    companion object {

        /**
         * Provide an [View.OnClickListener] that toggles the view between display of its full text and
         * its shortened text.
         * @return An OnClickListener that can be applied to any [ExpandableVideoTextView].
         */

        fun createOnClickListener(): View.OnClickListener {
            // As the state of the TextView changes, attempt to reapply the text with SPANNABLE to ensure
            // that the CharacterStyle objects add and remove themselves accordingly.
            return View.OnClickListener {
                val view = it as ExpandableVideoTextView
                // Toggles on mMaxLines, the same test isExpanded uses. Any value other than
                // mExpandMaxLines switches to the expanded count.
                view.setMaxLines(if (view.mMaxLines == view.mExpandMaxLines) view.mCollapseMaxLines else view.mExpandMaxLines)
                // Going through setText(text, type) restores the full original text with spans and
                // sets logicalChange. The next layout pass then trims again for the new line
                // count.
                view.mOriginalText?.let { text ->
                    view.setText(text, TextView.BufferType.SPANNABLE)
                }
                // Trimming happens only in onLayout, so a layout pass must follow the toggle.
                view.requestLayout()
            }
        }
    }

    private val collapsedEllipsizeText: String = "... <b>See more</b>"
    private var mEllipsizeText: CharSequence? = null
    private var expandedLineCount: Int = 5
    private var collapsedLineCount: Int = 2
    private var mOriginalText: CharSequence? = null
    private var mCollapsedText: CharSequence? = null
    private var mExpandedText: CharSequence? = null
    private var mBufferType: TextView.BufferType? = null

    val localMaxLines: Int
        @VisibleForTesting
        get() = mMaxLines

    var logicalChange = false

    init {
        // Text assigned while the superclass constructor ran was recorded before the initializers
        // above reset it, so it is recorded again here.
        mOriginalText = text
        mBufferType = TextView.BufferType.NORMAL
        logicalChange = true
    }

    private val expandedEllipsizeText: String = "..."

    /**
     * The originally assigned text.
     */
    open val originalText: CharSequence?
        get() = mOriginalText

    private var mMaxLines = 2

    private var mCollapseMaxLines = 2

    private var mExpandMaxLines = 5

    /**
     * Whether the view is currently showing its expanded line count.
     */
    open val isExpanded: Boolean
        get() = mMaxLines == mExpandMaxLines

    /**
     * Represents a half-inclusive range of values. The range will contain all values v where
     * `lower <= v < upper`.
     * @param T The type of range to be computed.
     */
    class Range<T : Comparable<T>>(val lower: T, val upper: T) {

        init {
            if (lower > upper) {
                throw IllegalArgumentException("lower must be less than or equal to upper")
            }
        }

        operator fun contains(value: T): Boolean {
            // Half-open, so an offset equal to a span's end is not inside that span. An empty span
            // (lower == upper) contains nothing.
            return value >= lower && value < upper
        }
    }

    /**
     * Construct a new [ExpandableVideoTextView].
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    constructor(context: Context) : super(context) {
        setCustomExpandableAttrs(context, null)
        setEllipsizeTextAndClickListener()
    }

    /**
     * Construct a new [ExpandableVideoTextView].
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setCustomExpandableAttrs(context, attrs)
        setEllipsizeTextAndClickListener()
    }

    /**
     * Construct a new [ExpandableVideoTextView].
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a reference to a style resource that supplies default values for the view. Can be 0 to not look for defaults.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setCustomExpandableAttrs(context, attrs)
        setEllipsizeTextAndClickListener()
    }

    /**
     * Given a list of [Range] objects, compute the [Range] that contains the given offset, `offset`.
     * @param characterStyleRanges The ranges to consider.
     * @param offset The offset to find.
     * @return The [Range] that contains `offset`, or `null` if `offset` is not found.
     */
    private fun computeCharacterStyleRange(
        characterStyleRanges: List<Range<Int>>?,
        offset: Int
    ): Range<Int>? {
        if (characterStyleRanges != null && !characterStyleRanges.isEmpty()) {
            return characterStyleRanges.firstOrNull { it.contains(offset) }
        }
        return null
    }

    /**
     * Given a text that may contain [CharacterStyle] objects, compute the [Range] objects that
     * representing each [CharacterStyle], if any exist.
     * @param text The text to process.
     * @return All discovered [CharacterStyle] ranges.
     */
    private fun computeCharacterStyleRanges(text: CharSequence): List<Range<Int>> {
        val spannableStringBuilder = SpannableStringBuilder.valueOf(text)
        val characterStyles = spannableStringBuilder.getSpans(
            0,
            spannableStringBuilder.length,
            CharacterStyle::class.java
        )
        if (characterStyles == null || characterStyles.isEmpty()) {
            return emptyList()
        }
        val characterStyleRanges = ArrayList<Range<Int>>()

        for (characterStyle in characterStyles) {
            characterStyleRanges += Range(
                spannableStringBuilder.getSpanStart(characterStyle),
                spannableStringBuilder.getSpanEnd(characterStyle)
            )
        }

        return characterStyleRanges
    }

    /**
     * Calculate the number of lines that can be displayed within the display bounds of this view.
     */
    private fun computeMaxLineCount(layout: Layout): Int {
        val verticalPaddingSum = paddingTop + paddingBottom
        val availableHeight = measuredHeight - verticalPaddingSum
        for (iLine in 0 until layout.lineCount) {
            // Returns how many lines fit fully in the padded height. With 100 px available and
            // line bottoms 40, 80, 120, this returns 2. It can be 0 when even the first line does
            // not fit.
            if (availableHeight < layout.getLineBottom(iLine)) {
                return iLine
            }
        }
        // All lines fit, so the result is the smaller of mMaxLines and lineCount.
        return if (mMaxLines > layout.lineCount) {
            layout.lineCount
        } else {
            mMaxLines
        }
    }

    private fun isExceedMaxLine(layout: Layout): Boolean {
        // A non-positive mMaxLines never counts as exceeded here.
        return layout.lineCount > mMaxLines && mMaxLines > 0
    }

    private fun isOutOfBounds(layout: Layout): Boolean {
        return layout.height > measuredHeight - paddingBottom - paddingTop
    }

    private fun setCustomExpandableAttrs(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView)
        // Unset attributes give 0 for both line counts. setCustomAttrs ignores non-positive
        // values, so the defaults of 2 and 5 stay.
        val shouldStartCollapsed = typedArray.getBoolean(R.styleable.ExpandableTextView_shouldStartCollapsed, true)
        val collapseMaxLines = typedArray.getInt(R.styleable.ExpandableTextView_collapseMaxLines, 0)
        val expandMaxLines = typedArray.getInt(R.styleable.ExpandableTextView_expandMaxLines, 0)
        typedArray.recycle()
        setCustomAttrs(shouldStartCollapsed, collapseMaxLines, expandMaxLines)
    }

    private fun setEllipsizeText(ellipsize: String?) {
        if (ellipsize != null)
            mEllipsizeText = Html.fromHtml(ellipsize)
    }

    private fun setEllipsizeTextAndClickListener() {
        if (mEllipsizeText == null)
            setEllipsizeText(collapsedEllipsizeText)
        setOnClickListener(ExpandableVideoTextView.createOnClickListener())
    }

    private fun trim() {
        val layout = this.layout ?: return
        // logicalChange is set by setText(text, type) together with a non-null mOriginalText.
        // Trimming therefore always cuts the full text, never an already trimmed one.
        var finalizedText: CharSequence = mOriginalText as CharSequence
        if (shouldEllipse(layout)) {
            finalizedText = SpannableStringBuilder(getAdjustedEllipsizeEndText(layout))
        }
        // The result is cached per mode, and getDisplayableText reads the cache for the current
        // mode.
        if (isExpanded) {
            mExpandedText = finalizedText
        } else {
            mCollapsedText = finalizedText
        }
        setText()
    }

    /**
     * The width of the configured ellipsize suffix, in pixels.
     */
    @VisibleForTesting
    protected open fun getSuffixWidth(): Int {
        val paint = paint
        // toInt truncates, and the extra pixel keeps the width from being underestimated: 57.3
        // becomes 58.
        return Layout.getDesiredWidth(mEllipsizeText, paint).toInt() + 1
    }

    /**
     * Collapse the text.
     */
    open fun collapse() {
        setMaxLines(mCollapseMaxLines)
        requestLayout()
    }

    /**
     * Compute the number of characters that should be removed, given the displayed text and the
     * number of pixels that need to be reduced.
     *
     * @param pixelWidthDifference The number of pixels that must be removed in order to ensure that
     * `rawText` fits into the TextView.
     * @param rawText The displayed text, which must support spans.
     * @return The number of characters that should be ellipsized.
     */
    protected open fun computeRemovedEllipsizeEndCharacterCount(
        pixelWidthDifference: Int,
        rawText: CharSequence
    ): Int {
        // The indexing calculations within this method are very finely tuned; be careful not to
        // adjust the choice and/or order of indexing operations.
        if (TextUtils.isEmpty(rawText)) {
            return 0
        }

        val characterStyleRanges = computeCharacterStyleRanges(rawText)

        // Obtain the raw character index for iteration by code point.
        val rawTextValue = rawText.toString()
        // Walks backwards by code point so surrogate pairs are never split. The count returned at
        // the end is in UTF-16 chars.
        var currentCodePointIndex = rawTextValue.codePointCount(0, rawText.length)
        var selectedOffset = 0
        var currentDifference = 0
        // Keeps removing while the measured tail is no wider than the required reduction. It stops
        // once the tail is strictly wider, or when every code point is gone. Needing 40 px with
        // tail widths 15, 32, 48 stops at 48, after three code points.
        while (currentCodePointIndex > 0 && pixelWidthDifference >= currentDifference) {
            currentCodePointIndex--

            // Obtain the offset at this index.
            selectedOffset = rawTextValue.offsetByCodePoints(0, currentCodePointIndex)

            // Obtain any character style objects at this index.
            val characterStyleRange = computeCharacterStyleRange(characterStyleRanges, selectedOffset)
            // An offset inside a styled span jumps to the span start, so the whole span is removed
            // rather than split.
            if (characterStyleRange != null) {

                // Use the beginning of the CharacterStyle range.
                selectedOffset = characterStyleRange.lower
                //ensure the offset index is lower in codePointCount
                currentCodePointIndex = rawTextValue.codePointCount(0, selectedOffset)
            }

            // Record the difference for this offset.
            currentDifference = Layout.getDesiredWidth(
                rawText.subSequence(
                    selectedOffset,
                    rawText.length
                ), paint
            ).toInt()
        }

        // Subtract the found code point index from the character length.
        val truncationCount = rawText.length - rawTextValue.offsetByCodePoints(0, currentCodePointIndex)

        return truncationCount
    }

    /**
     * Expand the text.
     */
    open fun expand() {
        setMaxLines(mExpandMaxLines)
        requestLayout()
    }

    /**
     * Using the measured width of this [ExpandableVideoTextView], approximate the number of pixels
     * that must be removed from the given [Layout] to ensure that the contained text is
     * completely drawn.
     * @param layout The layout to consider.
     * @return The number of pixels that should be reduced.
     */
    @VisibleForTesting
    protected open fun getWidthDiff(layout: Layout): Int {
        val computedViewWidth = layout.width - paddingLeft - paddingRight
        val lineNumber = computeMaxLineCount(layout) - 1
        val lineWidth = layout.getLineWidth(lineNumber).toInt()
        val lineEnd = layout.getLineEnd(lineNumber)
        val suffixWidth = getSuffixWidth()
        val localEllipse = suffixWidth
        return lineWidth + localEllipse - computedViewWidth
    }

    protected open fun getAdjustedEllipsizeEndText(layout: Layout): CharSequence? {
        val fullText: CharSequence = mOriginalText ?: ""

        val computedViewWidth = layout.width - paddingLeft - paddingRight
        val lineNumber = computeMaxLineCount(layout)
        val lineWidth = layout.getLineWidth(if (lineNumber > 0) lineNumber - 1 else 0).toInt()
        var lineEnd = layout.getLineEnd(if (lineNumber > 0) lineNumber - 1 else 0)
        // Keeps the later subSequence calls within fullText.
        if (lineEnd > fullText.length) {
            lineEnd = fullText.length - 1
        }
        val suffixWidth = getSuffixWidth()

        val sb = SpannableStringBuilder()

        if (lineWidth + suffixWidth > computedViewWidth) {
            val numCharsToRemove = computeRemovedEllipsizeEndCharacterCount(
                lineWidth + suffixWidth - computedViewWidth,
                fullText.subSequence(0, lineEnd)
            )

            val cutText = fullText.subSequence(0, lineEnd - numCharsToRemove)
            sb.append(cutText)
            sb.append(mEllipsizeText)
        } else {
            sb.append(fullText.subSequence(0, lineEnd))
            // The suffix is added only when text was actually cut off.
            if (sb.toString().length < fullText.length)
                sb.append(mEllipsizeText)
        }

        // Makes clickable spans in the truncated text respond to touches.
        movementMethod = LinkMovementMethod.getInstance()
        return sb
    }

    protected open fun getDisplayableText(): CharSequence {
        // Precondition: trim must already have filled the cache for the current mode, or this
        // throws.
        return if(isExpanded) mExpandedText!! else mCollapsedText!!
    }

    /**
     * Retrieve the current [Layout] for this [TextView]. While presumably accessible through
     * the view, it is explicitly referenced to assist with unit tests.
     * @return The configured [Layout].
     */
    @VisibleForTesting
    protected open fun getViewLayout(): Layout? {
        return layout
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Trims only after a text change. Otherwise the setText inside trim would lead to endless
        // trim passes.
        if (!logicalChange)
            return
        // The flag is cleared even when the view is GONE. In that case no trim happens until the
        // next setText(text, type).
        logicalChange = false
        if (visibility != View.GONE)
            trim()
    }

    open fun setCollapseMaxLines(collapseMaxLines: Int) {
        mCollapseMaxLines = collapseMaxLines
    }

    open fun setCustomAttrs(startCollapsed: Boolean, collapseMaxLines: Int, expandMaxLines: Int) {

        // Non-positive counts leave the current values unchanged.
        if (collapseMaxLines > 0) {
            mCollapseMaxLines = collapseMaxLines
        }
        if (expandMaxLines > 0) {
            mExpandMaxLines = expandMaxLines
        }
        // This also sets the matching ellipsize suffix through setMaxLines.
        if (startCollapsed) {
            collapse()
        } else {
            expand()
        }
    }

    open fun setExpandMaxLines(expandMaxLines: Int) {
        mExpandMaxLines = expandMaxLines
    }

    override fun setMaxLines(maxlines: Int) {
        super.setMaxLines(maxlines)
        // mMaxLines mirrors the last value given here. isExpanded and the click toggle compare
        // against it.
        mMaxLines = maxlines
        // Expanded mode uses a plain "..." suffix. Any other count uses the collapsed "See more"
        // suffix, parsed as HTML for the bold tag.
        setEllipsizeText(if (maxlines == mExpandMaxLines) expandedEllipsizeText else collapsedEllipsizeText)
    }

    /**
     * Assign the text that should be drawn, with constraints considered.
     */
    open fun setText() {
        // Calls the superclass directly, skipping this class's override. mOriginalText and
        // logicalChange are left unchanged, so no new trim is scheduled.
        super.setText(getDisplayableText(), mBufferType)
    }

    /**
     * Determine whether the layout should be ellipsized based on a given [Layout].
     * @param layout The layout to consider.
     * @return `true` if the displayed text should be ellipsized, `false` if not.
     */
    @VisibleForTesting
    protected open fun shouldEllipse(layout: Layout): Boolean {
        return isExceedMaxLine(layout) || isOutOfBounds(layout)
    }

    /**
     * Record the newly assigned text so that it can be trimmed on the next layout pass.
     */
    override fun setText(text: CharSequence, type: TextView.BufferType) {
        // The original text and buffer type are kept so trim can rebuild from them and setText()
        // can reapply the same type.
        logicalChange = true
        mOriginalText = text
        mBufferType = type
        super.setText(text, type)
    }

}
