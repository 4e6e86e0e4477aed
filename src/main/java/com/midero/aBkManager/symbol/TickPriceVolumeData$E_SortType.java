package com.midero.aBkManager.symbol;

/**
 * Sign multiplier for comparisons: 1 keeps ascending order and -1 reverses it.
 */
enum TickPriceVolumeData$E_SortType
{
	SORTTYPE_ASCENDING(1),
	SORTTYPE_DESCENDING(-1);
	private final int sortValue;
	
	TickPriceVolumeData$E_SortType(int sortValue)
	{
		this.sortValue = sortValue;				
	}

	public int iGetValue(){
		return sortValue;
	}
}
