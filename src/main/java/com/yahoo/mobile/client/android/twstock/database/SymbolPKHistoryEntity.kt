/*
 * Entity for one stored Yahoo ID combination: its id is generated on insert, and its timestamp
 * orders the history and decides what is trimmed.
 */
package com.yahoo.mobile.client.android.twstock.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * PK History 歷史搜尋記錄
 * 記錄用戶搜尋過的 Yahoo IDs 組合
 */
@Entity(
    tableName = "symbol_pk_history"
)
data class SymbolPKHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,

    @ColumnInfo(name = "timestamp")
    val timestamp: Long
)
