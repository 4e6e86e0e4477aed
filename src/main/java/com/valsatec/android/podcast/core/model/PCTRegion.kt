package com.valsatec.android.podcast.core.model

/**
 * The region whose content the SDK asks for; its name goes into the requests.
 */
enum class PCTRegion {
    TW
}
