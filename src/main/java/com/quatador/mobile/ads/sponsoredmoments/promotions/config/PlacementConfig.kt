/*
 * Carries a context, a placement name, a page-context map and an optional request-URL header into
 * read-only properties. Callers fill the nested Builder through chained setters, each returning
 * the same Builder, and build() hands the collected values to the primary constructor.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.config

import android.content.Context

class PlacementConfig(val context: Context, val placement: String, val pageContext: Map<String,Any>, val requestUrlHeader: String?)
{
    private constructor(builder: Builder) : this(builder.context, builder.placement, builder.pageContext, builder.requestUrlHeader)

    class Builder {
        // context and placement are lateinit with no default, so build() throws
        // UninitializedPropertyAccessException unless both setters were called first.
        lateinit var context: Context
            private set
        lateinit var placement: String
            private set
        var pageContext: MutableMap<String, Any> = mutableMapOf()
            private set
        var requestUrlHeader: String? = null
            private set

        fun build() = PlacementConfig(this)

        fun context(context: Context) = apply { this.context = context }

        // Keeps the caller's map reference rather than a copy, so later changes to that map show
        // in the built config.
        fun pageContext(pageContext: MutableMap<String, Any>) = apply { this.pageContext = pageContext }

        fun placement(placement: String) = apply { this.placement = placement }

        fun requestUrlHeader(requestUrlHeader: String?) = apply{ this.requestUrlHeader = requestUrlHeader }
    }
}
