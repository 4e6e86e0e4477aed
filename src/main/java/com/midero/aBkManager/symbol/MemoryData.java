/*
 * Keeps the latest quote items for one symbol in a fixed array indexed by item number, and turns
 * incoming item lists into stored values, derived values and display text. An update list first
 * goes through applyItemList, which adjusts units while the array still holds the previous values,
 * then loadItems, which stores each unit in its slot and runs per-service and generic derivations
 * such as change, change rate, high, low, amplitude and up/down trend. requestData, applyUpdate
 * and isDataReady share requestState to track a request from queued (1) to loaded (2). Readers get
 * raw doubles, strings, formatted text, up/down flags and status flags decoded from bit fields in
 * items 43, 96 and 107, with array access guarded by synchronized blocks on this instance.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.ServiceIdDefine;
import com.midero.aBkManager.X1Format.X1Format;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.market.MarketStatusObj;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.MemoryInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class MemoryData
{
	private byte				serviceId;
	private String				symbolId;
	/**
	 * Slot i holds item number i; setItem replaces slots whole, so one object can sit in several
	 * slots at once.
	 */
	private ItemUnit			units[] = null;
	/**
	 * 0 = no request outstanding, 1 = request queued, 2 = data applied by applyUpdate.
	 */
	private int					requestState = 0;
	/**
	 * Decimal places given to units whose attribute is exactly 8 and, for services 15 and 22, to
	 * the price change item 6; replaced when item 36 arrives.
	 */
	private byte				baseUnit = 0;
	/**
	 * 173 slots with bk enabled, so numbers 155 to 172 exist only then; any number at or above
	 * capacity is dropped on write and rejected on read.
	 */
	private int 				capacity = 0;
	private boolean 			bkEnabled;
	/**
	 * Told the current baseUnit each time item 36 arrives.
	 */
	private SymbolUpdateListener baseUnitUpdater = null;

	/**
	 * Every slot starts as an invalid empty unit before initDecimals applies fixed decimals and
	 * flags, so no slot is null after construction.
	 */
	public MemoryData(SymbolUpdateListener updater, byte serviceID, String symbolID, boolean bBKEnable, byte base)
	{
		serviceId = serviceID;
		symbolId = symbolID;
		bkEnabled = bBKEnable;
		if (bBKEnable)
			capacity = 173;
		else
			capacity = 155;
		baseUnit = base;
		baseUnitUpdater = updater;
		units = new ItemUnit[capacity];
		for (int index = 0; index < capacity; ++index)
		{
			units[index] = new ItemUnit();
			units[index].m_iAttr = 0;
			units[index].m_bIsValid = false;
		}
		initDecimals();
	}

	public byte byGetServiceID()
	{
		return serviceId;
	}

	public String strGetSymbolID()
	{
		return symbolId;
	}

	// Pads the binary form of value with leading zeros up to width characters, keeping only the
	// lowest width bits.
	private String toBitString(int width, int value)
	{
		String bits = Integer.toBinaryString(value);
		// Negative values give 32 binary digits in two's complement, so trimming keeps the low
		// bits; width 4 and value -1 give 1111.
		if (bits.length() > width)
			bits = bits.substring(bits.length() - width);
		int padding = width - bits.length();
		for (int index = 0; index < padding; index++)
		{
			bits = "0" + bits;
		}
		return bits;
	}

	// Returns 1 for up, 2 for down and 0 when undecided; 9.99999999E08 marks a market-price quote.
	int compareItemValues(ItemUnit itemReference, ItemUnit itemBuyPrice, ItemUnit itemSellPrice,
			ItemUnit itemPrice, ItemUnit itemUpLimit, ItemUnit itemDownLimit)
	{
		if (itemSellPrice.m_dValue == -9.99999999E08 || itemSellPrice.m_dValue == 9.99999999E08)
			return 2;
		if (itemBuyPrice.m_dValue == -9.99999999E08 || itemBuyPrice.m_dValue == 9.99999999E08)
			return 1;
		if (itemPrice.m_bIsValid)
		{
			if (itemBuyPrice.m_bIsValid || itemSellPrice.m_bIsValid)
			{
				// Only a buy price: a price at the up limit or above the buy counts as up,
				// otherwise down.
				if (!itemSellPrice.m_bIsValid)
				{
					if (itemUpLimit.m_dValue == itemPrice.m_dValue)
						return 1;
					else if (itemPrice.m_dValue > itemBuyPrice.m_dValue)
						return 1;
					else
						return 2;
				}
				// Only a sell price: a price at the down limit or below the sell counts as down,
				// otherwise up.
				if (!itemBuyPrice.m_bIsValid)
				{
					if (itemDownLimit.m_dValue == itemPrice.m_dValue)
						return 2;
					else if (itemPrice.m_dValue < itemSellPrice.m_dValue)
						return 2;
					else
						return 1;
				}
				// Both sides valid: the price counts as down when nearer the buy and up when
				// nearer the sell. Price 10.00, buy 10.00, sell 10.05 give buy distance 0 and sell
				// distance about 50000, so 2; equal distances fall through to 0.
				double dPrice = (itemPrice.m_dValue + 1e-07) * 1000000;
				double dBuyDistance = Math.abs(dPrice - (itemBuyPrice.m_dValue + 1e-07) * 1000000);
				double dSellDistance = Math.abs(dPrice - (itemSellPrice.m_dValue + 1e-07) * 1000000);
				if (dBuyDistance < dSellDistance)
					return 2;
				if (dBuyDistance > dSellDistance)
					return 1;
			}
		}
		return 0;
	}

	/**
	 * Gives fixed items their decimals and attribute bits. Attributes start at 0, so += here sets
	 * the same bits |= would; bit 1 makes getItemValue append a percent sign. Item 40 starts valid
	 * at 0 so the first trend comparison has a value, and the bk slots 167 to 172 start valid at 0
	 * because applyPriceItem writes their values without touching validity.
	 */
	private void initDecimals()
	{
		this.units[2].m_byDecimal = 0;
		this.units[141].m_byDecimal = 2;
		this.units[142].m_byDecimal = 2;
		this.units[7].m_iAttr += 3;
		this.units[7].m_byDecimal = 2;
		this.units[117].m_iAttr += 3;
		this.units[117].m_byDecimal = 2;
		this.units[8].m_iAttr |= 1;
		this.units[8].m_byDecimal = 2;
		this.units[6].m_iAttr += 2;
		this.units[116].m_iAttr += 2;

		this.units[40].m_byDecimal = 0;
		this.units[40].m_dValue = 0;
		this.units[40].m_bIsValid = true;

		this.units[56].m_iAttr += 1;
		this.units[56].m_byDecimal = 2;

		if (bkEnabled == true)
		{
			this.units[168].m_byDecimal = 2;
			this.units[168].m_dValue = 0;
			this.units[168].m_bIsValid = true;

			this.units[167].m_byDecimal = 2;
			this.units[167].m_dValue = 0;
			this.units[167].m_bIsValid = true;

			this.units[169].m_byDecimal = 2;
			this.units[169].m_dValue = 0;
			this.units[169].m_bIsValid = true;

			this.units[170].m_byDecimal = 0;
			this.units[170].m_dValue = 0;
			this.units[170].m_bIsValid = true;

			this.units[171].m_byDecimal = 0;
			this.units[171].m_dValue = 0;
			this.units[171].m_bIsValid = true;

			this.units[172].m_byDecimal = 2;
			this.units[172].m_dValue = 0;
			this.units[172].m_bIsValid = true;
		}

	}

	/**
	 * Stores the reference itself; out-of-range numbers are dropped silently. The lock is
	 * reentrant, so calls from inside updateItems and applyUpdate do not block.
	 */
	void setItem(int itemNo, ItemUnit item)
	{
		synchronized (this)
		{
			if (itemNo < 0 || itemNo >= capacity)
				return;
			units[itemNo] = item;
		}
	}

	/**
	 * Returns the live stored object, so changing its fields changes the stored item; null for
	 * out-of-range numbers.
	 */
	ItemUnit getItem(int itemNo)
	{
		synchronized (this)
		{
			if (itemNo < 0 || itemNo >= capacity)
				return null;
			return units[itemNo];
		}
	}

	/**
	 * Rebuilds the array to the constructor's starting state, initDecimals included, under the
	 * lock.
	 */
	void clearItems()
	{
		synchronized (this)
		{
			for (int index = 0; index < capacity; ++index)
			{
				units[index] = new ItemUnit();
				units[index].m_iAttr = 0;
				units[index].m_bIsValid = false;
			}
			initDecimals();
		}
	}

	/**
	 * Queues one request with code 5 for this service and symbol only when none is outstanding; a
	 * rejected enqueue puts the state back to 0 so the next call tries again.
	 */
	void requestData()
	{
		if (requestState == 0)
		{
			requestState = 1;
			BaseInfo task = new MemoryInfo(5);
			task.m_byServiceID = serviceId;
			task.m_strSymbolID = symbolId;
			if (!RequestQueue.getInstance().AddInfo(task))
			{
				requestState = 0;
			}
		}
	}

	/**
	 * Lets requestData queue again, whatever state was reached.
	 */
	void resetRequest()
	{
		requestState = 0;
	}

	/**
	 * Must run before loadItems, while the array still holds the previous values that applyBkItem
	 * compares against. For service 109 the percent handling goes first and bk handling runs only
	 * for units it did not claim; for other services bUpdated stays false, so every unit reaches
	 * applyBkItem.
	 */
	private void applyItemList(MemoryInfo task, ArrayList<ItemUnit> itemList, int itemCount)
	{
		boolean bUpdated = false;
		for (int index = 0; index < itemCount; ++index)
		{
			if (task.m_byServiceID == 109)
				bUpdated = applyPercentItem(task, itemList.get(index));
			if (!bUpdated)
				applyBkItem(task, itemList.get(index));
		}
	}
	
	/**
	 * Rescales units in place before they are stored: items 52 to 55 become percentages with 2
	 * decimals (0.0345 becomes 3.45), 56 gets 2 decimals and 57 to 62 get 4. Returns true for
	 * every number from 52 to 62, even for invalid units left unchanged.
	 */
	private boolean applyPercentItem(MemoryInfo task, ItemUnit unit)
	{
		boolean result = false;
		switch (unit.m_iSeq)
		{
			case 52:
			case 53:
			case 54:
			case 55:
			{
				result = true;
				if(unit.m_bIsValid)
				{
					unit.m_byDecimal = 2;
					unit.m_dValue *= 100.0; 
				}
			}
			break;
			case 56:
			{
				result = true;
				if(unit.m_bIsValid)
				{
					unit.m_byDecimal = 2;
				}
			}
			break;
			case 57:
			case 58:
			case 59:
			case 60:
			case 61:
			case 62:
			{
				result = true;
				if(unit.m_bIsValid)
				{
					unit.m_byDecimal = 4;
				}
			}
			break;
		}
		return result;
	}

	/**
	 * Compares incoming units with the value still stored under the same number and sets
	 * task.m_iBKUse to 1 or 2. Each case changes it only while it is still 0, so the first
	 * deciding unit in the list wins.
	 */
	private boolean applyBkItem(MemoryInfo task, ItemUnit unit)
	{
		switch (unit.m_iSeq)
		{
		case 0:
		{
			// A price that differs from the stored one, or no stored price, marks 1 and
			// invalidates the increment item (148 for service 17, 2 otherwise) and item 34.
			if (task.m_iBKUse == 0)
			{
				ItemUnit itemPrice = getItem(0);
				if (itemPrice.m_bIsValid == false || unit.m_dValue != itemPrice.m_dValue)
					task.m_iBKUse = 1;
				if (task.m_iBKUse == 1)
				{
					ItemUnit itemDiff = task.m_byServiceID == 17 ? getItem(148) : getItem(2);
					itemDiff.m_bIsValid = false;
					getItem(34).m_bIsValid = false;
				}
			}
			// Slot 48 keeps the previous price object, because slot 0 is replaced only later in
			// loadItems.
			setItem(48, getItem(0));
			return true;
		}
		case 1:
		{
			// Item 2 becomes the increase of item 1 over its stored value, an invalid stored value
			// counting as 0; stored 1200 and new 1250 give 50. No increase leaves item 2 as it
			// was.
			ItemUnit itemDiff = getItem(2);
			ItemUnit itemOld = getItem(1);
			if (itemOld.m_bIsValid == false)
				itemOld.m_dValue = 0;
			if (unit.m_dValue > itemOld.m_dValue)
			{
				itemDiff.m_dValue = unit.m_dValue - itemOld.m_dValue;
				itemDiff.m_bIsValid = true;
				task.AddItemNo(2);
				if (task.m_iBKUse == 0)
				{
					if (bkEnabled == true)
						task.m_iBKUse = 2;
					else
						task.m_iBKUse = 1;
				}
			}
			return true;
		}
		case 32:
		{
			// Only with bk enabled or service 99, and only before another unit has decided; an
			// equal stored value gives 2, a different one 1, and an invalid stored value decides
			// nothing.
			if (bkEnabled == false && serviceId != 99)
				return false;
			if (task.m_iBKUse != 0)
				return false;
			ItemUnit itemOld = getItem(32);
			if (itemOld.m_bIsValid == true)
			{
				if (unit.m_dValue != itemOld.m_dValue)
					task.m_iBKUse = 1;
				else
					task.m_iBKUse = 2;
				return true;
			}
			return false;
		}
		case 33:
		{
			// Item 34 becomes the increase of item 33 and copies its decimals; unlike case 1, an
			// invalid stored value skips the increment.
			ItemUnit itemDiff = getItem(34);
			ItemUnit itemOld = getItem(33);
			if (itemOld.m_bIsValid)
			{
				if (unit.m_dValue > itemOld.m_dValue)
				{
					itemDiff.m_dValue = unit.m_dValue - itemOld.m_dValue;
					itemDiff.m_bIsValid = true;
					itemDiff.m_byDecimal = unit.m_byDecimal;
					task.AddItemNo(34);
					if (task.m_iBKUse == 0 && bkEnabled)
						task.m_iBKUse = 2;
				}
			}
			return true;
		}
		case 36:
		{
			// -1 from the conversion keeps the previous baseUnit; the listener is told the current
			// baseUnit either way.
			byte unitDeci = X1Format.TransBaseUnitToDecimal((byte)unit.m_dValue);
			if (-1 != unitDeci)
				baseUnit = unitDeci;
			baseUnitUpdater.UpdateBaseUnit(baseUnit);
			return true;
		}
		case 147:
		{
			// Same increment rule as case 1, from item 147 into item 148.
			ItemUnit itemDiff = getItem(148);
			ItemUnit itemOld = getItem(147);
			if (itemOld.m_bIsValid == false)
				itemOld.m_dValue = 0;
			if (unit.m_dValue > itemOld.m_dValue)
			{
				itemDiff.m_dValue = unit.m_dValue - itemOld.m_dValue;
				itemDiff.m_bIsValid = true;
				task.AddItemNo(148);
				if (task.m_iBKUse == 0)
				{
					if (bkEnabled == true)
						task.m_iBKUse = 2;
					else
						task.m_iBKUse = 1;
				}
			}
			return true;
		}
		default:
			return false;
		}
	}

	/**
	 * Runs after loadItems has stored newItem, so getItem(newItem.m_iSeq) is newItem itself.
	 * loadItems ignores the return value.
	 */
	private boolean deriveItems(MemoryInfo task, ItemUnit newItem, boolean bApplyUpdate)
	{
		switch (newItem.m_iSeq)
		{
			case 0:
			{
				// A zero price derives nothing.
				if (newItem.m_dValue == 0.0)
					return true;
				ItemUnit itemHigh = getItem(10);
				ItemUnit itemLow = getItem(11);
				// While item 9 is invalid, the price fills it with the same object.
				if (!getItem(9).m_bIsValid)
				{
					setItem(9, newItem);
					task.AddItemNo(9);
				}
				boolean bPriceChanged;
				// Item 10 takes the price when invalid or exceeded and item 11 when invalid or
				// undercut; either change triggers the amplitude.
				if (itemHigh.m_bIsValid && !(newItem.m_dValue > itemHigh.m_dValue))
				{
					bPriceChanged = false;
				} else
				{
					setItem(10, newItem);
					task.AddItemNo(10);
					bPriceChanged = true;
				}
				if (!itemLow.m_bIsValid || newItem.m_dValue < itemLow.m_dValue)
				{
					setItem(11, newItem);
					task.AddItemNo(11);
					bPriceChanged = true;
				}

				ItemUnit itemPrevClose = getItem(3);
				if (bPriceChanged)
				{
					itemHigh = getItem(10);
					itemLow = getItem(11);
					ItemUnit amplItem = getItem(8);
					if (itemPrevClose.m_bIsValid && itemPrevClose.m_dValue != 0)
					{
						amplItem.m_bIsValid = true;
						// Amplitude = (high - low) / previous close * 100; high 105, low 98 and
						// close 100 give 7.0.
						amplItem.m_dValue = (itemHigh.m_dValue - itemLow.m_dValue) / itemPrevClose.m_dValue * 100.0;
						task.AddItemNo(8);
					}
				}

				if (itemPrevClose.m_bIsValid)
				{
					ItemUnit itemChange = getItem(6);
					ItemUnit itemChgRate = getItem(7);
					boolean bChanged = false;
					// A change under 1e-6 in size counts as none and leaves items 6 and 7 invalid;
					// otherwise item 6 takes the larger decimals of price and close and item 7 =
					// change / close * 100, so 102 against 100 gives 2 and 2.0.
					double dChange = newItem.m_dValue - itemPrevClose.m_dValue;
					itemChange.m_dValue = dChange;
					if (dChange > -1e-6 && dChange < 1e-6)
					{
						itemChange.m_bIsValid = false;
					} else
					{
						itemChange.m_byDecimal = newItem.m_byDecimal <= itemPrevClose.m_byDecimal ? itemPrevClose.m_byDecimal
								: newItem.m_byDecimal;
						bChanged = true;
						itemChange.m_bIsValid = true;
						itemChgRate.m_dValue = (newItem.m_dValue - itemPrevClose.m_dValue) / itemPrevClose.m_dValue * 100.0;
					}
					itemChgRate.m_bIsValid = bChanged;
					task.AddItemNo(6);
					task.AddItemNo(7);
				}

				// Item 40 holds the last up/down direction, item 49 how many ticks in a row kept it.
				ItemUnit itemTrend = getItem(40);
				ItemUnit itemTrendCount = getItem(49);
				double fno = itemTrend.m_dValue;
				// Only updateItems passes true; from applyUpdate the direction is kept, so the run
				// count below grows by one.
				if (bApplyUpdate)
				{
					getItem(32);
					itemTrend.m_dValue = compareItemValues(getItem(32), getItem(12), getItem(14), newItem, getItem(4),
							getItem(5));
				}
				// Directions 1, 1, 2 in a row give counts n+1, n+2, then 1.
				itemTrendCount.m_dValue = fno == itemTrend.m_dValue ? itemTrendCount.m_dValue + 1.0 : 1.0;

				ItemUnit itemCost = getItem(106);
				// Item 105 = price - cost (item 106) and item 104 = that difference over the
				// price, not the cost, * 100; price 50 and cost 40 give 10 and 20.0.
				if (true == itemCost.m_bIsValid)
				{
					ItemUnit itemDiff = getItem(105);
					ItemUnit itemDiffRate = getItem(104);
					double dDiff = newItem.m_dValue - itemCost.m_dValue;
					itemDiff.m_dValue = dDiff;
					itemDiff.m_byDecimal = newItem.m_byDecimal <= itemCost.m_byDecimal ? itemCost.m_byDecimal
							: newItem.m_byDecimal;
					itemDiff.m_bIsValid = true;
					itemDiffRate.m_dValue = dDiff / newItem.m_dValue * 100.0;
					itemDiffRate.m_byDecimal = 2;
					itemDiffRate.m_bIsValid = true;
					task.AddItemNo(105);
					task.AddItemNo(104);
				}
				return true;
			}
			// Item 7 is already stored; only its decimals are forced to 2.
			case 7:
				getItem(7).m_byDecimal = 2;
				return false;
			case 40:
				getItem(40).m_dValue = newItem.m_dValue;
				return true;
			// Item 56 = item 53 / item 54 when 54 is valid; 56 is reported as changed even when
			// not recomputed.
			case 53:
			{
				ItemUnit itemDivisor = getItem(54);
				if (itemDivisor.m_bIsValid)
				{
					ItemUnit itemRatio = getItem(56);
					itemRatio.m_dValue = newItem.m_dValue / itemDivisor.m_dValue;
					itemRatio.m_bIsValid = true;
					itemRatio.m_byDecimal = 2;
				}
				task.AddItemNo(56);
				return false;
			}
			case 106:
			{
				// Same formulas as the cost block of case 0, run when the cost arrives instead of
				// the price.
				ItemUnit itemPrice = getItem(0);
				if (true == itemPrice.m_bIsValid)
				{
					ItemUnit itemDiff = getItem(105);
					ItemUnit itemDiffRate = getItem(104);
					double dDiff = itemPrice.m_dValue - newItem.m_dValue;
					itemDiff.m_dValue = dDiff;
					itemDiff.m_byDecimal = itemPrice.m_byDecimal <= newItem.m_byDecimal ? newItem.m_byDecimal
							: itemPrice.m_byDecimal;
					itemDiff.m_bIsValid = true;
					itemDiffRate.m_dValue = dDiff / itemPrice.m_dValue * 100.0;
					itemDiffRate.m_byDecimal = 2;
					itemDiffRate.m_bIsValid = true;
					task.AddItemNo(105);
					task.AddItemNo(104);
					return true;
				}
			}
			// without a valid price, falls through to the item 83 computation
			case 83:
			{
				// Item 116 = cash price (item 83) - close and item 117 its percentage, both
				// invalid when the change is under 1e-6 in size.
				ItemUnit itemPrevClose = getItem(3);
				ItemUnit itemCashPrice = getItem(83);
				if (itemPrevClose.m_bIsValid)
				{
					ItemUnit itemChange = getItem(116);
					ItemUnit itemChgRate = getItem(117);
					double dChange = itemCashPrice.m_dValue - itemPrevClose.m_dValue;
					itemChange.m_dValue = dChange;
					if (dChange > -1e-6 && dChange < 1e-6)
					{
						itemChange.m_bIsValid = false;
						itemChgRate.m_bIsValid = false;
					} else
					{
						itemChange.m_byDecimal = itemCashPrice.m_byDecimal <= itemPrevClose.m_byDecimal ? itemPrevClose.m_byDecimal
								: itemCashPrice.m_byDecimal;
						itemChange.m_bIsValid = true;
						itemChgRate.m_dValue = (itemCashPrice.m_dValue - itemPrevClose.m_dValue) / itemPrevClose.m_dValue * 100.0;
						itemChgRate.m_bIsValid = true;
						itemChgRate.m_byDecimal = 2;
					}
					task.AddItemNo(116);
					task.AddItemNo(117);
				}
				return true;
			}
			// A new high recomputes amplitude against the stored low; skipped when the low is
			// invalid or 0, or the close is invalid or 0.
			case 10:
			{
				ItemUnit itemLow = getItem(11);
				ItemUnit amplItem = getItem(8);
				ItemUnit itemPrevClose = getItem(3);
				if (!itemLow.m_bIsValid)
					return false;
				if (itemLow.m_dValue == 0.0)
					return false;
				if (!itemPrevClose.m_bIsValid || itemPrevClose.m_dValue == 0.0)
					return false;
				amplItem.m_bIsValid = true;
				amplItem.m_dValue = (newItem.m_dValue - itemLow.m_dValue) / itemPrevClose.m_dValue * 100.0;
				return false;
			}
			// Same for a new low against the stored high; validity is checked on the incoming low,
			// not on the high.
			case 11:
			{
				ItemUnit itemHigh = getItem(10);
				ItemUnit amplItem = getItem(8);
				ItemUnit itemPrevClose = getItem(3);
				if (!newItem.m_bIsValid)
					return false;
				if (newItem.m_dValue == 0.0)
					return false;
				if (!itemPrevClose.m_bIsValid || itemPrevClose.m_dValue == 0.0)
					return false;
				amplItem.m_bIsValid = true;
				amplItem.m_dValue = (itemHigh.m_dValue - newItem.m_dValue) / itemPrevClose.m_dValue * 100.0;
				return false;
			}
			case 77:
			case 78:
				getItem(newItem.m_iSeq);
				return false;
			default:
				return false;
		}
	}

	/**
	 * Full pipeline with trend recomputation, holding the lock throughout so no other update or
	 * locked read interleaves; always returns true.
	 */
	boolean updateItems(MemoryInfo task, ArrayList<ItemUnit> itemList, int itemCount)
	{
		synchronized (this)
		{
			applyItemList(task, itemList, itemCount);
			loadItems(task, itemList, itemCount, true);
			return true;
		}
	}

	/**
	 * Same pipeline without trend recomputation, then marks the data ready for isDataReady.
	 */
	boolean applyUpdate(MemoryInfo task, ArrayList<ItemUnit> itemList, int itemCount)
	{
		synchronized (this)
		{
			applyItemList(task, itemList, itemCount);
			loadItems(task, itemList, itemCount, false);
			requestState = 2;
			return true;
		}
	}
	
	/**
	 * The first pass stores every unit before any derivation, so derivations for one unit see all
	 * units of the same list already stored. In the second pass a service handler may claim a
	 * unit; unclaimed units go to deriveItems.
	 */
	private void loadItems(MemoryInfo task, ArrayList<ItemUnit> itemList, int itemCount, boolean bApplyUpdate)
	{
		for (int index = 0; index < itemCount; index++)
		{
			ItemUnit item = itemList.get(index);
			// Uses the baseUnit that item 36 in the same list may just have changed in
			// applyBkItem.
			if (item.m_iAttr == 8)
				item.m_byDecimal = baseUnit;
			setItem(item.m_iSeq, item);
			task.AddItemNo(item.m_iSeq);
		}
		
		boolean bUpdated = false;
		for (int index = 0; index < itemCount; index++)
		{
			ItemUnit newItem = itemList.get(index);
			// A claimed unit skips deriveItems, so for services 15 and 22 a price does not update
			// high, low, amplitude or trend.
			switch (this.serviceId)
	        {
	            case 15:
	            	bUpdated = applyChangeItem(task, newItem);
	            	break;
	            case 16:
	            	if(bkEnabled){
	            		bUpdated = applyPriceItem(task, newItem);
	            	}
	            	break;
	            case 22:
	            	bUpdated = applyChangeItem(task, newItem);
	            	break;
	            default:
					break;
	        }
			
			if(!bUpdated)
				deriveItems(task, newItem, bApplyUpdate);
		}
	}

	/**
	 * Claims item numbers 1, 83, 162, 163 and 165 and updates slots 167 to 172 in place, keeping
	 * the valid flag set at initialisation. Each divisor must be valid and positive.
	 */
	private boolean applyPriceItem(MemoryInfo task, ItemUnit newItem)
	{
		switch (newItem.m_iSeq)
		{
		case 1:
		{
			// Item 169 = item 1 / item 166; 3000 over 1500 gives 2.0.
			ItemUnit itemDivisor = getItem(166);
			if (itemDivisor.m_bIsValid && itemDivisor.m_dValue > 0.0)
			{
				ItemUnit itemRatio = getItem(169);
				itemRatio.m_dValue = newItem.m_dValue / itemDivisor.m_dValue;
				setItem(169, itemRatio);
			}
			return true;
		}
		case 83:
		{
			ItemUnit itemPrevClose = getItem(3);
			ItemUnit itemCashPrice = getItem(83);
			if (itemPrevClose.m_bIsValid)
			{
				ItemUnit itemChange = getItem(116);
				ItemUnit itemChgRate = getItem(117);
				double dChange = itemCashPrice.m_dValue - itemPrevClose.m_dValue;
				itemChange.m_dValue = dChange;
				if (dChange > -1e-6 && dChange < 1e-6)
				{
					itemChange.m_bIsValid = false;
					itemChgRate.m_bIsValid = false;
				} else
				{
					itemChange.m_byDecimal = itemCashPrice.m_byDecimal <= itemPrevClose.m_byDecimal ? itemPrevClose.m_byDecimal
							: itemCashPrice.m_byDecimal;
					itemChange.m_bIsValid = true;
					itemChgRate.m_dValue = (itemCashPrice.m_dValue - itemPrevClose.m_dValue) / itemPrevClose.m_dValue * 100.0;
					itemChgRate.m_bIsValid = true;
					itemChgRate.m_byDecimal = 2;
				}
				task.AddItemNo(116);
				task.AddItemNo(117);
			}
			return true;
		}
		case 165:
		{
			// Item 171 = item 164 - item 165.
			ItemUnit itemOther = getItem(164);
			if (itemOther.m_bIsValid)
			{
				ItemUnit itemDiff = getItem(171);
				itemDiff.m_dValue = itemOther.m_dValue - newItem.m_dValue;
				setItem(171, itemDiff);
			}
			return true;
		}
		case 162:
		{
			// Item 167 = item 162 / item 164, item 170 = item 162 - item 163, and item 172 = item
			// 167 - item 168 using the ratio just computed.
			ItemUnit itemDivisor = getItem(164);
			if (itemDivisor.m_bIsValid && itemDivisor.m_dValue > 0.0)
			{
				ItemUnit itemRatio = getItem(167);
				itemRatio.m_dValue = newItem.m_dValue / itemDivisor.m_dValue;
				setItem(167, itemRatio);
			}
			ItemUnit itemOther = getItem(163);
			if (itemOther.m_bIsValid)
			{
				ItemUnit itemDiff = getItem(170);
				itemDiff.m_dValue = newItem.m_dValue - itemOther.m_dValue;
				setItem(170, itemDiff);
			}
			ItemUnit itemSecondRatio = getItem(168);
			ItemUnit itemFirstRatio = getItem(167);
			if (itemSecondRatio.m_bIsValid && itemFirstRatio.m_bIsValid)
			{
				ItemUnit itemRatioDiff = getItem(172);
				itemRatioDiff.m_dValue = itemFirstRatio.m_dValue - itemSecondRatio.m_dValue;
				setItem(172, itemRatioDiff);
			}
			return true;
		}
		case 163:
		{
			// Item 168 = item 163 / item 165; item 172 is refreshed only when item 162 next
			// arrives.
			ItemUnit itemDivisor = getItem(165);
			if (itemDivisor.m_bIsValid && itemDivisor.m_dValue > 0.0)
			{
				ItemUnit itemRatio = getItem(168);
				itemRatio.m_dValue = newItem.m_dValue / itemDivisor.m_dValue;
				setItem(168, itemRatio);
			}
			return true;
		}
		default:
			return false;
		}
	}
	
	/**
	 * Claims only the price and the cash price. The price change takes baseUnit as its decimals
	 * rather than the larger of price and close, and item 7 keeps decimals set elsewhere.
	 */
	private boolean applyChangeItem(MemoryInfo task, ItemUnit newItem){
		ItemUnit itemPrevClose = getItem(3);
		switch (newItem.m_iSeq)
		{
			case 0:
			{
				if(itemPrevClose.m_bIsValid)
				{
					ItemUnit itemChange = getItem(6);
					ItemUnit itemChgRate = getItem(7);
					double dChange = newItem.m_dValue - itemPrevClose.m_dValue;
					itemChange.m_dValue = dChange;
					if(dChange > -1e-6 && dChange < 1e-6)
					{
						itemChange.m_bIsValid = false;
						itemChgRate.m_bIsValid = false;
					}
					else
					{
						itemChange.m_byDecimal = baseUnit;
						itemChange.m_bIsValid = true;
						itemChgRate.m_dValue = (newItem.m_dValue - itemPrevClose.m_dValue)/itemPrevClose.m_dValue * 100.0;
						itemChgRate.m_bIsValid = true;
					}
					task.AddItemNo(6);
					task.AddItemNo(7);
				}
				return true;
			}
			case 83:
        	{
        		ItemUnit itemCashPrice = getItem(83);
        		if(itemPrevClose.m_bIsValid)
        		{
        			ItemUnit itemChange = getItem(116);
        			ItemUnit itemChgRate = getItem(117);
	 				double dChange = itemCashPrice.m_dValue - itemPrevClose.m_dValue;
	 				itemChange.m_dValue = dChange;
	 				if(dChange > -1e-6 && dChange < 1e-6)
	 				{
	 					itemChange.m_bIsValid = false;
	 					itemChgRate.m_bIsValid = false;
					}
					else{
						itemChange.m_byDecimal = itemCashPrice.m_byDecimal <= itemPrevClose.m_byDecimal ? itemPrevClose.m_byDecimal
								: itemCashPrice.m_byDecimal;
						itemChange.m_bIsValid = true;
						itemChgRate.m_dValue = (itemCashPrice.m_dValue - itemPrevClose.m_dValue)/itemPrevClose.m_dValue * 100.0;
						itemChgRate.m_bIsValid = true;
						itemChgRate.m_byDecimal = 2;
					}
					task.AddItemNo(116);
					task.AddItemNo(117);
        		}
        		return true;
            }
			default:
				return false;
		}
	}

	/**
	 * Uses the stored up limit (item 4) and down limit (item 5).
	 */
	int compareItem(ItemUnit itemReference, ItemUnit itemBuyPrice, ItemUnit itemSellPrice, ItemUnit itemPrice)
	{
		return compareItemValues(itemReference, itemBuyPrice, itemSellPrice, itemPrice, getItem(4), getItem(5));
	}

	/**
	 * Rounds half up to the item's decimals; 1.235 with 2 decimals gives 1.24 because
	 * BigDecimal.valueOf uses the double's shortest decimal text. NaN or infinite values make
	 * valueOf throw, and the raw value is returned.
	 */
	private double getRoundedValue(int itemNo)
	{
		if (itemNo >= 0 && itemNo < capacity)
		{
			ItemUnit item;
			synchronized (this)
			{
				item = units[itemNo];
			}
			BigDecimal decimal;
			try
			{
				decimal = BigDecimal.valueOf(item.m_dValue);
			} catch (Exception e)
			{
				return item.m_dValue;
			}
			return decimal.setScale(item.m_byDecimal, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		return 0.0;
	}

	// Returns the text to show for an empty value, or "data" when the value has to be formatted.
	private String getPlaceholderText(int itemNo, ItemUnit item)
	{
		if (itemNo != 102)
		{
			int attr = item.m_iAttr;
			if ((attr & 0x100) == 0)
			{
				// Only items 53, 57, 85 and 86 show a zero as 0 (or 0% with attribute bit 1);
				// other numeric items show a zero as a dash.
				if (itemNo != 57 && itemNo != 53 && itemNo != 85 && itemNo != 86)
				{
					if (item.m_dValue == 0.0)
						return "-";
					return "data";
				}
				if (item.m_dValue == 0.0)
				{
					if ((attr & 1) != 0)
						return "0%";
					return "0";
				}
				return "data";
			}
		}
		// Item 102 and items with attribute bit 0x100 are text items, judged by m_strData.
		String strData = item.m_strData;
		if (strData == null || strData.length() == 0)
			return "-";
		return "data";
	}

	/**
	 * With scale 4, 10.00004 and 10.0 both round to 100000 and compare equal.
	 */
	private int compareRounded(double value1, double value2, int scale)
	{
		double factor = (int) Math.pow(10.0, scale);
		long round1 = Math.round(value1 * factor);
		long round2 = Math.round(value2 * factor);
		return round1 > round2 ? 1 : round1 < round2 ? -1 : 0;
	}

	/**
	 * Raw value whatever its validity; 0.0 for an out-of-range number.
	 */
	public double getDoubleValue(int itemNo)
	{
		if (itemNo >= 0 && itemNo < capacity)
		{
			ItemUnit item;
			synchronized (this)
			{
				item = units[itemNo];
			}
			return item.m_dValue;
		}
		return 0.0;
	}

	/**
	 * Invalid items show a dash and placeholders come from getPlaceholderText; otherwise the value
	 * is rounded half up to the item's decimals and printed with exactly that many fraction
	 * digits, 99 meaning up to 5 with no minimum.
	 */
	public String getItemValue(int itemNo)
	{
		if (itemNo >= 0 && itemNo < capacity)
		{
			ItemUnit item;
			synchronized (this)
			{
				item = units[itemNo];
			}
			if (!item.m_bIsValid)
				return "-";
			String placeholder = getPlaceholderText(itemNo, item);
			if (!placeholder.equals("data"))
				return placeholder;
			BigDecimal decimal;
			try
			{
				decimal = BigDecimal.valueOf(item.m_dValue);
			} catch (Exception e)
			{
				return "-";
			}
			// && binds tighter than ||, so service 29 forces 2 decimals on every item and service
			// 30 only on item 0; the stored unit's decimals change, not just this output.
			if (serviceId == 29 || serviceId == 30 && itemNo == 0)
				item.m_byDecimal = 2;
			double dValue = decimal.setScale(item.m_byDecimal, BigDecimal.ROUND_HALF_UP).doubleValue();
			NumberFormat format = new DecimalFormat("#.#");
			byte minDigits;
			if (item.m_byDecimal != 99)
			{
				format.setMaximumFractionDigits(item.m_byDecimal);
				minDigits = item.m_byDecimal;
			} else
			{
				format.setMaximumFractionDigits(5);
				minDigits = 0;
			}
			// With 2 decimals, 3.5 prints as 3.50.
			format.setMinimumFractionDigits(minDigits);

			if (itemNo == 6)
				return format.format(dValue);
			if (itemNo == 7)
				return format.format(dValue) + "%";
			if (itemNo == 12 || itemNo == 14)
			{
				String text = format.format(dValue);
				if (serviceId != 1 && serviceId != 109 && serviceId != 16 && serviceId != 122)
					return text;
				// For services 1, 109, 16 and 122, the marker ±9.99999999E08 in items 12 and 14
				// shows the fixed market-price text instead of a number.
				if (item.m_dValue != 9.99999999E08 && item.m_dValue != -9.99999999E08)
					return text;
				// market price
				return "\u5e02\u50f9";
			}
			if (itemNo == 87)
			{
				String text = format.format(dValue);
				// Rounding mode 4 is half up; 12345 gives 12.345.
				return new BigDecimal(text).divide(new BigDecimal("1000"), 3, 4).toString();
			}
			if (itemNo == 97)
			{
				// yyyymmdd
				return String.format("%s/%02d/%02d", (int) (dValue / 10000.0), (int) (dValue % 10000.0 / 100.0),
						(int) (dValue % 100.0));
			}
			if (itemNo == 102)
				return item.m_strData;
			if (itemNo == 116)
				return format.format(dValue);
			if (itemNo == 117)
				return format.format(dValue) + "%";
			int attr = item.m_iAttr;
			// Bit 4 marks a time packed as hhmmss; 93005 shows as 09:30:05.
			if ((attr & 4) != 0)
			{
				// hhmmss
				return String.format("%02d:%02d:%02d", (int) item.m_dValue / 10000, (int) item.m_dValue / 100 % 100,
						(int) item.m_dValue % 100);
			}
			// Bit 1 appends a percent sign; with bit 0x100 clear the number is printed, with it
			// set the raw text is returned.
			if ((attr & 1) != 0)
				return format.format(dValue) + "%";
			if ((attr & 0x100) == 0)
				return format.format(dValue);
			return item.m_strData;
		}
		return "-";
	}

	/**
	 * Maps the raw id through ServiceIdDefine, unlike byGetServiceID, which returns it unchanged.
	 */
	public byte getServiceId()
	{
		return ServiceIdDefine.TransServiceIdToCustom(serviceId);
	}

	public String getStringValue(int itemNo)
	{
		if (itemNo >= 0 && itemNo < capacity)
		{
			ItemUnit item;
			synchronized (this)
			{
				item = units[itemNo];
			}
			return item.m_strData;
		}
		return null;
	}

	public String getSymbolId()
	{
		return symbolId;
	}

	/**
	 * Returns 0 up, 1 down, 2 flat or unknown, 3 at the up limit and 4 at the down limit. Change
	 * items 6, 7, 116 and 117 go by the sign of their rounded value; others compare against the
	 * previous close, item 3.
	 */
	public int getUpDownFlag(int itemNo)
	{
		if (!isValidItem(itemNo))
			return 2;
		double dValue = getDoubleValue(itemNo);
		if (itemNo != 6 && itemNo != 7 && itemNo != 116 && itemNo != 117)
		{
			// A market-price item 12 counts as up and a market-price item 14 as down, judged by
			// the display text.
			if (serviceId == 1 || serviceId == 109 || serviceId == 16 || serviceId == 122)
			{
				if (itemNo == 12)
				{
					if (getItemValue(itemNo).endsWith("\u5e02\u50f9"))
						return 0;
				} else if (itemNo == 14 && getItemValue(itemNo).endsWith("\u5e02\u50f9"))
				{
					return 1;
				}
			}
			if (!isValidItem(3))
				return 2;
			double dPrevClose = getDoubleValue(3);
			if (dValue > dPrevClose)
			{
				if (22 == serviceId)
					return 0;
				// Limits are matched at 4 decimals: price 10.5, close 10 and up limit 10.5 give 3.
				// Service 22 never reports 3 or 4.
				if (compareRounded(dValue, getDoubleValue(4), 4) == 0)
					return 3;
				return 0;
			}
			if (dValue < dPrevClose)
			{
				if (22 == serviceId)
					return 1;
				if (compareRounded(dValue, getDoubleValue(5), 4) == 0)
					return 4;
				return 1;
			}
			return 2;
		}
		double dRounded = getRoundedValue(itemNo);
		if (dRounded > 0.0)
			return 0;
		if (dRounded < 0.0)
			return 1;
		return 2;
	}

	public boolean isAlarmStatus()
	{
		// charAt(15 - bit) reads bit number bit from the low end; item 43 = 5 ends in 0101, so
		// bits 0 and 2 read as '1'.
		return toBitString(16, (int) getDoubleValue(43)).charAt(15 - StatusBit.ALARM) == '1';
	}

	/**
	 * Needs the CAS bit of item 107 set and the market's simulated-match status equal to 8.
	 */
	public boolean isCASStatus(MarketStatusObj obj)
	{
		if (obj == null)
			return false;
		return (22 == serviceId || 15 == serviceId)
				&& toBitString(16, (int) getDoubleValue(107)).charAt(15 - StatusBit.CAS) == '1'
				&& obj.m_bySimMatchStatus == 8;
	}

	public boolean isDataReady()
	{
		return requestState == 2;
	}

	/**
	 * Only service 16, never for symbols starting with "#" or when item 50 is a valid zero. Both
	 * branches end in true exactly when the DELAY_CLOSE bit of item 43 is set, so after the early
	 * exits that bit alone decides.
	 */
	public boolean isDelayCloseStatus(MarketStatusObj obj)
	{
		if (obj == null)
			return false;
		if (16 == serviceId)
		{
			if (symbolId.startsWith("#"))
				return false;
			if (0.0 == getDoubleValue(50) && true == isValidItem(50))
				return false;
			String bits = toBitString(16, (int) getDoubleValue(43));
			if (bits.charAt(15 - StatusBit.NO_MATCH) == '0'
					&& (obj.m_bSimMatch || bits.charAt(15 - StatusBit.TRIAL_MATCH) == '1'))
			{
				if (bits.charAt(15 - StatusBit.DELAY_CLOSE) == '1')
					return true;
			} else if (bits.charAt(15 - StatusBit.DELAY_CLOSE) == '1')
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The DELAY_OPEN bit counts only when NO_MATCH is clear and either the market is in simulated
	 * match or the TRIAL_MATCH bit is set.
	 */
	public boolean isDelayOpenStatus(MarketStatusObj obj)
	{
		if (obj == null)
			return false;
		if (16 == serviceId)
		{
			if (symbolId.startsWith("#"))
				return false;
			if (0.0 == getDoubleValue(50) && true == isValidItem(50))
				return false;
			String bits = toBitString(16, (int) getDoubleValue(43));
			if (bits.charAt(15 - StatusBit.NO_MATCH) == '0'
					&& (obj.m_bSimMatch || bits.charAt(15 - StatusBit.TRIAL_MATCH) == '1')
					&& bits.charAt(15 - StatusBit.DELAY_OPEN) == '1')
				return true;
		}
		return false;
	}

	public boolean isErrorHandleStatus()
	{
		return toBitString(16, (int) getDoubleValue(43)).charAt(15 - StatusBit.ERROR_HANDLE) == '1';
	}

	public boolean isFlexHandleStatus()
	{
		return toBitString(16, (int) getDoubleValue(43)).charAt(15 - StatusBit.FLEX_HANDLE) == '1';
	}

	public boolean isHandle1Status()
	{
		return toBitString(16, (int) getDoubleValue(43)).charAt(15 - StatusBit.HANDLE1) == '1';
	}

	public boolean isHandle2Status()
	{
		return toBitString(16, (int) getDoubleValue(43)).charAt(15 - StatusBit.HANDLE2) == '1';
	}

	/**
	 * Services 16 and 122 only, never for "#" symbols.
	 */
	public boolean isHavePauseStatus()
	{
		return (16 == serviceId || 122 == serviceId) && !symbolId.startsWith("#")
				&& toBitString(16, (int) getDoubleValue(43)).charAt(15 - StatusBit.HAVE_PAUSE) == '1';
	}

	/**
	 * Item 99 nonzero, whatever its validity.
	 */
	public boolean isIPONoUpDownLimitStatus()
	{
		return getDoubleValue(99) != 0.0;
	}

	/**
	 * For service 16 the bits of item 43 decide, after the same early exits as the delay checks;
	 * services 1 and 109 follow the market's simulated match, and every other service gives false.
	 */
	public boolean isMatchStatus(MarketStatusObj obj)
	{
		if (obj == null)
			return false;
		if (16 == serviceId)
		{
			if (symbolId.startsWith("#"))
				return false;
			if (0.0 == getDoubleValue(50) && true == isValidItem(50))
				return false;
			String bits = toBitString(16, (int) getDoubleValue(43));
			return bits.charAt(15 - StatusBit.NO_MATCH) == '0'
					&& (obj.m_bSimMatch || bits.charAt(15 - StatusBit.TRIAL_MATCH) == '1');
		}
		if (1 != serviceId && 109 != serviceId)
			return false;
		return obj.m_bSimMatch;
	}

	public boolean isPauseStatus()
	{
		return (16 == serviceId || 122 == serviceId) && !symbolId.startsWith("#")
				&& toBitString(16, (int) getDoubleValue(43)).charAt(15 - StatusBit.PAUSE) == '1';
	}

	/**
	 * Same attribute value 8 that loadItems uses to give a unit baseUnit decimals.
	 */
	public boolean isPriceItem(int itemNo)
	{
		return (getItem(itemNo).m_iAttr & 8) != 0;
	}

	public boolean isSpecialStatus()
	{
		return toBitString(16, (int) getDoubleValue(43)).charAt(15 - StatusBit.SPECIAL) == '1';
	}

	/**
	 * Item 96 holds 10 status bits read with the same low-bit-first indexing.
	 */
	public boolean isStopFinanceBillStatus()
	{
		return toBitString(10, (int) getDoubleValue(96)).charAt(9 - StatusBit.STOP_FINANCE_BILL) == '1';
	}

	public boolean isStopFinanceStatus()
	{
		return toBitString(10, (int) getDoubleValue(96)).charAt(9 - StatusBit.STOP_FINANCE) == '1';
	}

	public boolean isStopTradeStatus()
	{
		return toBitString(10, (int) getDoubleValue(96)).charAt(9 - StatusBit.STOP_TRADE) == '1';
	}

	/**
	 * Reads item 43 as 32 bits here, so VCM_MATCH can lie above bit 15; the VCM bit of item 107
	 * must be set too.
	 */
	public boolean isVCMStatus()
	{
		return (22 == serviceId || 15 == serviceId)
				&& toBitString(16, (int) getDoubleValue(107)).charAt(15 - StatusBit.VCM) == '1'
				&& toBitString(32, (int) getDoubleValue(43)).charAt(31 - StatusBit.VCM_MATCH) == '1';
	}

	/**
	 * False for out-of-range numbers as well as invalid items.
	 */
	public boolean isValidItem(int itemNo)
	{
		if (itemNo >= 0 && itemNo < capacity)
		{
			ItemUnit item;
			synchronized (this)
			{
				item = units[itemNo];
			}
			return item.m_bIsValid;
		}
		return false;
	}
}
