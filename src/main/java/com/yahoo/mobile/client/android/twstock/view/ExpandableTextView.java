/*
 * Shows text clipped to a collapsed line limit and ended with an HTML-styled "read more" suffix,
 * and switches to the full text and back on each click. Every public setText stores the full text
 * and raises logicalChange. The next onLayout clears the flag and calls trim, which shows either
 * the stored text or, when collapsed and overflowing, a rebuilt version cut so the suffix fits.
 * setMaxLines keeps mMaxLines in step and swaps the suffix between the read-more markup and a bare
 * ellipsis. The click handler flips the limit, notifies the listener and re-sets the original
 * text, so the trim cycle runs again.
 */
package com.yahoo.mobile.client.android.twstock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.share.logging.Log;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A TextView that collapses its text to a limited number of lines, ending it with a "read more" suffix,
 * and toggles between the collapsed and the expanded state when clicked.
 */

public class ExpandableTextView extends AppCompatTextView {

    private static final String TAG = "ExpandableTextView";

    /**
     * Called once per click, after the new limit is applied; true means the view has just switched
     * to the expand limit.
     */
    public interface OnCustomEventListener {
        void onEvent(boolean isExpanded);
    }

    /**
     * Half-open interval [lower, upper) over comparable values; lower equal to upper is accepted
     * and gives a range that contains nothing.
     */
    public static final class Range<T extends Comparable<? super T>> {
        private final T mLower;
        private final T mUpper;

        public T getLower() {
            return mLower;
        }

        public T getUpper() {
            return mUpper;
        }

        public Range(final T lower, final T upper) {
            mLower = lower;
            mUpper = upper;
            if (lower.compareTo(upper) > 0) {
                throw new IllegalArgumentException("lower must be less than or equal to upper");
            }
        }

        public boolean contains(final T value) {
            final boolean lowerBounds = (value.compareTo(mLower) >= 0);
            // Upper bound is exclusive: for the range 2 to 5, contains(2) is true and contains(5)
            // is false.
            final boolean upperBounds = (value.compareTo(mUpper) < 0);
            return (lowerBounds && upperBounds);
        }
    }

    private static final int COLLAPSED_LINE_COUNT = 2;
    /**
     * Used as the expanded limit, so expanded text has no practical line cap.
     */
    private static final int EXPANDED_LINE_COUNT = Integer.MAX_VALUE;

    /**
     * Set by every public setText and cleared by the next onLayout, so trimming runs once per text
     * change, not on every layout pass.
     */
    boolean logicalChange;
    /**
     * Current line limit; shouldExpand and getDisplayableText compare it with mExpandMaxLines to
     * tell expanded from collapsed.
     */
    private int mMaxLines;
    private int mExpandMaxLines;
    private int mCollapseMaxLines;

    private TextView.BufferType mBufferType;
    private CharSequence mOriginalText;
    /**
     * Same as mOriginalText after each setText, until trim replaces it with the truncated lines
     * plus suffix.
     */
    private CharSequence mCollapsedText;
    /**
     * Spanned suffix appended to the collapsed text and measured by getSuffixWidth; rebuilt on
     * every setMaxLines.
     */
    private CharSequence mEllipsizeText;

    private boolean readMoreSmall = false;
    private String readMore;
    private String colorReadMore;

    OnCustomEventListener mListener;

    @VisibleForTesting
    int getLocalMaxLines() {
        return mMaxLines;
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is recycled in finally, so it is released even if getAttr throws.
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.YSExpandTextView, 0, 0);
        try {
            getAttr(context, typedArray);
        } finally {
            typedArray.recycle();
        }
        Log.d(TAG, "Read more text: " + readMore + " isSmall: " + readMoreSmall +
                    " textColor: " +  colorReadMore + ", collapseMaxLines: " + mCollapseMaxLines);

        mMaxLines = mCollapseMaxLines;
        // Must be set before collapse(), because setMaxLines compares against it to pick the
        // suffix.
        mExpandMaxLines = EXPANDED_LINE_COUNT;

        if (mEllipsizeText == null) {
            if (readMoreSmall) {
                setEllipsizeText("... <span style=\"opacity: 0.1;\"><font color=\"" + colorReadMore + "\"><small>" + readMore + "</small></font></span>");
            } else {
                setEllipsizeText("... <font color=\"" + colorReadMore + "\">" + readMore + "</font>");
            }
        }
        // Goes through setMaxLines, which also resets the suffix to the collapsed read-more
        // markup.
        collapse();

        // Registered on super because this class's setOnClickListener override throws; this is the
        // view's only click behaviour.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                // Re-assigning the same layout params makes the view request a new layout.
                setLayoutParams(getLayoutParams());
                setText();
                boolean newExpanded;
                int maxLines;
                // Any limit other than the expand limit counts as collapsed, so with limits 2 and
                // Integer.MAX_VALUE a click goes 2 to MAX_VALUE and the next click back to 2.
                if (mMaxLines == mExpandMaxLines) {
                    maxLines = mCollapseMaxLines;
                    newExpanded = false;
                } else {
                    maxLines = mExpandMaxLines;
                    newExpanded = true;
                }
                setMaxLines(maxLines);
                if (mListener != null) {
                    mListener.onEvent(newExpanded);
                }
                invalidate();
                // Going through the override raises logicalChange again, so the next onLayout
                // trims against the new limit.
                setText(mOriginalText, BufferType.SPANNABLE);
                requestLayout();
            }
        });
    }

    /**
     * Changes only the limit and suffix; trim rebuilds the shown text only after a later setText
     * raises logicalChange.
     */
    public void collapse() {
        setMaxLines(mCollapseMaxLines);
        requestLayout();
    }

    public void expand() {
        setMaxLines(mExpandMaxLines);
        requestLayout();
    }

    private void setEllipsizeText(final String newEllipsisState) {
        // Legacy mode turns the font, small and span tags into spans on the returned Spanned.
        mEllipsizeText = Html.fromHtml(newEllipsisState, Html.FROM_HTML_MODE_LEGACY);
    }

    public boolean shouldExpand() {
        return mMaxLines == mExpandMaxLines;
    }

    @VisibleForTesting
    protected boolean shouldEllipse(Layout layout) {
        // Ellipsis is needed when the layout has more lines than the limit or is taller than the
        // space inside vertical padding.
        return isExceedMaxLine(layout) || isOutOfBounds(layout);
    }

    private boolean isExceedMaxLine(Layout layout) {
        // A limit of zero or less never counts as exceeded; with limit 2 and 5 laid-out lines this
        // is true.
        return layout.getLineCount() > mMaxLines && mMaxLines > 0;
    }

    private boolean isOutOfBounds(Layout layout) {
        // E.g. a 120px layout in a 100px view with 8px top and bottom padding has 84px available,
        // so this is true.
        return layout.getHeight() > getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
    }

    public void setExpandMaxLines(int expandMaxLines) {
        mExpandMaxLines = expandMaxLines;
    }

    public void setCollapseMaxLines(int collapseMaxLines) {
        mCollapseMaxLines = collapseMaxLines;
    }

    public CharSequence getOriginalText() {
        return mOriginalText;
    }

    public void setCustomEventListener(OnCustomEventListener listener) {
        mListener = listener;
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        logicalChange = true;
        mOriginalText = text;
        mCollapsedText = text;
        mBufferType = type;
        super.setText(text, type);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Refuses outside listeners so the expand/collapse toggle cannot be replaced; state
        // changes are reported through OnCustomEventListener instead.
        throw new UnsupportedOperationException("Use setCustomEventListener(OnClickListener) instead");
    }

    @VisibleForTesting
    protected Layout getViewLayout() {
        return this.getLayout();
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Limits other than the two configured ones are logged as errors but still applied.
        if (maxlines != mCollapseMaxLines && maxlines != mExpandMaxLines) {
            Log.e(TAG, "Maxlines has to be " + mCollapseMaxLines + " or " + mExpandMaxLines, maxlines, mCollapseMaxLines);
        }
        super.setMaxLines(maxlines);
        mMaxLines = maxlines;
        // Collapsed gets the read-more label (in small text when readMoreSmall is set); expanded
        // gets a bare ellipsis.
        if (readMoreSmall) {
            setEllipsizeText( mMaxLines != mExpandMaxLines ? "... <font color=\"" + colorReadMore + "\"><small>" + readMore + "</small></font>" : "...");
        } else {
            setEllipsizeText( mMaxLines != mExpandMaxLines ? "... <font color=\"" + colorReadMore + "\">" + readMore + "</font>" : "...");
        }
    }

    @VisibleForTesting
    protected int getSuffixWidth() {
        // Adds one pixel on top of the width truncated by the int cast.
        return (int) Layout.getDesiredWidth(mEllipsizeText, getPaint()) + 1;
    }

    // This calculates how many pixels of the last line exceeds overall width
    @VisibleForTesting
    protected int getWidthDiff(Layout layout) {
        final int width = layout.getWidth() - getPaddingLeft() - getPaddingRight();
        // Index of the last line that fits the view height, as counted by computeMaxLineCount.
        final int largestLine = computeMaxLineCount(layout) - 1;
        final int partialLastLineWidth = (int) layout.getLineWidth(largestLine);
        final int lastLineEnd = layout.getLineEnd(largestLine);
        // Positive when the suffix overflows that line: a 300px line plus a 61px suffix in 340px
        // of usable width gives 21.
        return (partialLastLineWidth + getSuffixWidth()) - width;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (logicalChange) {
            logicalChange = false;
            // Views that are GONE skip trimming, but their flag is already cleared, so they are
            // not trimmed until the next setText.
            if (this.getVisibility() != GONE) {
                trim();
            }
        }
    }

    private void trim() {
        final Layout layout = getViewLayout();
        if (layout != null) {
            // Expanded, or text that fits: shows the stored text unchanged.
            if (shouldExpand() || !shouldEllipse(layout)) {
                setText();
            } else {
                mCollapsedText = new SpannableStringBuilder(
                        getAdjustedEllipsizeEndText(layout));
                setText();
            }
        }
    }

    protected CharSequence getDisplayableText() {
        return (mMaxLines == mExpandMaxLines) ? mOriginalText : mCollapsedText;
    }

    private void setText() {
        // Calls super directly so logicalChange stays false and mOriginalText is kept; the
        // override would overwrite the original with the collapsed text.
        super.setText(getDisplayableText(), mBufferType);
    }

    protected CharSequence getAdjustedEllipsizeEndText(Layout layout) {
        // Works on the plain string, so spans in the original text are not carried into the
        // collapsed text; only the suffix keeps its styling.
        String str = mOriginalText.toString();

        // Usable line width inside horizontal padding.
        final int widthDiff = layout.getWidth() - getPaddingLeft() - getPaddingRight();
        // Lines to keep: the smaller of the lines that fit the view height and the line limit.
        final int largestLine = Math.min(computeMaxLineCount(layout), mMaxLines);

        int adjustedIndex;
        String finalText;
        final int suffixWidth = getSuffixWidth();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        List<String> lines = new ArrayList<>();
        for(int i = 0; i < largestLine; i++) {
            // Each laid-out line loses its trailing newline and is split at inner newlines; the -1
            // limit keeps empty entries from blank lines.
            lines.addAll(Arrays.asList(str.substring(layout.getLineStart(i), layout.getLineEnd(i)).replaceFirst("\\n\\z", "").split("\\n", -1)));
            if (lines.size() > largestLine) {
                break;
            }
        }
        if (lines.size() > largestLine) {
            // Cuts the list to exactly largestLine entries when splitting produced more.
            lines = lines.subList(0, largestLine);
        }
        if (lines.size() != 0) {
            // Drops characters from the end of the last kept line until its width plus the suffix
            // fits; the first pass already drops one, so "abcdef" is first tried as "abcde".
            adjustedIndex = lines.get(lines.size()-1).length() - 1;
            if (adjustedIndex >= 0) {
                do {
                    finalText = lines.get(lines.size() - 1).substring(0, adjustedIndex);
                    adjustedIndex--;
                } while (widthDiff - suffixWidth < getPaint().measureText(finalText) && adjustedIndex >= 0);
            } else {
                // An empty last line stays empty.
                finalText = "";
            }
            lines.set(lines.size()-1, finalText);
            stringBuilder.append(TextUtils.join("\n", lines));
        }
        // concat string
        stringBuilder.append(mEllipsizeText);
        // Sets LinkMovementMethod so clickable spans in the shown text respond to touches.
        setMovementMethod(LinkMovementMethod.getInstance());
        return stringBuilder;
    }

    /**
     * Returns the index of the first line whose bottom falls below the padded height, but at least
     * 1; with a padded height of 100 and line bottoms 40, 80 and 120 it returns 2.
     */
    private int computeMaxLineCount(final Layout layout) {
        final int viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        final int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            final int bottom = layout.getLineBottom(i);
            if (viewHeight < bottom) {
                return Math.max(i, 1);
            }
        }
        // When every line fits, the smaller of the limit and the line count is used.
        return Math.min(mMaxLines, layout.getLineCount());
    }

    /**
     * Reads the styleable array by index: 0 is the collapse limit, 1 the suffix color, 2 the small
     * flag and 3 the label.
     */
    private void getAttr(final Context context, final TypedArray attributes) {
        int textColor = ContextCompat.getColor(context, R.color.text_pebble);
        textColor = attributes.getColor(1, textColor);
        // Clears the alpha byte so the HTML font color gets only RGB, e.g. 0xFF336699 becomes
        // "#336699".
        textColor &= 0x00ffffff;
        colorReadMore = "#" + Integer.toHexString(textColor);

        readMoreSmall = attributes.getBoolean(2, false);

        readMore = attributes.getString(3);

        if (readMore == null) {
            // Falls back to the string resource when the attribute is absent.
            readMore = context.getString(R.string.expandable_read_more);
        }

        // Defaults to 2 collapsed lines.
        mCollapseMaxLines = attributes.getInteger(0, COLLAPSED_LINE_COUNT);
    }
}
