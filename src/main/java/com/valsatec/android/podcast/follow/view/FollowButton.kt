/*
 * Shows a follow toggle as two child views, one visible when the bound item is followed and the
 * other otherwise, and turns a tap into a follow or unfollow request. Attributes are read before
 * inflation, because forceDark chooses which layout is inflated; gravity is applied to both
 * children once inflation finishes. A tap checks login, then launches a coroutine in the view's
 * scope that calls FollowRepository and reports the result through OnClickedListener. handleClick
 * never changes the two views itself; they are updated in onFollowItemChanged, which also notifies
 * OnStateChangedListener.
 */
package com.valsatec.android.podcast.follow.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.utils.view.viewScope
import com.valsatec.android.podcast.follow.R
import com.valsatec.android.podcast.follow.db.FollowDbItem
import com.valsatec.android.podcast.follow.db.FollowState
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.model.FollowedItemInput
import com.valsatec.android.podcast.follow.repository.FollowRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * custom button make sure the correct appearance change when user do click action
 */
class FollowButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : FollowItemAwareView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Read from XML in applyAttributes and consumed by inflate in init, so its value must be set
     * before inflation.
     */
    private var forceDark: Boolean = false
    /**
     * Assigned in onFinishInflate together with falseView; reading either one earlier throws.
     */
    private lateinit var trueView: View
    private lateinit var falseView: View
    /**
     * Defaults to START when the XML gives no gravity; copied onto both children's FrameLayout
     * params.
     */
    private var gravity = Gravity.START
    /**
     * Last item passed to onFollowItemChanged; a tap does nothing while it is null.
     */
    private var item: FollowDbItem? = null
    private var clickedListener: OnClickedListener? = null
    private var stateChangedListener: OnStateChangedListener? = null

    companion object

    /**
     * latestState is the state after the request: the flipped state on success, the unchanged one
     * on failure.
     */
    interface OnClickedListener {
        fun onFollowButtonClicked(
            context: Context,
            id: String,
            type: FollowType,
            latestState: FollowState,
            isUpdatedSuccess: Boolean
        )
    }

    /**
     * Called on every item change; all three arguments are null when the item is null.
     */
    interface OnStateChangedListener {
        fun onStateChanged(id: String?, type: FollowType?, requestToState: FollowState?)
    }

    init {
        // Must run before inflate, since forceDark decides which layout is inflated.
        applyAttributes(attrs)
        inflate(
            context,
            if (forceDark) R.layout.pct_follow_follow_button_dark else R.layout.pct_follow_follow_button,
            this
        )
        setOnClickListener { handleClick(it) }
    }

    private fun handleClick(it: View) {
        // A logged-out user is sent to the login flow and no repository call is made.
        if (!PCTSdk.isUserLogin()) {
            PCTSdk.sConfig.accountDelegate.requestLogin(it.context)
            return
        }
        // Copied to a local so the coroutine works on the item as it was at tap time, even if the
        // field is replaced meanwhile.
        val item = item ?: return
        // A thrown repository call is logged here and the clicked listener is not called for that
        // tap.
        viewScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(
                "FollowButton",
                "error from onClick for $item",
                throwable
            )
        }) {
            // The request is chosen from the cached state; UNKNOWN starts no request.
            when (item.isFollowed) {
                FollowState.TRUE -> {
                    val removeSuccess =
                        FollowRepository.deleteFollowedItem(item.id, item.type)
                    // Example: a successful unfollow reports FALSE with true; a failed one reports
                    // TRUE with false.
                    clickedListener?.onFollowButtonClicked(
                        it.context, item.id,
                        item.type,
                        if (removeSuccess) FollowState.FALSE else FollowState.TRUE,
                        removeSuccess
                    )
                }
                FollowState.FALSE -> {
                    val createSuccess =
                        FollowRepository.createFollowedItem(FollowedItemInput.newInstance(item))
                    clickedListener?.onFollowButtonClicked(
                        it.context, item.id,
                        item.type,
                        if (createSuccess) FollowState.TRUE else FollowState.FALSE,
                        createSuccess
                    )
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * apply custom attributes
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        // Without XML attributes the defaults stay: the light layout and START gravity.
        if (attrs == null) {
            return
        }
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.FollowButton,
            0, 0
        )

        forceDark = a.getBoolean(R.styleable.FollowButton_forceDark, forceDark)
        gravity = a.getInt(R.styleable.FollowButton_android_gravity, gravity)
        // The TypedArray is recycled only after both values have been read.
        a.recycle()
    }

    /**
     * The casts below require both children to have FrameLayout.LayoutParams in the inflated
     * layout.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        trueView = findViewById(R.id.pct_follow_button_true)
        falseView = findViewById(R.id.pct_follow_button_false)
        (trueView.layoutParams as FrameLayout.LayoutParams).gravity = gravity
        (falseView.layoutParams as FrameLayout.LayoutParams).gravity = gravity
    }

    override fun onFollowItemChanged(item: FollowDbItem?) {
        this.item = item
        // Anything other than TRUE, including a null item or UNKNOWN, shows the false view;
        // INVISIBLE rather than GONE keeps the hidden view's space.
        if (item?.isFollowed == FollowState.TRUE) {
            trueView.visibility = View.VISIBLE
            falseView.visibility = View.INVISIBLE
        } else {
            trueView.visibility = View.INVISIBLE
            falseView.visibility = View.VISIBLE
        }

        stateChangedListener?.onStateChanged(item?.id, item?.type, item?.isFollowed)
    }

    /**
     * Load errors are only logged, and the button keeps showing its last state.
     */
    override fun onGetItemError(item: FollowUiHelper.Item, e: Throwable) {
        Log.e("FollowButton", "onGetItemError: $item", e)
    }

    fun setClickedListener(listener: OnClickedListener) {
        clickedListener = listener
    }

    fun setStateChangedListener(listener: OnStateChangedListener?) {
        stateChangedListener = listener
    }
}
