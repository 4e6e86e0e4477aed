/*
 * Keeps a fixed number of ItemUnit slots indexed by section and turns them into display strings.
 * setItemUnit fills a slot, and the getters fetch it under the object's lock before reading or
 * formatting it. Attribute bit 0x100 selects the stored string, 0x40 a yyyymmdd date, and anything
 * else a number. Getters expect the slot to have been filled first.
 */
package com.midero.aBkManager.dataobj;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class DataObject {
    private int size;
    private ItemUnit[] units = null;

    public DataObject(int sz) {
        size = sz;
        units = new ItemUnit[sz];
    }


    /**
     * Shared by getCalendarValue and getStockDiv; zero dates and zero numbers both come back as
     * "-".
     */
    private String formatUnitValue(ItemUnit itemUnit) {
        String sValue;

        // 0x100: string data, 0x40: date value (yyyymmdd)
        if ( (itemUnit.m_iAttr & 0x100) != 0 ) {
            sValue = itemUnit.m_strData;
        } else if ( (itemUnit.m_iAttr & 0x40) != 0 ) {
            int ialue=((int)itemUnit.m_dValue);
            if ( ialue != 0 ) {
                // Integer division splits the packed value: /10000 gives the year, (/100)%100 the
                // month and %100 the day, each zero-padded.
                sValue = String.format("%04d-%02d-%02d", ialue/10000,(ialue/100)%100,ialue%100);
            } else {
                sValue = "-" ;
            }
        } else {
            byte fp = itemUnit.m_byDecimal;
            // Rounds half-up before formatting, so 1.235 with two decimals becomes 1.24 and prints
            // "1.24"; 3 prints "3.00" because the minimum fraction digits equal the maximum.
            BigDecimal bgd = BigDecimal.valueOf(itemUnit.m_dValue).setScale(fp, BigDecimal.ROUND_HALF_UP);
            double dValue = bgd.doubleValue();
            NumberFormat mNumberFormat = new DecimalFormat("#.#");
            mNumberFormat.setMaximumFractionDigits(fp);
            mNumberFormat.setMinimumFractionDigits(fp);
            if ( dValue != 0 ) {
                sValue = mNumberFormat.format(dValue);
            } else {
                sValue = "-";
            }
        }
        return sValue;
    }

    /**
     * Returns null for an out-of-range section and "-" for a unit not marked valid; dates use
     * slashes here instead of dashes.
     */
    public String getPublicBuyValue(int section) {
        String sValue;

        if (section < 0 || section >= size)
            return null;

        ItemUnit item_temp;
        synchronized (this) {
            item_temp = units[section];
        }

        if (item_temp.m_bIsValid == true) {
            if ((item_temp.m_iAttr & 0x100) != 0)
                sValue = item_temp.m_strData;
            else if ((item_temp.m_iAttr & 0x40) != 0) {
                int ialue = ((int) item_temp.m_dValue);
                sValue = String.format(Locale.TAIWAN, "%04d/%02d/%02d", ialue / 10000, (ialue / 100) % 100, (ialue) % 100);
            } else if (item_temp.m_byDecimal > 0) {
                // Builds the format pattern from the decimal count, so 3 yields "%.03f" and 1.5
                // prints "1.500".
                String mfmt = String.format(Locale.TAIWAN, "%%.0%df", item_temp.m_byDecimal);
                sValue = String.format(mfmt, item_temp.m_dValue);
            } else {
                // With no decimals the value is truncated by the int cast, so 12.9 prints "12".
                sValue = String.format(Locale.TAIWAN, "%d", (int) item_temp.m_dValue);
            }
        } else {
            sValue = "-";
        }

        return sValue;
    }

    public void setItemUnit(int section, ItemUnit item) {
        // Stores the unit only when the section is below size.
        if (section < size) {
            synchronized (this) {
                units[section] = item;
            }
        }
    }


    /**
     * Out-of-range sections yield 0, which looks the same as a stored zero.
     */
    public double getDoubleValue(int section) {
        if (section < 0 || section >= size)
            return 0;
        ItemUnit item_temp;
        synchronized (this) {
            item_temp = units[section];
        }

        return item_temp.m_dValue;
    }

    public String getStringValue(int section) {
        if (section < 0 || section >= size)
            return null;
        ItemUnit item_temp;
        synchronized (this) {
            item_temp = units[section];
        }
        return item_temp.m_strData;
    }

    public String getCalendarValue(int section) {
        if (section < 0 || section >= size)
            return null;
        ItemUnit item_temp;
        synchronized (this) {
            item_temp = units[section];
        }

        return formatUnitValue(item_temp);
    }

    /**
     * Sums slots 5 and 6 using slot 5's decimal count; the temporary unit has attribute 0, so it
     * always takes the numeric path.
     */
    public String getStockDiv() {
        ItemUnit item_temp = new ItemUnit();
        item_temp.m_byDecimal = units[5].m_byDecimal ;
        item_temp.m_dValue = units[5].m_dValue + units[6].m_dValue;
        return formatUnitValue(item_temp);
    }

}
