/*
 * Builds the analytics event for a tap on a popup button. create takes a PopupType and the tapped
 * button's text, turns them into a parameter map and a space id, and passes both to the private
 * constructor. The overridden members then report that map and id, with a fixed tap trigger, event
 * type and name. Most PopupType subtypes fix all their values, but NewFeature takes its p_sec from
 * the caller, and NotificationPermission takes both p_sec and the space id.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nEvent

/**
 * 彈窗點擊
 */
class PopupClick private constructor(
    val params: Map<String, String>,
    override val spaceId: Long
) : Yi13nEvent() {

    companion object {
        const val CLOSE = "close"

        /**
         * @param type 彈窗類型
         * @param buttonText 按鈕文字
         */
        fun create(type: PopupType, buttonText: String): PopupClick {
            // slk holds the button text. p_subsec is added only when the type has one, so
            // ScreenerNaming gives four keys (p_sec screener, sec screener_save, slk, p_subsec
            // screener-result), while SmartRating gives three.
            val paramMap = mutableMapOf(
                "p_sec" to type.pSec,
                "sec" to type.sec,
                "slk" to buttonText
            ).apply {
                type.pSubsec?.let { this["p_subsec"] = it }
            }
            return PopupClick(paramMap, type.spaceId)
        }
    }

    override val eventType: Config.EventType = Config.EventType.STANDARD
    override val eventTrigger: Config.EventTrigger = Config.EventTrigger.TAP
    override val name: String = "popup_click"
    /**
     * This exposes the same map instance that create built.
     */
    override val paramMap: Map<String, String> = params

    sealed class PopupType(open val pSec: String, val pSubsec: String? = null, val sec: String, open val spaceId: Long) {

        /**
         * 個股 - 評分資訊
         */
        object SmartRating : PopupType("quote", null, "smart_rating", 964309687L)

        /**
         * 資產 - alpha 導流
         */
        object AlphaPortfolioCheck : PopupType("portfolio", null, "alpha", 964309672L)

        /**
         * 新功能提示
         */
        data class NewFeature(override val pSec: String) :
            PopupType(pSec, null, "new_feature", 964309732L)

        /**
         * 存至選股器
         */
        object ScreenerNaming : PopupType("screener", "screener-result", "screener_save", 964320978L)

        data class NotificationPermission(override val pSec: String, override val spaceId: Long): PopupType(pSec, null, "notification", spaceId)
    }
}
