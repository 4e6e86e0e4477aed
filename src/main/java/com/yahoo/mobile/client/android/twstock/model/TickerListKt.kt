/*
 * Converts a TickerList into TickerEntity rows. A ticker that lacks a required field is left out,
 * and a null symbolConversions gives an empty list; symCount is not read.
 */
@file:JvmName("TickerListKt")

package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.database.TickerEntity

fun TickerList.toTickerEntityList(): List<TickerEntity> =
    symbolConversions?.mapNotNull {
        // Each elvis return skips only the current ticker: a null sectorId drops it, but a null
        // msgBoardId is kept as null.
        TickerEntity(
            id = it.id ?: return@mapNotNull null,
            systexId = it.systexId ?: return@mapNotNull null,
            canonicalId = it.canonicalId ?: return@mapNotNull null,
            name = it.name ?: return@mapNotNull null,
            exchangeId = it.exchangeId ?: return@mapNotNull null,
            sectorId = it.sectorId ?: return@mapNotNull null,
            msgBoardId = it.msgBoardId
        )
    } ?: emptyList()
