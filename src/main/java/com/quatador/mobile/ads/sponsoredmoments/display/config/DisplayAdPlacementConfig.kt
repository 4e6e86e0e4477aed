/*
 * Collects the page context sent with a display ad request for one placement: a required context
 * and placement name plus optional page type, content type, design, product version and site
 * attributes. Callers chain the Builder's setters and call build(), which passes the builder to
 * the private constructor to copy each value into a read-only config.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.config

import android.content.Context
import com.quatador.mobile.ads.sponsoredmoments.display.model.request.SiteAttributes

class DisplayAdPlacementConfig(val context: Context,
                               val placement: String,
                               val pageType: String?,
                               val pageContentType: String?,
                               val pageDesign: String?,
                               val productVersion: String?,
                               val siteAttributes: SiteAttributes?) {

    /**
     * Reading the lateinit context and placement here throws UninitializedPropertyAccessException
     * if either setter was never called, so build() fails instead of returning a config without
     * them.
     */
    private constructor(builder: Builder) : this(
        context = builder.context,
        placement = builder.placement,
        pageType = builder.pageType,
        pageContentType = builder.pageContentType,
        pageDesign = builder.pageDesign,
        productVersion = builder.productVersion,
        siteAttributes = builder.siteAttributes
    )

    class Builder {
        // required parameters
        lateinit var context: Context
            private set
        lateinit var placement: String
            private set

        // optional parameters
        var pageType: String? = null
            private set
        var pageContentType: String? = null
            private set
        var pageDesign: String? = null
            private set
        var productVersion: String? = null
            private set
        // When left null, DisplayAdManager sends a new empty SiteAttributes with the request
        // instead.
        var siteAttributes: SiteAttributes? = null
            private set

        // Each setter stores its value and returns this same builder so calls can be chained;
        // setting a field twice keeps the last value.
        fun context(context: Context): Builder {
            this.context = context
            return this
        }

        fun placement(placement: String): Builder {
            this.placement = placement
            return this
        }

        /**
         * Build a DisplayAdPlacementConfig
         * @see DisplayAdPlacementConfig
         */
        fun build() = DisplayAdPlacementConfig(this)

        fun pageContentType(pageContentType: String): Builder {
            this.pageContentType = pageContentType
            return this
        }

        fun pageDesign(pageDesign: String): Builder {
            this.pageDesign = pageDesign
            return this
        }

        fun pageType(pageType: String): Builder {
            this.pageType = pageType
            return this
        }

        fun productVersion(productVersion: String): Builder {
            this.productVersion = productVersion
            return this
        }

        fun siteAttributes(siteAttributes: SiteAttributes): Builder {
            this.siteAttributes = siteAttributes
            return this
        }
    }
}
