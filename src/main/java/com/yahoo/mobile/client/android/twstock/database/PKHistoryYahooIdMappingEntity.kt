/*
 * Join table that links a PK history row to Yahoo ids. The composite key allows each pair only
 * once. Deleting the parent history row also deletes its mappings.
 */
package com.yahoo.mobile.client.android.twstock.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

@Entity(
    tableName = "pk_history_yahoo_id_mapping",
    primaryKeys = ["history_id", "yahoo_id"],
    foreignKeys = [
        ForeignKey(entity = SymbolPKHistoryEntity::class,
            parentColumns = ["id"],
            childColumns = ["history_id"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
class PKHistoryYahooIdMappingEntity(
    @ColumnInfo(name = "history_id") val searchId: Long,
    @ColumnInfo(name = "yahoo_id") val yahooId: String
) {
    companion object {
        /**
         * Returns null when the symbol has no Yahoo id, so no mapping row is made for it.
         */
        fun create(searchId: Long, ysSymbol: YSSymbol): PKHistoryYahooIdMappingEntity? {
            val yhId = ysSymbol.yahooId ?: return null
            return PKHistoryYahooIdMappingEntity(searchId, yhId)
        }
    }
}
