/*
 * Shows a follower count for the bound follow item as formatted text in an inflated TextView. The
 * text appearance is read from theme attributes in init, with a default style as fallback. It is
 * applied in onFinishInflate once the TextView has been found. Counts arrive from
 * onFollowItemChanged or from direct setCount calls.
 */
package com.valsatec.android.podcast.follow.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat
import com.valsatec.android.podcast.follow.R
import com.valsatec.android.podcast.follow.db.FollowDbItem
import com.valsatec.android.podcast.follow.utils.formatFollowingCount

/**
 * custom text view used to show the follower count number
 */
class FollowCountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : FollowItemAwareView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Exposes the inner TextView; because countView is lateinit, reading it before onFinishInflate
     * throws.
     */
    val textView: TextView
        get() = countView
    private lateinit var countView: TextView
    @StyleRes
    private val textAppearance: Int

    init {
        inflate(context, R.layout.pct_follow_follow_count, this)

        val a =
            context.theme.obtainStyledAttributes(attrs, R.styleable.FollowCountView, defStyleAttr, defStyleRes)
        // Falls back to PCTTheme_Follow_FollowCount when the attribute is not set.
        textAppearance =
            a.getResourceId(R.styleable.FollowCountView_followCountTextAppearance, R.style.PCTTheme_Follow_FollowCount)
        a.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        countView = findViewById(R.id.pct_follow_count)
        TextViewCompat.setTextAppearance(countView, textAppearance)
    }

    override fun onFollowItemChanged(item: FollowDbItem?) {
        // A null item leaves the previously shown count unchanged.
        if (item != null) {
            setCount(item.count)
        }
    }

    override fun onGetItemError(item: FollowUiHelper.Item, e: Throwable) {
        //do nothing
    }

    fun setCount(count: Int) {
        // A negative count, for example -1, produces an empty label instead of digits.
        if (count < 0) {
            countView.text = ""
            return
        }
        // The number is formatted by formatFollowingCount and then inserted into the
        // pct_follow_count_format string.
        val count1 = formatFollowingCount(context, count)
        countView.text = context.getString(R.string.pct_follow_count_format, count1)
    }
}
