/*
 * Shows one table row: a title view holder in a fixed-width container beside a horizontal list of
 * row items. setData must run first; it stores the position, data, spec and vsync helper, sizes
 * and binds the title, refills the item adapter and applies visibility without animation. The
 * notify methods reuse that stored state, and notifyTitleChanged throws while rowData or uiSpec is
 * still null. While attached, the item list is registered with the vsync helper under the row
 * position. updateVisible collapses or expands the item list by animating its height together with
 * the row container's alpha.
 */
package com.yahoo.mobile.client.android.twstock.ui.tablelayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.twstock.ui.R

/**
 * TableRowView
 * - rowTitle
 *   - rowTitleWidth is decided by TableUiSpec::rowTitleWidth
 *   - rowTitleView is decided by ViewHolderFactory::getRowTitleViewType
 * - rowItem
 *   - row items are shown in a horizontal list by TableRowItemAdapter
 */
class TableRowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * These lazy lookups work only because init inflates the layout into this view before any of
     * them is read.
     */
    private val rowContainer: ConstraintLayout by lazy { findViewById(R.id.ys_table_row_container) }
    private val titleContainer: FrameLayout by lazy { findViewById(R.id.ys_table_row_title_container) }
    private val itemsRecyclerView: RecyclerView by lazy { findViewById(R.id.ys_table_row_items_recycler_view) }

    /**
     * One adapter for the row's lifetime; setData and notifyDataSetChanged refill it with clear,
     * addAll and a full notify.
     */
    private val itemsAdapter = TableRowItemAdapter()

    /**
     * Created on the first title bind and reused afterwards, even if getRowTitleViewType later
     * returns a different type.
     */
    private var titleViewHolder: TableViewHolder? = null
    /**
     * Used only for its configuration, which is applied to the title holder when it is created.
     */
    private val titleAdapter = DefaultConfigurableAdapter()

    private var uiSpec: TableUiSpec? = null
    private var rowData: TableRowData? = null
    /**
     * Stays null until setData runs; onAttachedToWindow skips vsync registration while it is null.
     */
    private var rowPosition: Int? = null
    private var vsyncHelper: TableVsyncHelper? = null

    //cache
    private var cachedFullExpandedHeight: Int? = null

    /**
     * Kept so that a new updateVisible call cancels animations still in flight before starting its
     * own.
     */
    private var runningHeightAnimator: ValueAnimator? = null
    private var runningAlphaAnimator: ValueAnimator? = null

    /**
     * TableRowViewHolder lists this as a nested recycler view in its config.
     */
    val clickableRecyclerView: RecyclerView
        get() = itemsRecyclerView

    init {
        inflate(context, R.layout.ys_view_table_row, this)

        itemsRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        itemsRecyclerView.adapter = itemsAdapter
    }

    private fun bindRowTitle(rowPosition: Int, rowData: TableRowData, uiSpec: TableUiSpec) {
        val rowTitleData = rowData.rowTitleData
        val vhf = uiSpec.viewHolderFactory
        val titleType = vhf.getRowTitleViewType(rowTitleData)

        // The apply block runs only when a new holder is created: it swaps the holder's view into
        // the container and applies the adapter configuration.
        val titleViewHolder = titleViewHolder ?: vhf.createViewHolder(this, titleType).apply {
            titleContainer.removeAllViews()
            titleContainer.addView(itemView)
            titleViewHolder = this
            titleAdapter.configuration.applyTo(this)
            this.rowPosition = rowPosition
        }

        titleViewHolder.rowPosition = rowPosition
        // The factory binds first, then setData; both get index 0 because the title is the row's
        // only entry.
        vhf.bindViewHolder(titleViewHolder, 0, rowTitleData)
        titleViewHolder.setData(0, rowTitleData)
    }

    fun notifyDataSetChanged(rowData: TableRowData) {
        this.rowData = rowData

        itemsAdapter.clear()
        itemsAdapter.addAll(rowData.rowItems)
        itemsAdapter.notifyDataSetChanged()

        notifyTitleChanged()
    }

    fun notifyItemChanged(position: Int, payload: Any? = null) {
        itemsAdapter.notifyItemChanged(position, payload)
    }

    fun notifyTitleChanged() {
        // Calling this before setData throws, because uiSpec is only ever set there.
        val rowData = rowData ?: throw IllegalStateException("rowData is null")
        val uiSpec = uiSpec ?: throw IllegalStateException("uiSpec is null")

        // Before any position is stored, -1 is passed as the row position.
        bindRowTitle(rowPosition ?: -1, rowData, uiSpec)
    }

    private fun getFullExpandedHeight(): Int {
        // Nothing shown clears this cache, so the first measured height is reused for every later
        // expansion.
        if (cachedFullExpandedHeight != null) {
            return cachedFullExpandedHeight!!
        }

        // If the params are not ConstraintLayout params, 0 is returned and nothing is cached.
        val layoutParams = itemsRecyclerView.layoutParams as? ConstraintLayout.LayoutParams ?: return 0
        // Switching to WRAP_CONTENT makes the measurement reflect the content instead of a
        // collapsed height of 0.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemsRecyclerView.layoutParams = layoutParams

        val width = resources.displayMetrics.widthPixels
        // AT_MOST at screen width with an UNSPECIFIED height yields the list's natural content
        // height.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        itemsRecyclerView.measure(widthSpec, heightSpec)

        return itemsRecyclerView.measuredHeight.also {
            cachedFullExpandedHeight = it
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is keyed by row position, so onDetachedFromWindow unregisters with the same
        // key.
        val pos = rowPosition ?: return
        vsyncHelper?.register(pos, itemsRecyclerView)
    }

    override fun onDetachedFromWindow() {
        rowPosition?.let { pos ->
            vsyncHelper?.unregister(pos, itemsRecyclerView)
        }
        super.onDetachedFromWindow()
    }

    fun setData(
        rowPosition: Int,
        rowData: TableRowData,
        uiSpec: TableUiSpec,
        vsyncHelper: TableVsyncHelper
    ) {

        this.rowData = rowData
        this.uiSpec = uiSpec
        this.rowPosition = rowPosition
        this.vsyncHelper = vsyncHelper

        // The title width is applied only when the container uses ConstraintLayout params.
        titleContainer.layoutParams?.let { it as? ConstraintLayout.LayoutParams }?.apply {
            width = uiSpec.rowTitleWidth
            titleContainer.layoutParams = this
        }

        bindRowTitle(rowPosition, rowData, uiSpec)

        // For example, row 3 gets "MNCTableRowRecyclerView#3".
        itemsRecyclerView.contentDescription = "MNCTableRowRecyclerView#$rowPosition"
        itemsAdapter.uiSpec = uiSpec
        itemsAdapter.rowPosition = rowPosition
        itemsAdapter.clear()
        itemsAdapter.addAll(rowData.rowItems)
        itemsAdapter.notifyDataSetChanged()

        // Without animation, a rebound row shows its visible state at once.
        updateVisible(rowData.visible, false)
    }

    fun updateVisible(visible: Boolean, animated: Boolean) {
        // Does nothing if the list's params are not ConstraintLayout params.
        val layoutParams = itemsRecyclerView.layoutParams as? ConstraintLayout.LayoutParams ?: return
        runningHeightAnimator?.cancel()
        runningAlphaAnimator?.cancel()

        if (!animated) {
            // The instant path restores full alpha and sets height to WRAP_CONTENT or 0.
            rowContainer.alpha = 1f
            rowContainer.postInvalidateOnAnimation()
            layoutParams.height = if (visible) ViewGroup.LayoutParams.WRAP_CONTENT else 0
            itemsRecyclerView.layoutParams = layoutParams
            return
        }

        val fromHeight: Int
        val toHeight: Int
        val fromAlpha: Float
        val newAlpha: Float
        val heightDelay: Long
        val alphaDelay: Long

        // Expanding runs height from 0 to 200 ms, then alpha from 200 to 300 ms; collapsing runs
        // alpha from 0 to 100 ms, then height from 100 to 300 ms.
        if (visible) {
            // expand first, then fade in
            fromHeight = 0
            toHeight = getFullExpandedHeight()
            fromAlpha = 0f
            newAlpha = 1f
            heightDelay = 0
            alphaDelay = 200
        } else {
            // fade out first, then collapse
            fromHeight = itemsRecyclerView.height
            toHeight = 0
            fromAlpha = 1f
            newAlpha = 0f
            heightDelay = 100
            alphaDelay = 0
        }

        // Height is interpolated from the animated 0 to 1 fraction; for example, from 0 to 120 at
        // a fraction of 0.5 gives 60.
        runningHeightAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            startDelay = heightDelay
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { valueAnimator ->
                layoutParams.height =
                    ((toHeight - fromHeight) * (valueAnimator.animatedValue as Float) + fromHeight).toInt()
                itemsRecyclerView.layoutParams = layoutParams
            }
        }.apply { runningHeightAnimator = this }

        runningHeightAnimator?.start()

        runningAlphaAnimator = ValueAnimator.ofFloat(fromAlpha, newAlpha).apply {
            // When the fade is delayed, as on expand, alpha is set to 0 at once so the row stays
            // hidden while it grows.
            if (alphaDelay > 0) {
                rowContainer.alpha = fromAlpha
                postInvalidateOnAnimation()
            }

            startDelay = alphaDelay
            duration = 100
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { valueAnimator ->
                rowContainer.alpha = valueAnimator.animatedValue as Float
                rowContainer.postInvalidateOnAnimation()
            }
        }.apply { runningAlphaAnimator = this }

        runningAlphaAnimator?.start()
    }
}
