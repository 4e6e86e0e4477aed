package com.yahoo.canvass.stream.external.api

/**
 *  Defines the string that is shared when the external share tool is used
 */
class CanvassShareContent private constructor(builder: Builder) {
    /**
     * Values are read from the builder once, so changing the builder after build() leaves this
     * instance unchanged.
     */
    val contextUrl: String? = builder.contextUrl
    val contextTitle: String? = builder.contextTitle
    val shareContent: String? = builder.shareContent
    val emailSubject: String? = builder.emailSubject

    /**
     * Allows to set various attributes for CanvassShareContent
     */
    class Builder {
        /**
         * Any field never set stays null in the built instance.
         */
        var contextUrl: String? = null
        var contextTitle: String? = null
        var shareContent: String? = null
        var emailSubject: String? = null

        /**
         * Each setter returns this builder so calls can be chained.
         */
        fun contextUrl(contextUrl: String) = apply { this.contextUrl = contextUrl }

        fun contextTitle(contextTitle: String) = apply { this.contextTitle = contextTitle }

        fun shareContent(shareContent: String) = apply { this.shareContent = shareContent }

        fun emailSubject(emailSubject: String) = apply { this.emailSubject = emailSubject }

        fun build() = CanvassShareContent(this)
    }
}
