package com.valsatec.fireplace.config

class TrackingParamsBuilder {
    private var placementSection: String? = null
    private var placementSubsection: String? = null
    private var placementPosition: Int = 0
    /**
     * build returns this same map rather than a copy, so later calls on the builder also change a
     * map that was already returned.
     */
    private var trackingParams: HashMap<String, String> = hashMapOf()

    /**
     * Add additional tracking parameters
     *
     * @param key parameter name
     * @param value parameter value
     * @return this builder for chaining
     */
    fun customParam(key: String, value: String): TrackingParamsBuilder {
        this.trackingParams[key] = value
        return this
    }

    /**
     * Add p_sec parameter
     *
     * @param placementSection for p_sec parameter
     * @return this builder for chaining
     */
    fun placementSection(placementSection: String): TrackingParamsBuilder {
        this.placementSection = placementSection
        return this

    }

    /**
     * Add p_subsec parameter
     *
     * @param placementSubsection for p_subsec parameter
     * @return this builder for chaining
     */
    fun placementSubsection(placementSubsection: String): TrackingParamsBuilder {
        this.placementSubsection = placementSubsection
        return this
    }

    /**
     * Add cpos parameter
     *
     * @param placementPosition for cpos parameter
     * @return this builder for chaining
     */
    fun placementPosition(placementPosition: Int): TrackingParamsBuilder {
        this.placementPosition = placementPosition
        return this
    }

    /**
     * Builds the tracking parameters.
     */
    fun build(): HashMap<String, String> {
        // p_sec and p_subsec are written after the custom params, so they override any custom
        // param with the same key. Each is added only when set.
        this.placementSection?.let {
            this.trackingParams["p_sec"] = it
        }
        this.placementSubsection?.let {
            this.trackingParams["p_subsec"] = it
        }

        // cpos is always present. If the position is never set it is "0". For example,
        // placementSection("news") plus placementPosition(3) gives {p_sec=news, cpos=3}.
        this.trackingParams["cpos"] = this.placementPosition.toString()
        return this.trackingParams
    }

}
