/*
 * Declares the callbacks through which a Systex service reports its state. These cover the
 * connection lifecycle (start, cold start, connected, paused, resumed with its
 * MBKQuoteServiceTask, disconnected) and keyword recovery. They also cover per-symbol notices for
 * recovered and newly arrived memory, minute-tick and tick data.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.midero.aBkManager.request.RecoverySymbolKeywordInfo
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

import dalreLin.MBKQuoteServiceTask

/**
 * 處理 Systex Service Callback 所需要實作的方法。
 *
 */
interface SystexServiceCallbackHandler {
    fun onServiceStartConnect()
    fun onServiceConnected()
    fun onSymbolKeywordRecovery(keywordInfo: RecoverySymbolKeywordInfo)
    fun onServiceColdStartConnect()
    fun onMemoryRecovered(ysSymbol: YSSymbol)
    fun onMinTickRecovered(ysSymbol: YSSymbol)
    fun onTickPriceVolumeRecovered(ysSymbol: YSSymbol)
    fun onNewTick(ysSymbol: YSSymbol)
    fun onNewMemory(ysSymbol: YSSymbol)
    fun onNewMinTick(ysSymbol: YSSymbol)
    fun onServiceDisconnected()
    fun onServicePaused()
    fun onServiceResumed(service: MBKQuoteServiceTask)
}
