/*
 * A text view that shows HTML comment text with linkified web URLs, cut to a line limit, with a
 * clickable read-more or read-less label and an optional edited suffix. setResizableText stores
 * the text and the limit, then defers renderText with post. renderText first sets the full text so
 * that layout and lineCount can be measured. It then builds either a truncated text ending in "...
 * " and the label, or the full text with the label appended. setClickableParts makes the last copy
 * of the label toggle collapsed and re-render. After a label click, one performClick is swallowed
 * so the view's own click listener does not fire as well.
 */
package landaZo.core.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import landaZo.core.R
import landaZo.core.inerfaces.LandaZoErrorHandler
import landaZo.core.utils.configureUrlClicks

class ResizableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {
    var landaZoErrorHandler: LandaZoErrorHandler? = null
    private var fullText = ""
    private val readMoreLabel: String = context.getString(R.string.landazo_core_read_more)
    private val readLessLabel: String = context.getString(R.string.landazo_core_read_less)
    private val editedLabel: String = context.getString(R.string.landazo_core_edited)

    private var collapsed = true
    /**
     * The extra character leaves room for the space before the label.
     */
    private val maxLabelLength = max(readMoreLabel.length, readLessLabel.length) + 1
    private var viewCollapsedChangedListener: ((Boolean) -> Unit)? = null
    private var availableLines = MAX_LINES_FOR_PRE_CONVERSATION
    private val linkColor = ContextCompat.getColor(context, R.color.landazo_core_dark_sky_blue)
    /**
     * Set by the label span's onClick and cleared by performClick, so one click on the label is
     * not also handled as a click on the whole view.
     */
    private val clickConsumed = AtomicBoolean(false)
    private var isEdited = false

    init {
        movementMethod = LinkMovementMethod.getInstance()
        maxLines = MAX_LINES_FOR_CONVERSATION
    }

    private fun configureUrlClicks(onClickOnUrl: ((link: String) -> Unit)? = null) {
        onClickOnUrl?.let {
            configureUrlClicks(onClickLink = it)
        }
    }

    private fun renderText(
        isCollapsed: Boolean,
        lines: Int,
        onClickOnUrl: ((link: String) -> Unit)? = null,
    ) {
        val buttonLabel = getResizeButtonLabel()

        // HTML parsing would turn raw newlines into spaces, so they are converted to line breaks
        // first.
        var text = fullText.replace("\n", "<br/>")

        val spannableString = SpannableString(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY))
        var collapsedText: Spanned? = null
        Linkify.addLinks(spannableString, Linkify.WEB_URLS)
        // The full text is set first only so that lineCount and layout describe it before the
        // decision below.
        setText(spannableString, TextView.BufferType.SPANNABLE)

        // Text with fewer lines than the limit gets no label at all; text that exactly reaches the
        // limit still gets one.
        if (lineCount >= availableLines) {
            if (isCollapsed) {
                // add cut with ellipsis
                val lineEndIndex =
                    layout.let {
                        // If the last allowed line plus the label fits the view width, nothing
                        // extra is cut. Otherwise the label length plus maxLabelLength characters
                        // are cut. For example, a 9-character label with maxLabelLength 10 removes
                        // 19 characters before the line end.
                        val isButtonInOneLine =
                            it.getLineWidth(lines - 1) + paint.measureText(buttonLabel) <= width
                        val buttonLength =
                            if (isButtonInOneLine) {
                                0
                            } else {
                                buttonLabel.length + maxLabelLength
                            }
                        val editedLabelAdditionalLength =
                            if (isEdited) {
                                editedLabel.length
                            } else {
                                0
                            }
                        // The result is a character offset into the parsed text. It is reduced
                        // further by the edited label's length so the suffix also fits.
                        it.getLineEnd(lines - 1) - buttonLength - editedLabelAdditionalLength
                    }
                // If the offset falls outside the text, subSequence throws. The error goes to the
                // handler, and the full text is shown with the label appended instead.
                try {
                    collapsedText = SpannableStringBuilder(spannableString.subSequence(0, lineEndIndex)).append("... ").append(buttonLabel)
                } catch (e: Exception) {
                    landaZoErrorHandler?.handleError(e, "Caught exception when collapsing comment text. Full text is: $fullText")
                    // The label is appended to the HTML source string, so it is parsed again with
                    // the rest below.
                    text += (" $buttonLabel")
                }
            } else {
                // append the read less label
                text += (" $buttonLabel")
            }
        }
        // A truncated text takes priority. Otherwise the HTML is parsed again with the edited
        // label appended.
        val finalSpanned = collapsedText?.let { if (isEdited) SpannableStringBuilder(it).append(editedLabel) else it }
            ?: if (isEdited) HtmlCompat.fromHtml("$text$editedLabel", HtmlCompat.FROM_HTML_MODE_LEGACY) else HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        setClickableParts(finalSpanned, buttonLabel, isCollapsed, onClickOnUrl)
    }

    private fun setClickableParts(
        spanned: Spanned,
        btnText: String,
        isCollapsed: Boolean,
        onClickOnUrl: ((link: String) -> Unit)? = null,
    ) {
        val commentText = spanned.toString()
        val commentSpannableString = SpannableStringBuilder(spanned)
        Linkify.addLinks(commentSpannableString, Linkify.WEB_URLS)
        // The label is found by string search. Using lastIndexOf keeps matching words earlier in
        // the comment from becoming the toggle. If the label is absent, no toggle is added.
        if (commentText.contains(btnText)) {
            // make the last occurrence of the resize button label clickable
            val textEndIndex = commentText.lastIndexOf(btnText) + btnText.length
            commentSpannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Set before toggling so that the performClick following this span click
                        // returns true without calling super.
                        clickConsumed.set(true)
                        toggleCollapsed()
                        // Re-rendering reads the new collapsed value, so getResizeButtonLabel
                        // switches between the read-more and read-less labels.
                        renderText(collapsed, availableLines, onClickOnUrl)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                        ds.color = linkColor
                    }
                },
                commentText.lastIndexOf(btnText),
                textEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }

        // The styling covers the last editedLabel.length characters, so it relies on the edited
        // label being at the very end of the text.
        if (isEdited) {
            commentSpannableString.applyEditedStyle()
        }
        setText(commentSpannableString)
        configureUrlClicks(onClickOnUrl)
    }

    private fun setTextAndPost(
        inputText: String,
        onClickOnUrl: ((link: String) -> Unit)? = null,
    ) {
        // New text always starts collapsed, and any pending swallowed click is dropped.
        clickConsumed.set(false)
        this.fullText = inputText
        this.collapsed = true
        // Posting delays rendering until the view has been measured, because renderText needs
        // width, layout and lineCount.
        this.post {
            renderText(collapsed, availableLines, onClickOnUrl)
        }
    }

    private fun SpannableStringBuilder.applyEditedStyle() {
        val boldToAuthorNameSpan = StyleSpan(Typeface.ITALIC)
        val greyColorSpan = ForegroundColorSpan(Color.rgb(128, 128, 128))
        this.setSpan(
            boldToAuthorNameSpan,
            this.length - editedLabel.length,
            this.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE,
        )
        this.setSpan(
            greyColorSpan,
            this.length - editedLabel.length,
            this.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE,
        )
    }

    fun toggleCollapsed() {
        collapsed = !collapsed
        viewCollapsedChangedListener?.invoke(collapsed)
    }

    private fun getResizeButtonLabel() = if (collapsed) readMoreLabel else readLessLabel

    /**
     * getAndSet clears the flag, so only the single click right after a label tap is swallowed.
     */
    override fun performClick(): Boolean = if (!clickConsumed.getAndSet(false)) {
        super.performClick()
    } else {
        true
    }

    fun setIsViewCollapsedChangedListener(listener: (Boolean) -> Unit) {
        viewCollapsedChangedListener = listener
    }

    fun setResizableText(
        inputText: String,
        isTextFromPreConv: Boolean,
        onClickOnUrl: ((link: String) -> Unit)? = null,
        isCommentEdited: Boolean,
    ) {
        // Only this overload updates isEdited; the other overload keeps whatever value was set
        // last.
        availableLines = if (isTextFromPreConv) MAX_LINES_FOR_PRE_CONVERSATION else MAX_LINES_FOR_CONVERSATION
        maxLines = availableLines
        isEdited = isCommentEdited
        setTextAndPost(inputText, onClickOnUrl)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun setResizableText(
        inputText: String,
        textMaxLines: Int,
        onClickOnUrl: ((link: String) -> Unit)? = null,
    ) {
        // Any positive line count can be used here; maxLines is kept equal to availableLines so
        // the view's height matches the cut point.
        availableLines = textMaxLines
        maxLines = textMaxLines
        setTextAndPost(inputText, onClickOnUrl)
    }

    companion object {
        const val MAX_LINES_FOR_CONVERSATION = 16
        const val MAX_LINES_FOR_PRE_CONVERSATION = 4
    }
}
