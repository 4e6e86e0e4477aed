package com.valsatec.android.module.modulesdk.interfaces

import android.view.View
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder

/**
 * The interface that a module view should implement. It is a wrapper on top of the actual module view that exposes
 * the required methods to interact with that module view.
 */
interface IModuleView : IModule {

    /**
     * Return back the view object.
     * @return the view object
     */
    fun getView(): View

    /**
     *  This is used to refresh an already loaded view with new data item.
     * @param context The context string for the refresh.
     * @param data The data item for the view.
     * @param viewConfig The @ModuleViewConfig for the view
     */
    fun refreshView(context: String, data: Any? = null, viewConfig: ModuleViewConfig? = null)

    /**
     * api used to bind the view with data and config.
     * @param data The data item for the native view
     * @param viewConfig The @ModuleViewConfig for the native view
     */
    fun bindView(
        data: Any,
        viewConfig: ModuleViewConfig? = null,
        viewLoadListener: IModuleViewLoadListener? = null,
        viewActionListener: IModuleViewActionListener? = null,
        additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder? = null
    )


    /**
     * Sets the IModuleViewLoadListener on a view.
     * @param viewLoadListener The listener to receive view load lifecycle events.
     */
    fun setViewLoadListener(viewLoadListener: IModuleViewLoadListener?)

    /**
     * Sets the IModuleViewActionListener on a view.
     * @param viewActionListener The listener to receive view event actions.
     */
    fun setViewActionListener(viewActionListener: IModuleViewActionListener?)

    /**
     * If the view implements any additional logic when a view is shown
     */
    fun onModuleViewShown() {}

    /**
     * If the view implements any additional logic when a view is no longer visible
     */
    fun onModuleViewHidden() {}
}
