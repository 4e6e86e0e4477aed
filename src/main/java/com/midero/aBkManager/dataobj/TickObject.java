/*
 * Holds nSize pre-created ItemUnit slots plus one extra unit in m_itemBidAsk, all starting at
 * defaults.
 */
package com.midero.aBkManager.dataobj;

public class TickObject {
    public ItemUnit[] m_data = null;
    public ItemUnit m_itemBidAsk = null;

    public TickObject(int nSize) {
        m_data = new ItemUnit[nSize];
        for(int nIdx = 0; nIdx< nSize; nIdx++) {
            m_data[nIdx] = new ItemUnit();
        }
        m_itemBidAsk = new ItemUnit();
    }
}
