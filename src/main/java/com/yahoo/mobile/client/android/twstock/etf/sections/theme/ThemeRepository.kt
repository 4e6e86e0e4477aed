/*
 * Fetches the ETF theme list directly from ApiClient; Hilt shares one instance within each
 * ViewModel scope.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections.theme

import com.yahoo.mobile.client.android.twstock.model.EtfThemes
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject

@ViewModelScoped
class ThemeRepository @Inject constructor() {
    suspend fun getEtfThemes(): List<EtfThemes.Theme> = ApiClient.getEtfThemes()
}
