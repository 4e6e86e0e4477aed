/*
 * Suspends while the view model's pencil ad flow feeds a PencilAdCollector.
 */
package com.yahoo.mobile.client.android.twstock.home

internal class PencilAdLoader(
    private val fragment: HomeFragment
) {
    suspend fun load() {
        fragment.homeViewModel.pencilAd
            .collect(PencilAdCollector(fragment))
    }
}
