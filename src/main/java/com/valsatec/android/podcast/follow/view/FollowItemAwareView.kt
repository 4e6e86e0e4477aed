package com.valsatec.android.podcast.follow.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.valsatec.android.podcast.follow.db.FollowDbItem
import com.valsatec.android.podcast.follow.model.FollowType

/**
 * An abstract view that's aware of the current following state of a specified follow item.
 *
 * This view is a convenience class that defines a contract/workflow for other following-related
 * views to follow. Each view implementing this class will have a call to [setup] (which
 * sets up uiHelper), and specify what should happen when [onFollowItemChanged] or [onGetItemError]
 * is called.
 */
abstract class FollowItemAwareView : FrameLayout {

    /**
     * Stays null until setup is first called.
     */
    private var uiHelper: FollowUiHelper? = null
    private var currentItem: FollowUiHelper.Item? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : this(
        context, attrs, defStyleAttr, 0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        @AttrRes defStyleAttr: Int,
        @StyleRes defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    fun setup(
        itemId: String,
        type: FollowType,
        displayName: String? = null,
        imageUrl: String? = null,
        alias: String? = null
    ) {
        // Already set up -- nothing to change
        if (currentItem?.itemId == itemId && currentItem?.followType == type) {
            return
        }

        // Only itemId and type decide a re-setup, so calling again with the same pair but a new
        // displayName, imageUrl or alias keeps the old values.
        currentItem = FollowUiHelper.Item(itemId, type).apply {
            this.displayName = displayName
            this.imageUrl = imageUrl
            this.alias = alias
        }

        val uiHelperListener = object : FollowUiHelper.Listener {
            override fun updateFollowState(followDbItem: FollowDbItem?) {
                // A null item is passed through as is, so subclasses must handle it.
                onFollowItemChanged(followDbItem)
            }

            override fun onGetItemError(item: FollowUiHelper.Item, e: Throwable) {
                // Don't process errors if we've detached from the window.
                if (isAttachedToWindow) {
                    this@FollowItemAwareView.onGetItemError(item, e)
                }
            }
        }

        uiHelper?.unbindView()
        // The non-null assertion holds because currentItem was assigned just above.
        val helper = FollowUiHelper(currentItem!!, uiHelperListener)
        helper.bindView(this)
        uiHelper = helper
    }

    protected abstract fun onFollowItemChanged(item: FollowDbItem?)

    protected abstract fun onGetItemError(item: FollowUiHelper.Item, e: Throwable)
}
