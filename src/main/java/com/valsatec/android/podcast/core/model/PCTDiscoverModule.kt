package com.valsatec.android.podcast.core.model

/**
 * PCT discover module
 * id = id string to identify this module.
 * title = Title string to display this module's title.
 */
abstract class PCTDiscoverModule (open val id: String, open val title: String)
