package com.midero.aBkManager.symbol;

/**
 * Field that TickPriceVolumeComparator compares: price or volume.
 */
public enum TickPriceVolumeData$E_SortValue
{
	SORTVALUE_PRICE,
	SORTVALUE_VOL
}
