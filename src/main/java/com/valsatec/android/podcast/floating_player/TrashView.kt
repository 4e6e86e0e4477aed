/*
 * Full-screen overlay with a trash can that acts as a drop target. While a drag is in progress,
 * callers pass the dragged view's global rectangle to onIntersect, which switches the can between
 * its hover and normal looks. On release they pass it to onDrop, which fires onDropTrashListener
 * when the rectangles overlap. Both calls go through isIntersect, which measures the can image in
 * global screen coordinates.
 */
package com.valsatec.android.podcast.floating_player

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

class TrashView : FrameLayout {

    private val trashCanContainer: ViewGroup
    private val trashCanImage: ImageView

    private val trashRect = Rect()
    /**
     * Called only from onDrop, and only when the drop overlaps the can; if it is null, the drop
     * still returns true but nothing runs.
     */
    var onDropTrashListener: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.pct_floating_player_view_trash, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        trashCanContainer = findViewById(R.id.pct_floating_player_trash_view_trash_can_container)
        trashCanImage = findViewById(R.id.pct_floating_player_trash_view_trash_can)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.pct_floating_player_view_trash, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        trashCanContainer = findViewById(R.id.pct_floating_player_trash_view_trash_can_container)
        trashCanImage = findViewById(R.id.pct_floating_player_trash_view_trash_can)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.pct_floating_player_view_trash, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        trashCanContainer = findViewById(R.id.pct_floating_player_trash_view_trash_can_container)
        trashCanImage = findViewById(R.id.pct_floating_player_trash_view_trash_can)
    }

    fun isIntersect(rect: Rect): Boolean {
        // Measured again on every call because intersect overwrites trashRect with the overlap and
        // leaves the argument unchanged. For example, a can at (100,100,200,200) and a rect at
        // (150,150,250,250) give true, and trashRect becomes (150,150,200,200).
        trashCanImage.getGlobalVisibleRect(trashRect)
        return trashRect.intersect(rect)
    }

    fun onDrop(rect: Rect): Boolean {
        return if (isIntersect(rect)) {
            onDropTrashListener?.invoke()
            true
        } else {
            false
        }
    }

    /**
     * Meant to be called repeatedly during a drag, so the can returns to its normal look as soon
     * as the rect leaves it.
     */
    fun onIntersect(rect: Rect): Boolean {
        return if (isIntersect(rect)) {
            setTrashCanHover()
            true
        } else {
            setTrashCanNormal()
            false
        }
    }

    fun setTrashCanHover() {
        trashCanImage.setImageResource(R.drawable.pct_floating_player_trash_can_hover)
        val lp = trashCanImage.layoutParams
        val size = resources.getDimensionPixelSize(R.dimen.pct_floating_player_trash_can_hover_size)
        lp.width = size
        lp.height = size
    }

    fun setTrashCanNormal() {
        trashCanImage.setImageResource(R.drawable.pct_floating_player_trash_can_normal)
        val lp = trashCanImage.layoutParams
        val size = resources.getDimensionPixelSize(R.dimen.pct_floating_player_trash_can_normal_size)
        lp.width = size
        lp.height = size
    }
}
