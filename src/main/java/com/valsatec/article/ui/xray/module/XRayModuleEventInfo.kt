package com.valsatec.article.ui.xray.module

import android.content.Context
import com.valsatec.android.module.modulesdk.ModuleEvent
import com.valsatec.android.module.modulesdk.interfaces.IModuleEventInfo
import com.valsatec.article.ui.viewmodel.ArticleXRayEntity

/**
 * Class containing information about XRay module events.
 *
 * This class implements IModuleEventInfo to provide module-specific event information
 * when XRay content interactions occur.
 *
 * @param event The module event type
 * @param eventData Optional event data payload containing interaction details
 * @param context Android context for the event
 * @param filteredEntities List of XRay entities that were displayed or filtered
 * @param position The position of the XRay item in the list (-1 by default)
 */
class XRayModuleEventInfo(
    override val event: ModuleEvent,
    override val eventData: Any?,
    private val context: Context,
    private val filteredEntities: List<ArticleXRayEntity> = emptyList(),
    private val position: Int = -1
) : IModuleEventInfo {

    override val viewContext: Context
        get() = context

    /**
     * Fixed for every event from this class, whatever the event type.
     */
    override val moduleType: String
        get() = "MODULE_TYPE_XRAY"

    /**
     * No sub-event is carried; callers always get an empty string, never null.
     */
    override val subEvent: String
        get() = ""

    /**
     * Returns the list of XRay entities that were filtered/displayed.
     */
    fun filteredEntities(): List<ArticleXRayEntity> = filteredEntities

    /**
     * Returns the position of the XRay item.
     */
    fun getPosition(): Int = position
}
