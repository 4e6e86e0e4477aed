/*
 * Holds seven ItemUnit slots for one history record plus a section number the caller sets. Every
 * slot starts with two decimals and attribute 8.
 */
package com.midero.aBkManager.dataobj;

public class HistoryObject {
    public int m_iSection ;
    public ItemUnit[] m_data ;

    public HistoryObject() {
        m_iSection = 0 ;
        m_data = new ItemUnit[7] ;
        for (int i = 0 ; i < 7 ; i++ ) {
            m_data[i] = new ItemUnit();
            m_data[i].m_byDecimal = 2 ;
            m_data[i].m_iAttr = 8;
        }
    }
    public ItemUnit GetItemByNdx(int iNdx) {
        return m_data[iNdx];
    }
    /**
     * Marks the slot valid but keeps its preset decimals and attribute; the five-argument overload
     * replaces those too.
     */
    public void SetValueByNdx(int iNdx, double value) {
        m_data[iNdx].m_bIsValid = true ;
        m_data[iNdx].m_dValue = value ;
    }

    public double GetValueByNdx(int iNdx) {
        return m_data[iNdx].m_dValue ;
    }

    public void SetValueByNdx(int iNdx, double value, byte byDecimal, int iAttr, int iSeq) {
        m_data[iNdx].m_bIsValid = true ;
        m_data[iNdx].m_dValue = value ;
        m_data[iNdx].m_byDecimal = byDecimal ;
        m_data[iNdx].m_iAttr = iAttr ;
        m_data[iNdx].m_iSeq = iSeq ;
    }

}
