/*
 * Builds two bulleted lists from string resources: two best-practice lines and six violation
 * lines, where the third and fourth violation lines carry a bold tail. onCreateView binds the two
 * text views. onActivityCreated then sets the status bar and the toolbar title and calls setup,
 * which needs those views to be bound already.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.canvass.R

class GuidelinesFragment : BaseFragment() {

    companion object {
        fun newInstance() = GuidelinesFragment()
    }

    private lateinit var practicesText: TextView
    private lateinit var violationsText: TextView

    private fun setup() {
        SpannableStringBuilder().apply {
            // This pixel size is passed to BulletSpan as the gap between each bullet and its text.
            val margin = resources.getDimensionPixelSize(R.dimen.canvass_comments_margin)
            val line1 = getString(R.string.canvass_best_practices_text_line_1)
            append(line1)
            // Each span runs from the line's start offset to the current length. It is set before
            // the "\n" is appended, so the newline lies outside the span. BulletSpan is a
            // paragraph style, so each line becomes its own bulleted paragraph.
            setSpan(BulletSpan(margin), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("\n")
            val line2 = getString(R.string.canvass_best_practices_text_line_2)
            val line2Start = length
            append(line2)
            setSpan(BulletSpan(margin), line2Start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // SPANNABLE asks the TextView to keep the text as a spannable, so the bullet spans
            // stay attached.
            practicesText.setText(this, TextView.BufferType.SPANNABLE)
        }
        // Setup strings
        SpannableStringBuilder().apply {
            val margin = resources.getDimensionPixelSize(R.dimen.canvass_comments_margin)
            // Line 1
            val line1 = getString(R.string.canvass_violation_1)
            append(line1)
            setSpan(BulletSpan(margin), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("\n")
            // Line 2
            val line2 = getString(R.string.canvass_violation_2)
            val line2Start = length
            append(line2)
            setSpan(BulletSpan(margin), line2Start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("\n")
            // Line 3
            val line3 = getString(R.string.canvass_violation_3)
            val line3Start = length
            val line3BoldStart = length + line3.indexOf(".")
            append(line3)
            setSpan(BulletSpan(margin), line3Start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), line3BoldStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("\n")
            // Line 4
            val line4 = getString(R.string.canvass_violation_4)
            val line4Start = length
            val line4BoldStart = length + line4.indexOf(".")
            append(line4)
            setSpan(BulletSpan(margin), line4Start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), line4BoldStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("\n")
            // Line 5
            val line5 = getString(R.string.canvass_violation_5)
            val line5Start = length
            append(line5)
            setSpan(BulletSpan(margin), line5Start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("\n")
            // Line 6
            val line6 = getString(R.string.canvass_violation_6)
            val line6Start = length
            append(line6)
            setSpan(BulletSpan(margin), line6Start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Assigned without a buffer type, unlike the practices text above.
            violationsText.text = this
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setStatusBarColor()
        customizeToolbar(resources.getString(R.string.canvass_guideline_title))
        setup()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.canvass_fragment_guidelines, container, false)?.apply {
            practicesText = findViewById(R.id.guideline_practices_text)
            violationsText = findViewById(R.id.guideline_violations_text)
        }
    }
}
