/*
 * A ConstraintLayout that reports to listeners when it scrolls into or out of view and what its
 * height is after each layout. Init registers a scroll listener on the view tree. On every scroll
 * change, that listener uses getGlobalVisibleRect to move between three states: visible for the
 * first time, visible again, and hidden again. It calls the matching callback for each.
 * onDestroyView clears both listeners and unregisters the scroll listener.
 */
package landaZo.core.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import landaZo.common.SpotLayoutListener

class PreConversationLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
) {
    private var preConversationShown: Boolean = false
    private var hasBeenVisible: Boolean = false
    private var visibilityListener: PreConversationVisibilityListener? = null
    private var spotLayoutListener: SpotLayoutListener? = null

    // Kept so that onDestroyView can unregister it again
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        when {
            // Only the first matching branch runs. On the first scroll where the view is visible,
            // only the first-time callback fires, not the became-visible one as well.
            !hasBeenVisible && getGlobalVisibleRect(Rect()) -> {
                visibilityListener?.onPreConversationFirstTimeVisible()
                // The rect is queried again after the callback, so both flags record visibility at
                // this moment rather than at the earlier check.
                hasBeenVisible = getGlobalVisibleRect(Rect())
                preConversationShown = getGlobalVisibleRect(Rect())
            }
            !preConversationShown && getGlobalVisibleRect(Rect()) -> {
                visibilityListener?.onPreConversationBecameVisible()
                preConversationShown = getGlobalVisibleRect(Rect())
            }
            // Fires once per transition to hidden, because preConversationShown then becomes false
            // and this branch stops matching.
            preConversationShown && !getGlobalVisibleRect(Rect()) -> {
                visibilityListener?.onPreConversationBecomeInvisible()
                preConversationShown = getGlobalVisibleRect(Rect())
            }
        }
    }

    init {
        viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
    }

    fun isPreConversationShown(): Boolean {
        return preConversationShown
    }

    /**
     * After this call no further visibility or height callbacks reach the old listeners.
     */
    fun onDestroyView() {
        visibilityListener = null
        spotLayoutListener = null
        viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
    }

    fun onFirstTimeVisibleForUserListener(listener: PreConversationVisibilityListener) {
        visibilityListener = listener
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // Reports the height after every layout pass, even when changed is false, so the listener
        // may get the same value repeatedly.
        spotLayoutListener?.heightDidChange(height.toFloat())
    }

    fun registerSpotLayoutListener(listener: SpotLayoutListener) {
        spotLayoutListener = listener
    }
}
