/*
 * Tracks whether the jump-price group set for one service is loaded. Services in the exclusion
 * list start at STATUS_NONE and must fetch the data. requestJPrice queues request 46, moves to
 * STATUS_REQUEST, and applyResponse then stores the set and sets STATUS_RESP. Every other service
 * is marked STATUS_RESP at construction, so IsDataReady is true at once while the group set stays
 * null.
 */
package com.midero.aBkManager.market;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.JPriceInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.util.ArrayList;
import java.util.Collections;

public class JPriceData {

    //Fields
    private byte serviceId = 0;
    //Status
    final static int STATUS_NONE = 0;
    final static int STATUS_REQUEST = 1;
    final static int STATUS_RESP = 2;
    private int status = STATUS_NONE;
    private JPriceGroupSet groupSet = null;
    private final Byte[] excludedServiceIds = {aBkDefine.SERV_TWSE, aBkDefine.SERV_ODDLOT, aBkDefine.SERV_EMER, aBkDefine.SERV_FUSA, aBkDefine.SERV_TWOP, aBkDefine.SERV_SPFU, aBkDefine.SERV_HKSE, aBkDefine.SERV_HKSE_DELAY,
        aBkDefine.SERV_USSE, aBkDefine.SERV_USSE_1F};
    /**
     * Holds the excluded IDs as Byte objects, so contains(serviceId) autoboxes the byte and
     * matches by value.
     */
    private ArrayList<Byte> excludedServiceList = new ArrayList<>();

    boolean applyResponse(JPriceInfo jpriceinfo) {
        synchronized (this) {
            status = STATUS_RESP;
            // Each response replaces any earlier group set.
            groupSet = jpriceinfo.m_JPGroupSet;
            return true;
        }
    }

    void requestJPrice() {
        synchronized (this) {
            // Only the NONE state sends a request, so repeated calls while one is pending or
            // answered do nothing.
            if (status == STATUS_NONE) {
                BaseInfo req = new JPriceInfo(46);
                status = STATUS_REQUEST;
                req.m_byServiceID = serviceId;
                req.m_strSymbolID = "";
                // If the queue refuses the request, status goes back to NONE so a later call can
                // try again.
                if (!RequestQueue.getInstance().AddInfo(req)) {
                    status = STATUS_NONE;
                }
            }
        }
    }

    public JPriceData(byte sid) {
        serviceId = sid;
        Collections.addAll(excludedServiceList, excludedServiceIds);
        initStatus();
    }

    /***
     * 取得目前市商品群.
     *
     * @return 目前市商品群
     */
    public JPriceGroupSet GetJPriceGroupSet() {
        return groupSet;
    }

    /***
     * 檢查是否已載入所有資料.
     *
     * @return ture:資料都已載入完成  false:資料尚未載入完全
     */
    public boolean IsDataReady() {
        if (status != STATUS_RESP) {
            return false;
        }
        return true;
    }

    void initStatus() {
        status = STATUS_NONE;
        if (!excludedServiceList.contains(serviceId)) {
            status = STATUS_RESP;
        }
    }
}
