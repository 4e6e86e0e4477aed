/*
 * Holds 155 pre-created ItemUnit slots for one symbol, so callers can write fields without null
 * checks.
 */
package com.midero.aBkManager.dataobj;

public class SymbolData {
    public ItemUnit[] m_itemData ;              // item data of the symbol

    public SymbolData(){
        m_itemData = new ItemUnit[155];
        for(int i = 0; i < m_itemData.length; i++) {
            m_itemData[i] = new ItemUnit();
        }
    }
}
