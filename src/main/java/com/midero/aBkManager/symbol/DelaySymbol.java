/*
 * Holds live updates in a ring of DelayMemory buffers and releases them into symbolData on minute
 * changes. GetDelayMemory queues one request (memoryState 0 to 1). RecoveryDelayMemory loads the
 * snapshot, takes the given buffers, pads the ring to 30 and sets state 2. In state 2, NewMemory
 * files each update into the current or next buffer, and each ChangeMinute moves the index forward
 * and flushes the buffer it lands on.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.SymbolData;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.MemoryInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.util.ArrayList;

public class DelaySymbol extends Symbol {
    private ArrayList<DelayMemory> memories = new ArrayList();
    private int memoryIndex = 0;
    private SymbolData symbolData = null;
    /**
     * 0 means not requested, 1 means requested, 2 means recovered.
     */
    private int memoryState = 0;

    public DelaySymbol(byte i_serviceType, String i_symbolId) {
        super(i_serviceType, i_symbolId);
        this.symbolData = new SymbolData();
    }

    @Override
    public BaseInfo ChangeMinute() {
        // Returns null until the delayed snapshot has been recovered.
        if (2 != this.memoryState) {
            return null;
        }
        this.memoryIndex++;
        if (this.memoryIndex >= this.memories.size()) {
            this.memoryIndex = 0;
        }
        BaseInfo temp = this.memories.get(this.memoryIndex).ChangeMinute(this.symbolData);
        temp.m_byServiceID = this.serviceType;
        temp.m_strSymbolID = this.symbolId;
        return temp;
    }

    /**
     * On queue refusal the state goes back to 0, so the next call tries again. Always returns
     * symbolData, even before the data arrives.
     */
    public SymbolData GetDelayMemory() {
        super.GetData();
        if (this.memoryState == 0) {
            this.memoryState = 1;
            MemoryInfo mi = new MemoryInfo(7);
            mi.m_byServiceID = this.serviceType;
            mi.m_strSymbolID = this.symbolId;
            if (!RequestQueue.getInstance().AddInfo(mi)) {
                this.memoryState = 0;
            }
        }
        return this.symbolData;
    }

    @Override
    public boolean NewMemory(MemoryInfo newMemory, ArrayList<ItemUnit> deltaMemory, int iSize) {
        // Updates are dropped unless recovered and memoryData is ready. Returns false in every
        // case.
        if (2 == this.memoryState && this.memoryData.isDataReady()) {
            super.NewMemory(newMemory, deltaMemory, iSize);
            if (this.memories.size() == 0) {
                this.memoryIndex = 0;
                DelayMemory dm = new DelayMemory();
                this.memories.add(dm);
            }
            int iNextIndex = this.memoryIndex + 1;
            if (iNextIndex >= this.memories.size()) {
                iNextIndex = 0;
            }
            DelayMemory nmemory = this.memories.get(iNextIndex);
            DelayMemory cmemory = this.memories.get(this.memoryIndex);
            for (int i = 0; i < iSize; i++) {
                int m_iSeq = deltaMemory.get(i).m_iSeq;
                // Sequences 3, 4, 5 and 41 go into the next buffer, which is flushed by the very
                // next ChangeMinute. Others go into the current buffer, flushed only when the
                // index comes back around: 30 advances in a 30-buffer ring.
                if (m_iSeq == 3 || m_iSeq == 4 || m_iSeq == 5 || m_iSeq == 41) {
                    nmemory.SetItemData(deltaMemory.get(i));
                } else {
                    cmemory.SetItemData(deltaMemory.get(i));
                }
            }
        }

        return false;
    }

    @Override
    public boolean RecoveryDelayMemory(MemoryInfo recoveryDelayMemory, ArrayList<ItemUnit> delayMemory, int iSize,
            ArrayList<DelayMemory> subMemory) {
        this.memoryState = 2;
        if (this.memories != null) {
            this.memories.clear();
        }
        for (int i = 0; i < iSize; i++) {
            int m_iSeq = delayMemory.get(i).m_iSeq;
            // When bit value 8 is set in m_iAttr and baseUnit is not 255, the unit's decimal count
            // is overwritten with baseUnit.
            if ((delayMemory.get(i).m_iAttr & 8) != 0 && this.baseUnit != 255) {
                delayMemory.get(i).m_byDecimal = this.baseUnit;
            }
            this.symbolData.m_itemData[m_iSeq] = delayMemory.get(i);
            recoveryDelayMemory.AddItemNo(m_iSeq);
        }
        // Uses the caller's list itself, so the padding below also grows that list.
        this.memories = subMemory;
        for (int i2 = subMemory.size(); i2 < 30; i2++) {
            this.memories.add(new DelayMemory());
        }
        this.memoryIndex = 0;
        iSize = this.memories.size();
        if (iSize != 0) {
            // Starts at the last slot, so the first ChangeMinute wraps to 0.
            this.memoryIndex = iSize - 1;
        }
        return true;
    }

    @Override
    public boolean RecoveryMemory(MemoryInfo newMemory, ArrayList<ItemUnit> deltaMemory, int iSize) {
        super.RecoveryMemory(newMemory, deltaMemory, iSize);
        return false;
    }

    @Override
    public void ResetStatus() {
        super.ResetStatus();
        // Back to 0 so the next GetDelayMemory requests the snapshot again.
        this.memoryState = 0;
    }
}
