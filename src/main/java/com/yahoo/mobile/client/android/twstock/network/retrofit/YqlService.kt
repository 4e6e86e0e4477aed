/*
 * Declares YQL calls for the app config and Taiwan ETF data; each path fixes language, region and
 * device, and every method appends an appver query that defaults to the same constant. List calls
 * return ResponseBody for callers to parse, while getEtfData is decoded into EtfData by Gson.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.yahoo.mobile.client.android.twstock.model.EtfData
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Service to call YQL.
 */
interface YqlService {

    /**
     * Get config.
     *
     * @return [ResponseBody].
     */
    @GET("/v2/config?device=android")
    suspend fun getConfig(
            @Query("appver") appver: String = "268002625"
    ): ResponseBody

    /**
     * Get ETF ranking lists.
     *
     * @return [ResponseBody].
     */
    @GET("/v1/ETF/tw/ranking?lang=zh-Hant-TW&region=TW&device=android&systex=true")
    suspend fun getEtfRankings(
            @Query("appver") appver: String = "268002625"
    ): ResponseBody

    /**
     * start and count page through the list chosen by rankingId, which fills the {RANKING}
     * segment; Retrofit URL-encodes it, so a value containing '/' cannot add path levels.
     */
    @GET("/v1/ETF/tw/ranking/{RANKING}?lang=zh-Hant-TW&region=TW&device=android&systex=true")
    suspend fun getEtfListByRanking(
            @Path("RANKING") rankingId: String,
            @Query("start") start: Int,
            @Query("count") count: Int,
            @Query("appver") appver: String = "268002625"
    ): ResponseBody

    /**
     * Get ETF ranking regions.
     *
     * @return [ResponseBody].
     */
    @GET("/v1/ETF/tw/region?lang=zh-Hant-TW&region=TW&device=android&systex=true")
    suspend fun getEtfRegions(
            @Query("appver") appver: String = "268002625"
    ): ResponseBody

    /**
     * Pages through one region's ETF list the same way, with region filling the {REGION} segment.
     */
    @GET("/v1/ETF/tw/region/{REGION}?lang=zh-Hant-TW&region=TW&device=android&systex=true")
    suspend fun getEtfListByRegion(
            @Path("REGION") region: String,
            @Query("start") start: Int,
            @Query("count") count: Int,
            @Query("appver") appver: String = "268002625"
    ): ResponseBody

    /**
     * A null view is left out of the query entirely, so the request then carries only the fixed
     * parameters and appver.
     */
    @GET("/v1/ETF/tw/{SYMBOL_ID}?lang=zh-Hant-TW&region=TW&device=android&systex=true")
    suspend fun getEtfData(
            @Path("SYMBOL_ID") symbolId: String,
            @Query("view") view: String? = null,
            @Query("appver") appver: String = "268002625"
    ): EtfData
}
