package com.valsatec.android.podcast.core.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.valsatec.android.podcast.core.R;
import com.yahoo.mobile.client.share.logging.Log;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TextView that supports READMORE functionality.  It is an extension of TextView
 * so this class inherits exactly the same functionality of TextView but in
 * addition it supports expanding and collapsing the view or the text
 * within.
 */
public class ExpandableTextView extends AppCompatTextView {
    /**
     * Set by setText(CharSequence, BufferType) and consumed in onLayout, so trimming runs once per
     * text change, after a layout exists.
     */
    boolean pendingTrim;
    private CharSequence originalText;
    private CharSequence displayText;
    private CharSequence ellipsizeEndText;
    private TextView.BufferType bufferType;
    private String readMoreColor;
    private String readMoreText;
    private boolean readMoreSmall = false;
    private int collapseMaxLines;
    // Current maxlines, set either by expand (expandMaxLines)
    // or by collapse (collapseMaxLines)
    private int localMaxLines;
    private int expandMaxLines; // Max possible maxline
    // Listener notified when the view expands or collapses
    OnCustomEventListener customEventListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PCTExpandAttrs, 0, 0);
        try {
            getAttr(context, typedArray);
        } finally {
            typedArray.recycle();
        }

        Log.d("ExpandableTextView", "Read more text: " + readMoreText + " isSmall: " + readMoreSmall + " textColor: " + readMoreColor + ", collapseMaxLines: " + collapseMaxLines);
        // After reading attr, we have certain reasonable defaults
        localMaxLines = collapseMaxLines;
        // Integer.MAX_VALUE means the expanded view has no line limit until setExpandMaxLines
        // changes it.
        expandMaxLines = Integer.MAX_VALUE;
        if (ellipsizeEndText == null) {
            if (readMoreSmall) {
                setEllipsizeText("... " + "<span style=\"opacity: 0.1;\">" + "<font color=\"" + readMoreColor + "\">"
                    + "<small>" + readMoreText + "</small></font></span>");
            } else {
                setEllipsizeText("... " + "<font color=\"" + readMoreColor + "\">" + readMoreText + "</font>");
            }
        }
        // The view starts collapsed at collapseMaxLines.
        collapse();
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                ExpandableTextView.this.setLayoutParams(getLayoutParams());
                setText();
                int currentMaxLines;
                final boolean isExpand;
                // Toggle. Any limit other than expandMaxLines counts as collapsed, so the click
                // expands it.
                if (localMaxLines == expandMaxLines) {
                    currentMaxLines = collapseMaxLines;
                    isExpand = false;
                } else {
                    currentMaxLines = expandMaxLines;
                    isExpand = true;
                }
                setMaxLines(currentMaxLines);
                //  notifying listener
                if (customEventListener != null) {
                    customEventListener.onEvent(isExpand);
                }
                invalidate();
                // Re-setting the full text sets pendingTrim, so the next layout trims again for
                // the new line limit.
                setText(originalText, TextView.BufferType.SPANNABLE);
                requestLayout();
            }
        });
    }

    /**
     * Calculates the maximum number of lines.
     *
     * @param layout layout of TextView
     * @return number of lines
     */
    private int computeMaxLineCount(final Layout layout) {
        // Returns the index of the first line whose bottom falls below the padded height, and at
        // least 1. With a height of 100, padding of 10 and 10, and line bottoms at 40, 80 and 120,
        // it returns 2. If every line fits, it returns the smaller of the limit and the line
        // count.
        int textBlockHeightWithoutPadding = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (textBlockHeightWithoutPadding < layout.getLineBottom(i)) {
                return Math.max(i, 1);
            }
        }
        return Math.min(localMaxLines, layout.getLineCount());
    }

    private void getAttr(final Context context, final TypedArray attrsArray) {
        // getColor gives ARGB. The mask drops alpha for the HTML font color, so 0xFF757575 becomes
        // "#757575".
        readMoreColor =
            "#" + Integer.toHexString(attrsArray.getColor(
                R.styleable.PCTExpandAttrs_readMoreColor,
                ContextCompat.getColor(context, R.color.pct_core_text_secondary)) & 0x00ffffff);

        readMoreSmall = attrsArray.getBoolean(R.styleable.PCTExpandAttrs_readMoreSmall, false);
        readMoreText = attrsArray.getString(R.styleable.PCTExpandAttrs_readMoreText);
        if (readMoreText == null) {
            readMoreText = context.getString(R.string.pct_expandview_readmore_default);
        }
        // Defaults to 2 lines when the attribute is absent.
        collapseMaxLines = attrsArray.getInteger(R.styleable.PCTExpandAttrs_collapseMaxLines, 2);
    }

    /**
     * Checks if the number of lines of the original text exceeds the current local
     * number of lines of the view at the moment.
     *
     * @param layout layout of TextView
     * @return True if limit of maxLines has been exceeded.
     */
    private boolean isExceedMaxLine(final Layout layout) {
        // A limit of zero or less never counts as exceeded.
        if (layout.getLineCount() <= localMaxLines || localMaxLines <= 0) {
            return false;
        }
        return true;
    }

    private boolean isOutOfBounds(final Layout layout) {
        // True when the text layout is taller than the space inside the vertical padding.
        return layout.getHeight() > getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
    }

    private void setEllipsizeText(final String html) {
        ellipsizeEndText = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    private void setText() {
        super.setText(getDisplayableText(), bufferType);
    }

    /**
     * Truncates only while collapsed and overflowing. The private setText() goes straight to
     * super.setText, so originalText and pendingTrim stay untouched and no new trim is scheduled.
     */
    private void trim() {
        final Layout l = getViewLayout();
        if (l != null) {
            if (!shouldExpand()) {
                if (shouldEllipse(l)) {
                    displayText = new SpannableStringBuilder(getAdjustedEllipsizeEndText(l));
                }
            }
            setText();
        }
    }

    public void collapse() {
        setMaxLines(collapseMaxLines);
        requestLayout();
    }

    public void expand() {
        setMaxLines(expandMaxLines);
        requestLayout();
    }

    /**
     * Builds the collapsed text, shortened so the ellipsize suffix fits on the last line.
     *
     * @return shortened text followed by the ellipsize suffix
     */
    protected CharSequence getAdjustedEllipsizeEndText(final Layout l) {
        // Line offsets from the layout index into originalText, so they hold only while the layout
        // was built from that text.
        final String s = originalText.toString();
        final int w = +l.getWidth() - getPaddingLeft() - getPaddingRight();
        // Uses the smaller of the lines that fit the height and the current limit.
        final int localMaxLines = Math.min(computeMaxLineCount(l), this.localMaxLines);
        final int suffixWidth = getSuffixWidth();
        final SpannableStringBuilder ellipsizeEndText = new SpannableStringBuilder();
        // Take into account that the text can be a multiline text with \n characters
        List<String> sublines = new ArrayList<>();
        for (int index = 0; index < localMaxLines; index++) {
            int start = l.getLineStart(index);
            int end = l.getLineEnd(index);
            // One layout line can hold several '\n' pieces. Collecting stops once more than the
            // limit has been gathered.
            sublines.addAll(Arrays.asList(s.substring(start, end).split("\\n")));
            if (sublines.size() > localMaxLines) {
                break;
            }
        }
        // Lines after the max line count are not shown anyway
        if (sublines.size() > localMaxLines) {
            sublines = sublines.subList(0, localMaxLines);
        }
        if (sublines.size() != 0) {
            final String lastLine = sublines.get(sublines.size() - 1);
            // Drops characters from the end of the last line until its width plus the suffix fits
            // in w. The first pass already drops one character, so "abcdef" is tried first as
            // "abcde". An empty line is kept as empty.
            int endPos = lastLine.length() - 1;
            String postfixText = "";
            if (endPos >= 0) {
                do {
                    postfixText = sublines.get(sublines.size() - 1).substring(0, endPos);
                    --endPos;
                    // Till the point that we reach current offset of w+ suffix.
                } while (w - suffixWidth < getPaint().measureText(postfixText) && endPos >= 0);
            }
            sublines.set(sublines.size() - 1, postfixText);
            ellipsizeEndText.append(TextUtils.join("\n", sublines));
        }
        // The suffix is appended even when there are no lines.
        ellipsizeEndText.append(this.ellipsizeEndText);
        return ellipsizeEndText;
    }

    protected CharSequence getDisplayableText() {
        return shouldExpand() ? originalText : displayText;
    }

    @VisibleForTesting
    int getLocalMaxLines() {
        return localMaxLines;
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    /**
     * Returns the suffix width.
     *
     * @return suffix width
     */
    @VisibleForTesting
    protected int getSuffixWidth() {
        // The int cast drops the fraction, and the +1 keeps the width from being underestimated.
        return (int) Layout.getDesiredWidth(ellipsizeEndText, getPaint()) + 1;
    }

    @VisibleForTesting
    protected Layout getViewLayout() {
        return getLayout();
    }

    @VisibleForTesting
    protected int getWidthDiff(final Layout l) {
        final int w = l.getWidth() - getPaddingLeft() - getPaddingRight();
        // A positive result means the last visible line plus the suffix is wider than the content
        // width.
        final int offset = computeMaxLineCount(l) - 1;
        final int rw = (int) (l.getLineWidth(offset));
        l.getLineEnd(offset);
        return rw + getSuffixWidth() - w;
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right,
                            final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pendingTrim) {
            // Cleared before trimming so later layouts without a new text do not trim again. A
            // GONE view is skipped.
            pendingTrim = false;
            if (getVisibility() != GONE) {
                trim();
            }
        }
    }

    public void setCollapseMaxLines(final int collapseMaxLines) {
        this.collapseMaxLines = collapseMaxLines;
    }

    public void setCustomEventListener(final OnCustomEventListener customEventListener) {
        this.customEventListener = customEventListener;
    }

    public void setExpandMaxLines(final int expandMaxLines) {
        this.expandMaxLines = expandMaxLines;
    }

    @Override
    public void setMaxLines(final int maxLines) {
        // A mismatched value is only logged; it is still applied.
        if (maxLines != collapseMaxLines && maxLines != expandMaxLines) {
            Log.e("ExpandableTextView", "Maxlines has to be " + collapseMaxLines + " or " + expandMaxLines, maxLines,
                collapseMaxLines);
        }
        super.setMaxLines(maxLines);
        localMaxLines = maxLines;
        // While collapsed the suffix carries the read-more label; when expanded it is only "...".
        if (readMoreSmall) {
            if (maxLines != expandMaxLines) {
                setEllipsizeText("... " + "<font color=\"" + readMoreColor + "\"><small>" + readMoreText
                    + "</small></font>");
            } else {
                setEllipsizeText("...");
            }
        } else {
            if (maxLines != expandMaxLines) {
                setEllipsizeText("... " + "<font color=\"" + readMoreColor + "\">" + readMoreText + "</font>");
            } else {
                setEllipsizeText("...");
            }
        }
    }

    @Override
    public void setOnClickListener(@Nullable final View.OnClickListener l) {
        // Clicks are reserved for the expand/collapse toggle, which the constructor installs
        // through super.setOnClickListener.
        throw new UnsupportedOperationException("Use setCustomEventListener(OnClickListener) instead");
    }

    @VisibleForTesting
    protected boolean shouldEllipse(final Layout layout) {
        return isExceedMaxLine(layout) || isOutOfBounds(layout);
    }

    public boolean shouldExpand() {
        // If collapseMaxLines equals expandMaxLines, the view always counts as expanded.
        return localMaxLines == expandMaxLines;
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // Restores the full text as the display text; truncation waits for the next layout.
        pendingTrim = true;
        originalText = text;
        displayText = text;
        bufferType = type;
        super.setText(text, type);
    }

    public interface OnCustomEventListener {
        void onEvent(boolean shouldExpand);
    }

    /**
     * Half-open range [lower, upper). Equal endpoints give an empty range, and lower > upper is
     * rejected.
     */
    public static final class Range<T extends Comparable<? super T>> {
        /**
         * The lower endpoint of the range. Inclusive.
         */
        private final T lower;
        /**
         * The upper endpoint of the range. Exclusive.
         */
        private final T upper;

        /**
         * Creates a new range.
         *
         * @param lower lower endpoint (inclusive) of the range
         * @param upper upper endpoint (exclusive) of the range
         * @throws IllegalArgumentException if {@code lower > upper}
         */
        public Range(T lower, T upper) {
            this.lower = lower;
            this.upper = upper;
            if (lower.compareTo(upper) > 0) {
                throw new IllegalArgumentException("lower must be less than or equal to upper");
            }
        }

        /**
         * Checks whether this range contains the specified {@code value}.
         *
         * @param value the value to check
         * @return {@code true} if this range contains {@code value}
         * @throws NullPointerException if {@code value} is {@code null}
         */
        public boolean contains(final T value) {
            return value.compareTo(lower) >= 0 && value.compareTo(upper) < 0;
        }

        /**
         * Returns the lower endpoint (inclusive) of this range.
         *
         * @return lower endpoint
         */
        public T getLower() {
            return lower;
        }

        /**
         * Returns the upper endpoint (exclusive) of this range.
         *
         * @return upper endpoint
         */
        public T getUpper() {
            return upper;
        }
    }
}
