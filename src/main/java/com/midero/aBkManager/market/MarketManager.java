/*
 * Holds one Market per service ID in a 256-slot table, indexed by the ID read as an unsigned byte.
 * GetMarket creates each market lazily on first use. The other instance methods loop over the
 * markets already created and pass the call on. Init creates the shared instance once, and
 * getInstance returns null before Init or after UnInit. The clock difference is static, so it
 * survives UnInit.
 */
package com.midero.aBkManager.market;

import com.midero.aBkManager.request.BaseInfo;

import java.util.ArrayList;

public class MarketManager {

    /**
     * 256 slots cover every byte value, so any service ID except -1 has a slot.
     */
    private Market[] markets = new Market[256];
    private static MarketManager instance = null;
    private static long timeDiffer = 0;     //本地與主機時差.

    public MarketManager() {
        for (int i = 0; i < markets.length; i++) {
            markets[i] = null;
        }
    }

    public static void Init() {
        if (instance == null) {
            instance = new MarketManager();
        }
    }

    /***
     * 資源釋放.
     */
    public static void UnInit() {
        if (instance != null) {
            instance = null;
        }
    }

    /***
     * 取得唯一實體.
     *
     * @return MarketManager 實體
     */
    public static MarketManager getInstance() {
        return instance;
    }

    /***
     * 取得本地與主機時差.
     *
     * @return 本地與主機時差
     */
    public static long getTimeDiffer() {
        return timeDiffer;
    }

    public BaseInfo[] ChangeMinute() {
        ArrayList<BaseInfo> nlist = new ArrayList<>();
        for (int i = 0; i < markets.length; i++) {
            Market market = markets[i];
            if (market != null) {
                BaseInfo[] lst = market.ChangeMinute();
                // Markets that return null are skipped. The merged result is never null, and is
                // empty when no market reports anything.
                if (lst == null) {
                    continue;
                }
                for (int j = 0; j < lst.length; j++) {
                    nlist.add(lst[j]);
                }
            }
        }
        BaseInfo[] obj = new BaseInfo[nlist.size()];
        nlist.toArray(obj);
        return obj;
    }

    public void DisplayRegTable() {
        for (int i = 0; i < markets.length; i++) {
            Market market = markets[i];
            if (market != null) {
                markets[i].DisplayRegTable();
            }
        }
    }

    public Market GetMarket(byte sid) {
        // -1 (0xFF) is refused, and no market is ever created for it.
        if (sid == -1) {
            return null;
        }
        // Masking maps negative bytes to high indexes; for example, -2 becomes 254.
        int idx = sid & 0xFF;
        if (markets[idx] == null) {
            // service 122 uses the broker-aware market
            if (sid == 122) {
                markets[idx] = new EMBRMarket(sid);
            } else {
                markets[idx] = new Market(sid);
            }
        }
        return markets[idx];
    }

    public void ReSubscribe() {
        for (int i = 0; i < markets.length; i++) {
            Market market = markets[i];
            if (market != null) {
                market.ReSubscribe();
            }
        }
    }

    /***
     * 重轉訂閱市場狀態.
     */
    public void ReSubscribeMarketStatus() {
        for (int i = 0; i < markets.length; i++) {
            Market market = markets[i];
            if (market != null) {
                market.ReSubscribeMarketStatus();
            }
        }
    }

    /***
     * 重置狀態,重新撈取.
     */
    public void ResetStatus() {
        for (int i = 0; i < markets.length; i++) {
            Market market = markets[i];
            if (market != null) {
                market.ResetStatus();
            }
        }
    }

    /**
     * The field is static, so a value set through any instance is what getTimeDiffer returns.
     */
    public void setTimeDiffer(long difftime) {
        timeDiffer = difftime;
    }
}
