/*
 * Callbacks Symbol implements to receive new ticks, minute bars, price-volume pairs and a changed
 * decimal count; Symbol passes itself to several of its holders.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.MinObject;

interface SymbolUpdateListener {
	public void ANewTick(ItemUnit openPrice, ItemUnit maxPrice, ItemUnit minPrice, boolean isFirst);
	public void ANewMin(MinObject newMinData, ItemUnit endDate, boolean isNeedUpdateDayQ);
	public void ANewTickPriceVolume(double dPrice, double dVol);
	public void UpdateBaseUnit(byte decimal);
}
