/*
 * Pairs a trade date with one ItemUnit. getDoubleValue gives the unit's value, or 0.0 when the
 * unit is null or not flagged valid.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.ItemUnit;

public class BasicANDataUnit {
    private int date;
    private ItemUnit itemUnit;

    public BasicANDataUnit(int iDate, ItemUnit item) {
        this.date = iDate;
        this.itemUnit = item;
    }

    public int getDate() {
        return this.date;
    }

    public double getDoubleValue() {
        if (this.itemUnit == null) {
            return 0.0d;
        }
        if (this.itemUnit.m_bIsValid) {
            return this.itemUnit.m_dValue;
        }
        return 0.0d;
    }
}
