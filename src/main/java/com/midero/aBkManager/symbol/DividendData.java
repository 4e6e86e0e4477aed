/*
 * Records, for one symbol, which trade dates have dividend entries, loaded once through
 * RequestQueue. status is 0 for not loaded, 1 for requested and 2 for ready. initStatus decides
 * whether a request is needed at all. recoverDividendData takes the reply's map and sets status 2.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.request.RecoveryDividendInfo;
import com.midero.aBkManager.request.RequestDividendInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.util.HashMap;

public class DividendData {
    private byte serviceId;
    private String symbolId;
    private boolean preloaded;
    private HashMap<Integer, ItemUnit> dividendMap = null;
    private int status = 0;

    boolean recoverDividendData(RecoveryDividendInfo recoverDividend) {
        synchronized (this) {
            // The map is replaced by the reply's map, which may be null.
            this.status = 2;
            this.dividendMap = recoverDividend.m_mapDataMap;
        }
        return true;
    }

    /**
     * Only a TWSE symbol that is not preloaded starts at 0. All others are ready at once with no
     * map, so isExistTheDate gives false for them.
     */
    void initStatus() {
        this.status = 0;
        if (this.serviceId != aBkDefine.SERV_TWSE) {
            this.status = 2;
        }
        if (this.preloaded) {
            this.status = 2;
        }
    }

    public DividendData(byte i_serviceType, String i_symbolId, boolean _isPreloaded) {
        this.serviceId = i_serviceType;
        this.symbolId = i_symbolId;
        this.preloaded = _isPreloaded;
        initStatus();
    }

    /**
     * Queues only from state 0, and goes back to 0 if the queue refuses so a later call can retry.
     */
    void requestDividendData() {
        if (this.status == 0) {
            RequestDividendInfo temp = new RequestDividendInfo(40);
            this.status = 1;
            temp.m_byServiceID = this.serviceId;
            temp.m_strSymbolID = this.symbolId;
            temp.m_Tradedate = 0;
            if (!RequestQueue.getInstance().AddInfo(temp)) {
                this.status = 0;
            }
        }
    }

    public boolean isDataReady() {
        return this.status == 2;
    }

    /**
     * Gives false while no map is held, and true only for a date key present in the map.
     */
    public boolean isExistTheDate(int tradeDate) {
        synchronized (this) {
            if (this.dividendMap != null) {
                Integer key = new Integer(tradeDate);
                if (this.dividendMap.containsKey(key)) {
                    return true;
                }
            }
            return false;
        }
    }
}
