package com.yahoo.canvass.stream.utils

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Meta
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import java.util.StringTokenizer
import java.util.regex.Pattern

/**
 * Class registered as a dependency to access various functionalities related to String creation
 */
object StringUtils {

    /**
     * Either '#' followed by one or more word characters, or '$' followed by a letter or
     * underscore and then word characters. So "$abc" matches but "$5" does not.
     */
    private val tagPattern = Pattern.compile("#[\\w]+|[$][^\\d\\W][\\w]*")

    /**
     * Removes the leading '#' or '$' from the tags.
     *
     * @param tags to be cleaned up.
     * @return Returns tag list
     */
    @JvmStatic
    fun cleanUpTags(tags: List<String>): ArrayList<String> {
        val cleanedUpTags = ArrayList<String>()
        for (i in tags.indices) {
            val updatedTag = StringBuilder(tags[i])
            // && binds tighter than ||, so this reads as (non-empty and starts with '#') or starts
            // with '$'. An empty tag has indexOf -1 and is kept as is.
            if (updatedTag.length > 0 && updatedTag.indexOf("#") == 0 || updatedTag.indexOf("$") == 0) {
                // Only one leading character is removed, so "##a" becomes "#a".
                updatedTag.deleteCharAt(0)
            }
            cleanedUpTags.add(updatedTag.toString())
        }
        return cleanedUpTags
    }


    /**
     * Clean up and parse text to be displayed for the comment.
     * If url found then it will converted to plain text.
     *
     * @param content Comment content
     * @return cleaned and parsed text with HTML.FROM_HTML_MODE_COMPACT flag
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun fromHtml(content: String?): String {
        if (content == null) {
            return ""
        }
        // toString() drops the spans, so links and other markup are returned as plain text.
        return android.text.Html
            .fromHtml(
                content,
                android.text.Html.FROM_HTML_MODE_COMPACT
            ).toString()
    }

    /**
     * Highlight author name.
     *
     * @param metaData meta data for mention.
     * @param content text to be highlighted.
     * @return highlighted name.
     */
    @JvmStatic
    fun getHighlightedAuthorName(
        metaData: Meta?,
        content: String
    ): SpannableString {
        val spannableString = SpannableString(content)
        /** Fallback empty metadata handling */
        if (metaData == null) {
            return spannableString
        }
        val mentions = metaData.mentions
        /** Fallback related to author name highlight handling and returning the comment content
         * as it is. */
        if (mentions.isNullOrEmpty()) {
            return spannableString
        }
        var authorNameLength = 0

        // A later matching label overwrites an earlier one, and a blank label anywhere returns
        // with no bold at all.
        for (mention in mentions) {
            val label = mention.label
            /**
             * A blank label stops the highlight handling.
             */
            if (label.isNullOrBlank()) {
                return spannableString
            }

            /**
             * Checks whether the content, after its first character, starts with the label.
             */
            else if (content.startsWith(label, 1)) {

                /**
                 * Length of text to be highlighted content.
                 *
                 * Plus 1 is to include the first character of the content.
                 */
                authorNameLength = label.length + 1
            }
        }

        /**
         * No update was made to set the author name highlight style, hence exiting without this block.
         */
        if (authorNameLength == 0) {
            return spannableString
        }

        // Bolds the first character plus the label: content "@Ann hi" with label "Ann" bolds
        // "@Ann", indices 0 to 4.
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            authorNameLength,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }


    /**
     * get highlighted content.
     *
     * @param str Comment content
     * @return highlighted text
     */
    @JvmStatic
    fun getHighlightedComment(
        context: Context,
        str: String,
        actionIconsClickedListener: ActionIconsClickedListener?
    ): SpannableStringBuilder {

        //To highlight tags
        val highlightedTextSpannableStringBuilder = SpannableStringBuilder()
        var textPartIterator = 0

        // The text is copied one character at a time. A run that starts a tag is copied as a
        // whole, up to the next space or newline.
        while (textPartIterator < str.length) {
            if (isStartTagging(str, textPartIterator)) {
                var endTagging = textPartIterator
                while (endTagging < str.length && str[endTagging] != ' ' && str[endTagging] != '\n'
                ) {
                    endTagging++
                }
                val textPart = str.substring(textPartIterator, endTagging)
                val textPartSpannable = SpannableString(textPart)
                //Highlighting only valid tag
                if (endTagging - textPartIterator > 3 && tagPattern.matcher(textPart).matches()) {
                    textPartSpannable.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context, R.color.canvass_tag_text_highlight_color
                        )
                        ),
                        0, textPartSpannable.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    textPartSpannable.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // The clicked text includes the leading '#'.
                                actionIconsClickedListener?.onTagClicked(textPart)
                            }
                        },
                        0, textPartSpannable.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                highlightedTextSpannableStringBuilder.append(textPartSpannable)
                // Set to one before the delimiter, so the ++ below lands on the space or newline.
                // The next pass then copies it through the else branch.
                textPartIterator = endTagging - 1
            } else {
                highlightedTextSpannableStringBuilder.append(str[textPartIterator])
            }
            textPartIterator++
        }
        return highlightedTextSpannableStringBuilder
    }

    /**
     * Parse Input field text and add it to tag array.
     *
     */
    @JvmStatic
    fun parseAndAddTags(
        str: String, intersectionWithTags: List<String>?,
        unionWithTags: List<String>?, selectedTags: List<String>?
    ): Array<String> {
        val allTags = ArrayList<String>()
        val st = StringTokenizer(str)
        while (st.hasMoreTokens()) {
            val matchedTagWithCharLimit = st.nextToken()
            if (matchedTagWithCharLimit.startsWith("#") || matchedTagWithCharLimit.startsWith("$")) {
                val matcher = tagPattern.matcher(matchedTagWithCharLimit)
                // Stops at the first match of 3 or fewer characters. In "#ab#cdef" nothing is
                // added, because "#ab" comes first.
                while (matcher.find() && matcher.group().length > 3) {
                    allTags.add(matcher.group())
                }
            }
        }
        // The extra lists are added after the parsed tags, without removing duplicates. Every
        // entry then has its '#' or '$' stripped.
        intersectionWithTags?.let { allTags.addAll(it) }
        unionWithTags?.let { allTags.addAll(it) }
        selectedTags?.let { allTags.addAll(it) }
        return cleanUpTags(allTags).toTypedArray<String>()
    }

    /**
     * Only '#' starts a tag, and only at the start of the string or after a space or newline. A
     * tab does not count.
     */
    fun isStartTagging(str: String, cursorPosition: Int): Boolean {
        return cursorPosition >= 0 && cursorPosition < str.length
                && str[cursorPosition] == '#'
                && if (cursorPosition == 0) true else str[cursorPosition - 1] == ' ' || str[cursorPosition - 1] == '\n'
    }

}
