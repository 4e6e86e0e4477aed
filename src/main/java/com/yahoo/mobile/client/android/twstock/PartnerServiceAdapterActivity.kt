/*
 * Relays connection, lifecycle and quote-data callbacks from the MBkActivity base to whatever
 * QuoteManager.service currently is, provided it implements SystexServiceCallbackHandler. Each
 * data callback drops the event when its symbol ID is null, then builds a YSSymbol from that ID
 * and the byte service ID converted with toServiceType before forwarding. When the service is
 * absent or of another type, every callback does nothing.
 */
package com.yahoo.mobile.client.android.twstock

import com.midero.aBkManager.request.RecoverySymbolKeywordInfo
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.SystexServiceCallbackHandler
import com.yahoo.mobile.client.android.twstock.quote.toServiceType

import java.util.ArrayList

import dalreLin.MBkActivity

abstract class PartnerServiceAdapterActivity : MBkActivity() {

    /**
     * Re-read from QuoteManager on each access, so a service replaced there gets later events; the
     * safe cast yields null rather than throwing for any other service type.
     */
    private val callbackHandler: SystexServiceCallbackHandler?
        get() = QuoteManager.service as? SystexServiceCallbackHandler

    override fun onF1NetServerIsConnected_UI() {
        callbackHandler?.onServiceConnected()
    }

    override fun onF1NetServerIsDisconnect() {
        callbackHandler?.onServiceDisconnected()
    }

    override fun onF1NetServerStartConnect() {
        callbackHandler?.onServiceStartConnect()
    }

    override fun onMBkIsDestroy() {

    }

    override fun onMBkServicePause() {
        callbackHandler?.onServicePaused()
    }

    override fun onMBkServiceResume() {
        // The base class's quote service task is handed over on resume.
        callbackHandler?.onServiceResumed(m_mbkQuoteServiceTask)
    }

    /**
     * Returning early on a null symbol ID means the handler only ever receives a fully built
     * YSSymbol.
     */
    override fun onMemoryRecovery(serviceId: Byte, symbolId: String?, itemNumber: ArrayList<Int>?) {
        symbolId ?: return

        callbackHandler?.onMemoryRecovered(YSSymbol.createFromSystex(symbolId, serviceId.toServiceType()))
    }

    override fun onMinTickRecovery(serviceId: Byte, symbolId: String?) {
        symbolId ?: return

        callbackHandler?.onMinTickRecovered(YSSymbol.createFromSystex(symbolId, serviceId.toServiceType()))
    }

    override fun onNewMemory(serviceId: Byte, symbolId: String?, itemNumber: ArrayList<Int>?) {
        symbolId ?: return

        callbackHandler?.onNewMemory(YSSymbol.createFromSystex(symbolId, serviceId.toServiceType()))
    }

    override fun onNewMinTick(serviceId: Byte, symbolId: String?) {
        symbolId ?: return

        callbackHandler?.onNewMinTick(YSSymbol.createFromSystex(symbolId, serviceId.toServiceType()))
    }

    override fun onNewTick(serviceId: Byte, symbolId: String?) {
        symbolId ?: return

        callbackHandler?.onNewTick(YSSymbol.createFromSystex(symbolId, serviceId.toServiceType()))
    }

    /**
     * Unlike the symbol callbacks, the recovery info is forwarded unchanged with no YSSymbol
     * conversion.
     */
    override fun onSymbolKeywordRecovery(keywordInfo: RecoverySymbolKeywordInfo?) {
        keywordInfo ?: return

        callbackHandler?.onSymbolKeywordRecovery(keywordInfo)
    }

    override fun onTickPriceVolumeRecovery(serviceId: Byte, symbolId: String?) {
        symbolId ?: return

        callbackHandler?.onTickPriceVolumeRecovered(YSSymbol.createFromSystex(symbolId, serviceId.toServiceType()))
    }

    override fun onTickRecovery(serviceId: Byte, symbolId: String?) {
        symbolId ?: return

        // Tick recovery is reported as new memory data
        callbackHandler?.onNewMemory(YSSymbol.createFromSystex(symbolId, serviceId.toServiceType()))
    }
}
