/*
 * Keeps, for one symbol, lists of dated values per item number, fetched on demand through the
 * shared RequestQueue. requestItem marks an item as requested (state 1) and queues a request. When
 * the reply arrives, recoverRequestedData merges its units into the item's list and sets state 2;
 * only then do Clone and getSize expose the list. StoreLastLegalPersonData keeps one extra dated
 * record of six values, and makeUnitForKey turns it into a unit that goes after a list's last
 * entry when its date is later. The request, recovery, store, Clone and getSize methods lock on
 * the instance.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.request.RequestBasicANInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import midero.LogManager.aLog;

public class BasicANData {
    private String symbolId = null;
    private byte serviceId = (byte) 0;
    private boolean useFlag = false;
    private int historyType = 0;
    private ItemUnit[] lastLegalPersonUnits = null;
    /**
     * Maps item number to request state. Absent means never requested, 0 means queueing failed, 1
     * means queued and 2 means recovered. A 0 entry still stops requestItem from queueing again
     * until clearRequestStates empties the map.
     */
    private Hashtable<Integer, Integer> requestStates = new Hashtable<>();
    /**
     * Per item, units in the order received. mergeItemData treats the first unit of a reply as its
     * oldest.
     */
    private Hashtable<Integer, ArrayList<BasicANDataUnit>> itemDataLists = new Hashtable<>();

    /**
     * Appends the stored record's unit for this item if its date is later than the list's last
     * date, or later than 0 for an empty list. Example: list ends at date 5 and the record date is
     * 6, so a unit is added; with record date 5 nothing is added. Items with no list are skipped.
     */
    private void appendDerivedUnit(Integer itemNo) {
        if (this.itemDataLists.containsKey(itemNo)) {
            ArrayList<BasicANDataUnit> list = this.itemDataLists.get(itemNo);
            int index = 0;
            int tradeDate = 0;
            if (list.size() > 0) {
                index = list.size() - 1;
                tradeDate = list.get(index).getDate();
            }
            BasicANDataUnit newUnit = makeUnitForKey(itemNo, tradeDate);
            if (newUnit != null) {
                list.add(newUnit);
            }
        }
    }

    /**
     * Replaces the list's tail from the reply's first date onward. Example: old dates 1,2,3 and
     * reply dates 2,3,4 give 1 followed by the reply's 2,3,4. A null or empty reply leaves the
     * stored list as it is.
     */
    private void mergeItemData(ArrayList<ItemUnit> rawData, Integer itemNo) {
        ArrayList<BasicANDataUnit> updates = buildDataUnits(rawData, itemNo);
        if (updates == null) {
            return;
        }
        if (updates.isEmpty()) {
            return;
        }
        // Old units on or after this date are dropped, so the reply's units replace them without
        // duplicate dates.
        int oldestDate = updates.get(0).getDate();
        ArrayList<BasicANDataUnit> merged = new ArrayList();
        int i;
        if (this.itemDataLists.containsKey(itemNo)) {
            ArrayList<BasicANDataUnit> oldData = this.itemDataLists.get(itemNo);
            for (i = 0; i < oldData.size(); i++) {
                BasicANDataUnit unit = oldData.get(i);
                if (unit.getDate() < oldestDate) {
                    merged.add(unit);
                }
            }
            merged.addAll(updates);
            this.itemDataLists.put(itemNo, merged);
            return;
        }
        this.itemDataLists.put(itemNo, updates);
    }

    /**
     * Reads a flat list (date, value, date, value, ...). Each date is the first element's m_dValue
     * cut to int, and the second ItemUnit is kept as the value. An even count is needed because
     * element i+1 is read for every pair. Example: 4 elements give pairs at i=0 and i=2; at i=2 (=
     * 4-2) the derived unit is tried with that pair's date.
     */
    private ArrayList<BasicANDataUnit> buildDataUnits(ArrayList<ItemUnit> rawData, Integer itemNo) {
        if (rawData == null) {
            return null;
        }

        ArrayList<BasicANDataUnit> list = new ArrayList();
        int dataSize = rawData.size();
        // raw data comes in (date, value) pairs
        for (int i = 0; i < dataSize; i += 2) {
            BasicANDataUnit item = new BasicANDataUnit((int) rawData.get(i).m_dValue, rawData.get(i + 1));
            list.add(item);
            if (i == dataSize - 2) {
                BasicANDataUnit derived = makeUnitForKey(itemNo, item.getDate());
                if (derived != null) {
                    list.add(derived);
                }
            }
        }
        // With no pairs the cut-off is 0, so any stored record with a positive date is added.
        if (dataSize == 0) {
            BasicANDataUnit derived = makeUnitForKey(itemNo, 0);
            if (derived != null) {
                list.add(derived);
            }
        }
        return list;
    }

    void onItemChanged(int itemNo) {
    }

    void clearRequestStates() {
        this.requestStates.clear();
    }

    void requestItem(int itemNo) {
        // The lock makes the check-and-mark atomic, so concurrent callers queue at most one
        // request per item.
        synchronized (this) {
            Integer keyNo = Integer.valueOf(itemNo);
            if (!this.requestStates.containsKey(keyNo)) {
                RequestBasicANInfo info = new RequestBasicANInfo(36);
                // Marked as queued before AddInfo; set back to 0 if the queue refuses.
                this.requestStates.put(keyNo, Integer.valueOf(1));
                info.m_byServiceID = this.serviceId;
                info.m_strSymbolID = this.symbolId;
                info.m_iHistoryType = this.historyType;
                info.m_itemNo = itemNo;
                if (!RequestQueue.getInstance().AddInfo(info)) {
                    this.requestStates.put(keyNo, Integer.valueOf(0));
                }
            }
        }
    }

    /**
     * Takes no lock; Clone and getSize call it while holding the instance lock.
     */
    boolean isItemReady(int itemNo) {
        Integer keyNo = Integer.valueOf(itemNo);
        return this.requestStates.containsKey(keyNo) && this.requestStates.get(keyNo).intValue() == 2;
    }

    /**
     * Replaces the list outright, with no merge and no change to the request state, so Clone and
     * getSize still hide it until state 2. Always returns true.
     */
    boolean recoverItemUnits(RecoveryBasicANInfo info) {
        synchronized (this) {
            Integer keyNo = Integer.valueOf(info.m_itemNO);
            ArrayList<BasicANDataUnit> itemList = buildDataUnits(info.m_alItemArray, keyNo);
            if (itemList != null) {
                this.itemDataLists.put(keyNo, itemList);
            }
        }
        return true;
    }

    /**
     * Marks the item ready even when the reply carries no units. Always returns true.
     */
    boolean recoverRequestedData(RecoveryBasicANInfo info) {
        synchronized (this) {
            Integer keyNo = Integer.valueOf(info.m_itemNO);
            mergeItemData(info.m_alItemArray, keyNo);
            this.requestStates.put(keyNo, Integer.valueOf(2));
        }
        return true;
    }

    /**
     * HistoryType goes into every request and is returned by getDataType.
     */
    public BasicANData(byte ServiceID, String SymbolID, boolean BasicANDataLevel, int HistoryType, byte DecimalPlace) {
        this.symbolId = SymbolID;
        this.serviceId = ServiceID;
        this.useFlag = BasicANDataLevel;
        this.historyType = HistoryType;
        NumberFormat formatter = new DecimalFormat("#.#");
        formatter.setMaximumFractionDigits(DecimalPlace);
        formatter.setMinimumFractionDigits(DecimalPlace);
    }

    public boolean IsLastLegalPersonData() {
        return this.lastLegalPersonUnits != null;
    }

    /**
     * Slot 0 holds the date and slots 1 to 6 the six amounts, all flagged valid with 0 decimals.
     */
    public void StoreLastLegalPersonData(int date, double COIItemAmount, double CIItemAmount, double FIItemAmount, double singleBuyItemAmount, double singleSellItemAmount, double singleNetItemAmount) {
        synchronized (this) {
            ItemUnit[] units = new ItemUnit[7];
            units[0] = new ItemUnit();
            units[0].m_bIsValid = true;
            units[0].m_dValue = (double) date;
            units[0].m_byDecimal = 0;
            units[1] = new ItemUnit();
            units[1].m_bIsValid = true;
            units[1].m_dValue = COIItemAmount;
            units[1].m_byDecimal = 0;
            units[2] = new ItemUnit();
            units[2].m_bIsValid = true;
            units[2].m_dValue = CIItemAmount;
            units[2].m_byDecimal = 0;
            units[3] = new ItemUnit();
            units[3].m_bIsValid = true;
            units[3].m_dValue = FIItemAmount;
            units[3].m_byDecimal = 0;
            units[4] = new ItemUnit();
            units[4].m_bIsValid = true;
            units[4].m_dValue = singleBuyItemAmount;
            units[4].m_byDecimal = 0;
            units[5] = new ItemUnit();
            units[5].m_bIsValid = true;
            units[5].m_dValue = singleSellItemAmount;
            units[5].m_byDecimal = 0;
            units[6] = new ItemUnit();
            units[6].m_bIsValid = true;
            units[6].m_dValue = singleNetItemAmount;
            units[6].m_byDecimal = 0;
            this.lastLegalPersonUnits = units;
            // Only lists that already exist get the new unit. Mapping used by makeUnitForKey: 1769
            // takes slot 1, 1770 slot 2, 1784 slot 3, 1785 slot 4, 1780 slot 5 and 1781 slot 6.
            appendDerivedUnit(Integer.valueOf(1769));
            appendDerivedUnit(Integer.valueOf(1770));
            appendDerivedUnit(Integer.valueOf(1784));
            appendDerivedUnit(Integer.valueOf(1785));
            appendDerivedUnit(Integer.valueOf(1780));
            appendDerivedUnit(Integer.valueOf(1781));
        }
    }

    /**
     * Returns null when there is no record, the record is not 7 long, the record's date is not
     * later than tradeDate, or the item is not one of the six. The unit holds the stored ItemUnit
     * object itself.
     */
    private BasicANDataUnit makeUnitForKey(Integer itemNo, int tradeDate) {
        synchronized (this) {
            BasicANDataUnit unit = null;
            if (this.lastLegalPersonUnits == null) {
                return null;
            } else if (this.lastLegalPersonUnits.length != 7) {
                return null;
            } else if (((int) this.lastLegalPersonUnits[0].m_dValue) <= tradeDate) {
                return null;
            } else {
                switch (itemNo.intValue()) {
                    case 1781 :
                        unit = new BasicANDataUnit((int) this.lastLegalPersonUnits[0].m_dValue, this.lastLegalPersonUnits[6]);
                        break;
                    case 1785 :
                        unit = new BasicANDataUnit((int) this.lastLegalPersonUnits[0].m_dValue, this.lastLegalPersonUnits[4]);
                        break;
                    case 1780 :
                        unit = new BasicANDataUnit((int) this.lastLegalPersonUnits[0].m_dValue, this.lastLegalPersonUnits[5]);
                        break;
                    case 1784 :
                        unit = new BasicANDataUnit((int) this.lastLegalPersonUnits[0].m_dValue, this.lastLegalPersonUnits[3]);
                        break;
                    case 1770 :
                        unit = new BasicANDataUnit((int) this.lastLegalPersonUnits[0].m_dValue, this.lastLegalPersonUnits[2]);
                        break;
                    case 1769 :
                        unit = new BasicANDataUnit((int) this.lastLegalPersonUnits[0].m_dValue, this.lastLegalPersonUnits[1]);
                        break;
                }
                return unit;
            }
        }
    }

    /**
     * Returns null until the item is ready. ArrayList.clone is shallow, so the units are shared
     * with the stored list. Any exception is logged and gives null.
     */
    public ArrayList<BasicANDataUnit> Clone(int itemNo) {
        synchronized (this) {
            Integer keyNo = Integer.valueOf(itemNo);
            if (!isItemReady(itemNo)) {
                return null;
            }
            ArrayList<BasicANDataUnit> temp = this.itemDataLists.get(keyNo);
            try {
                ArrayList<BasicANDataUnit> clone = (ArrayList) temp.clone();
                return clone;
            } catch (Exception e) {
                aLog.e("RDLOG", "e=" + e.toString());
                return null;
            }
        }
    }

    public int getDataType() {
        return this.historyType;
    }

    /**
     * Returns 0 when the item is not ready or has no list.
     */
    public int getSize(int itemNO) {
        synchronized (this) {
            Integer keyNo = Integer.valueOf(itemNO);
            if (isItemReady(itemNO)) {
                ArrayList<BasicANDataUnit> list = this.itemDataLists.get(keyNo);
                if (list != null) {
                    return list.size();
                }
            }
            return 0;
        }
    }
}
