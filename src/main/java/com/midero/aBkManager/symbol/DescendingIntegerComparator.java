/*
 * Orders Integer values largest first: compare returns -1 when o1 is larger, 1 when smaller and 0
 * when equal.
 */
package com.midero.aBkManager.symbol;

import java.util.Comparator;

class DescendingIntegerComparator implements Comparator<Integer> {
	final FullTickData fullTickData;

	@Override
	public int compare(Integer o1, Integer o2) {
		return o1 == o2 || o1.intValue() == o2.intValue() ? 0: o1 < o2 ? 1: -1;
	}

	DescendingIntegerComparator(FullTickData fullTickData)
	{
		this.fullTickData = fullTickData;
	}	
}
