/*
 * Holds a widget's settings: optional feature settings, action and load listeners, extra tracking
 * parameters and debug settings. The nested Builder gathers the same values through chained
 * setters, each returning the builder itself via apply. Its build() then passes them into the
 * constructor. Unset builder fields match the constructor defaults: null feature config and
 * listeners, an empty tracking map and a new DebugConfig.
 */
package com.valsatec.fireplace.config

import com.valsatec.fireplace.interfaces.IWidgetActionListener
import com.valsatec.fireplace.interfaces.IWidgetLoadListener

data class WidgetConfig(
        val additionalTrackingParams: HashMap<String, String>? = HashMap(),
        val featureConfig: FeatureConfig? = null,
        val widgetActionListener: IWidgetActionListener? = null,
        val widgetLoadListener: IWidgetLoadListener? = null,
        val debugConfig: DebugConfig = DebugConfig()
) {
    class Builder {
        private var featureConfig: FeatureConfig? = null
        private var widgetActionListener: IWidgetActionListener? = null
        private var widgetLoadListener: IWidgetLoadListener? = null
        private var additionalTrackingParams: HashMap<String, String>? = HashMap()
        private var debugConfig = DebugConfig()

        fun featureConfig(featureConfig: FeatureConfig) = apply { this.featureConfig = featureConfig }

        fun widgetActionListener(widgetActionListener: IWidgetActionListener) = apply {
            this.widgetActionListener = widgetActionListener
        }

        fun widgetLoadListener(widgetLoadListener: IWidgetLoadListener) = apply {
            this.widgetLoadListener = widgetLoadListener
        }

        /**
         * The TrackingParamsBuilder's build() runs now, when this setter is called, not when this
         * builder's build() runs.
         */
        fun additionalTrackingParams(trackingParams: TrackingParamsBuilder) = apply {
            this.additionalTrackingParams = trackingParams.build()
        }

        fun debugConfig(debugConfig: DebugConfig) = apply {
            this.debugConfig = debugConfig
        }

        /**
         * Calling build() twice gives two configs that share the same map and listener objects.
         */
        fun build() = WidgetConfig(additionalTrackingParams, featureConfig, widgetActionListener,
                widgetLoadListener, debugConfig)
    }
}
