package com.quatador.mobile.ads.sponsoredmoments.adfeedback

data class AdFeedbackMenuItem(
        val menuId: String,
        val menuResourceId: Int,
        val menuText: String,
        var index: Int = -1,
        /**
         * Resource id to use if dark mode is on
         */
        var darkMenuResourceId: Int? = null
) {
    /**
     * Secondary constructor for Java callers, which cannot use default arguments: index -1, no
     * dark resource.
     */
    constructor(menuId: String, menuResourceId: Int, menuText: String) :
            this(menuId, menuResourceId, menuText, -1, null)
}
