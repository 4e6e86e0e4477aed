/*
 * Holds the item values of one symbol keyed by item code, with typed getters that fall back to
 * defaults. Values are stored with putItemUnit and read back as a double, a string or a validity
 * flag.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.ItemUnit;

import java.util.HashMap;

public class SymbolMemData {
    
    private String symbolId = null;
    /**
     * Map values may be null, because putItemUnit stores whatever it is given.
     */
    private HashMap<Integer, ItemUnit> itemUnits = null;
    
    public SymbolMemData(String sID) {
        this.symbolId = sID;
        this.itemUnits = new HashMap<Integer, ItemUnit>(); 
    }
    
    /**
     * Returns 0.0 both when the key is absent and when it maps to null, so a stored zero cannot be
     * told apart from missing data. Use isValidItem for that.
     */
    public double getDoubleValue(int key) {
        if(!itemUnits.containsKey(key)) {
            return 0.0d;
        }
        
        ItemUnit unit = itemUnits.get(key);
        if(null == unit) {
            return 0.0d;
        } else {
            return unit.m_dValue;
        }
    }
    
    /**
     * Returns null when the key is absent or maps to null, and otherwise the unit's string data,
     * which may itself be null.
     */
    public String getStringValue(int key) {
        if(!itemUnits.containsKey(key)) {
            return null;
        }
        
        ItemUnit unit = itemUnits.get(key);
        if(null == unit) {
            return null;
        } else {
            return unit.m_strData;
        }
    }
    
    /**
     * Returns false for an absent key or a null unit, and otherwise the unit's own validity flag.
     */
    public boolean isValidItem(int key) {
        if(!itemUnits.containsKey(key)) {
            return false;
        }
        
        ItemUnit unit = itemUnits.get(key);
        if(null == unit) {
            return false;
        } else {
            return unit.m_bIsValid;
        }
    }
    
    /**
     * Replaces any unit already stored under the same key.
     */
    public void putItemUnit(int key, ItemUnit unit) {
        itemUnits.put(key, unit);
    }
}
