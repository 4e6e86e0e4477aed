/*
 * Keeps one process-wide collection ad; each set overwrites it, and get returns null until the
 * first set.
 */
package com.quatador.mobile.ads.sponsoredmoments.models

object CollectionsAdHelper {
    private var currentAd: CollectionsMomentsAd? = null

    fun getCurrentCollectionsAd(): CollectionsMomentsAd? {
        return currentAd
    }

    fun setCurrentCollectionsAd(collectionAd: CollectionsMomentsAd) {
        currentAd = collectionAd
    }
}
