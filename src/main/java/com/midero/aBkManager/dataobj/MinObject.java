/*
 * Builds a six-slot record from copies of the given units, so later changes to the sources don't
 * reach it.
 */
package com.midero.aBkManager.dataobj;

public class MinObject {
    public ItemUnit[] m_data ;
    /**
     * Slot 0 copies the time unit but takes dInitLow as its value; slots 1 to 4 all start from
     * iuFirst, and slot 5 copies iuLast.
     */
    public MinObject(ItemUnit iuFirst, ItemUnit iuTime, ItemUnit iuLast, double dInitLow) {
        m_data = new ItemUnit[6] ;
        m_data[0] = new ItemUnit(iuTime);
        m_data[0].m_dValue = dInitLow ;
        m_data[1] = new ItemUnit(iuFirst) ;
        m_data[2] = new ItemUnit(iuFirst) ;
        m_data[3] = new ItemUnit(iuFirst) ;
        m_data[4] = new ItemUnit(iuFirst) ;
        m_data[5] = new ItemUnit(iuLast) ;
    }
    /**
     * Slots follow the parameter order: time, close, open, low, high, deal.
     */
    public MinObject(ItemUnit iuTime, ItemUnit iuClose, ItemUnit iuOpen, ItemUnit iuLow, ItemUnit iuHigh, ItemUnit iuDeal) {
        m_data = new ItemUnit[6] ;
        m_data[0] = new ItemUnit(iuTime);
        m_data[1] = new ItemUnit(iuClose);
        m_data[2] = new ItemUnit(iuOpen) ;
        m_data[3] = new ItemUnit(iuLow) ;
        m_data[4] = new ItemUnit(iuHigh) ;
        m_data[5] = new ItemUnit(iuDeal) ;
    }
}
