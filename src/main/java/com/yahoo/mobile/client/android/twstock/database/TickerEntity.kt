/*
 * Room entity for one row of the twstock_ticker_list table, which the DAO in this package looks
 * up, searches, clears and refills.
 */
package com.yahoo.mobile.client.android.twstock.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows are keyed by id, and only id and systexId are non-null.
 */
@Entity(tableName = "twstock_ticker_list")
data class TickerEntity(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: String,

    @ColumnInfo(name = "systexId")
    val systexId: String,

    @ColumnInfo(name = "canonicalId")
    val canonicalId: String?,

    @ColumnInfo(name = "name")
    val name: String?,

    @ColumnInfo(name = "exchangeId")
    val exchangeId: String?,

    @ColumnInfo(name = "sectorId")
    val sectorId: String?,

    @ColumnInfo(name = "msgBoardId")
    val msgBoardId: String?
)
