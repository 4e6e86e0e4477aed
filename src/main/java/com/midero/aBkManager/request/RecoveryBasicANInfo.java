/*
 * A history recovery result that also carries an item number.
 */
package com.midero.aBkManager.request;

public class RecoveryBasicANInfo extends RecoveryHistoryInfo {
    public int m_itemNO;

    public RecoveryBasicANInfo(int iInfoType) {
        super(iInfoType);
    }
}
