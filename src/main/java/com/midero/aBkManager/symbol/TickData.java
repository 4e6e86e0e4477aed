/*
 * Keeps a capped list of trade ticks for one symbol and service, and turns them into display
 * strings and up/down flags. Live ticks come from addTick and updateLastTickIfBk, which copy
 * current values out of MemoryData and notify the listener. Full history is queued through
 * RequestQueue by requestIfIdle or requestWithDate and loaded back by recoverIfDateMatches. Each
 * tick is an array of ItemUnit slots whose layout depends on serviceId and bkEnabled: GetItemCount
 * sizes it and getItemIndex maps an item code to its slot, so both must match the slot order used
 * by the add, update and recover methods. Request progress lives in requestState, and the tick
 * list is guarded by this object's monitor.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.ServiceIdDefine;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.TickObject;
import com.midero.aBkManager.request.RecoveryTickInfo;
import com.midero.aBkManager.request.RequestQueue;
import com.midero.aBkManager.request.TickInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class TickData
{
  /**
   * Oldest tick first. Mutated under synchronized(this); getMaxTicks caps its length.
   */
  private ArrayList<TickObject>  ticks = new ArrayList<TickObject>();
  /**
   * 0 = not requested yet, 1 = request queued, 2 = ready (isDataReady), 3 = waiting for a trade
   * date because tradeDate was 0.
   */
  private int  requestState = 0;
  private String symbolId = null;
  private byte serviceId = 0;
  private boolean bkEnabled = false;
  private int tradeDate = 0;
  private byte decimalPlaces = 0;
  /**
   * Shared by setDecimalPlaces and getItemValue. getItemValue reconfigures it on every call, so
   * its fraction settings reflect the last item formatted.
   */
  private NumberFormat numberFormat = new DecimalFormat("#.#");
  private SymbolUpdateListener listener;
  /**
   * Source of current item values. getUpDownFlag tolerates null, but the add, update and trend
   * paths dereference it directly.
   */
  private MemoryData memoryData;

  public TickData(SymbolUpdateListener listener, byte serviceId, String symbolId, boolean bkEnabled, byte decimalPlaces, MemoryData memoryData)
  {
    this.listener = listener;
    this.serviceId = serviceId;
    this.symbolId = symbolId;
    this.bkEnabled = bkEnabled;
    this.decimalPlaces = decimalPlaces;
    this.memoryData = memoryData;
    numberFormat.setMaximumFractionDigits(decimalPlaces);
    numberFormat.setMinimumFractionDigits(this.decimalPlaces);
  }

  /**
   * Slot count for a new TickObject. Every index returned by getItemIndex for the same service and
   * bkEnabled must fall below it. For example, service 122 without bk gives 7 slots, and its
   * highest mapped index is 6.
   */
  public static int GetItemCount(byte serviceId, boolean bkEnabled)
  {
	if(true == bkEnabled) {
	    if(serviceId == 28 || serviceId == 31)
	    	return 4;
	    return 6;
	}
	else {
		switch(serviceId) {
		case 1:
			return 8;
		case 22:
			return 7;
		case 99:
			return 4;
		case 122:
			return 7;
		default:
			return 6;
		}
	}
  }

  /**
   * Shallow copy taken under the lock, so callers can iterate without racing addTick. The
   * TickObject instances are still shared with this list.
   */
  public ArrayList<TickObject> Clone()
  {
	synchronized(this) {
	  return (ArrayList<TickObject>)ticks.clone();
	}
  }

  /**
   * False when the tick is null or the item code has no slot for this service, so callers can
   * treat "not stored" and "not valid" alike.
   */
  private boolean isValueValid(TickObject tick, int itemCode)
  {
    if (tick == null)
      return false;
    int dataIndex = this.getItemIndex(itemCode);
    if (dataIndex < 0)
      return false;

    return tick.m_data[dataIndex].m_bIsValid;
  }

  /**
   * Only items with attribute 8 take the new precision, which is the same attribute
   * recoverStandard stamps with decimalPlaces. Other items keep their own m_byDecimal.
   */
  void setDecimalPlaces(byte decimalPlaces)
  {
    this.decimalPlaces = decimalPlaces;
    numberFormat.setMaximumFractionDigits(decimalPlaces);
    numberFormat.setMinimumFractionDigits(this.decimalPlaces);
    for (int i = 0; i < ticks.size(); ++i)
    {
      TickObject tick = ticks.get(i);
      for (int j = 0; j < tick.m_data.length; ++j)
      {
	ItemUnit item = tick.m_data[j];
	if (item.m_iAttr == 8)
	  item.m_byDecimal = this.decimalPlaces;
      }
    }
  }

  /**
   * Returns 0 for a null tick or an unmapped item code. Callers needing to tell 0 from missing
   * should check isValueValid first.
   */
  public double getDoubleValue(TickObject tick, int itemCode)
  {
    if (tick == null)
      return 0;
    int dataIndex = this.getItemIndex(itemCode);
    if (dataIndex < 0)
      return 0;
    return tick.m_data[dataIndex].m_dValue;
  }

  /**
   * Returns the in/out value that compareItem stored on the tick, or 0 when it was never set.
   */
  public int getInOutType(TickObject tick)
  {
    if (tick == null)
      return 0;
    ItemUnit itemInOut = tick.m_itemBidAsk;
    if (itemInOut == null)
      return 0;
    if (!itemInOut.m_bIsValid)
      return 0;
    return (int)itemInOut.m_dValue;
  }

  /**
   * Returns "-" when the item has no slot, lies beyond the tick's array, or is invalid. The tick
   * itself must be non-null.
   */
  public String getItemValue(TickObject tick, int itemIndex)
  {
    int index = this.getItemIndex(itemIndex);
    if (index < 0)
      return "-";
    if (tick.m_data.length <= index)
      return "-";
    if (tick.m_data.length <= index)
      return "-";
    ItemUnit item = tick.m_data[index];
    if (!item.m_bIsValid)
      return "-";

    // Item 32 is printed as HH:MM:SS from the low six digits, wrapping hours of 24 or more. For
    // example, 1253045 gives 253045, so hour 25 becomes 1 and the result is "01:30:45".
    if (itemIndex == 32)
    {
      int time = (int)(item.m_dValue % 1000000);
      int hour = time / 10000;
      if(hour>=24)
        hour -= 24;
      int min = (time / 100) % 100;
      int sec = time % 100;
      return String.format("%02d:%02d:%02d", hour, min, sec);
    }
    // Rounds half-up to the item's own precision before formatting, so the formatter never rounds
    // differently from BigDecimal.
    double dTmp = BigDecimal.valueOf(item.m_dValue).setScale(item.m_byDecimal, BigDecimal.ROUND_HALF_UP).doubleValue();
    byte decPlace = item.m_byDecimal;
    // A decimal setting of 99 switches to free formatting with up to 5 fraction digits and no
    // trailing zeros.
    if(decPlace != 99)
    {
      this.numberFormat.setMaximumFractionDigits(decPlace);
      this.numberFormat.setMinimumFractionDigits(decPlace);
    }
    else {
      this.numberFormat.setMaximumFractionDigits(5);
      this.numberFormat.setMinimumFractionDigits(0);
    }

    String value = this.numberFormat.format(dTmp);
    // +/-9.99999999E08 marks a market-price order
    if( ( serviceId == 1 || serviceId == 109 ||
          serviceId == 16 || serviceId == 122 ) &&
        ( itemIndex == 12 || itemIndex == 14 ) &&
        ( dTmp == 9.99999999E08 || dTmp == -9.99999999E08 ))
      value = "市價";

    return  value;
  }

  /**
   * Returns 0 for up, 1 for down and 2 for flat or invalid. It returns 3 or 4 when the value also
   * equals memory item 4 or 5 respectively.
   */
  public int getUpDownFlag(TickObject tick, int itemCode)
  {
    if (!isValueValid(tick, itemCode))
    {
      return 2;
    }
    double dValue = getDoubleValue(tick, itemCode);

    // Items 6 and 7 are judged by their own sign rather than against a reference value.
    if(itemCode == 6 || itemCode == 7)
    {
      if(dValue > 0)
      {
        return 0;
      }
      else if(dValue < 0)
      {
        return 1;
      }
      return 2;
    }

    if( (
         serviceId == 1 ||
         serviceId == 109 ||
         serviceId == 16 ||
         serviceId == 122
        ) &&
        (
         itemCode==12 || itemCode==14
        )
      )
    {
      // Reuses the formatted string so the market-price sentinel is detected exactly as
      // getItemValue renders it. Item 12 counts as up and item 14 as down.
      String strValuePrice = getItemValue(tick, itemCode);
      if (itemCode == 12)
      {
        if (strValuePrice.endsWith("市價"))
        {
          return 0;
        }
      }
      else if (itemCode == 14)
      {
        if (strValuePrice.endsWith("市價"))
        {
          return 1;
        }
      }
    }

    // Other items are compared with memory item 3. When that reference is missing or equal, the
    // result falls through to 2.
    if (memoryData!=null && memoryData.isValidItem(3))
    {
      double dRmainPrice = memoryData.getDoubleValue(3);
      if (dValue > dRmainPrice)
      {
        if (dValue == memoryData.getDoubleValue(4))
          return 3;
        return 0;
      }
      else if (dValue < dRmainPrice)
      {
        if (dValue == memoryData.getDoubleValue(5))
          return 4;
        return 1;
      }
    }
    return 2;
  }

  /**
   * Returns the id translated by ServiceIdDefine, not the raw serviceId used throughout this
   * class.
   */
  public byte getServiceId()
  {
    return ServiceIdDefine.TransServiceIdToCustom(serviceId);
  }

  public String getSymbolId()
  {
    return symbolId;
  }

  public boolean isDataReady()
  {
    return requestState == 2;
  }

  /**
   * Maps an item code to its slot in TickObject.m_data, or returns -1 when this service does not
   * store it. Every inner switch returns, so no case falls through into the next service.
   */
  private int getItemIndex(int fieldIndex)
  {
    switch (serviceId)
    {
    case 1:
      if(bkEnabled)
	    switch (fieldIndex)
	    {
	    case 32:
    	 return 0;
	    case 0:
    	 return 1;
	    case 1:
    	 return 2;
	    case 33:
    	 return 3;
	    case 34:
    	 return 4;
	    case 2:
    	 return 5;
        default:
    	 return -1;
	    }
      else
	    switch (fieldIndex)
	    {
	    case 32:
    	 return 0;
	    case 0:
    	 return 1;
	    case 2:
    	 return 2;
	    case 12:
    	 return 3;
	    case 14:
    	 return 4;
	    case 13:
    	 return 5;
	    case 15:
    	 return 6;
        default:
    	 return -1;
	    }
    // Services 15 and 22 use one layout regardless of bkEnabled.
    case 15:
    case 22:
    	switch (fieldIndex)
    	{
          case 32:
	         return 0;
          case 0:
	         return 1;
          case 2:
	         return 2;
          case 12:
	         return 3;
          case 14:
	         return 4;
          case 42:
	         return 5;
          default:
    	     return -1;
    	}
    case 28:
    case 31:
      if (true == bkEnabled)
      {
    	switch(fieldIndex)
    	{
          case 32:
	         return 0;
          // Codes 0, 12 and 14 share slot 1 here, so bid, ask and price all read the same value.
          case 0:
          case 12:
          case 14:
	         return 1;
	      case 2:
             return 2;
          default:
    	     return -1;
    	}
      }
      else
      {
    	switch(fieldIndex)
    	{
          case 32:
	         return 0;
          case 0:
	         return 1;
          case 2:
	         return 2;
          case 12:
	         return 3;
          case 14:
	         return 4;
          default:
    	     return -1;
    	}
      }
    case 99:
      switch (fieldIndex)
      {
        case 32:
          return 0;
        case 0:
        case 12:
        case 14:
          return 1;
        case 2:
          return 2;
        default:
          return -1;
      }
    case 16:
    case 109:
      if(bkEnabled)
	    switch (fieldIndex)
	    {
	    case 32:
    	 return 0;
	    case 0:
    	 return 1;
	    case 1:
    	 return 2;
	    case 33:
    	 return 3;
	    case 34:
    	 return 4;
	    case 2:
    	 return 5;
        default:
    	 return -1;
	    }
      else
	    switch (fieldIndex)
	    {
	    case 32:
    	 return 0;
	    case 0:
    	 return 1;
	    case 2:
    	 return 2;
	    case 12:
    	 return 3;
	    case 14:
    	 return 4;
	    case 153:
    	 return 5;
        default:
    	 return -1;
	    }
    case 122:
      if (true == bkEnabled)
      {
        switch (fieldIndex)
        {
          case 32:
            return 0;
          case 0:
            return 1;
          case 1:
            return 2;
          case 33:
            return 3;
          case 34:
            return 4;
          case 2:
            return 5;
          default:
            return -1;
        }
      }
      else
      {
        switch (fieldIndex)
        {
          case 32:
            return 0;
          case 0:
            return 1;
          case 2:
            return 2;
          case 12:
            return 3;
          case 14:
            return 4;
          case 154:
            return 5;
          case 153:
            return 6;
          default:
            return -1;
        }
      }
    case 17:
      switch (fieldIndex)
      {
    	case 32:
          return 0;
        case 0:
          return 1;
        case 148:
          return 2;
        case 12:
          return 3;
        case 14:
          return 4;
        default:
          return -1;
      }
    }
    return -1;
  }

  /**
   * Stores the date every time, but sends a request only when a previous requestIfIdle stopped for
   * lack of a date (state 3).
   */
  void requestWithDate(int tra_date)
  {
    tradeDate = tra_date;
    if (requestState != 3)
    {
      return;
    }

    requestState = 1;

    TickInfo info = new TickInfo(8);
    info.m_byServiceID = serviceId;
    info.m_strSymbolID = symbolId;
    info.m_iTradeDate = tra_date;
    info.m_alItemArray = buildTickItemCodes();

    // An empty code list means there is nothing to fetch, so the data counts as ready at once.
    if (info.m_alItemArray.size() > 0)
    {
      if (RequestQueue.getInstance().AddInfo(info))
      {
        return;
      }
    }
    else
    {
      requestState = 2;
      return;
    }
    // Reached when the queue refuses the request. State 3 lets the next requestWithDate call
    // retry.
    requestState = 3;
  }

  boolean isSupported()
  {
    switch (serviceId)
    {
    case 1:
    case 15:
    case 16:
    case 17:
    case 22:
    case 28:
    case 31:
    case 99:
    case 109:
    case 122:
      return true;
    default:
      return false;
    }
  }

  /**
   * Builds the item codes sent with a tick request. With bkEnabled, services 15, 16, 22 and 122
   * get 16 codes plus 413 (17 in all), and services 28, 31 and 99 get 3. Any other bk service gets
   * an empty list, which the callers treat as ready.
   */
  private ArrayList<Integer> buildTickItemCodes()
  {
    ArrayList<Integer> itemArray = new ArrayList<Integer>();

    if (bkEnabled)
    {
      switch (serviceId)
      {
      case 15:
      case 16:
      case 22:
      case 122:
        itemArray.add(143);
        itemArray.add(505);
        itemArray.add(404);
        itemArray.add(423);
        itemArray.add(501);
        itemArray.add(508);
        itemArray.add(506);
        itemArray.add(509);
        itemArray.add(507);
        itemArray.add(530);
        itemArray.add(531);
        itemArray.add(532);
        itemArray.add(533);
        itemArray.add(534);
        itemArray.add(535);
        itemArray.add(483);
        break;
      case 28:
      case 31:
      case 99:
        itemArray.add(143);
        itemArray.add(125);
        break;
      default:
        return itemArray;
      }
      itemArray.add(413);
    }
    else
    {
      switch (serviceId)
      {
      case 1:
    	itemArray.add(143);
        itemArray.add(125);
        itemArray.add(413);
        itemArray.add(101);
        itemArray.add(102);
        itemArray.add(113);
        itemArray.add(114);
      break;
      case 15:
      case 16:
      case 22:
      case 28:
      case 31:
      case 109:
    	itemArray.add(143);
        itemArray.add(125);
        itemArray.add(413);
        itemArray.add(101);
        itemArray.add(102);
        itemArray.add(392);
      break;
      case 99:
    	itemArray.add(143);
    	itemArray.add(125);
        itemArray.add(413);
        break;
      case 122:
      	itemArray.add(143);
        itemArray.add(125);
      	itemArray.add(413);
      	itemArray.add(101);
      	itemArray.add(102);
      	itemArray.add(343);
      	itemArray.add(392);
      	break;
      case 17:
      	itemArray.add(143);
      	itemArray.add(125);
      	itemArray.add(410);
      	itemArray.add(101);
      	itemArray.add(102);
      	break;
      }

      // Service 22 asks for one extra code on top of its shared list.
      if (serviceId == 22)
      {
        itemArray.add(721);
      }
    }

    return itemArray;
  }

  /**
   * Sends the first request only from state 0. With no trade date yet it parks in state 3 for
   * requestWithDate. When the queue refuses, it returns to 0 so a later call can retry.
   */
  void requestIfIdle()
  {
    if (requestState != 0)
    {
      return;
    }
    int reqState;
    if (tradeDate != 0)
    {
      requestState = 1;

      TickInfo info = new TickInfo(8);
      info.m_byServiceID = serviceId;
      info.m_strSymbolID = symbolId;
      info.m_iTradeDate = tradeDate;
      info.m_alItemArray = buildTickItemCodes();

      if (info.m_alItemArray.size() > 0)
      {
        if (RequestQueue.getInstance().AddInfo(info))
        {
          return;
        }
        reqState = 0;
      }
      else
      {
        reqState = 2;
      }
    }
    else
    {
      reqState = 3;
    }
    requestState = reqState;
  }

  /**
   * Back to state 0, so the next requestIfIdle sends a fresh request.
   */
  void reset()
  {
    this.requestState = 0;
  }

  /**
   * An idle symbol is marked ready so requestIfIdle will not fetch history afterward. Any other
   * state is kept.
   */
  void clear()
  {
    if (requestState == 0)
    {
      requestState = 2;
    }
    ticks.clear();
  }

  /**
   * Service 15 keeps only 4 ticks; every other service keeps 200.
   */
  private int getMaxTicks()
  {
  if(serviceId == 15){
	  return 4;
  }
  return 200;
  }

  /**
   * Picks the builder whose slot order matches getItemIndex for this service and bk mode, then
   * trims the oldest tick.
   */
  void addTick()
  {
	if(!bkEnabled)
	{
      switch(serviceId)
      {
      case 15:
      case 22:
      	addTickWithBidAsk();
      break;
      case 17:
    	addTickWithVolumeBid();
      break;
      case 99:
    	addSimpleTick();
      break;
      default:
    	addTickWithVolume();
      break;
      }
	}
	else if(serviceId == 28 ||
			serviceId == 31)
	{
	  addSimpleTick();
	}
	else
	{
	  addTickFromMemory();
	}

    synchronized(this)
    {
      // Removes one entry per call. This holds the list at getMaxTicks() as long as each call adds
      // at most one tick.
      if (ticks.size() > getMaxTicks())
      {
        ticks.remove(0);
      }
    }
  }

  /**
   * Only bk mode rewrites the last tick in place; otherwise this is a no-op.
   */
  void updateLastTickIfBk()
  {
	if(!bkEnabled)
	  return;

    if (serviceId == 28 ||
        serviceId == 31)
    {
      updateLastSimpleTick();
    }
    else
    {
      updateLastTick();
    }
  }

  /**
   * Unlike the other non-bk builders, this appends the tick even when the time item is invalid.
   * The listener is still told only about ticks with a valid time.
   */
  private void addTickWithBidAsk()
  {
	  int itemCount = TickData.GetItemCount(serviceId, bkEnabled);
	  TickObject tick = new TickObject(itemCount);
	  ItemUnit itemTime = memoryData.getItem(32);
	  synchronized(this) {
		  tick.m_data[0].update(itemTime);
		  tick.m_data[1].update(memoryData.getItem(0));
		  tick.m_data[2].update(memoryData.getItem(2));
		  tick.m_data[3].update(memoryData.getItem(12));
		  tick.m_data[4].update(memoryData.getItem(14));
		  tick.m_data[5].update(memoryData.getItem(42));
		  // Stores the in/out result in m_itemBidAsk, which getInOutType reads back.
		  int inOut = memoryData.compareItem(tick.m_data[0],tick.m_data[3],tick.m_data[4],tick.m_data[1]);
		  tick.m_itemBidAsk.m_bIsValid = true;
		  tick.m_itemBidAsk.m_iSeq = 40;
		  tick.m_itemBidAsk.m_dValue = inOut;
		  ticks.add(tick);
	  }
	  if (itemTime.m_bIsValid)
	  	listener.ANewTick(tick.m_data[1], tick.m_data[0], tick.m_data[2], false);
  }

  /**
   * Adds nothing when the time item is invalid, which keeps untimed ticks out of the list.
   */
  private void addTickWithVolume()
  {
    int itemCount = TickData.GetItemCount(serviceId, bkEnabled);
    TickObject tick = new TickObject(itemCount);
    ItemUnit itemTime = memoryData.getItem(32);
    synchronized(this) {
      if (itemTime.m_bIsValid) {
        tick.m_data[0].update(itemTime);
        tick.m_data[1].update(memoryData.getItem(0));
        tick.m_data[2].update(memoryData.getItem(2));
        tick.m_data[3].update(memoryData.getItem(12));
        tick.m_data[4].update(memoryData.getItem(14));
        int inOut = memoryData.compareItem(tick.m_data[0],tick.m_data[3],tick.m_data[4],tick.m_data[1]);
        tick.m_itemBidAsk.m_bIsValid = true;
        tick.m_itemBidAsk.m_iSeq = 40;
        tick.m_itemBidAsk.m_dValue = inOut;
        ticks.add(tick);
      }
    }
    if (itemTime.m_bIsValid)
    {
    	listener.ANewTick(tick.m_data[1], tick.m_data[0], tick.m_data[2], false);
    	listener.ANewTickPriceVolume(tick.m_data[1].m_dValue, tick.m_data[2].m_dValue);
    }
  }

  /**
   * Same as addTickWithVolume, except slot 2 takes item 148, matching getItemIndex for service 17.
   */
  private void addTickWithVolumeBid()
  {
    int itemCount = TickData.GetItemCount(serviceId, bkEnabled);
    TickObject tick = new TickObject(itemCount);
    ItemUnit itemTime = memoryData.getItem(32);
    synchronized(this) {
      if (itemTime.m_bIsValid) {
        tick.m_data[0].update(itemTime);
        tick.m_data[1].update(memoryData.getItem(0));
        tick.m_data[2].update(memoryData.getItem(148));
        tick.m_data[3].update(memoryData.getItem(12));
        tick.m_data[4].update(memoryData.getItem(14));
        int inOut = memoryData.compareItem(tick.m_data[0],tick.m_data[3],tick.m_data[4],tick.m_data[1]);
        tick.m_itemBidAsk.m_bIsValid = true;
        tick.m_itemBidAsk.m_iSeq = 40;
        tick.m_itemBidAsk.m_dValue = inOut;
        ticks.add(tick);
      }
    }
    if (itemTime.m_bIsValid)
    {
    	listener.ANewTick(tick.m_data[1], tick.m_data[0], tick.m_data[2], false);
    	listener.ANewTickPriceVolume(tick.m_data[1].m_dValue, tick.m_data[2].m_dValue);
    }
  }

  /**
   * Fills the 4-slot layout, with item 40 in slot 3. No in/out value is computed.
   */
  private void addSimpleTick()
  {
    int itemCount = TickData.GetItemCount(serviceId, bkEnabled);
    TickObject tick = new TickObject(itemCount);
    ItemUnit itemTime = memoryData.getItem(32);
    synchronized(this) {
      if (itemTime.m_bIsValid) {
        tick.m_data[0].update(itemTime);
        tick.m_data[1].update(memoryData.getItem(0));
        tick.m_data[2].update(memoryData.getItem(2));
        tick.m_data[3].update(memoryData.getItem(40));
        ticks.add(tick);
      }
    }
    if (itemTime.m_bIsValid)
        listener.ANewTick(tick.m_data[1], tick.m_data[0], tick.m_data[2], false);
  }

  /**
   * Always appends, even when the time is invalid. The listener receives slot 4 (item 34) where
   * the other builders pass slot 2.
   */
  private void addTickFromMemory()
  {
    int itemCount = TickData.GetItemCount(serviceId, bkEnabled);
    TickObject tick = new TickObject(itemCount);
    synchronized(this) {
      tick.m_data[0].update(memoryData.getItem(32));
      tick.m_data[1].update(memoryData.getItem(0));
      tick.m_data[2].update(memoryData.getItem(1));
      tick.m_data[3].update(memoryData.getItem(33));
      tick.m_data[4].update(memoryData.getItem(34));
      tick.m_data[5].update(memoryData.getItem(2));
      ticks.add(tick);
    }
    listener.ANewTick(tick.m_data[1], tick.m_data[0], tick.m_data[4], false);
  }

  /**
   * Overwrites the newest tick with current memory values instead of appending. Nothing happens
   * while the list is empty.
   */
  private void updateLastTick()
  {
    int lastIndex = getTickCount()-1;
    if(lastIndex>=0)
    {
      TickObject tick;
      synchronized(this) {
        tick = ticks.get(lastIndex);
        tick.m_data[0].update(memoryData.getItem(32));
        tick.m_data[1].update(memoryData.getItem(0));
        tick.m_data[2].update(memoryData.getItem(1));
        tick.m_data[3].update(memoryData.getItem(33));
        tick.m_data[4].update(memoryData.getItem(34));
        tick.m_data[5].update(memoryData.getItem(2));
      }
      listener.ANewTick(tick.m_data[1], tick.m_data[0], tick.m_data[4], false);
    }
  }

  /**
   * In-place counterpart of addSimpleTick for bk services 28 and 31.
   */
  private void updateLastSimpleTick()
  {
    int lastIndex = getTickCount()-1;
    if(lastIndex>=0)
    {
      TickObject tick;
      synchronized(this) {
    	tick = ticks.get(lastIndex);
        tick.m_data[0].update(memoryData.getItem(32));
        tick.m_data[1].update(memoryData.getItem(0));
        tick.m_data[2].update(memoryData.getItem(2));
        tick.m_data[3].update(memoryData.getItem(40));
      }
      listener.ANewTick(tick.m_data[1], tick.m_data[0], tick.m_data[2], false);
    }
  }

  private int getTickCount()
  {
    if(ticks == null)
      return 0;
    return ticks.size();
  }

  /**
   * Replies for any other trade date are ignored and the state is left unchanged. On a match the
   * state becomes ready before the ticks are copied.
   */
  boolean recoverIfDateMatches(RecoveryTickInfo rtI)
  {
	if (rtI.m_iTradeDate == tradeDate)
	{
	  requestState = 2;
	  return recover(rtI);
	}
	return false;
  }

  /**
   * Returns false for combinations without a recovery path, such as bk with service 1, 17 or 109.
   */
  private boolean recover(RecoveryTickInfo info)
  {
    if(bkEnabled) {
      switch(this.serviceId) {
      case 15:
      case 16:
      case 22:
      case 122:
    	  return recoverBk(info);
      case 28:
      case 31:
      case 99:
    	  return recoverStandard(info);
      }
    }
    else {
      switch(this.serviceId) {
      case 1:
      case 15:
      case 16:
      case 17:
      case 22:
      case 28:
      case 31:
      case 99:
      case 109:
      case 122:
    	  return recoverStandard(info);
      }
    }
    return false;
  }

  /**
   * Records are assumed to be the same size, and a reply with no records leaves the list empty. With 34 items
   * and 2 records, each record is 17 items. Only offsets 0 to 3, 15 and 16 are copied. Unlike
   * recoverStandard, this keeps the first 200 rows, not the newest.
   */
  private boolean recoverBk(RecoveryTickInfo info)
  {
    synchronized(this) {
      ticks.clear();
      int recordSize = info.m_iRecordCount > 0 ? info.m_alItemArray.size() / info.m_iRecordCount : 0;

      for (int row = 0; row < info.m_iRecordCount; ++row)
      {
        int itemCount = TickData.GetItemCount(serviceId, bkEnabled);
        TickObject tick = new TickObject(itemCount);
        int offset = row * recordSize;
        tick.m_data[0] = info.m_alItemArray.get(offset);
        tick.m_data[1] = info.m_alItemArray.get(offset+1);
        tick.m_data[2] = info.m_alItemArray.get(offset+2);
        tick.m_data[3] = info.m_alItemArray.get(offset+3);
        tick.m_data[4] = info.m_alItemArray.get(offset+15);
        tick.m_data[5] = info.m_alItemArray.get(offset+16);
        if (ticks.size() < 200)
          ticks.add(tick);
      } 
    }

    return true;
  }

  /**
   * Each record holds m_iItemCount items, or GetItemCount-1 when that is 0. For example, service 1
   * without bk falls back to 8-1=7 items, so 3 records need 21 entries.
   */
  private boolean recoverStandard(RecoveryTickInfo info)
  {
    int itemArraySize = info.m_iItemCount;
    if (itemArraySize == 0)
      itemArraySize = TickData.GetItemCount(serviceId, bkEnabled) - 1;

    synchronized(this)
    {
      ticks.clear();
      int recordToSkip = 0;
      // Only the newest getMaxTicks records are kept. For 250 records and a cap of 200, the first
      // 50 rows are skipped; for service 15 with 10 records, only rows 6 to 9 remain.
      if (info.m_iRecordCount - this.getMaxTicks() > 0)
      {
        recordToSkip = info.m_iRecordCount - this.getMaxTicks();
      }

      for (int row = 0; row < info.m_iRecordCount; ++row)
      {
        int itemCount = TickData.GetItemCount(serviceId, bkEnabled);
        TickObject tick = new TickObject(itemCount);

        int offset = row * itemArraySize;
        // skip incomplete records
        if ((offset + itemArraySize) > info.m_alItemArray.size())
        {
          continue;
        }
        
        for(int i=0; i<itemArraySize; ++i) {
          tick.m_data[i] = info.m_alItemArray.get(offset+i);
          // Items with sequence 0 are given attribute 8 so they take the symbol's precision.
          // Attribute 32 items are fixed at 2 decimals.
          if (tick.m_data[i].m_iSeq == 0)
          	tick.m_data[i].m_iAttr = 8;
          if(tick.m_data[i].m_iAttr == 8)
          	tick.m_data[i].m_byDecimal = this.decimalPlaces;
          else if(tick.m_data[i].m_iAttr == 32)
          	tick.m_data[i].m_byDecimal = 2;
        }

        // 直接把Tick塞入
        if (ticks.size() < this.getMaxTicks())
          if (recordToSkip <= row) // 忽略先前的資料，不填入
            if (row - recordToSkip < this.getMaxTicks())
            {
              ticks.add(tick);
            }
      }
      // Runs inside the lock so the in/out values and trend are computed over the finished list.
      computeBidAskAndTrend();
    }
    return true;
  }

  /**
   * Fills m_itemBidAsk on every tick, then writes into memory item 49 the length of the trailing
   * run of equal non-zero in/out values. That value is -1 when there is none.
   */
  private void computeBidAskAndTrend()
  {
    int prevVal = 0;
    int trend   = -1;
    for (int i = 0; i < ticks.size(); ++i)
    {
      TickObject tick = ticks.get(i);

      if(tick != null) {
          // Slot indexes come from getItemIndex, so the service must map codes 32, 12, 14 and 0.
          // Service 99 maps all three price codes to slot 1.
          int timeidx = this.getItemIndex(32);
          int bididx = this.getItemIndex(12);
          int askidx = this.getItemIndex(14);
          int priceidx = this.getItemIndex(0);
          
          int inOut = memoryData.compareItem(tick.m_data[timeidx],tick.m_data[bididx],tick.m_data[askidx],tick.m_data[priceidx]);
          tick.m_itemBidAsk.m_bIsValid = true;
          tick.m_itemBidAsk.m_iSeq = 40;
          tick.m_itemBidAsk.m_dValue = inOut;
      }
    }

    // count the trailing run of equal non-zero in/out values
    for(int i=ticks.size()-1; i>=0; --i) {
      TickObject tick = ticks.get(i);
      if (tick != null)
        if (tick.m_itemBidAsk.m_bIsValid)
        {
          int v = (int)tick.m_itemBidAsk.m_dValue;
          // Trailing zeros before the first non-zero value are skipped. For example, the values 1,
          // 2, 2, 0 (oldest first) skip the 0, count the two 2s and stop at 1, giving a trend of
          // 2.
          if(trend == -1) {
            if(v != 0) {
              prevVal = v;
              trend = 1;
            }
          }
          else {
            // Once counting starts, a zero also ends the run, because it differs from the non-zero
            // prevVal.
            if (prevVal != v)
              break;
            ++trend;
          }
        }
    }
    ItemUnit trendItem = memoryData.getItem(49);
    trendItem.m_bIsValid = true;
    trendItem.m_dValue = trend;
  }

}
