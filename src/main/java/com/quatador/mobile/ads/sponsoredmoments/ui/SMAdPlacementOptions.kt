/*
 * Holds two placement flags; by default the GAM label is on and the placeholder off.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui

class SMAdPlacementOptions @JvmOverloads constructor(
    enableGAMAdLabel : Boolean = true,
    enableGAMAdPlaceholder : Boolean = false
) {
    val enableGAMAdLabel = enableGAMAdLabel
    val enableGAMAdPlaceholder = enableGAMAdPlaceholder
}
