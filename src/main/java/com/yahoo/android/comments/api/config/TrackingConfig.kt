package com.yahoo.android.comments.api.config

/**
 * Immutable once built. Every field defaults to an empty string, so TrackingConfig() and
 * Builder().build() hold the same values field by field.
 */
class TrackingConfig(internal val pageType: String = "",
                     internal val partnerId: String = "",
                     internal val productId: String = "",
                     internal val section: String = "",
                     internal val subSection: String = "") {

    class Builder {
        private var pageType: String = ""
        private var partnerId: String = ""
        private var productId: String = ""
        private var section: String = ""
        private var subSection: String = ""

        /**
         * What type of page this usage of the SDK is on (e.g. ros_article).
         */
        fun pageType(pageType: String) = apply { this.pageType = pageType }

        /**
         * Identifies the partner for partnered implementations.
         */
        fun partnerId(partnerId: String) = apply { this.partnerId = partnerId }

        /**
         * Identifies the product the user is interacting with.
         */
        fun productId(productId: String) = apply { this.productId = productId }

        /**
         * Section of the application (e.g. tcl, ent).
         */
        fun section(section: String) = apply { this.section = section }

        /**
         * SubSection of the application (e.g. Lifestyle, Movies).
         */
        fun subSection(subSection: String) = apply { this.subSection = subSection }

        /**
         * No field is required; unset fields pass through as empty strings.
         */
        fun build() = TrackingConfig(
            pageType = pageType,
            partnerId = partnerId,
            productId = productId,
            section = section,
            subSection = subSection)

    }

}
