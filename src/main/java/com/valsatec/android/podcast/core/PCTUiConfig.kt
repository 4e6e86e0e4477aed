/*
 * Bundles page settings, each defaulting to its own no-argument instance.
 */
package com.valsatec.android.podcast.core

data class PCTUiConfig(
    val discoverPageConfig: PCTDiscoverPageConfig = PCTDiscoverPageConfig(),
    val commonPageConfig: PCTCommonPageConfig = PCTCommonPageConfig())
