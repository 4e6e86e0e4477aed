/*
 * Keeps the bar list (date, open, close, high, low, volume and amount slots) for one symbol and
 * one period type, and keeps its newest bar in step with live data. requestData queues a request
 * for the period's field ids and moves requestState from 0 to 1. loadFromRecovery sets it to 2,
 * merges minute records into period bars, rebuilds the list with one of three copy routines, and
 * then lets refreshByDataType fold in the current quote from memoryData or the minute records from
 * minData. appendMinuteTick extends the last bar or starts a new one, adding flat filler bars over
 * skipped periods. The readers format slots through one shared NumberFormat.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.SectionTimeManager;
import com.midero.aBkManager.ServiceIdDefine;
import com.midero.aBkManager.dataobj.HistoryObject;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.MinObject;
import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.request.RecoveryHistoryInfo;
import com.midero.aBkManager.request.RequestHistoryInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Methods that change the bar list lock on this instance, so a caller that locks this object can
 * read a consistent list.
 */
public class HistoryData {
	
	/**
	 * Bars in time order; the last element is the bar that live updates change or extend.
	 */
	private ArrayList<HistoryObject> objects = new ArrayList<HistoryObject>();	// data buffer
	/**
	 * Source of the current quote items that updateRecordFromQuote and appendEmptyRecord copy into
	 * bars.
	 */
	private MemoryData memoryData;
	/**
	 * Minute records replayed by fillFromMinData for the minute period types.
	 */
	private MinData minData;
	int requestState = 0;
	// 0: the class has been created, but data not ready yet.
	// 1: wait for responsing after calling requestData()
	// 2: data ready (recovery data has arrived)
	boolean empty = true;
	/**
	 * Together with marketId and serviceId, selects the session section times from
	 * SectionTimeManager.
	 */
	String symbolId = null;
	private String marketId = null;
	byte serviceId = 0;
	/**
	 * Changes which copy routine and field list are chosen, and whether a minute record's value
	 * goes to the amount slot or the volume slot.
	 */
	private boolean hasExtendedData = false;
	/**
	 * Current trading date as yyyyMMdd; minute bars store it as date * 1000000 + HHMMSS.
	 */
	private int tradeDate = 0;
	/**
	 * Period type: 0 to 2 build one bar per date, week or month, and 3 to 7 build 30, 5, 15, 60 or
	 * 1 minute bars.
	 */
	int dataType = 0;
	/**
	 * Decimal count given to every slot whose attribute is 8, both on load and in
	 * setDecimalDigits.
	 */
	private byte decimalDigits = 0;
	/**
	 * Shared by all readers; each branch sets the fraction digits again before formatting, so a
	 * setting from an earlier call does not carry over.
	 */
	private NumberFormat numberFormat = new DecimalFormat("#.#");
	/**
	 * A and B hold the week bar's volume and amount as they stood before today's quote was first
	 * merged in; C and D do the same for the month bar.
	 */
	private ItemUnit carryAmountA = null;
	private ItemUnit carryAmountB = null;
	private ItemUnit carryAmountC = null;
	private ItemUnit carryAmountD = null;
	
	/**
	 * Slot indices into HistoryObject.m_data. Recovered non-minute records map their first items
	 * onto these slots in this order.
	 */
	private static final int _FIELD_DATE 		= 0;
	private static final int _FIELD_OPEN 		= 1;
	private static final int _FIELD_CLOSE 		= 2;
	private static final int _FIELD_HIGH 		= 3;
	private static final int _FIELD_LOW 		= 4;
	private static final int _FIELD_VOLUME 	= 5;
	private static final int _FIELD_AMOUNT 		= 6;

	
	/**
	 * Builds the request field id list for extended data on services 16 and 122.
	 */
	private ArrayList<Integer> buildFieldListFull(int dateType)
	{
		ArrayList<Integer> fieldArray = new ArrayList<Integer>();
		fieldArray.add(144);
		// One more id is added only for types 3 to 7, the same types whose recovered records the
		// copy routines read with a time item after the date.
		if( dateType >= 3 && dateType < 8 )
			fieldArray.add(143);
		fieldArray.add(126);
		fieldArray.add(127);
		fieldArray.add(130);
		fieldArray.add(131);
		fieldArray.add(404);
		fieldArray.add(423);
		// Only the date-based type 0 asks for the last two ids.
		if( dateType == 0 )
		{
			fieldArray.add(530);
			fieldArray.add(531);
		}
		return fieldArray;
	}
	
	/**
	 * Shortest list: the common ids only, with no period-dependent tail.
	 */
	private ArrayList<Integer> buildFieldListBasic(int dateType)
	{
		ArrayList<Integer> fieldArray = new ArrayList<Integer>();
		fieldArray.add(144);
		if( dateType >= 3 && dateType < 8 )
			fieldArray.add(143);
		fieldArray.add(126);
		fieldArray.add(127);
		fieldArray.add(130);
		fieldArray.add(131);
		fieldArray.add(404);
		return fieldArray;
	}
	
	/**
	 * Adds 423 only for the date-based types 0 to 2.
	 */
	private ArrayList<Integer> buildFieldListWith423(int dateType)
	{
		ArrayList<Integer> fieldArray = new ArrayList<Integer>();
		fieldArray.add(144);
		if( dateType >= 3 && dateType < 8 )
			fieldArray.add(143);
		fieldArray.add(126);
		fieldArray.add(127);
		fieldArray.add(130);
		fieldArray.add(131);
		fieldArray.add(404);
		// Minute types skip this id, so their records end after the common ids.
		if( dateType >= 0 && dateType < 3 )
			fieldArray.add(423);
		return fieldArray;
	}
	
	/**
	 * Same as buildFieldListWith423, except that 206 is appended for types 0 to 2.
	 */
	private ArrayList<Integer> buildFieldListWith206(int dateType)
	{
		ArrayList<Integer> fieldArray = new ArrayList<Integer>();
		fieldArray.add(144);
		if( dateType >= 3 && dateType < 8 )
			fieldArray.add(143);
		fieldArray.add(126);
		fieldArray.add(127);
		fieldArray.add(130);
		fieldArray.add(131);
		fieldArray.add(404);
		if( dateType >= 0 && dateType < 3 )
			fieldArray.add(206);
		return fieldArray;
	}
	
	/**
	 * Used for service 99 without extended data.
	 */
	private ArrayList<Integer> buildFieldListDaily(int dateType)
	{
		ArrayList<Integer> fieldArray = new ArrayList<Integer>();
		fieldArray.add(144);
		if( dateType >= 3 && dateType < 8 )
			fieldArray.add(143);
		fieldArray.add(126);
		fieldArray.add(127);
		fieldArray.add(130);
		fieldArray.add(131);
		fieldArray.add(404);
		if( dateType >= 0 && dateType < 3 )
			fieldArray.add(423);
		return fieldArray;
	}
	
	/**
	 * Chooses a field list from hasExtendedData and serviceId. A combination that is not listed
	 * falls through to an empty list, and requestData then does not queue a request.
	 */
	private ArrayList<Integer> getRequestFieldIds(int dateType)
	{
		if( hasExtendedData )
		{
			if( serviceId == 16 )
				return buildFieldListFull(dateType);
			else if( serviceId == 28 || serviceId == 31 )
				return buildFieldListBasic(dateType);
			else if( serviceId == 122 )
				return buildFieldListFull(dateType);
		}
		else
		{
			if( serviceId == 1 )
				return buildFieldListWith206(dateType);
			else if( serviceId == 22 || serviceId == 28 || serviceId == 31 )
				return buildFieldListBasic(dateType);
			else if( serviceId == 99 )
				return buildFieldListDaily(dateType);
			else if( serviceId == 109 )
				return buildFieldListWith206(dateType);
			else if( serviceId == 122 )
				return buildFieldListWith423(dateType);
			else if( serviceId == 15 )
				return buildFieldListBasic(dateType);
			else if( serviceId == 16 )
				return buildFieldListWith423(dateType);
		}
		
		// An empty list means no request is queued.
		return new ArrayList<Integer>();
	}
	
	/**
	 * Maps dataType to bar length in minutes. Types 0 to 2, and any unlisted type, give -1, which
	 * regroupByPeriod treats as "no minute regrouping". The values match those used in
	 * refreshByDataType.
	 */
	private int getSectionMinutes()
	{
		int nSectionMinute = -1;
		switch( dataType )
		{
			case 0:
				nSectionMinute = -1;
				break;
			case 1:
				nSectionMinute = -1;
				break;
			case 2:
				nSectionMinute = -1;
				break;
			case 6:
				nSectionMinute = 60;
				break;
			case 3:
				nSectionMinute = 30;
				break;
			case 5:
				nSectionMinute = 15;
				break;
			case 4:
				nSectionMinute = 5;
				break;
			case 7:
				nSectionMinute = 1;
				break;
		}
		return nSectionMinute;
	}
	
	/**
	 * Finds the session section that holds a minute of the day and returns a cursor. startIndex is
	 * the end minute of the bar period containing the minute, endIndex is the section's open
	 * rounded up to a multiple of sectionMinute, count is the section index and step is the
	 * section count. sectionMinute must be positive, because it is used as a divisor. If no
	 * section matches, the cursor points at the last section, with startIndex pushed past
	 * midnight.
	 */
	private HistoryCursor findSectionAt(int timeOfDay, int sectionMinute)
	{
		int section, iStart, iEnd, iOpen, iClose, bNextDay;
		HistoryCursor cursor = new HistoryCursor(this);
		// A null result, or one with no sections, skips the loop; if it is null, the cursor keeps
		// its default fields.
		ServiceSectionTime sst = SectionTimeManager.getInstance().GetSectionTime(serviceId, marketId, symbolId);
		section = 0;
		if( sst != null && sst.getSectionCount() > 0 )
		{
			for( section = 0; section < sst.getSectionCount(); section++ )
			{
				iOpen = sst.getOpenTime(section);
				iClose = sst.getCloseTime(section);
				
				//crossing day
				if( iClose < iOpen )
				{
					// For a section that crosses midnight, an early-morning minute is moved into
					// the next day. For example, with open 900 (15:00) and close 300 (05:00), the
					// minute 120 becomes 1560 and the close becomes 1740, so the range check
					// compares values on one continuous scale.
					if( timeOfDay <= iClose && timeOfDay < iOpen )	//early morning of next day
						iStart = timeOfDay + 1440;
					else
						iStart = timeOfDay;
					iClose += 1440;
					bNextDay = 0;
				}
				else if( timeOfDay >= 1440 )
				{
					// Callers pass minutes past 1440 for next-day times; for a section that does
					// not cross midnight, the minute is folded back and the bar end is shifted
					// forward again after the range check.
					iStart = timeOfDay - 1440;
					bNextDay = 1;
				}
				else
				{
					iStart = timeOfDay;
					bNextDay = 0;
				}
				
				// Both open and close are inclusive, so a tick exactly at the close belongs to
				// this section.
				if(iStart >= iOpen && iStart <= iClose)
				{
					// Rounds up to the end of the bar's period. With 5-minute bars, minute 603
					// (10:03) gives 5 + 602/5*5 = 605, and minute 605 itself also gives 605. The
					// period is (600, 605].
					iEnd = sectionMinute + (iStart - 1)/sectionMinute * sectionMinute;
					// The last period of a section is cut at the close time, even when the close
					// is not on a period boundary.
					if(iEnd > iClose)
						iEnd = iClose;
					if( 1 == bNextDay )
						iEnd += 1440;
					cursor.startIndex = iEnd;
					
					// Rounds the section open up to a multiple of sectionMinute. Callers add one
					// period to this value to get the first bar end of the section.
					iEnd = (sst.getOpenTime(section) % sectionMinute == 0) ? sst.getOpenTime(section) / sectionMinute : (sst.getOpenTime(section) / sectionMinute + 1);
					iEnd *= sectionMinute;
					cursor.endIndex = iEnd;

					cursor.count = section;
					cursor.step = sst.getSectionCount();
					return cursor;
				}
			}
		}
	
		// no section matched: set to last section
		if( sst != null )
		{
			// The loop has left section equal to the section count, so section - 1 is the last
			// section. The added 1440 puts startIndex after any same-day minute.
			cursor.count = section - 1;
			cursor.step = sst.getSectionCount();
			cursor.startIndex = sst.getCloseTime(section - 1) + 1440;
			cursor.endIndex = sst.getOpenTime(section - 1) / sectionMinute * sectionMinute;
		}
		return cursor;
	}
	
	/**
	 * Adds one flat bar per period, from startMinute up to but not including endMinute. With
	 * startMinute 600, endMinute 615 and sectionMinute 5, it adds bars stamped 10:00, 10:05 and
	 * 10:10. Each filler copies a single price into open, close, high and low, and marks volume
	 * and amount invalid.
	 */
	private void fillGapRecords(int startMinute, int endMinute, HistoryObject RecordForDate, MinObject lastObject, int sectionMinute, int currentSection, int tradeDate)
	{
		while( startMinute < endMinute )
		{
			HistoryObject fillData = new HistoryObject();
			fillData.m_data[_FIELD_DATE].m_bIsValid = true;
			fillData.m_data[_FIELD_DATE].m_iAttr = 128;
			fillData.m_data[_FIELD_DATE].m_iSeq = 35;
			fillData.m_data[_FIELD_DATE].m_byDecimal = 0;
			fillData.m_iSection = currentSection;
			// Bar minutes past midnight are stored as next-day clock times, so 1470 is written as
			// 00:30.
			int mod = startMinute;
			if( startMinute >= 1440 )
				mod = startMinute - 1440;
			// Packs the date as yyyyMMdd * 1000000 + HHMMSS, with seconds always zero. Attribute
			// 128 on the date slot makes getItemValue print the time as well.
			fillData.m_data[_FIELD_DATE].m_dValue = tradeDate * 1E06 + 10000 * (mod / 60) + 100 * (mod % 60);
			
			// The price comes from the open slot of the given history record when lastObject is
			// null, and otherwise from m_data[_FIELD_OPEN] of the given minute record.
			if( null == lastObject )
			{
				fillData.SetValueByNdx(_FIELD_OPEN, RecordForDate.m_data[_FIELD_OPEN].m_dValue, RecordForDate.m_data[_FIELD_OPEN].m_byDecimal, RecordForDate.m_data[_FIELD_OPEN].m_iAttr, RecordForDate.m_data[_FIELD_OPEN].m_iSeq);
				fillData.SetValueByNdx(_FIELD_CLOSE, RecordForDate.m_data[_FIELD_OPEN].m_dValue, RecordForDate.m_data[_FIELD_OPEN].m_byDecimal, RecordForDate.m_data[_FIELD_OPEN].m_iAttr, RecordForDate.m_data[_FIELD_OPEN].m_iSeq);
				fillData.SetValueByNdx(_FIELD_HIGH, RecordForDate.m_data[_FIELD_OPEN].m_dValue, RecordForDate.m_data[_FIELD_OPEN].m_byDecimal, RecordForDate.m_data[_FIELD_OPEN].m_iAttr, RecordForDate.m_data[_FIELD_OPEN].m_iSeq);
				fillData.SetValueByNdx(_FIELD_LOW, RecordForDate.m_data[_FIELD_OPEN].m_dValue, RecordForDate.m_data[_FIELD_OPEN].m_byDecimal, RecordForDate.m_data[_FIELD_OPEN].m_iAttr, RecordForDate.m_data[_FIELD_OPEN].m_iSeq);
			}
			else 
			{
				fillData.SetValueByNdx(_FIELD_OPEN, lastObject.m_data[_FIELD_OPEN].m_dValue, lastObject.m_data[_FIELD_OPEN].m_byDecimal, lastObject.m_data[_FIELD_OPEN].m_iAttr, lastObject.m_data[_FIELD_OPEN].m_iSeq);
				fillData.SetValueByNdx(_FIELD_CLOSE, lastObject.m_data[_FIELD_OPEN].m_dValue, lastObject.m_data[_FIELD_OPEN].m_byDecimal, lastObject.m_data[_FIELD_OPEN].m_iAttr, lastObject.m_data[_FIELD_OPEN].m_iSeq);
				fillData.SetValueByNdx(_FIELD_HIGH, lastObject.m_data[_FIELD_OPEN].m_dValue, lastObject.m_data[_FIELD_OPEN].m_byDecimal, lastObject.m_data[_FIELD_OPEN].m_iAttr, lastObject.m_data[_FIELD_OPEN].m_iSeq);
				fillData.SetValueByNdx(_FIELD_LOW, lastObject.m_data[_FIELD_OPEN].m_dValue, lastObject.m_data[_FIELD_OPEN].m_byDecimal, lastObject.m_data[_FIELD_OPEN].m_iAttr, lastObject.m_data[_FIELD_OPEN].m_iSeq);
			}
			
			fillData.m_data[_FIELD_VOLUME].m_bIsValid = false;
			fillData.m_data[_FIELD_AMOUNT].m_bIsValid = false;
			objects.add(fillData);
			
			startMinute += sectionMinute;
		}
	}
	
	/**
	 * Merges the current quote into an existing bar and stamps the bar with tradeDate. The close
	 * is replaced, while high and low are only widened. Because the bar is re-dated to today,
	 * later refreshes on the same day take the "already today" path instead of capturing the carry
	 * again.
	 */
	private void updateRecordFromQuote(HistoryObject historyObject) 
	{
		historyObject.m_data[_FIELD_DATE].m_dValue = tradeDate;
		ItemUnit currentObject = memoryData.getItem(0);
		historyObject.SetValueByNdx(_FIELD_CLOSE, currentObject.m_dValue, currentObject.m_byDecimal, currentObject.m_iAttr, currentObject.m_iSeq);
		
		currentObject = memoryData.getItem(10);
		
		// High and low use only the comparison and never the old value, so a quote inside the
		// bar's range leaves them unchanged.
		if( historyObject.m_data[_FIELD_HIGH].m_dValue < currentObject.m_dValue )
			historyObject.SetValueByNdx(_FIELD_HIGH, currentObject.m_dValue, currentObject.m_byDecimal, currentObject.m_iAttr, currentObject.m_iSeq);
		
		currentObject = memoryData.getItem(11);
		if( historyObject.m_data[_FIELD_LOW].m_dValue > currentObject.m_dValue  )
			historyObject.SetValueByNdx(_FIELD_LOW, currentObject.m_dValue, currentObject.m_byDecimal, currentObject.m_iAttr, currentObject.m_iSeq);
		
		ItemUnit currentVolume = memoryData.getItem(1);
		ItemUnit currentAmount = memoryData.getItem(33);
		// Day bars take today's running volume and amount as they are. Week and month bars add
		// them to the carried totals: with a week carry of 5000 and current volume 1200, the bar
		// shows 6200; a later quote of 1500 gives 6500, not 7700.
		if( dataType == 0 )
		{
			historyObject.SetValueByNdx(_FIELD_VOLUME, currentVolume.m_dValue, currentVolume.m_byDecimal, currentVolume.m_iAttr, currentVolume.m_iSeq);
			// Service 16 formats the amount with two decimals, regardless of the quote item's own
			// decimals.
			if( 16 == serviceId )
				historyObject.SetValueByNdx(_FIELD_AMOUNT, currentAmount.m_dValue, (byte)2, currentAmount.m_iAttr, currentAmount.m_iSeq);
			else
				historyObject.SetValueByNdx(_FIELD_AMOUNT, currentAmount.m_dValue, currentAmount.m_byDecimal, currentAmount.m_iAttr, currentAmount.m_iSeq);
		}
		else if( dataType == 1 )
		{
			// With no carry captured, volume and amount are left as they are. The carries are
			// cleared when a bar for a new period is started.
			if(carryAmountA != null)
				historyObject.SetValueByNdx(_FIELD_VOLUME, currentVolume.m_dValue + carryAmountA.m_dValue);
			if(carryAmountB != null)
				historyObject.SetValueByNdx(_FIELD_AMOUNT, currentAmount.m_dValue + carryAmountB.m_dValue);
		}
		else if( dataType == 2 )
		{
			if(carryAmountC != null)
				historyObject.SetValueByNdx(_FIELD_VOLUME, currentVolume.m_dValue + carryAmountC.m_dValue);
			if(carryAmountD != null)
				historyObject.SetValueByNdx(_FIELD_AMOUNT, currentAmount.m_dValue + carryAmountD.m_dValue);
		}
	}
	
	/**
	 * Starts a new day-stamped bar entirely from current quote items, with attribute 64 on the
	 * date, so getItemValue prints the date without a time. It is used when the list is empty or a
	 * new day, week or month begins.
	 */
	private void appendEmptyRecord()
	{
		HistoryObject object = new HistoryObject();
		object.SetValueByNdx(_FIELD_DATE, tradeDate, (byte)0, 64, 35);
		ItemUnit refItem = memoryData.getItem(9);
		object.SetValueByNdx(_FIELD_OPEN, refItem.m_dValue, refItem.m_byDecimal, refItem.m_iAttr, refItem.m_iSeq);
		refItem = memoryData.getItem(0);
		object.SetValueByNdx(_FIELD_CLOSE, refItem.m_dValue, refItem.m_byDecimal, refItem.m_iAttr, refItem.m_iSeq);
		refItem = memoryData.getItem(10);
		object.SetValueByNdx(_FIELD_HIGH, refItem.m_dValue, refItem.m_byDecimal, refItem.m_iAttr, refItem.m_iSeq);
		refItem = memoryData.getItem(11);
		object.SetValueByNdx(_FIELD_LOW, refItem.m_dValue, refItem.m_byDecimal, refItem.m_iAttr, refItem.m_iSeq);
		refItem = memoryData.getItem(1);
		object.SetValueByNdx(_FIELD_VOLUME, refItem.m_dValue, refItem.m_byDecimal, refItem.m_iAttr, refItem.m_iSeq);
		refItem = memoryData.getItem(33);
		// The same two-decimal rule for service 16 as in updateRecordFromQuote.
		byte decimal = refItem.m_byDecimal;
		if(serviceId == 16)
			decimal = 2;
		object.SetValueByNdx(_FIELD_AMOUNT, refItem.m_dValue, decimal, refItem.m_iAttr, refItem.m_iSeq);
		objects.add(object);
	}
	
	/**
	 * Compares WEEK_OF_YEAR. Across a year change, the dates count as the same week only when the
	 * earlier one falls in December, so a late-December day and an early-January day can share a
	 * week number. Dates more than one year apart are never the same week.
	 */
	private boolean isSameWeek(Calendar curDate, Calendar lastDate) 
	{
		int curYear = curDate.get(Calendar.YEAR);
		int lastYear = lastDate.get(Calendar.YEAR);
		if(curYear - lastYear == 0)
			return (curDate.get(Calendar.WEEK_OF_YEAR) == lastDate.get(Calendar.WEEK_OF_YEAR));
		else if(curYear - lastYear == 1)
		{
			// Month 11 is December, because Calendar months are zero-based.
			if(lastDate.get(Calendar.MONTH) == 11)
				return (curDate.get(Calendar.WEEK_OF_YEAR) == lastDate.get(Calendar.WEEK_OF_YEAR));
		}	
		else if(curYear - lastYear == -1)
		{
			if(curDate.get(Calendar.MONTH) == 11)
				return (curDate.get(Calendar.WEEK_OF_YEAR) == lastDate.get(Calendar.WEEK_OF_YEAR));
		}
		return false;
	}
	
	/**
	 * Handles the month bars of dataType 2. The month is taken as the middle two digits of
	 * yyyyMMdd. A bar for an earlier date in another month causes a new bar; one in the same month
	 * gets today's quote added to its carried totals.
	 */
	private void refreshLastRecord(boolean includeCurrent) 
	{
		synchronized (this) 
		{
			int objectsSize = objects.size();
			
			if( objectsSize > 0 )
			{
				HistoryObject historyObject = objects.get(objectsSize - 1);
				// The month digits of the last bar and of today; the year digits are not part of
				// this comparison.
				int lastDate = (int)historyObject.m_data[_FIELD_DATE].m_dValue/100%100;	
				int currentDate = tradeDate/100%100;
				int lastIndexDate = (int)historyObject.m_data[_FIELD_DATE].m_dValue;
				
				// Dates are compared as yyyyMMdd integers, so an earlier day always compares
				// smaller.
				if(lastIndexDate < tradeDate)
				{
					// Service 99 checks item 0 and others check item 1; until that item is valid,
					// nothing is appended or merged for a new day.
					int nTargetIndex = 99 == serviceId ? 0 : 1;
					ItemUnit currentObject = memoryData.getItem(nTargetIndex);
					if( currentObject.m_bIsValid )
					{
						// Clears the month carries so that the new bar starts from today's running
						// totals alone.
						if (lastDate != currentDate)	
						{
							carryAmountC = null;
							carryAmountD = null;
							appendEmptyRecord();	
						}
						else
						{
							// Captures the carry only once per month bar. The merge then re-dates
							// the bar to today, so later calls go through the includeCurrent
							// branch and reuse the same carry.
							if(carryAmountC == null && carryAmountD == null)
							{
								carryAmountC = new ItemUnit(historyObject.m_data[_FIELD_VOLUME]);
								carryAmountD = new ItemUnit(historyObject.m_data[_FIELD_AMOUNT]);
							}
							updateRecordFromQuote(historyObject);
						}
					}
				}
				else if(includeCurrent)
					updateRecordFromQuote(historyObject);
			}
			else
				appendEmptyRecord();
		}
	}
	
	/**
	 * The week-bar counterpart of refreshLastRecord. It uses isSameWeek to decide between starting
	 * a new bar and merging into the last one, with carries A and B. When the quote item is
	 * invalid, a non-empty list is left unchanged.
	 */
	private void refreshWeekRecord(boolean includeCurrent) 
	{
		synchronized (this) 
		{	
			int objectsSize = objects.size();
			if (objectsSize > 0)
			{
				int nTargetIndex = 99 == serviceId ? 0 : 1;
				ItemUnit currentObject = memoryData.getItem(nTargetIndex);
				if( currentObject.m_bIsValid )
				{
					HistoryObject historyObject = objects.get(objectsSize - 1);
					int lastIndexDate = (int)historyObject.m_data[_FIELD_DATE].m_dValue;
					// The bar already carries today's date, so it is only refreshed when
					// includeCurrent is set; loadFromRecovery passes false.
					if(lastIndexDate == tradeDate)
					{
						if(includeCurrent)
							updateRecordFromQuote(historyObject);
					}
					else
					{
						Calendar current = Calendar.getInstance();
						Calendar latest = Calendar.getInstance();
						// Calendar.set takes a zero-based month, hence the -1. Both calendars keep
						// the current time of day, which does not affect the week fields.
						current.set(lastIndexDate/10000, lastIndexDate/100%100-1, lastIndexDate%100);
						latest.set(tradeDate/10000, tradeDate/100%100-1, tradeDate%100);
						if(!isSameWeek(current, latest))
						{
							carryAmountA = null;
							carryAmountB = null;
							appendEmptyRecord();
						}
						else
						{
							// The carry is taken only when both are null, so the pre-today totals
							// are captured once per week bar.
							if(carryAmountA == null && carryAmountB == null)
							{
								carryAmountA = new ItemUnit(historyObject.m_data[_FIELD_VOLUME]);
								carryAmountB = new ItemUnit(historyObject.m_data[_FIELD_AMOUNT]);
							}
							updateRecordFromQuote(historyObject);
						}
					}
				}
			}
			else 	
				appendEmptyRecord();
		}
	}
	
	/**
	 * Handles day bars: a new day gets a fresh bar once the quote item is valid, and today's bar
	 * is refreshed only when includeCurrent is set.
	 */
	private void refreshDayRecord(boolean includeCurrent)
	{
		synchronized (this)
		{
			int size = objects.size();
			
			if( size > 0 )
			{
				HistoryObject historyObject = objects.get(size - 1);
				// The date slot holds a plain yyyyMMdd for day bars, so the comparison is directly
				// against tradeDate.
				if( historyObject.m_data[_FIELD_DATE].m_dValue < tradeDate )
				{	
					int nTargetIndex = 99 == serviceId ? 0 : 1;
					ItemUnit currentObject = memoryData.getItem(nTargetIndex);
					if( currentObject.m_bIsValid )
						appendEmptyRecord();
				}
				else if(includeCurrent)
					updateRecordFromQuote(historyObject);
			}
			else
				appendEmptyRecord();
		}
	}
	
	/**
	 * Rebuilds today's minute bars from minData, unless the last bar already carries today's date.
	 * Each minute record is passed through appendMinuteTick in order.
	 */
	private void fillFromMinData(int sectionMinute) 
	{
		int size = objects.size();
		if( size > 0)
		{
			HistoryObject lastObject = objects.get(size - 1);	// today's records are already present
			// The date part is value / 1000000, because minute bars pack the time into the low six
			// digits.
			if(((long)lastObject.m_data[_FIELD_DATE].m_dValue/1000000) == tradeDate)
				return;
		}
		for( int i = 0; i < minData.getRecordSize(); i++ )
		{
			MinObject object = minData.getMinObject(i);
			// The record's own m_data[5] is passed as the value to add, so a record that updates
			// the current bar adds its whole quantity.
			appendMinuteTick(object, object.m_data[5]);
		}
	}
	
	/**
	 * Writes a packed date-time (yyyyMMdd * 1000000 + HHMM00) into dstItem from separate date and
	 * time items, dropping the seconds.
	 */
	private void setDateTimeValue(ItemUnit ItemDate, ItemUnit ItemTime, ItemUnit dstItem)
	{
		dstItem.m_bIsValid = true;
		dstItem.m_byDecimal = 0;
		// Times can exceed 24 hours. 260000 gives 2600, then 26*60 = 1560 minutes, then 120 after
		// the wrap, then 20000, which prints as 02:00:00.
		int startMinute = (int)ItemTime.m_dValue/100;
		int iValue = startMinute/100*60+startMinute%100;
		if(iValue >= 1440)
			iValue -= 1440;
		iValue = 10000 * (iValue / 60) + 100 * (iValue % 60);
		dstItem.m_dValue = ItemDate.m_dValue * 1000000 + iValue;
		dstItem.m_iAttr = 128;
	}
	
	/**
	 * Turns the flat item list into bars, m_iRecordSize items at a time. Each bar's slots
	 * reference the recovered ItemUnit objects; they are not copies. Section numbers are taken in
	 * order for as long as the section list lasts. It returns true, including for an empty list.
	 */
	private boolean setRecordFrom(RecoveryHistoryInfo recoveryHistoryInfo)
	{
		int itemNo = 0;
		int sectionNo = 0;
		// The loop assumes the item count is a multiple of m_iRecordSize. A minute record needs at
		// least 8 items when extended and 7 otherwise; other types need 7.
		for(itemNo = 0; itemNo < recoveryHistoryInfo.m_alItemArray.size(); itemNo += recoveryHistoryInfo.m_iRecordSize)
		{
			HistoryObject object = new HistoryObject();
			
			// Without a section list, the HistoryObject keeps its default m_iSection.
			if((null != recoveryHistoryInfo.m_alSectionArray) && (sectionNo < recoveryHistoryInfo.m_alSectionArray.size()))
				object.m_iSection = recoveryHistoryInfo.m_alSectionArray.get(sectionNo);
			
			sectionNo++;
			
			if(recoveryHistoryInfo.m_ihistoryType >= 3 && recoveryHistoryInfo.m_ihistoryType < 8) //minLine
			{
				setDateTimeValue(recoveryHistoryInfo.m_alItemArray.get(itemNo), 
						recoveryHistoryInfo.m_alItemArray.get(itemNo+1), object.m_data[_FIELD_DATE]);
				
				// Minute layout: item 0 is the date, item 1 the time, items 2 to 5 the prices,
				// item 6 the volume, and item 7 the amount (extended only).
				object.m_data[_FIELD_OPEN] = recoveryHistoryInfo.m_alItemArray.get(itemNo+2);
				object.m_data[_FIELD_CLOSE] = recoveryHistoryInfo.m_alItemArray.get(itemNo+3);
				object.m_data[_FIELD_HIGH] = recoveryHistoryInfo.m_alItemArray.get(itemNo+4);
				object.m_data[_FIELD_LOW] = recoveryHistoryInfo.m_alItemArray.get(itemNo+5);
				object.m_data[_FIELD_VOLUME] = recoveryHistoryInfo.m_alItemArray.get(itemNo+6);
				if(hasExtendedData)
					object.m_data[_FIELD_AMOUNT] = recoveryHistoryInfo.m_alItemArray.get(itemNo+7);
				else
					object.m_data[_FIELD_AMOUNT].m_bIsValid = false;
			}
			else
			{
				for(int index = 0; index < 7; index++)
					object.m_data[index] = recoveryHistoryInfo.m_alItemArray.get(itemNo+index);
			}
			
			// Slots with attribute 8 take the symbol's decimal count instead of the decimals sent
			// with them.
			for(int index = 0; index < 7; index++)
			{
				if(object.m_data[index].m_iAttr == 8)
					object.m_data[index].m_byDecimal = decimalDigits;
			}
			
			objects.add(object);
		}
		return true;
	}
	
	/**
	 * Variant for the basic field lists: it copies only six slots, so for non-minute types the
	 * amount slot stays as HistoryObject created it. For minute types, the amount is marked
	 * invalid unless extended data is on.
	 */
	private boolean setBasicRecordFrom(RecoveryHistoryInfo recoveryHistoryInfo)
	{
		for(int itemNo = 0; itemNo < recoveryHistoryInfo.m_alItemArray.size(); itemNo += recoveryHistoryInfo.m_iRecordSize)
		{
			HistoryObject object = new HistoryObject();
			// The section for record n is taken at index itemNo / m_iRecordSize.
			if((null != recoveryHistoryInfo.m_alSectionArray) && (itemNo / recoveryHistoryInfo.m_iRecordSize < recoveryHistoryInfo.m_alSectionArray.size()))
				object.m_iSection = recoveryHistoryInfo.m_alSectionArray.get(itemNo / recoveryHistoryInfo.m_iRecordSize);
			
			if(recoveryHistoryInfo.m_ihistoryType >= 3 && recoveryHistoryInfo.m_ihistoryType < 8) //minLine
			{
				setDateTimeValue(recoveryHistoryInfo.m_alItemArray.get(itemNo), 
						recoveryHistoryInfo.m_alItemArray.get(itemNo+1), object.m_data[_FIELD_DATE]);
				
				object.m_data[_FIELD_OPEN] = recoveryHistoryInfo.m_alItemArray.get(itemNo+2);
				object.m_data[_FIELD_CLOSE] = recoveryHistoryInfo.m_alItemArray.get(itemNo+3);
				object.m_data[_FIELD_HIGH] = recoveryHistoryInfo.m_alItemArray.get(itemNo+4);
				object.m_data[_FIELD_LOW] = recoveryHistoryInfo.m_alItemArray.get(itemNo+5);
				object.m_data[_FIELD_VOLUME] = recoveryHistoryInfo.m_alItemArray.get(itemNo+6);
				if(!hasExtendedData)
					object.m_data[_FIELD_AMOUNT].m_bIsValid = false;
			}
			else
			{
				// Date, open, close, high, low and volume, in slot order.
				for(int index = 0; index < 6; index++)
					object.m_data[index] = recoveryHistoryInfo.m_alItemArray.get(itemNo+index);
			}
			
			for(int index = 0; index < 6; index++)
			{
				if(object.m_data[index].m_iAttr == 8)
					object.m_data[index].m_byDecimal = decimalDigits;
			}
			
			objects.add(object);
		}
		return true;
	}
	
	/**
	 * Same as setRecordFrom, except that slots with attribute 32 get exactly two decimals.
	 */
	private boolean setRecordFixDecimalFrom(RecoveryHistoryInfo recoveryHistoryInfo)
	{
		for(int itemNo = 0; itemNo < recoveryHistoryInfo.m_alItemArray.size(); itemNo += recoveryHistoryInfo.m_iRecordSize)
		{
			HistoryObject object = new HistoryObject();
			if((null != recoveryHistoryInfo.m_alSectionArray) && (itemNo / recoveryHistoryInfo.m_iRecordSize < recoveryHistoryInfo.m_alSectionArray.size()))
				object.m_iSection = recoveryHistoryInfo.m_alSectionArray.get(itemNo / recoveryHistoryInfo.m_iRecordSize);
			
			if(recoveryHistoryInfo.m_ihistoryType >= 3 && recoveryHistoryInfo.m_ihistoryType < 8) //minLine
			{
				setDateTimeValue(recoveryHistoryInfo.m_alItemArray.get(itemNo), 
						recoveryHistoryInfo.m_alItemArray.get(itemNo+1), object.m_data[_FIELD_DATE]);
				
				object.m_data[_FIELD_OPEN] = recoveryHistoryInfo.m_alItemArray.get(itemNo+2);
				object.m_data[_FIELD_CLOSE] = recoveryHistoryInfo.m_alItemArray.get(itemNo+3);
				object.m_data[_FIELD_HIGH] = recoveryHistoryInfo.m_alItemArray.get(itemNo+4);
				object.m_data[_FIELD_LOW] = recoveryHistoryInfo.m_alItemArray.get(itemNo+5);
				object.m_data[_FIELD_VOLUME] = recoveryHistoryInfo.m_alItemArray.get(itemNo+6);
				if(hasExtendedData)
					object.m_data[_FIELD_AMOUNT] = recoveryHistoryInfo.m_alItemArray.get(itemNo+7);
				else
					object.m_data[_FIELD_AMOUNT].m_bIsValid = false;
			}
			else
			{
				for(int index = 0; index < 7; index++)
					object.m_data[index] = recoveryHistoryInfo.m_alItemArray.get(itemNo+index);
			}
			
			for(int index = 0; index < 7; index++)
			{
				// Attribute 8 follows the symbol's decimals and attribute 32 is set to 2; other
				// slots keep their recovered decimals.
				if(object.m_data[index].m_iAttr == 8)
					object.m_data[index].m_byDecimal = decimalDigits;
				else if(object.m_data[index].m_iAttr == 32)
					object.m_data[index].m_byDecimal = 2;
			}
			
			objects.add(object);
		}
		return true;
	}
	
	/**
	 * Merges recovered 1-minute-style records into bars of sectionMinute length for the minute
	 * types. Day, week and month types (-1) are returned unchanged. A record whose period end
	 * matches the last output record is folded into it; otherwise it starts a new output record.
	 * Output records reuse, and modify, the first input record's ItemUnit objects.
	 */
	private RecoveryHistoryInfo regroupByPeriod(RecoveryHistoryInfo recoveryHistoryInfo, int sectionMinute)
	{
		HistoryCursor section;
		
		// Returns the same object, so the caller gets the original record layout and section list.
		if(sectionMinute == -1) //day/week/month type
			return recoveryHistoryInfo;
		
		RecoveryHistoryInfo returnHistoryInfo = new RecoveryHistoryInfo(15);
		
		returnHistoryInfo.m_ihistoryType = recoveryHistoryInfo.m_ihistoryType;
		returnHistoryInfo.m_iRecordSize = recoveryHistoryInfo.m_iRecordSize;
		returnHistoryInfo.m_alItemArray = new ArrayList<ItemUnit>();
		returnHistoryInfo.m_alSectionArray = new ArrayList<Integer>();
		
		int size = recoveryHistoryInfo.m_alItemArray.size();
		// Each pass reads one record whose time item is at offset 1, in HHMMSS form.
		for( int nNdx = 0; nNdx < size; nNdx += recoveryHistoryInfo.m_iRecordSize )
		{
			// HHMMSS becomes HHMM and then minutes: 100300 gives 1003, which gives 603.
			int sectionTime = ((int)(recoveryHistoryInfo.m_alItemArray.get(nNdx + 1).m_dValue) / 100);
			int minuteOfDay = sectionTime / 100 * 60 + sectionTime % 100;
			section = findSectionAt(minuteOfDay, sectionMinute);
			int index = returnHistoryInfo.m_alItemArray.size();
			
			// The first record always starts a new output record.
			if(index != 0)
			{
				// convert to minute type
				int temp = (int)returnHistoryInfo.m_alItemArray.get(index-recoveryHistoryInfo.m_iRecordSize+1).m_dValue;
				int nLastSectionTime = temp / 100;
				int nLastMinuteOfDay = nLastSectionTime / 100 * 60 + nLastSectionTime % 100;
				// same sectionMinute ?
				if(section.startIndex == nLastMinuteOfDay)
				{
					// The close follows the newest record, high and low widen, and the open stays
					// from the first record of the period.
					returnHistoryInfo.m_alItemArray.get(index - recoveryHistoryInfo.m_iRecordSize + 3).m_dValue = recoveryHistoryInfo.m_alItemArray.get(nNdx + 3).m_dValue;	// close
					if(returnHistoryInfo.m_alItemArray.get(index - recoveryHistoryInfo.m_iRecordSize + 4).m_dValue < recoveryHistoryInfo.m_alItemArray.get(nNdx + 4).m_dValue)	// high
						returnHistoryInfo.m_alItemArray.get(index - recoveryHistoryInfo.m_iRecordSize + 4).m_dValue = recoveryHistoryInfo.m_alItemArray.get(nNdx + 4).m_dValue;
					if(returnHistoryInfo.m_alItemArray.get(index - recoveryHistoryInfo.m_iRecordSize + 5).m_dValue > recoveryHistoryInfo.m_alItemArray.get(nNdx + 5).m_dValue)	// low
						returnHistoryInfo.m_alItemArray.get(index - recoveryHistoryInfo.m_iRecordSize + 5).m_dValue = recoveryHistoryInfo.m_alItemArray.get(nNdx + 5).m_dValue;
					// Volumes add up; a summed volume above zero is marked valid, even if the
					// first record's volume was flagged invalid.
					returnHistoryInfo.m_alItemArray.get(index - recoveryHistoryInfo.m_iRecordSize + 6).m_dValue += recoveryHistoryInfo.m_alItemArray.get(nNdx + 6).m_dValue; // volume
					if(!returnHistoryInfo.m_alItemArray.get(index - recoveryHistoryInfo.m_iRecordSize + 6).m_bIsValid && 0 < returnHistoryInfo.m_alItemArray.get(index - recoveryHistoryInfo.m_iRecordSize + 6).m_dValue)
						returnHistoryInfo.m_alItemArray.get(index - recoveryHistoryInfo.m_iRecordSize + 6).m_bIsValid = true;

					// Amount is summed only for extended data, and only on services whose records
					// carry an amount item at offset 7.
					if(hasExtendedData && serviceId != 28 && serviceId != 31
							&& serviceId != 15 && serviceId != 22)
						returnHistoryInfo.m_alItemArray.get(index - recoveryHistoryInfo.m_iRecordSize + 7).m_dValue += recoveryHistoryInfo.m_alItemArray.get(nNdx + 7).m_dValue;	//amount
					// The merged record adds nothing to the section list, so the output holds one
					// section entry per output record.
					continue;
				}
			}
			
			// Appends the whole input record by reference; later merges change these same objects.
			for(int j = 0; j < recoveryHistoryInfo.m_iRecordSize; j++)
				returnHistoryInfo.m_alItemArray.add(recoveryHistoryInfo.m_alItemArray.get(nNdx + j));
			
			int indexSize = returnHistoryInfo.m_alItemArray.size();
			long itemDate = (long)returnHistoryInfo.m_alItemArray.get(indexSize - recoveryHistoryInfo.m_iRecordSize).m_dValue;
			// For services 1 and 109, the date is moved back one day through Calendar, so month
			// and year boundaries roll correctly. The result is re-read from "yyyyMMdd" text.
			if(1 == serviceId || 109 == serviceId)
			{
				// records of the first section before midnight belong to the previous day
				if(section.step > 1 && section.count == 0 && section.startIndex < 1440)
				{
					DateFormat historyDfs = new SimpleDateFormat("yyyyMMdd");
					Calendar tradeCalendar = Calendar.getInstance();
					tradeCalendar.set((int)itemDate / 10000, (int)(itemDate % 10000) / 100 - 1, (int)(itemDate % 10000) % 100); 
					tradeCalendar.add(Calendar.DAY_OF_MONTH, -1);
					itemDate = Long.parseLong(historyDfs.format(tradeCalendar.getTime()));
				}
			}
			
			// Records which section the bar belongs to. The copy routines assign it to
			// HistoryObject.m_iSection by index.
			returnHistoryInfo.m_alSectionArray.add(section.count);
			returnHistoryInfo.m_alItemArray.get(indexSize - recoveryHistoryInfo.m_iRecordSize).m_dValue = itemDate;
			// The time becomes the period end as HHMM00. Minute 605 gives 100500, and the next-day
			// minute 1560 gives 260000, which setDateTimeValue later wraps to 02:00.
			returnHistoryInfo.m_alItemArray.get(indexSize - recoveryHistoryInfo.m_iRecordSize + 1).m_dValue = (section.startIndex/60)*10000+(section.startIndex%60)*100;
		}
		
		return returnHistoryInfo;
	}
	
	/**
	 * Stores the identity and the collaborators and sets up the formatter. No request is sent
	 * until requestData is called.
	 */
	public HistoryData(byte serviceId, String symbolId, String marketId, boolean bExtend, int initialDataType, byte deciamlDigitsNum, MemoryData memoryData, MinData minData)
	{
		this.serviceId = serviceId;
		this.symbolId = symbolId;
		this.marketId = marketId;
		hasExtendedData = bExtend;
		dataType = initialDataType;
		decimalDigits = deciamlDigitsNum;
		this.memoryData = memoryData;
		this.minData = minData;
		numberFormat.setMaximumFractionDigits(deciamlDigitsNum);
		numberFormat.setMinimumFractionDigits(decimalDigits);
	}
	
	/**
	 * Sends a history request only from state 0. A rejected queue insert resets the state to 0, so
	 * a later call can try again. A HistoryRecoveryThread is started for this object each time the
	 * state-0 branch runs.
	 */
	void requestData() 
	{
		if(requestState == 0)
		{
			ArrayList<Integer> list;
			RequestHistoryInfo request;
			// The state is set before queuing, so a second call made meanwhile does nothing.
			requestState = 1;
			request = new RequestHistoryInfo(14);
			
			request.m_byServiceID = serviceId;
			request.m_strSymbolID = symbolId;
			request.m_iHistoryType = dataType;
			list = getRequestFieldIds(dataType);
			request.m_itemArray = list;
	
			// With an empty field list, nothing is queued and the state stays 1.
			if( list.size() > 0 && RequestQueue.getInstance().AddInfo(request) == false )
				requestState = 0;
			
			new HistoryRecoveryThread(this).start();
		}
	}

	/**
	 * Later refreshes compare bar dates against this value; it must be yyyyMMdd.
	 */
	void setTradeDate(int tDate)
	{
		tradeDate = tDate;
	}
	
	/**
	 * Changes the decimal count and re-applies it to every stored slot with attribute 8, under the
	 * list lock.
	 */
	void setDecimalDigits(byte decimal)
	{		
		decimalDigits = decimal;
		numberFormat.setMaximumFractionDigits(decimalDigits);
		numberFormat.setMinimumFractionDigits(decimalDigits);
		synchronized (this) 
		{
			for( int i = 0; i < objects.size(); i++ )
			{
				HistoryObject object = objects.get(i);
				for( int index = 0; index < object.m_data.length; index++ )
				{
					if(object.m_data[index].m_iAttr == 8)
						object.m_data[index].m_byDecimal = decimalDigits;
				}
			}
		}
	}
	
	/**
	 * Folds one minute record into the minute bars. m_data[0] is the time as HHMMSS, m_data[1] to
	 * m_data[4] are open, close, high and low, and m_data[5] is the quantity. A record in the last
	 * bar's period updates that bar; otherwise filler bars cover skipped periods and a new bar is
	 * appended. The section lookup happens before the lock.
	 */
	void appendMinuteTick(MinObject minObject, ItemUnit deviatedTick) //add deviated tick to the last record
	{
		int sectionMinute = getSectionMinutes();
		int iClose = 0;
		// 100300 gives 1003, which gives 603 minutes. Times written as 24xx or later give minutes
		// past 1440, which findSectionAt reads as the next day.
		int nHour = (int)minObject.m_data[0].m_dValue/100;
		int timeOfDay = nHour/100*60+nHour%100;
		
		//timeOfDay >= 1440, means next day
		HistoryCursor section = findSectionAt(timeOfDay, sectionMinute);
		// Needed for the close time of the last bar's section when that bar's section has to be
		// padded.
		ServiceSectionTime sst = SectionTimeManager.getInstance().GetSectionTime(serviceId, marketId, symbolId);
		synchronized( this )
		{
			int nCount = objects.size();
			HistoryObject historyObject, leapObject;
			int startMinute, leapMinute, bLeapRecord;
			int bNewHistory = 1;
			// A local copy, so the date shift below affects only the stamps written by this call,
			// not the field.
			int tradeDate = this.tradeDate;
			// The same previous-day rule as in regroupByPeriod, so live bars and recovered bars of
			// that section carry the same date.
			if( (serviceId == 1 || serviceId == 109)
					&& section.step > 1 && section.count == 0 && section.startIndex < 1440)
			{
				DateFormat isDfs = new SimpleDateFormat("yyyyMMdd");
				Calendar cal = Calendar.getInstance();
				cal.set(tradeDate / 10000, tradeDate % 10000 / 100 - 1, tradeDate % 10000 % 100); 
				cal.add(Calendar.DAY_OF_MONTH, -1);
				tradeDate = Integer.parseInt(isDfs.format(cal.getTime()));
			}
			
			// With no bars yet, filling starts one period after the section's aligned open and
			// runs up to the new bar.
			if( nCount == 0 )
			{
				// With open 540 and 5-minute bars, filling starts at 545, so a first tick at 10:03
				// (bar end 605) gets fillers 545 to 600.
				startMinute = section.endIndex + sectionMinute;
				leapMinute = 0;
				bLeapRecord = 0;
				historyObject = null;
				leapObject = null;
			}
			else
			{
				historyObject = objects.get(nCount - 1);
				long nTemp = (long)historyObject.m_data[_FIELD_DATE].m_dValue;
				int temp = (int)(nTemp % 1000000 / 100);
				// The record is treated as being in the same section only when the section numbers
				// match and, for single-section sessions, the last bar is from the same trading
				// date. Otherwise the section's tail is padded.
				if( (section.step != 1 || (nTemp/1000000) == tradeDate) && historyObject.m_iSection == section.count )	// same section as the last record
				{
					// round the last record time up to the end of its period
					int nMinute = (temp/100*60+temp%100-1)/sectionMinute*sectionMinute+sectionMinute;
					
					// The new record's bar end is folded to a clock minute, to compare against the
					// last bar's packed stamp.
					int iEnd = section.startIndex;
					if(iEnd >= 1440)
						iEnd -= 1440;
					// If the new bar end is later than the last bar's stamp, a new bar starts. For
					// example, with the last bar at 10:05 and a tick whose bar end is 620, nMinute
					// becomes 610, so fillers 610 and 615 are added before the 620 bar. An equal
					// stamp means the tick updates the last bar.
					if( tradeDate * 1E06 + iEnd/60*10000 + iEnd%60*100 > nTemp )
					{
						nMinute += sectionMinute;
						bNewHistory = 1;
					}
					else
						bNewHistory = 0;
					
					// The gap start is stored as a clock minute, matching the folded bar end that
					// fillGapRecords stops at.
					startMinute = nMinute >= 1440 ? nMinute - 1440 : nMinute;
					leapMinute = 0;
					leapObject = null;
					iClose = 0;
					bLeapRecord = 0;
				}
				else
				{
					// The last bar's period end is computed by the same round-up as in
					// findSectionAt.
					leapMinute = (temp/100*60+temp%100-1)/sectionMinute*sectionMinute+sectionMinute;
					// The last bar's m_iSection must be a valid index for these section times, and
					// sst must not be null here.
					iClose = sst.getCloseTime(historyObject.m_iSection);
					
					// the last record's section has not been filled up to its close time
					if( iClose != leapMinute )
					{
						// Padding starts one period after the last bar and runs through the old
						// section's close, priced from the last bar.
						leapMinute += sectionMinute;
						leapObject = historyObject;
						bLeapRecord = 1;
					}
					else
					{
						leapObject = null;
						bLeapRecord = 0;
					}
					// This start is used only when no padding of the old section is needed.
					startMinute = section.endIndex + sectionMinute;
				}
			}
			
			// Only one of the two fills runs. When the old section is padded, the new section's
			// lead-in before the first bar is not filled in this call.
			if( bNewHistory == 1 )
			{
				int nMinute = section.startIndex >= 1440 ? section.startIndex - 1440 : section.startIndex;
				
				// iClose + 1 makes the close minute itself inclusive, since fillGapRecords stops
				// before endMinute.
				if( bLeapRecord != 0 )
					fillGapRecords(leapMinute, iClose + 1, leapObject, null, sectionMinute, leapObject.m_iSection, tradeDate);
				else
					fillGapRecords(startMinute, nMinute, null, minObject, sectionMinute, section.count, tradeDate);
				
				HistoryObject newObject = new HistoryObject();
				ItemUnit dateItem = newObject.m_data[_FIELD_DATE];
				dateItem.m_bIsValid = true;
				dateItem.m_iAttr = 128;
				dateItem.m_iSeq = 35;
				dateItem.m_byDecimal = 0;
				newObject.m_iSection = section.count;
				// The new bar is stamped with its period end, as are the bars recovered through
				// regroupByPeriod.
				dateItem.m_dValue = tradeDate * 1E06 + 10000 * (nMinute / 60) + 100 * (nMinute % 60);
				newObject.SetValueByNdx(_FIELD_OPEN, minObject.m_data[1].m_dValue, minObject.m_data[1].m_byDecimal, minObject.m_data[1].m_iAttr, minObject.m_data[1].m_iSeq);
				newObject.SetValueByNdx(_FIELD_CLOSE, minObject.m_data[2].m_dValue, minObject.m_data[2].m_byDecimal, minObject.m_data[2].m_iAttr, minObject.m_data[2].m_iSeq);
				newObject.SetValueByNdx(_FIELD_HIGH, minObject.m_data[3].m_dValue, minObject.m_data[3].m_byDecimal, minObject.m_data[3].m_iAttr, minObject.m_data[3].m_iSeq);
				newObject.SetValueByNdx(_FIELD_LOW, minObject.m_data[4].m_dValue, minObject.m_data[4].m_byDecimal, minObject.m_data[4].m_iAttr, minObject.m_data[4].m_iSeq);
				
				// With extended data, the quantity goes into the amount slot and the volume is
				// marked invalid; without it, the reverse.
				if( hasExtendedData )
				{
					newObject.SetValueByNdx(_FIELD_AMOUNT, minObject.m_data[5].m_dValue, minObject.m_data[5].m_byDecimal, minObject.m_data[5].m_iAttr, minObject.m_data[5].m_iSeq);
					newObject.m_data[_FIELD_VOLUME].m_bIsValid = false;
				}
				else
				{
					newObject.SetValueByNdx(_FIELD_VOLUME, minObject.m_data[5].m_dValue, minObject.m_data[5].m_byDecimal, minObject.m_data[5].m_iAttr, minObject.m_data[5].m_iSeq);
					newObject.m_data[_FIELD_AMOUNT].m_bIsValid = false;
				}
				objects.add(newObject);
				return;
			}
			
			// update the last record
			historyObject.SetValueByNdx(_FIELD_CLOSE, minObject.m_data[2].m_dValue, minObject.m_data[2].m_byDecimal, minObject.m_data[2].m_iAttr, minObject.m_data[2].m_iSeq);
			// The close is replaced by the tick's close, and high and low only widen. The quantity
			// is added to whichever slot the new-bar branch filled.
			if(historyObject.GetValueByNdx(_FIELD_HIGH) < minObject.m_data[3].m_dValue)
				historyObject.SetValueByNdx(_FIELD_HIGH, minObject.m_data[3].m_dValue, minObject.m_data[3].m_byDecimal, minObject.m_data[3].m_iAttr, minObject.m_data[3].m_iSeq);
			if(historyObject.GetValueByNdx(_FIELD_LOW) > minObject.m_data[4].m_dValue)
				historyObject.SetValueByNdx(_FIELD_LOW, minObject.m_data[4].m_dValue, minObject.m_data[4].m_byDecimal, minObject.m_data[4].m_iAttr, minObject.m_data[4].m_iSeq);
			if( hasExtendedData )
				historyObject.m_data[_FIELD_AMOUNT].m_dValue += deviatedTick.m_dValue;
			else
				historyObject.m_data[_FIELD_VOLUME].m_dValue += deviatedTick.m_dValue;
		}
	}
	
	/**
	 * Installs a recovered history package. The state moves to 2 even when building fails. On
	 * success, current data is merged without refreshing today's existing bar (includeCurrent
	 * false), and the list becomes visible through getRecordSize.
	 */
	boolean loadFromRecovery(RecoveryHistoryInfo info)
	{
		requestState = 2;		// "request arrived"
		boolean bResult = false;
		// Regrouping runs before the copy routines, so they see one record per bar together with
		// its section number.
		RecoveryHistoryInfo handled_RecoveryHistoryInfo = regroupByPeriod(info, getSectionMinutes());
		bResult = getHistoryDataFrom(handled_RecoveryHistoryInfo);
		
		// empty stays true on failure, so getRecordSize keeps reporting 0 even if the list is not
		// empty.
		if( bResult )
		{
			refreshByDataType(false);
			empty = false;
		}
		
		return bResult;
	}
	
	/**
	 * Clears the list and refills it with the copy routine for this service and extended flag. A
	 * type outside 0 to 7 returns false before anything is cleared.
	 */
	private boolean getHistoryDataFrom(RecoveryHistoryInfo packageHaveToRebuild)
	{
		boolean bResult = false;
		if(packageHaveToRebuild.m_ihistoryType >= 8 || packageHaveToRebuild.m_ihistoryType < 0 )
			return false;
		
		synchronized (this)
		{
			// The clear happens before the routine is chosen; an unlisted service leaves the list
			// empty and returns false.
			objects.clear();
			
			// The same service groups as getRequestFieldIds, so each routine reads the layout it
			// requested.
			if(hasExtendedData == false)
			{
				if(serviceId == 1 || serviceId == 109)
					bResult = setRecordFrom(packageHaveToRebuild);
				else if(serviceId == 22 || serviceId == 28 || serviceId == 31 || serviceId == 15)
					bResult = setBasicRecordFrom(packageHaveToRebuild);
				else if(serviceId == 99 || serviceId == 122 || serviceId == 16)
					bResult = setRecordFixDecimalFrom(packageHaveToRebuild);
			}
			else
			{
				if( 16 == serviceId || 122 == serviceId )
					bResult = setRecordFixDecimalFrom(packageHaveToRebuild);
				else if( 28 == serviceId || 31 == serviceId )
					bResult = setBasicRecordFrom(packageHaveToRebuild);
			}
		}
		return bResult;
	}
	
	/**
	 * Updates the newest bars for the current period type. Day, week and month use the quote, and
	 * minute types replay minData. It returns true for every type, including unknown ones, which
	 * do nothing.
	 */
	boolean refreshByDataType(boolean includeCurrent)
	{
		int sectionMinute;
		switch( dataType )
		{
			case 0:
				refreshDayRecord(includeCurrent);
				return true;
			case 1:
				refreshWeekRecord(includeCurrent);
				return true;
			case 2:
				refreshLastRecord(includeCurrent);
				return true;
			case 3:
				sectionMinute = 30;
				break;
			case 4:
				sectionMinute = 5;
				break;
			case 5:
				sectionMinute = 15;
				break;
			case 6:
				sectionMinute = 60;
				break;
			case 7:
				// Type 7 uses 1-minute bars; the other minute types break out with their length.
				fillFromMinData(1);
				return true;
			default:
				return true;
		}
		
		fillFromMinData(sectionMinute);
		return true;
	}
	
	/**
	 * True from the moment a request is queued, and also after data has arrived; only state 0 is
	 * not loading.
	 */
	boolean isLoading()
	{
		return (1 == requestState) || (2 == requestState);	//request packet has been send or response has arrived
	}
	
	/**
	 * True only once a recovery package has been passed to loadFromRecovery, whether or not it
	 * built any bars.
	 */
	public boolean isDataReady()
	{
		return (2 == requestState);
	}
	
	/**
	 * Returns to state 0 so that requestData sends a new request.
	 */
	void resetRequestState()
	{
		requestState = 0;
	}
	
	public String getSymbolId() 
	{
		return symbolId;
	}

	public int getDataType() 
	{
		return dataType;
	}

	/**
	 * Returns the translated service id from ServiceIdDefine, not the raw value that is stored and
	 * used in requests.
	 */
	public byte getServiceId() 
	{
		return ServiceIdDefine.TransServiceIdToCustom(serviceId);
	}
	
	/**
	 * Returns a slot value as a double, chosen by the caller's field id. An index out of range, or
	 * an id not listed, returns 0. Id 6 returns the change in close from the previous bar, rounded
	 * to the close's decimals.
	 */
	public double getDoubleValue(int recordNdx, int fieldid)
	{
		// This and the get below read the list without taking the lock.
		if( recordNdx < 0 || recordNdx >= objects.size() )
			return 0;
		
		double value = 0;
		HistoryObject historyObject = objects.get(recordNdx);
				
		switch( fieldid )
		{
			case 9:		// open price
				value = historyObject.m_data[_FIELD_OPEN].m_dValue;
				break;
				
			case 10:		// high price
				value = historyObject.m_data[_FIELD_HIGH].m_dValue;
				break;
				
			case 11:		// low price
				value = historyObject.m_data[_FIELD_LOW].m_dValue;	
				break;
				
			case 3:	// close price
				value = historyObject.m_data[_FIELD_CLOSE].m_dValue;
				break;
				
			case 2:
				value = historyObject.m_data[_FIELD_VOLUME].m_dValue;
				break;

			// Both ids read the same amount slot.
			case 34:
			case 51:
				value = historyObject.m_data[_FIELD_AMOUNT].m_dValue;
				break;

				// amount of increment
			case 6:
				// The first bar is compared with itself, so its change is 0.
				HistoryObject previousObject = null;
				
				if( recordNdx >= 1 )
					previousObject = objects.get(recordNdx - 1);
				else
					previousObject = historyObject;
				
				byte decimal = historyObject.m_data[_FIELD_CLOSE].m_byDecimal;
				
				// A decimal count of 99 formats with zero to five fraction digits instead of a
				// fixed count.
				if( 99 != decimal )
				{
					numberFormat.setMaximumFractionDigits(decimal);
					numberFormat.setMinimumFractionDigits(decimal);
				}
				else
				{
					numberFormat.setMaximumFractionDigits(5);
					numberFormat.setMinimumFractionDigits(0);
				}
				
				// valueOf uses the double's shortest text form, and the difference is then rounded
				// half up. With closes 10.25 and 10.1 and two decimals, the result is 0.15.
				BigDecimal result = BigDecimal.valueOf(historyObject.m_data[_FIELD_CLOSE].m_dValue 
						- previousObject.m_data[_FIELD_CLOSE].m_dValue).setScale(decimal, BigDecimal.ROUND_HALF_UP);	// round half up
				
				// The rounded value goes through the formatter and is parsed back into a double.
				return Double.parseDouble( numberFormat.format(result.doubleValue()) );
				
			case 32:	// date
				value = historyObject.m_data[_FIELD_DATE].m_dValue;
				break;
		}
		
		return value;
	}
	
	/**
	 * Returns the display text for one slot of one bar. "-" stands for an index out of range, a
	 * slot marked invalid, or an id not listed. Prices are rounded half up to their own decimals
	 * before formatting.
	 */
	public String getItemValue(int recordNdx, int itemid) 	// both fields which has y-axis and x-axis will be handled here
	{
		// Default text used by every early return and by branches that fill nothing.
		String value = "-";
		if( recordNdx < 0 || recordNdx >= objects.size() )
			return value;
		
		HistoryObject historyObject = objects.get(recordNdx);
		byte decimal = 0;
		BigDecimal result;
		
		switch( itemid )
		{
			case 9:		// open price
				if( historyObject.m_data[_FIELD_OPEN].m_bIsValid == false )
					return value;
				
				decimal = historyObject.m_data[_FIELD_OPEN].m_byDecimal;
				
				// 99 again means a variable count of zero to five fraction digits; any other count
				// is used as both minimum and maximum.
				if( 99 != decimal )
				{
					numberFormat.setMaximumFractionDigits(decimal);
					numberFormat.setMinimumFractionDigits(decimal);
				}
				else
				{
					numberFormat.setMaximumFractionDigits(5);
					numberFormat.setMinimumFractionDigits(0);
				}
				
				// setScale(99) keeps the full value, and the formatter then limits it to five
				// digits.
				result = BigDecimal.valueOf(historyObject.m_data[_FIELD_OPEN].m_dValue).setScale(decimal, BigDecimal.ROUND_HALF_UP);
				value = numberFormat.format(result.doubleValue());
				break;
				
			case 10:		// high price
				if( historyObject.m_data[_FIELD_HIGH].m_bIsValid == false )
					return value;
				
				decimal = historyObject.m_data[_FIELD_HIGH].m_byDecimal;
				
				if( 99 != decimal )
				{
					numberFormat.setMaximumFractionDigits(decimal);
					numberFormat.setMinimumFractionDigits(decimal);
				}
				else
				{
					numberFormat.setMaximumFractionDigits(5);
					numberFormat.setMinimumFractionDigits(0);
				}
				result = BigDecimal.valueOf(historyObject.m_data[_FIELD_HIGH].m_dValue).setScale(decimal, BigDecimal.ROUND_HALF_UP);
				value = numberFormat.format(result.doubleValue());
				break;
				
			case 11:		// low price
				if( historyObject.m_data[_FIELD_LOW].m_bIsValid == false )
					return value;
				
				decimal = historyObject.m_data[_FIELD_LOW].m_byDecimal;
				
				if( 99 != decimal )
				{
					numberFormat.setMaximumFractionDigits(decimal);
					numberFormat.setMinimumFractionDigits(decimal);
				}
				else
				{
					numberFormat.setMaximumFractionDigits(5);
					numberFormat.setMinimumFractionDigits(0);
				}
				
				result = BigDecimal.valueOf(historyObject.m_data[_FIELD_LOW].m_dValue).setScale(decimal, BigDecimal.ROUND_HALF_UP);
				value = numberFormat.format(result.doubleValue());
				break;
				
			case 3:	// close price
				if( historyObject.m_data[_FIELD_CLOSE].m_bIsValid == false )
					return value;
				
				decimal = historyObject.m_data[_FIELD_CLOSE].m_byDecimal;
				
				if( 99 != decimal )
				{
					numberFormat.setMaximumFractionDigits(decimal);
					numberFormat.setMinimumFractionDigits(decimal);
				}
				else
				{
					numberFormat.setMaximumFractionDigits(5);
					numberFormat.setMinimumFractionDigits(0);
				}
				
				result = BigDecimal.valueOf(historyObject.m_data[_FIELD_CLOSE].m_dValue).setScale(decimal, BigDecimal.ROUND_HALF_UP);
				value = numberFormat.format(result.doubleValue());
				
				break;
				
			// Volume and amount are formatted with their slot's decimals, with no BigDecimal
			// rounding step first.
			case 2:
				if( historyObject.m_data[_FIELD_VOLUME].m_bIsValid )
				{
					numberFormat.setMaximumFractionDigits(historyObject.m_data[_FIELD_VOLUME].m_byDecimal);
					numberFormat.setMinimumFractionDigits(historyObject.m_data[_FIELD_VOLUME].m_byDecimal);
					value = numberFormat.format(historyObject.m_data[_FIELD_VOLUME].m_dValue);
				}
				break;

			case 34:
			case 51:
				if( historyObject.m_data[_FIELD_AMOUNT].m_bIsValid == false )
					return value;
				
				numberFormat.setMaximumFractionDigits(historyObject.m_data[_FIELD_AMOUNT].m_byDecimal);
				numberFormat.setMinimumFractionDigits(historyObject.m_data[_FIELD_AMOUNT].m_byDecimal);
				return numberFormat.format(historyObject.m_data[_FIELD_AMOUNT].m_dValue);
				
			case 32:	// date
				
				// Attribute 128 marks a packed date-time, so a time part of 103000 prints as
				// 10:30:00 after the date. Other attributes print the plain yyyyMMdd as a date.
				if( historyObject.m_data[_FIELD_DATE].m_iAttr == 128 )
				{
					int tmpDate = (int)(historyObject.m_data[_FIELD_DATE].m_dValue / 1000000);
					int tmpTime = (int)(historyObject.m_data[_FIELD_DATE].m_dValue % 1000000);
					
					return String.format(Locale.TAIWAN, "%04d/%02d/%02d %02d:%02d:%02d", 
							tmpDate / 10000, tmpDate / 100 % 100, tmpDate % 100,
							tmpTime / 10000, tmpTime / 100 % 100, tmpTime % 100 );
				}
				else
				{
					int tmpDate = (int)historyObject.m_data[_FIELD_DATE].m_dValue;
					
					return String.format(Locale.TAIWAN, "%04d/%02d/%02d", 
							tmpDate / 10000, tmpDate / 100 % 100, tmpDate % 100);
				}
				
			// Change from the previous bar's close, as in getDoubleValue; the first bar gives a
			// zero change.
			case 6:		// rise of price
				HistoryObject previousObject = null;
				if( recordNdx >= 1 )
					previousObject = objects.get(recordNdx - 1);
				else
					previousObject = historyObject;
				
				// Either close being invalid gives "-".
				if( historyObject.m_data[_FIELD_CLOSE].m_bIsValid == false || previousObject.m_data[_FIELD_CLOSE].m_bIsValid == false )
					return value;
				
				decimal = historyObject.m_data[_FIELD_CLOSE].m_byDecimal;
				
				if( 99 != decimal )
				{
					numberFormat.setMaximumFractionDigits(decimal);
					numberFormat.setMinimumFractionDigits(decimal);
				}
				else
				{
					numberFormat.setMaximumFractionDigits(5);
					numberFormat.setMinimumFractionDigits(0);
				}
				
				result = BigDecimal.valueOf(historyObject.m_data[_FIELD_CLOSE].m_dValue 
						- previousObject.m_data[_FIELD_CLOSE].m_dValue).setScale(decimal, BigDecimal.ROUND_HALF_UP);
				
				double temp = result.doubleValue();
				value = numberFormat.format(temp);
				break;
		}
		
		return value;
	}

	/**
	 * Returns 0 until a load has succeeded, so readers ignore partial lists.
	 */
	public int getRecordSize()
	{
		synchronized (this)
		{
			return empty ? 0 : objects.size();
		}
	}
	
	/**
	 * Returns 0 for up, 1 for down and 2 for unchanged.
	 */
	public int getUpDownFlag(int recordNdx, int fieldid)
	{
		double currentValue = getDoubleValue(recordNdx, fieldid);
		HistoryObject previousObject;
		if(recordNdx > 0)
			previousObject = objects.get(recordNdx - 1);
		else
			previousObject = null;
		
		// Ids 6 and 7 are already changes, so only their sign is used.
		if(fieldid == 6 || fieldid == 7)
		{	
			if(currentValue > 0)
				return 0;
			else if(currentValue < 0)
				return 1;
			else return 2;
		}
		else
		{
			// Other fields are compared with the previous bar's close. The first bar is compared
			// with 0, so any positive value counts as up.
			if(currentValue > ((previousObject != null) ? previousObject.m_data[_FIELD_CLOSE].m_dValue : 0))
				return 0;
			else if(currentValue < ((previousObject != null) ? previousObject.m_data[_FIELD_CLOSE].m_dValue : 0))
				return 1;
			else return 2;
		}
	}
	
}
