package com.midero.aBkManager.symbol;

import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.RecoveryFullTickTradeDateInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Trade dates for one symbol, loaded on demand. status: 0 = not requested, 1 = requested, 2 =
 * loaded.
 */
public class FullTickData {
    private byte serviceId;
    private String symbolId = null;
    private int status = 0;
    private ArrayList<Integer> tradeDates = null;

    public FullTickData(byte i_serviceType, String i_symbolId, boolean snapshotDataReady) {
        this.serviceId = i_serviceType;
        this.symbolId = i_symbolId;
        this.tradeDates = new ArrayList();
    }

    private void requestTradeDates() {
        synchronized (this) {
            if (this.status != 0) {
                return;
            }
            this.status = 1;
            BaseInfo info = new BaseInfo(38);
            info.m_byServiceID = this.serviceId;
            info.m_strSymbolID = this.symbolId;
            if (!RequestQueue.getInstance().AddInfo(info)) {
                this.status = 0;
            }
        }
    }

    /**
     * Returns null and triggers the request until the dates are loaded. After that it returns a
     * copy of the internal list.
     */
    public ArrayList<Integer> GetFullTickTradeDate() {
        synchronized (this) {
            if (this.status != 2) {
                requestTradeDates();
                return null;
            }
            return new ArrayList<Integer>(this.tradeDates);
        }
    }

    /**
     * A null date array still marks the data as loaded and leaves the list unchanged. New dates
     * replace the kept list and are then sorted with DescendingIntegerComparator.
     */
    public boolean RecoveryFullTickTradeDate(RecoveryFullTickTradeDateInfo info) {
        synchronized (this) {
            this.status = 2;
            if (info.m_TradeDate != null) {
                this.tradeDates.clear();
                for (int i = 0; i < info.m_TradeDate.length; i++) {
                    this.tradeDates.add(new Integer(info.m_TradeDate[i]));
                }
                Collections.sort(this.tradeDates, new DescendingIntegerComparator(this));
            }
        }
        return true;
    }

    /**
     * Resets only the status; the stored dates are kept.
     */
    public void ResetStatus() {
        this.status = 0;
    }
}
