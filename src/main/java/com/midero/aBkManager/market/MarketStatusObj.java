/*
 * Holds a market's status, its simulated-match state and its trade date, plus two flags that stop
 * duplicate requests. requestStatus queues request 3 and requestTradeDate queues request 50. Each
 * sends only while its flag is NONE and sets REQ before queuing. If the queue refuses, the flag
 * goes back to NONE. The clear methods reset REQ to NONE so another request can go out, and the
 * set methods write a flag directly.
 */
package com.midero.aBkManager.market;

import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.MarketStatusInfo;
import com.midero.aBkManager.request.RequestQueue;

public class MarketStatusObj {

    public byte m_byMarketStatus;
    public boolean m_bSimMatch;
    public byte m_bySimMatchStatus;
    public int m_iTradeDate;
    final static int NONE = 0;
    final static int REQ = 1;
    private int statusRequestFlag = NONE;
    private int tradeDateRequestFlag = NONE;
    boolean tradeDateChanged = false;
    boolean marketStatusChanged = false;
    int pendingCount = 0;

    public MarketStatusObj() {
        // 0xFF is the starting value. isPreOpenStatus is false for it, because 0xFF & 0x03 is 3.
        m_byMarketStatus = (byte) 0xFF;
        m_bSimMatch = false;
        m_bySimMatchStatus = 0;
        m_iTradeDate = 0;
    }

    void requestStatus(byte sid, String symbolId) {
        if (statusRequestFlag == NONE) {
            statusRequestFlag = REQ;
            BaseInfo req = new MarketStatusInfo(3);
            req.m_byServiceID = sid;
            req.m_strSymbolID = symbolId;
            boolean ok = RequestQueue.getInstance().AddInfo(req);
            if (!ok) {
                statusRequestFlag = NONE;
            }
        }
    }

    void clearTradeDateFlag() {
        if (tradeDateRequestFlag == REQ) {
            tradeDateRequestFlag = NONE;
        }
    }

    void requestTradeDate(byte sid, String symbolId) {
        if (tradeDateRequestFlag == NONE) {
            tradeDateRequestFlag = REQ;
            BaseInfo req = new MarketStatusInfo(50);
            req.m_byServiceID = sid;
            req.m_strSymbolID = symbolId;
            boolean ok = RequestQueue.getInstance().AddInfo(req);
            if (!ok) {
                tradeDateRequestFlag = NONE;
            }
        }
    }

    void setStatusFlag(int f) {
        statusRequestFlag = f;
    }

    void setTradeDateFlag(int f) {
        tradeDateRequestFlag = f;
    }

    /**
     * The request flags keep their NONE defaults here, so a new object can still send both
     * requests.
     */
    public MarketStatusObj(byte MarketStatus, byte MatchStatus, boolean SimMatch, int tradedate) {
        m_byMarketStatus = MarketStatus;
        m_bySimMatchStatus = MatchStatus;
        m_bSimMatch = SimMatch;
        m_iTradeDate = tradedate;
    }

    void clearStatusFlag() {
        if (statusRequestFlag == REQ) {
            statusRequestFlag = NONE;
        }
    }

    /**
     * Returns the simulated-match status, not m_byMarketStatus.
     */
    public byte getMarketTradStatus() {
        return m_bySimMatchStatus;
    }

    public int getTradeDate() {
        return m_iTradeDate;
    }

    public boolean isPreOpenStatus() {
        // Only the low two bits are tested. For example, 0x05 gives 0x01 and counts as pre-open,
        // while 0x02 does not.
        return (m_byMarketStatus & 0x03) == 0x01;
    }
}
