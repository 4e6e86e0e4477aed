/*
 * Buffers ItemUnit updates keyed by m_iSeq and keeps only the newest one per sequence number.
 * ChangeMinute writes each buffered unit into the given SymbolData at index m_iSeq, lists those
 * numbers in a MemoryInfo, then empties the buffer.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.SymbolData;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.MemoryInfo;

import java.util.Enumeration;
import java.util.Hashtable;

public class DelayMemory {
    private Hashtable<Integer, ItemUnitCopy> delayedItems = null;

    public void SetItemData(ItemUnit iuData) {
        if (this.delayedItems.containsKey(iuData.m_iSeq)) {
            // The existing entry gets a new ItemUnit built from this update, so only the latest
            // value is flushed.
            this.delayedItems.get(iuData.m_iSeq).unit = new ItemUnit(iuData);
            return;
        }
        ItemUnitCopy iuCopy = new ItemUnitCopy(iuData);
        this.delayedItems.put(iuData.m_iSeq, iuCopy);
    }

    /**
     * Reads the first iSize elements, so iSize must not exceed the array length.
     */
    public void SetItemData(ItemUnit[] iuData, int iSize) {
        for (int i = 0; i < iSize; i++) {
            SetItemData(iuData[i]);
        }
    }

    public DelayMemory() {
        this.delayedItems = new Hashtable();
    }

    public BaseInfo ChangeMinute(SymbolData subMemory) {
        MemoryInfo mi = new MemoryInfo(0);
        Enumeration<ItemUnitCopy> enumkey = this.delayedItems.elements();
        while (enumkey.hasMoreElements()) {
            ItemUnitCopy iu = enumkey.nextElement();
            subMemory.m_itemData[iu.unit.m_iSeq] = new ItemUnit(iu.unit);
            mi.AddItemNo(iu.unit.m_iSeq);
        }
        ClearData();
        return mi;
    }

    public void ClearData() {
        this.delayedItems.clear();
    }
}
