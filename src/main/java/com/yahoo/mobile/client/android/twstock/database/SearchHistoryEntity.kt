package com.yahoo.mobile.client.android.twstock.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.ServiceType

/**
 * Keyed by name, so the table holds at most one row per ticker name, not one per ID.
 */
@Entity(tableName = "search_history")
data class SearchHistoryEntity(
    /**
     * Name of the ticker
     */
    @PrimaryKey
    @ColumnInfo(name = "name")
    val name: String,

    /**
     * Yahoo ID of the ticker
     */
    @ColumnInfo(name = "yahoo_id")
    val yahooId: String?,

    /**
     * Systex ID of the ticker
     */
    @ColumnInfo(name = "systex_id")
    val systexId: String?,

    /**
     * Service type of the ticker
     */
    @ColumnInfo(name = "service_type")
    val serviceType: ServiceType,

    /**
     * Quote type of the ticker
     */
    @ColumnInfo(name = "quote_type")
    val quoteType: QuoteType,

    /**
     * Time when the ticker is searched
     */
    @ColumnInfo(name = "timestamp")
    val timestamp: Long
)
