package com.valsatec.article.ui.config

/**
 * Builds the tracking params: section, sub section, view stack depth, stream request id
 * and any custom params.
 */
class TrackingParamsBuilder {
    private var section: String? = null
    private var subSection: String? = null
    private var viewStackDepth: Int? = null
    private var streamRequestId: String? = null
    private var customParams: HashMap<String, String> = HashMap()

    /**
     * Sets the section to track
     * @param section String the section that a user is accessing
     */
    fun section(section: String) = apply {
        this.section = section
    }

    /**
     * Sets the sub section to track
     * @param subSection String the sub section that a user is accessing
     */
    fun subSection(subSection: String) = apply {
        this.subSection = subSection
    }

    /**
     * Sets the view stack depth. The view stack depth is a number that represents how
     * deep into the view stack the user has navigated. Defaults to "1" when not set.
     * @param viewStackDepth Int the view stack depth
     */
    fun viewStackDepth(viewStackDepth: Int) = apply {
        this.viewStackDepth = viewStackDepth
    }

    /**
     * Sets the stream request id.
     * @param streamRequestId String the id used for the stream request
     */
    fun streamRequestId(streamRequestId: String) = apply {
        this.streamRequestId = streamRequestId
    }

    /**
     * Adds a custom param to the tracking as a key=value pair.
     *
     * @param key String
     * @param value String
     */
    fun customParam(key: String, value: String) = apply {
        this.customParams[key] = value
    }

    /**
     * Build the tracking param values.
     *
     * @return HashMap<String, String>
     * @see [TrackingParamsBuilder]
     */
    fun build(): HashMap<String, String> {
        // Reserved keys are written into the custom map itself, so they win over a custom param
        // with the same name. An unset section, sub section or request id leaves such a custom
        // entry in place.
        this.section?.let { this.customParams["p_sec"] = it }
        this.subSection?.let { this.customParams["p_subsec"] = it }
        this.streamRequestId?.let { this.customParams["_rid"] = it }
        // This key is always present. An unset depth gives "1", and viewStackDepth(3) gives "3".
        this.customParams["pl2"] = "${this.viewStackDepth ?: 1}"

        // The builder's own map is returned, so later builder calls change a map that has already
        // been handed out.
        return this.customParams
    }
}
