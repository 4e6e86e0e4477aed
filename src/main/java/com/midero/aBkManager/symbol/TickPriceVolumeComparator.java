/*
 * Sorts price-volume rows by reading the owner's sortValue and sortType on each compare, so
 * changing either on the owner changes the next sort without a new comparator.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.TickPriceVolumeObj;

import java.util.Comparator;

class TickPriceVolumeComparator implements Comparator<TickPriceVolumeObj> {
	final TickPriceVolumeData owner;

	@Override
	public int compare(TickPriceVolumeObj o1, TickPriceVolumeObj  o2) {
		int val = 0;
		double dLeftVal = 0.0;
		double dRightVal = 0.0;
		val = owner.sortType.iGetValue();
		
		if (TickPriceVolumeData.E_SortValue.SORTVALUE_PRICE == owner.sortValue)
		{
			dLeftVal = o1.m_dPrice;
			dRightVal = o2.m_dPrice;
		}
		else
		{
			dLeftVal = o1.m_dVol;
			dRightVal = o2.m_dVol;	
		}
		// The direction is 1 or -1, so descending flips the comparison: prices 7 and 5 compare as
		// 1, times -1 gives -1, and 7 sorts first.
		val *= owner.compareDouble(dLeftVal, dRightVal);
		return val;
	}

	TickPriceVolumeComparator(TickPriceVolumeData tickPriceVolumeData)
	{
		super();
		owner = tickPriceVolumeData;
	}
	
}
