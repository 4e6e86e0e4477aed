/*
 * Groups a start index, end index, count and step bound to one HistoryData.
 */
package com.midero.aBkManager.symbol;

class HistoryCursor
{		
	int startIndex;
	int endIndex;
	int count;
	int step;
	final HistoryData history;
	

	HistoryCursor(HistoryData history)
	{	
		this.history = history;
	}

}
