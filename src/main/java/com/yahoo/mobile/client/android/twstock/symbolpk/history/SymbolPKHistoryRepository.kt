/*
 * Reads and writes symbol comparison history through the DAO, where each history row is linked to
 * its symbols by yahoo-id mapping rows. Lookup, deletion and listing all start from the yahoo ids
 * of the given SymbolItems. Recording a comparison either refreshes the timestamp of a history
 * found for those ids or inserts a new row with its mappings, then trims the excess rows.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.history

import com.yahoo.mobile.client.android.twstock.database.PKHistoryYahooIdMappingEntity
import com.yahoo.mobile.client.android.twstock.database.SymbolPKHistoryDao
import com.yahoo.mobile.client.android.twstock.database.SymbolPKHistoryEntity
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.symbolpk.select.SymbolItem
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject

@ViewModelScoped
class SymbolPKHistoryRepository @Inject constructor(
		private val dao: SymbolPKHistoryDao,
		private val tickerListManager: TickerListManager
) {
	
	private suspend fun getHistoryFromSymbolItems(list: List<SymbolItem>): List<SymbolPKHistoryEntity> {
		// Items without a yahoo id are dropped, so the size passed on counts only the queried ids;
		// three items with one null id give two ids and size 2.
		val yahooIds = list.map { item -> item.ysSymbol.yahooId }
				.filterNotNull()
		val history = dao.findPKHistoryByYahooIds(yahooIds, yahooIds.size)
		
		return history
	}
	
	suspend fun deleteHistories(symbols: List<SymbolItem>) {
		val targets = getHistoryFromSymbolItems(symbols)
		
		dao.deleteHistories(targets)
	}
	
	suspend fun listHistory(symbols: List<SymbolItem>): List<Pair<SymbolPKHistoryEntity, List<SymbolItem>>> {
		return getHistoryFromSymbolItems(symbols)
				.map { history ->
					val symbols = dao.getYahooIdsForHistory(history.id)
							.map {
								// Each stored id is turned back into a SymbolItem whose name comes
								// from the ticker cache, or an empty string when nothing is
								// cached.
								val ysSymbol = YSSymbol.create(it)
								SymbolItem(
										tickerListManager.tryCacheTickerEntity(ysSymbol)?.name ?: "",
										ysSymbol
								)
							}
					Pair(history, symbols)
				}
	}
	
	/**
	 * Add a list of symbol to history that can also be found from exist history.
	 */
	suspend fun updatePKHistory(symbols: List<SymbolItem>, currentTimeMillis: Long = System.currentTimeMillis()) {
		
		// Query if there's an exist entry
		val yahooIds = symbols.map { it.ysSymbol.yahooId }
				.filterNotNull()
		
		// Only the first id returned is reused, and any further matches are ignored.
		val existHistoryId = dao.findPKHistoryIdsByYahooIds(yahooIds).firstOrNull()
		if (existHistoryId != null) {
			// We found existing history. Simply update the timestamp.
			dao.updateHistoryTimestamp(existHistoryId, currentTimeMillis)
			// Returning here skips the insert, so this path adds no history row or mappings.
			return
		}
		
		// We need to create a new history.
		val historyId = dao.insertHistory(SymbolPKHistoryEntity(
				timestamp = currentTimeMillis,
		))
		// mapNotNull drops symbols for which create returns null, so a history can end up with
		// fewer mappings than symbols.
		val mappings = symbols.mapNotNull {
			PKHistoryYahooIdMappingEntity.create(historyId, it.ysSymbol)
		}
		dao.insertHistoryYahooIdMapping(mappings)
		
		// Trimming runs only after an insert, not after a timestamp update.
		dao.deleteExceedHistories() // Since we adds a new history, we have to trim the excess one.
	}
	
}
