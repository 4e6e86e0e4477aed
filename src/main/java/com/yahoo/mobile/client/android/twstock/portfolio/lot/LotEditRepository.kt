/*
 * Thin suspend wrappers that pass lot add, update and delete requests for one portfolio holding
 * straight to ApiClient; they return nothing, and any exception from a call reaches the caller.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import com.yahoo.mobile.client.android.twstock.model.Lot
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class LotEditRepository {
    suspend fun addLot(portfolioId: Int, holdingId: Int, lot: Lot) {
        ApiClient.postPortfolioHoldingLot(portfolioId, holdingId, lot)
    }

    suspend fun updateLot(portfolioId: Int, holdingId: Int, lot: Lot) {
        ApiClient.putPortfolioHoldingLot(portfolioId, holdingId, lot)
    }

    suspend fun deleteLot(portfolioId: Int, holdingId: Int, lotId: Int) {
        ApiClient.deletePortfolioHoldingLot(portfolioId, holdingId, lotId)
    }
}
