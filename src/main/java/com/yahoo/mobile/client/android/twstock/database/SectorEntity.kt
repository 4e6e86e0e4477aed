/*
 * Room entity for twstock_sector_list, with one row per sector keyed by a unique id and carrying
 * its name.
 */
package com.yahoo.mobile.client.android.twstock.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 類股資料
 */
@Entity(
    tableName = "twstock_sector_list"
)
data class SectorEntity(
    @ColumnInfo(name = "id")
    @PrimaryKey
    val id: String,

    @ColumnInfo(name = "name")
    val name: String
)
