/*
 * Market callbacks that queue fresh requests for one symbol through the packet handler's manager.
 * A clear queues four requests for the same service and symbol: memory (6), tick recovery (9),
 * minute recovery (13) and tick price-volume (53).
 */
package com.midero.aBkManager;

import com.midero.aBkManager.market.Market;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.MemoryInfo;
import com.midero.aBkManager.request.RecoveryMinInfo;
import com.midero.aBkManager.request.RecoveryTickInfo;
import com.midero.aBkManager.request.TickPriceVolInfo;

class PacketClearListener implements Market.SymbolClearListener {

    final aBkManager_packet packet;


    PacketClearListener(aBkManager_packet aBkManager_packet) {
        this.packet = aBkManager_packet;
    }
    /**
     * Uses code 60 and fills the commodity-id field, not the symbol id.
     */
    @Override
    public void onFutureStatusExpireRecovery(byte serviceId, String symbolId) {
        BaseInfo oIR=new BaseInfo(60);
        oIR.m_byServiceID=serviceId;
        oIR.m_strCommodityID=symbolId;
        packet.manager.AddInfo(oIR);
    }
    @Override
    public void onSymbolClearListener_Clear(byte serviceId, String symbolId) {

        BaseInfo oIR=new MemoryInfo(6);
        oIR.m_byServiceID=serviceId;
        oIR.m_strSymbolID=symbolId;
        packet.manager.AddInfo(oIR);

        oIR=new RecoveryTickInfo(9);
        oIR.m_byServiceID=serviceId;
        oIR.m_strSymbolID=symbolId;
        packet.manager.AddInfo(oIR);

        oIR=new RecoveryMinInfo(13);
        oIR.m_byServiceID=serviceId;
        oIR.m_strSymbolID=symbolId;
        packet.manager.AddInfo(oIR);

        oIR=new TickPriceVolInfo(53);
        oIR.m_byServiceID=serviceId;
        oIR.m_strSymbolID=symbolId;
        packet.manager.AddInfo(oIR);

    }

    /**
     * Queues only the memory request of the four a clear sends.
     */
    @Override
    public  void  onSymbolListener_MemoryRecovery(byte serviceId, String symbolId) {
        BaseInfo oIR=new MemoryInfo(6);
        oIR.m_byServiceID=serviceId;
        oIR.m_strSymbolID=symbolId;
        packet.manager.AddInfo(oIR);
    }
}
