/*
 * Displays one X-Ray item as a stock-ticker pill view from the module SDK, hosted in a bare
 * FrameLayout. Each bind points the holder's two reusable listeners at the new item and requests a
 * module view keyed by the item's id. The holder then attaches that view, or reports a failure
 * through onLoadFailed with the current adapter position. Later load errors take the same failure
 * path, and ticker-type module events call the item's click handler.
 */
package com.valsatec.article.ui.xray.ui

import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.valsatec.android.module.modulesdk.ModuleProvider
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleEventInfo
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.article.ui.R

internal class ArticleTickerPillViewHolder(
    private val container: FrameLayout,
    private val onLoadFailed: (Int, ArticleXRayItem) -> Unit
) : RecyclerView.ViewHolder(
    container
) {
    private val loadListener = LoadListener()
    private val actionListener = ActionListener()
    private val config = ModuleViewConfig.Builder()
        .viewStyleId(R.style.ArticleUiSdkXRayTickerPillTheme)
        .build()

    fun bind(item: ArticleXRayItem) {
        // Recycled holders keep their children, so the previous item's module view is dropped
        // first.
        container.removeAllViews()

        val dynamicModuleView = ModuleProvider.getModuleView(
            moduleType = "MODULE_TYPE_STOCK_TICKER_PILL",
            context = container.context,
            data = item.id,
            viewConfig = config,
            viewLoadListener = loadListener.apply { loadListener.item = item },
            viewActionListener = actionListener.apply { actionListener.item = item }
        )
        if (dynamicModuleView is View) {
            container.addView(dynamicModuleView)
        } else {
            // A non-View result counts as a failed load; bindingAdapterPosition is -1 when the
            // holder is detached, which the adapter handles by removing by value.
            onLoadFailed.invoke(bindingAdapterPosition, item)
        }
    }

    private inner class LoadListener : IModuleViewLoadListener {
        lateinit var item: ArticleXRayItem

        override fun onViewLoadError(moduleType: String, errorCode: Int, errorMessage: String) {
            onLoadFailed.invoke(bindingAdapterPosition, item)
        }

        override fun onViewReady(moduleType: String) {
            /* no-op */
        }
    }

    private class ActionListener : IModuleViewActionListener {
        lateinit var item: ArticleXRayItem

        @Suppress("DEPRECATION")
        override fun onModuleEvent(eventInfo: IModuleEventInfo) {
            if (eventInfo.moduleType == "MODULE_TYPE_STOCK_TICKER_PILL") {
                item.onItemClicked.invoke()
            }
        }
    }

    companion object
}
