/*
 * Shows a horizontal, snapping list of pills built from article x-ray entities. createView builds
 * the view, stores the listeners and either binds the data or hides the view. bindView casts the
 * raw data and config, then hands them to bindItems. bindItems filters the entities by the allowed
 * types, maps each to an adapter item with a click handler, and submits the list. reportImpression
 * logs a view for each item the adapter holds, and onDestroy disposes the adapter and drops both
 * listener references.
 */
package com.valsatec.article.ui.xray.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.module.modulesdk.ModuleEvent
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import com.valsatec.article.ui.R
import com.valsatec.article.ui.databinding.ArticleUiSdkXrayBinding
import com.valsatec.article.ui.extensions.toVisibleOrGone
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.viewmodel.ArticleXRayEntity
import com.valsatec.article.ui.xray.config.XRayConfig
import com.valsatec.article.ui.xray.filter.ArticleXRayFilter
import com.valsatec.article.ui.xray.module.XRayModuleEventInfo
import java.lang.ref.WeakReference

internal class ArticleXRayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    IModuleView {

    /**
     * The module host gets this layout itself as the module's view.
     */
    override fun getView(): View = this

    /**
     * Inflating with this layout as parent puts the binding's views inside it, so init can use
     * them.
     */
    private val binding: ArticleUiSdkXrayBinding = ArticleUiSdkXrayBinding
        .inflate(LayoutInflater.from(context), this)

    private val snapHelper = object : LinearSnapHelper() {
        override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
            // Returning null gives the snap helper no target, so the list does not snap while its
            // first or last item is fully visible. Other layout manager types always use the
            // default snap.
            if (layoutManager is LinearLayoutManager && !isValidSnap(layoutManager)) return null

            return super.findSnapView(layoutManager)
        }

        fun isValidSnap(linearLayoutManager: LinearLayoutManager): Boolean {
            val firstVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            val lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
            // With 5 items, a first fully visible position of 0 or a last one of 4 gives false.
            // With no items, the last position is -1, which equals itemCount - 1, so there is no
            // snap.
            return !(firstVisiblePosition == 0 || lastVisiblePosition == linearLayoutManager.itemCount - 1)
        }
    }

    /**
     * Read from the RecyclerView on each access. It is null if the adapter is not an
     * ArticleXRayAdapter, and then every call made through it is skipped.
     */
    private val xrayAdapter: ArticleXRayAdapter?
        get() = binding.articleUiSdkXrayRecyclerView.adapter as? ArticleXRayAdapter

    /**
     * Held weakly, so this view does not keep the listener alive.
     */
    private var viewLoadListenerRef: WeakReference<IModuleViewLoadListener>? = null
    private var viewActionListenerRef: WeakReference<IModuleViewActionListener>? = null

    private fun bindItems(
        entities: List<ArticleXRayEntity>,
        xRayConfig: XRayConfig,
        moduleViewActionListener: IModuleViewActionListener?,
        trackingParams: Map<String, String>
    ) {
        // filter the incoming items based on allowedTypes
        val allowedTypes = xRayConfig.allowedTypes
        // Filtering happens before mapping, so every index below counts positions in the filtered
        // list.
        val filteredEntities = ArticleXRayFilter.filtered(entities, allowedTypes)

        // The index is zero-based. The tracked position adds one, so the third pill logs 3. The
        // click event gets the zero-based index and the whole filtered list.
        val adapterItems = filteredEntities.mapIndexed { index, entity ->
            ArticleXRayItemMapper.map(
                entity,
                onItemClicked = {
                    ArticleTrackingUtils.logXRayPillClick(
                        moduleId = entity.id,
                        moduleType = entity.type,
                        moduleContent = entity.shortName,
                        itemPosition = index + 1,
                        userParams = trackingParams
                    )
                    val moduleEvent = XRayModuleEventInfo(
                        ModuleEvent.MODULE_CLICK_EVENT,
                        entity,
                        context,
                        filteredEntities,
                        index
                    )
                    moduleViewActionListener?.onModuleEvent(moduleEvent)
                },
                trackingParams = trackingParams
            )
        }
        // Given the mapped items before they are submitted, including when the filter leaves none.
        toVisibleOrGone(adapterItems)
        // submitList replaces the adapter's whole list, so binding again does not append.
        xrayAdapter?.submitList(adapterItems)
    }

    // Note: if a module is being bound again, the previously submitted data should be replaced,
    // not appended.
    override fun bindView(
        data: Any,
        viewConfig: ModuleViewConfig?,
        viewLoadListener: IModuleViewLoadListener?,
        viewActionListener: IModuleViewActionListener?,
        additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?
    ) {
        // parse data into the correct type
        val typedData = (data as? List<ArticleXRayEntity>) ?: emptyList()
        // parse viewconfig into the correct type
        val typedViewConfig = viewConfig?.moduleViewSpecificConfig as XRayConfig

        // A single map is built and shared by every item. It is empty when no builder is given.
        val trackingParams = additionalTrackingParamsBuilder?.build() ?: mapOf()

        // The listener passed here, not the stored weak reference, receives the click events.
        bindItems(typedData, typedViewConfig, viewActionListener, trackingParams)
    }

    override val moduleType: String
        get() = "MODULE_TYPE_XRAY"
    override fun setViewActionListener(viewActionListener: IModuleViewActionListener?) {
        // A null argument leaves the earlier reference in place.
        viewActionListener?.let { viewActionListenerRef = WeakReference(it) }
    }

    override fun setViewLoadListener(viewLoadListener: IModuleViewLoadListener?) {
        viewLoadListener?.let { viewLoadListenerRef = WeakReference(it) }
    }

    /**
     * Does nothing, so new data only shows up through bindView.
     */
    override fun refreshView(context: String, data: Any?, viewConfig: ModuleViewConfig?) {
        // no-op
    }

    /**
     * Runs after the binding and snapHelper initializers, which are declared above it, so both
     * already exist here.
     */
    init {
        binding.articleUiSdkXrayRecyclerView.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            val startEndMargin = recyclerView.resources
                .getDimensionPixelOffset(R.dimen.article_ui_sdk_start_end_margin)
            val itemMargin = recyclerView.resources
                .getDimensionPixelOffset(R.dimen.article_ui_sdk_xray_pill_margin_start)
            recyclerView
                .addItemDecoration(
                    HorizontalMarginItemDecoration(
                        startEndMargin,
                        itemMargin
                    )
                )
            // When this callback runs, it hides only the RecyclerView, not this layout.
            recyclerView.adapter = ArticleXRayAdapter {
                recyclerView.visibility = View.GONE
            }
            // Attached after the layout manager is set; the snap logic above needs a
            // LinearLayoutManager to apply its limits.
            snapHelper.attachToRecyclerView(recyclerView)
        }

        // Adds padding only at the bottom, in place of a margin below the list.
        setPaddingRelative(
            0, 0, 0, context.resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_bottom_margin)
        )
    }

    fun reportImpression() {
        // Each item in the list must be an ArticleXRayItem. The cast is unchecked, and positions
        // are reported one-based, as on click.
        xrayAdapter?.currentList?.forEachIndexed { index, item ->
            val xrayItem = item as ArticleXRayItem
            ArticleTrackingUtils.logXRayPillView(
                moduleId = xrayItem.id,
                moduleType = xrayItem.itemType,
                itemPosition = index + 1,
                userParams = xrayItem.userParams
            )
        }
    }

    fun onDestroy() {
        // Releases the adapter's resources and forgets both listeners. The view should not be
        // bound again after this.
        xrayAdapter?.dispose()
        viewActionListenerRef = null
        viewLoadListenerRef = null
    }

    companion object {
        internal fun createView(
            context: Context,
            data: Any?,
            viewConfig: ModuleViewConfig,
            viewLoadListener: IModuleViewLoadListener? = null,
            viewActionListener: IModuleViewActionListener? = null,
            additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder? = null
        ): IModuleView {
            // Listeners are set before binding, and each null listener is skipped.
            val view = ArticleXRayView(context)
            viewLoadListener?.let { view.setViewLoadListener(it) }
            viewActionListener?.let { view.setViewActionListener(it) }
            // Data that is not a List is treated as an empty list.
            val dataList = data as? List<*> ?: emptyList<Any>()
            if (dataList.any()) {
                view.bindView(
                    dataList,
                    viewConfig,
                    viewLoadListener,
                    viewActionListener,
                    additionalTrackingParamsBuilder
                )
            } else {
                // An empty list never reaches bindView, so the view stays hidden with no adapter
                // items.
                view.visibility = View.GONE
            }
            return view
        }
    }
}
