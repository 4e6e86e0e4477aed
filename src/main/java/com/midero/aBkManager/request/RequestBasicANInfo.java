/*
 * A basic-analysis request holding a history type and an item number.
 */
package com.midero.aBkManager.request;

public class RequestBasicANInfo extends BaseInfo {

    public int m_iHistoryType = 0;
    public int m_itemNo = 0;

    public RequestBasicANInfo(int iInfoType) {
        super(iInfoType);
    }
}
