package com.yahoo.mobile.client.android.twstock.ui.tablelayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.childOf
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.twstock.ui.R
import com.yahoo.mobile.client.android.twstock.ui.theme.withYsTableStyle

/**
 * Table layout that holds a corner title, column titles and rows data.
 * Basic usage:
 * 1. Prepare a [TableUiSpec] with your own [TableViewHolderFactory]
 * 2. Call [initTable]; the spec is shared by [TableAdapter] and [TableHeaderAdapter]
 * 3. Submit the rows with [submitRows] or [resetRows]
 */
class TableLayout : FrameLayout {

    /**
     * Column titles [RecyclerView]
     */
    private val columnTitlesRecyclerView by lazy { findViewById<RecyclerView>(R.id.ys_table_headers_recycler_view) }

    /**
     * Rows [RecyclerView]
     */
    private val rowsRecyclerView by lazy { findViewById<RecyclerView>(R.id.ys_table_rows_recycler_view) }

    /**
     * Corner title container [FrameLayout]
     */
    private val cornerTitleContainerView by lazy { findViewById<FrameLayout>(R.id.ys_table_headers_title_container) }

    private val cornerTitleAdapter = DefaultConfigurableAdapter()

    private var cornerTitleViewHolder: TableViewHolder? = null

    val rowsAdapter = TableAdapter()

    // Default decoration if no override is provided in the spec
    private val rowsDividerItemDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)

    // The decoration and scroll listener that the last initTable added, replaced by the next call
    private var rowsItemDecoration: RecyclerView.ItemDecoration? = null
    private var rowsScrollListener: RecyclerView.OnScrollListener? = null

    private lateinit var uiSpec: TableUiSpec

    // VSync helper to handle header synchronization
    private val vsyncHelper = TableVsyncHelper()

    /**
     * Generates the one-, two- and three-argument constructors used by code and XML inflation.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {

        // Inflate the table layout with the table style
        View.inflate(context.withYsTableStyle(), R.layout.ys_view_table_layout, this)
    }

    /**
     * Bind data to the corner title view
     */
    fun bindCornerTitle(cornerTitle: Any): Unit = with(cornerTitleContainerView) {
        // This does nothing until initTable has created the corner holder.
        val cornerTitleViewHolder = cornerTitleViewHolder ?: return

        uiSpec.viewHolderFactory.bindViewHolder(cornerTitleViewHolder, 0, cornerTitle)
        setData(cornerTitleViewHolder, 0, cornerTitle)
    }

    private fun getIdealColumnWidths(rowTitleWidth: Int, columnWidths: List<Int>): List<Int> {
        // Width left for the data columns: screen width minus the row title column minus 12dp. For
        // example, a 1080px screen, a 300px row title and 12dp = 36px at density 3 give 744px.
        val rowWidth = resources.displayMetrics.widthPixels - rowTitleWidth - getDpInt(12)
        val sum = columnWidths.sum()
        // When the columns already fill or exceed the space, or all widths are zero (which would
        // divide by zero), the given widths are kept.
        if (rowWidth - sum <= 0 || sum == 0) {
            // No extra space, use default spec to set column width
            return columnWidths
        }

        // Ideal width for each column
        return columnWidths.map { it * rowWidth / sum }
    }

    /**
     * Return the [TableHeaderAdapter] from the headers [RecyclerView]
     */
    fun getHeadersAdapter(): TableHeaderAdapter? =
        columnTitlesRecyclerView.adapter as? TableHeaderAdapter

    /**
     * Initialize the table
     *
     * @param uiSpec UI spec for the table
     * @param cornerTitle Data to be bound to corner title view
     * @param columnTitles Data used to bind the headers
     */
    fun initTable(
        uiSpec: TableUiSpec,
        cornerTitle: Any,
        columnTitles: List<Any>,
        columnTitlesHeight: Int = getDpInt(40),
        diffCallbackProvider: (List<Any>, List<Any>) -> DiffUtil.Callback?,
        onTableVerticalScrollListener: RecyclerView.OnScrollListener? = null
    ) {
        // Setup headers
        columnTitlesRecyclerView.apply {
            layoutParams.height = columnTitlesHeight
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = TableHeaderAdapter(uiSpec)
        }

        // Setup rows
        rowsRecyclerView.apply {
            val layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }

            vsyncHelper.rowsLayoutManager = layoutManager
            this.layoutManager = layoutManager
            adapter = rowsAdapter

            // Use set decoration from spec if it's available. Otherwise use default
            rowsItemDecoration?.let { removeItemDecoration(it) }
            addItemDecoration((uiSpec.itemDecoration ?: rowsDividerItemDecoration).also { rowsItemDecoration = it })

            rowsScrollListener?.let { removeOnScrollListener(it) }
            rowsScrollListener = onTableVerticalScrollListener
            if (onTableVerticalScrollListener != null) {
                addOnScrollListener(onTableVerticalScrollListener)
            }
        }

        // This must be assigned before initCornerTitle, which reads rowTitleWidth and
        // viewHolderFactory from it.
        this.uiSpec = uiSpec
        this.diffCallbackProvider = diffCallbackProvider
        // The spec's divider is applied to the default decoration even when the spec supplies its
        // own decoration.
        rowsDividerItemDecoration.setDrawable(uiSpec.createDividerDrawable())

        initCornerTitle(cornerTitle)
        submitColumnTitles(columnTitles)
        rowsAdapter.vsyncHelper = vsyncHelper
        rowsAdapter.uiSpec = uiSpec
    }

    private fun initCornerTitle(cornerTitle: Any) = with(cornerTitleContainerView) {
        // Setup corner title
        (layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            params.width = uiSpec.rowTitleWidth
            // Reassigning layoutParams requests a new layout; changing the width in place alone
            // does not.
            layoutParams = params
        }

        val cornerViewType = uiSpec.viewHolderFactory.cornerViewType
        // The holder is created only once. Later initTable calls rebind the existing holder and
        // keep its original view type.
        val cornerTitleViewHolder = cornerTitleViewHolder ?: uiSpec.viewHolderFactory.createViewHolder(
            this,
            cornerViewType
        ).also { viewHolder ->
            removeAllViews()
            cornerTitleContainerView.addView(viewHolder.itemView)
            this@TableLayout.cornerTitleViewHolder = viewHolder
            // This holder is not hosted by a RecyclerView, so the corner adapter's configuration
            // is applied to it by hand.
            cornerTitleAdapter.configuration.applyTo(viewHolder)
        }

        uiSpec.viewHolderFactory.bindViewHolder(cornerTitleViewHolder, 0, cornerTitle)
        setData(cornerTitleViewHolder, 0, cornerTitle)
    }

    /**
     * Notify the adapter the item in a row was update. Payload [TableNotifyRowItemChangedPayload] would be pass to corresponding view holder for
     * rebind item data if it's not set to null.
     *
     * @param rowPosition position of list item
     * @param itemPosition position in each row
     * @param payload optional data to be pass in
     */
    fun notifyRowItemChanged(rowPosition: Int, itemPosition: Int, payload: Any? = null) {
        // RecyclerView passes a non-null payload to onBindViewHolder's payload list, so the row is
        // not fully rebound with a fresh bind.
        rowsAdapter.notifyItemChanged(
            rowPosition,
            TableNotifyRowItemChangedPayload(itemPosition, payload)
        )
    }

    /**
     * When we attach the table view, we set up the VSync handler so we can synchronize
     * scrolling whenever this view gets scrolled.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // It is registered on every attach and paired with the unregister in onDetachedFromWindow.
        vsyncHelper.registerHeader(columnTitlesRecyclerView)
    }

    /**
     * Before we detach the table view, if we're tracking it, we need to unregister ourselves
     * before we break our connection.
     */
    override fun onDetachedFromWindow() {
        // The header is unregistered before super, while the view is still attached.
        vsyncHelper.unregisterHeader(columnTitlesRecyclerView)

        super.onDetachedFromWindow()
    }

    /**
     * Reset the data in [rowsAdapter] by [newRows]
     */
    fun resetRows(newRows: List<Any>) {
        // Kept in sync so that a later submitRows diffs against these rows.
        rowsData = newRows

        rowsAdapter.clear()
        rowsAdapter.addAll(newRows)
        rowsAdapter.notifyDataSetChanged()
    }

    /**
     * Set the header click listener
     *
     * @param holderClass view holder class to receive callback
     * @param listener listener to be invoke when clicked
     */
    fun setOnHeaderClickListener(holderClass: Class<out TableViewHolder>, listener: OnViewHolderClickListener) {
        ((columnTitlesRecyclerView.adapter as? TableHeaderAdapter)
            ?.eventHub {
                setOnClickListener(holderClass, listener)
            })
    }

    /**
     * Any TableViewHolder subclass matches, since the corner has a single standalone holder.
     */
    fun setOnHeaderTitleClickListener(listener: OnViewHolderClickListener) {
        cornerTitleAdapter.eventHub {
            setOnClickListener(childOf(TableViewHolder::class.java), listener)
        }
    }

    /**
     * Set the row item click listener
     */
    fun setOnRowItemClickListener(
        holderClass: Class<out TableViewHolder>,
        listener: OnViewHolderClickListener
    ) {
        rowsAdapter.eventHub {
            setOnClickListener(holderClass, listener)
        }
    }

    /**
     * Set the row title click listener
     *
     * @param holderClass view holder class to receive callback
     * @param listener listener to be invoke when clicked
     */
    fun setOnRowTitleClickListener(holderClass: Class<out TableViewHolder>, listener: OnViewHolderClickListener) {
        rowsAdapter.eventHub {
            setOnClickListener(holderClass, listener)
        }
    }

    /**
     * Submit a new list of column title data set. This will replace the current data set.
     * UI spec won't be updated.
     *
     * [headers] is a list of data that need to be rendered
     */
    fun submitColumnTitles(headers: List<Any>) {
        // This does nothing until initTable has installed the header adapter.
        val adapter = columnTitlesRecyclerView.adapter as? TableHeaderAdapter ?: return

        adapter.clear()
        adapter.addAll(headers)
        adapter.notifyDataSetChanged()
    }

    /**
     * Submit a new list of table data set and executes a calculated diff against the existing data set.
     *
     * Obtaining the diff callback from the given [diffCallbackProvider]
     *
     * @param newRows data source to be kept in the [TableAdapter], which would be bind to the rows [RecyclerView] UI
     */
    fun submitRows(newRows: List<Any>) {
        // On the first call rowsData is null, so every new row is diffed as an insertion.
        val oldRows = rowsData ?: emptyList()
        rowsData = newRows

        val diffCallback = diffCallbackProvider.invoke(oldRows, newRows)

        if (diffCallback != null) {
            val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffCallback)
            // The adapter must hold newRows before the diff is dispatched, because the resulting
            // notifications rebind from the adapter's current contents.
            rowsAdapter.clear()
            rowsAdapter.addAll(newRows)
            diffResult.dispatchUpdatesTo(rowsAdapter)
        } else {
            rowsAdapter.clear()
            rowsAdapter.addAll(newRows)
            rowsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * When column widths change, update [uiSpec] and notify data set changed
     *
     * [columnWidths] is the defined width for each column, scaled up to fill extra space
     */
    fun updateColumnWidths(cornerWidth: Int, columnWidths: List<Int>, columnHeight: Int? = null) {
        val idealWidths = getIdealColumnWidths(cornerWidth, columnWidths)
        // copy keeps every other spec field. The header and rows adapters receive the new spec
        // explicitly below.
        uiSpec = uiSpec.copy(
            rowTitleWidth = cornerWidth,
            columnWidth = idealWidths
        )

        // Set spec to each header
        cornerTitleContainerView.apply {
            (layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                params.width = uiSpec.rowTitleWidth
                layoutParams = params
            }
        }
        columnTitlesRecyclerView.apply {
            val params = layoutParams
            if (columnHeight != null) {
                params.height = columnHeight
            }
            // Reassigned so the height change triggers a layout pass.
            layoutParams = params
        }

        (columnTitlesRecyclerView.adapter as? TableHeaderAdapter)?.updateUiSpec(uiSpec)
        columnTitlesRecyclerView.adapter?.notifyDataSetChanged()

        // Update data
        rowsAdapter.uiSpec = uiSpec
        // A full rebind is needed because every cell's width may have changed.
        rowsAdapter.notifyDataSetChanged()
    }

    /**
     * Diff callback handler. If null is returned, the adapter diffing logic will be turned off.
     */
    private lateinit var diffCallbackProvider: (oldList: List<Any>, newList: List<Any>) -> DiffUtil.Callback?

    private var rowsData: List<Any>? = null
}

/**
 * Synchronizes the scrolling state from this [RecyclerView] over to [recyclerView].
 */
fun RecyclerView.syncScrollingStateTo(recyclerView: RecyclerView) {
    // Copies the scroll position by round-tripping layout manager saved state. Nothing happens if
    // either view has no layout manager.
    layoutManager?.onSaveInstanceState()?.let { savedState ->
        recyclerView.layoutManager?.onRestoreInstanceState(savedState)
    }
}
