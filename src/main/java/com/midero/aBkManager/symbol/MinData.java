/*
 * Holds one symbol's per-minute bars (time, open, last, high, low, volume) and answers reads of
 * them by record index and field code. Bars arrive two ways: recover replays a whole snapshot
 * through loadRecoveryRecords, and updateMinData folds each live tick into the current minute or
 * starts a new one; both report every touched bar to the listener through ANewMin. The state field
 * tracks the request cycle: requestData and setTradeDate queue a MinInfo request, and a matching
 * recover marks the data ready. List changes and indexed reads lock on the instance.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.SectionTimeManager;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.MinObject;
import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.request.MinInfo;
import com.midero.aBkManager.request.RecoveryMinInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import midero.LogManager.aLog;

public class MinData {

	/**
	 * Wrapped with Collections.synchronizedList, whose lock is the list itself, but the compound
	 * steps below (clear then add, get last then update) are also guarded by synchronized(this) so
	 * they act as one step.
	 */
	private List<MinObject> minObjects = Collections
			.synchronizedList(new ArrayList<MinObject>()); // 分鐘資料, synchronize list for multi-thread
	
	/**
	 * Moves 0 to 1 through requestData, 0 to 3 when no trade date is set yet, 3 to 1 through
	 * setTradeDate, any state to 2 on a matching recover, and back to 0 through invalidate.
	 */
	private int state = 0; // 資料狀態 0: 無資料 1: 請求資料中 2: 有資料 3: 交易日未定

	private String symbolId = null;
	private String marketId = null;
	private byte serviceId = (byte) 0;
	private boolean isIndex = false;
	private int tradeDate = 0;
	private SymbolUpdateListener listener;
	

	private NumberFormat numberFormat;
	private byte decimalPlaces = 0;

	

	/**
	 * Rebuilds the list from a snapshot of flat six-value groups; a count that is not a multiple
	 * of six drops the trailing partial group, and a count of zero or less leaves the list empty
	 * but still returns true.
	 */
	private boolean loadRecoveryRecords(RecoveryMinInfo record) {
		double lastVolumeTotal = 0;
		// retrieve section time
		int count = 0;
		ServiceSectionTime st = SectionTimeManager.getInstance().GetSectionTime(
				this.serviceId, this.marketId, this.symbolId);
		count = 0;
		synchronized (this) {
			minObjects.clear();
			if (record.m_iRecordCount <= 0) {
				return true;
			}
			int i, j;
			int tempTotal = 0;
			boolean invalidation = false;
			int currentSection, temp;
			currentSection = 0;
			int oriTime = 0;
			// A group with any invalid item is skipped whole, and lastVolumeTotal is not advanced,
			// so the next valid group's volume is measured from the last valid total.
			for (i = 0; i < record.m_iRecordCount / 6; i++) {
				invalidation = false;
				for (j = 0; j < 6; j++) {
					if (record.m_ItemArray[i * 6 + j].m_bIsValid == false) {
						invalidation = true;
						break;
					}
				}

				if (invalidation) // 單組資料中有不合法的值
					continue;

				// Snapshot times are minutes from midnight, and values of 1440 or more wrap back
				// into the same day; for example, 1470 becomes 30.
				oriTime = (int) record.m_ItemArray[i * 6 + 0].m_dValue;
				if (oriTime >= 1440)
					oriTime -= 1440;
				
				// 判斷該資料在哪個盤中
				if (st != null) {
					// A close time earlier than its open time marks a section that runs past
					// midnight, so the close gets 24 hours added; open 1260 and close 300 give the
					// range 1260 to 1740.
					count = st.getSectionCount();
					for (j = 0; j < count; j++) {
						tempTotal = st.getOpenTime(j);
						temp = st.getCloseTime(j);
						if (temp < tempTotal)
							temp += 1440; // + 24 hours*60 minutes
						if (tempTotal <= oriTime && oriTime <= temp) {

							break;
						}
					}
					// A time outside every section is counted as section 0.
					if (j == count) // 不在任何盤中
						j = 0;
					
					currentSection = j;
				}

				// 調整原時間格式(分鐘數)到 還原後的格式(hhmmss)
				temp = oriTime / 60 * 10000 + oriTime % 60 * 100;

				// 修正時間單位
				record.m_ItemArray[i * 6].m_dValue = temp;
				// Each price item takes this object's decimal places, so later formatting in
				// getItemValue uses them.
				record.m_ItemArray[i * 6 + 1].m_byDecimal = decimalPlaces;
				record.m_ItemArray[i * 6 + 2].m_byDecimal = decimalPlaces;
				record.m_ItemArray[i * 6 + 3].m_byDecimal = decimalPlaces;
				record.m_ItemArray[i * 6 + 4].m_byDecimal = decimalPlaces;
				// 將原來總量轉換成單分區間量
				double volumeTotal = record.m_ItemArray[i * 6 + 5].m_dValue;
				// Snapshot volumes are running totals; totals 100 then 250 become per-minute
				// volumes 100 then 150.
				record.m_ItemArray[i * 6 + 5].m_dValue = volumeTotal - lastVolumeTotal;
				MinObject newMin = new MinObject(
						record.m_ItemArray[i * 6 + 0],
						record.m_ItemArray[i * 6 + 1],
						record.m_ItemArray[i * 6 + 2],
						record.m_ItemArray[i * 6 + 3],
						record.m_ItemArray[i * 6 + 4],
						record.m_ItemArray[i * 6 + 5]
						);

				// 單元更新
				minObjects.add(newMin);
				// Called while the instance lock is held, with true as the valid flag for every
				// replayed bar.
				listener.ANewMin(newMin, record.m_ItemArray[i * 6 + 5], true);
				lastVolumeTotal = volumeTotal;
			}
		}
		return true;
	}

	/**
	 * <p> Description:
	 * 		安全地取得MinObject
	 * 			
	 *
	 * </p>
	 */
	MinObject getMinObject(int index) {
		// Returns null instead of throwing for an out-of-range index.
		if (index >= 0 && index < minObjects.size()) {
			return minObjects.get(index);
		}
		else
			return null;
	}

	/**
	 * 刪除現有資訊
	 */
	void clearData() {
		// An empty list counts as ready data, so a symbol with no request yet becomes ready once
		// cleared.
		if (state == 0)
			state = 2;
		this.minObjects.clear();
	}
	/**
	 * <p> Description:
	 * 		設定小數點數
	 * @param decimalPlaces
	 * </p>
	 */
	void setDecimalPlaces(byte decimalPlaces)
	{
		this.decimalPlaces = decimalPlaces;
		numberFormat.setMaximumFractionDigits(this.decimalPlaces);
		numberFormat.setMinimumFractionDigits(this.decimalPlaces);
	}
	/**
	 * <p> Description:
	 * 		更新成交資料
	 * @param priceUnit
	 * @param timeUnit
	 * @param volumeUnit
	 * </p>
	 */
	void updateMinData(ItemUnit priceUnit, ItemUnit timeUnit, ItemUnit volumeUnit, boolean isValid)
	{
		MinObject newObj;
		// Fields of m_data: 0 time, 1 open, 2 last price, 3 high, 4 low, 5 volume.
		// 獲取時區資料
		ServiceSectionTime st = SectionTimeManager.getInstance().GetSectionTime(
				serviceId, marketId, symbolId);
		int result;
		synchronized (this) {
			// The last bar is read and changed under the same lock that adds bars, so two ticks
			// cannot both start a bar for the same minute.
			final int recordCount = getRecordSize();
			if (recordCount > 0) // 至少有一筆以上的資料
			{			
				MinObject lastMin = minObjects.get(recordCount-1);
				result = alignToNextMinute(timeUnit.m_dValue, st);
				// A tick joins the last bar only when its aligned minute equals that bar's stored
				// time; any other minute, earlier or later, starts a new bar.
				if ((int) lastMin.m_data[0].m_dValue == result) // same minute
				{
					// High and low move only when the new price goes past them, while the last
					// price always takes the tick; volume accumulates only from valid volume
					// items.
					if (priceUnit.m_dValue > lastMin.m_data[3].m_dValue)
					{
						lastMin.m_data[3].update(priceUnit);
					}
					if (priceUnit.m_dValue < lastMin.m_data[4].m_dValue)
					{
						lastMin.m_data[4].update(priceUnit);
					}
					lastMin.m_data[2].update(priceUnit);
					if (volumeUnit.m_bIsValid)
					{
						lastMin.m_data[5].m_bIsValid = true;
						lastMin.m_data[5].m_dValue += volumeUnit.m_dValue;
					}
					newObj = lastMin;	
				}
				else
				{
					result = alignToNextMinute(timeUnit.m_dValue, st);
					newObj = new MinObject(priceUnit, timeUnit, volumeUnit, result);
					this.minObjects.add(newObj);
				}
			}
			else
			{
				result = alignToNextMinute(timeUnit.m_dValue, st);
				newObj = new MinObject(priceUnit, timeUnit, volumeUnit, result);
				this.minObjects.add(newObj);
			}
		}	
		// Called outside the lock, with whichever bar was updated or added.
		listener.ANewMin(newObj, volumeUnit, isValid);
	}
	/**
	 * <p> Description:
	 * 		透過格式化過的分時資料來還原原來的資料
	 * @param record
	 * @return
	 * </p>
	 */
	boolean recover(RecoveryMinInfo record)
	{
		// A snapshot for another trade date is refused and leaves state and records untouched.
		if (record.m_iTradeDate == tradeDate)
		{
			state = 2;
			return this.loadRecoveryRecords(record);
		}
		else
		{
			return false;
		}
	}
	/**
	 * <p> Description:
	 * 		無效化
	 * </p>
	 */
	void invalidate()
	{
		state = 0;
	}
	/**
	 * <p> Description:
	 * 		送出請求
	 * @param tradeDate
	 * </p>
	 */
	void setTradeDate(int tradeDate)
	{
		this.tradeDate = tradeDate;
		// A new trade date sends a request only if requestData had stopped in state 3 for want of
		// a date; in other states it just stores the date.
		if (state == 3) {
			state = 1; // 狀態改為請求中
			MinInfo minInfo = new MinInfo(12);
			minInfo.m_byServiceID = serviceId;
			minInfo.m_strSymbolID = symbolId;
			minInfo.m_iTradeDate = this.tradeDate;
			minInfo.m_bIsIndex = this.isIndex;
			// If the queue refuses the request, the state returns to 3 so a later trade date can
			// try again.
			if (!RequestQueue.getInstance().AddInfo(minInfo)) {
				state = 3;
			}
		}
	}
	/**
	 * <p> Description:
	 * 		發送請求
	 * </p>
	 */
	void requestData()
	{
		if (state == 0) {

			// Without a trade date no request can be built, so the state waits in 3 until
			// setTradeDate supplies one.
			if (this.tradeDate == 0) { // 不合法
				state = 3;
			} else {
				state = 1; // 狀態改為請求中
				MinInfo minInfo = new MinInfo(12);
				minInfo.m_byServiceID = serviceId;
				minInfo.m_strSymbolID = symbolId;
				minInfo.m_iTradeDate = tradeDate;
				minInfo.m_bIsIndex = isIndex;
				// A refused request drops the state back to 0 so a later requestData retries.
				if (!RequestQueue.getInstance().AddInfo(minInfo)) {
					state = 0;
				}
			}
		}
	}
	
	public MinData(SymbolUpdateListener listener, byte serviceId, String symbolId, String marketId, boolean isIndex, byte decimalPlaces)
	{
		// The same formatter is reused by every read method, and each call sets its fraction
		// digits before formatting.
		numberFormat = new DecimalFormat("#.#");
		this.listener = listener;
		this.serviceId  = serviceId;
		this.symbolId = symbolId;
		this.marketId = marketId;
		this.isIndex = isIndex;
		this.decimalPlaces = decimalPlaces;
		numberFormat.setMaximumFractionDigits(decimalPlaces);
		numberFormat.setMinimumFractionDigits(this.decimalPlaces);
	}
	
	/**
	 * 轉換到下個1分鐘, 破到交易時間盤中會轉移到下一個區間的第一分鐘,如果超過交易時間則會維持
	 * @param currentTimeInDouble
	 * @param st 交易時間區間
	 * @return
	 */
	private int alignToNextMinute(double currentTimeInDouble, ServiceSectionTime st)
	{
		// The small offset keeps a time such as 93014.99999 from truncating down to 93014.
		int currentTime = (int) (currentTimeInDouble + 0.0001);
		int seconds = currentTime % 100;
		currentTime /= 100;
		// A time with seconds labels the bar by the minute that closes it: 93015 becomes 93100,
		// and 95930 goes to 960, which rolls to 1000 and returns 100000.
		if (seconds == 0) // exactly on a minute
		{
			// 盤下檢查是否為空盤終結點
			if (st != null) 
			{ // at a section's open time, move on to the next minute
				// Converts hhmm to minutes so it can be compared with section open times; 900
				// becomes 540.
				int nowMin = currentTime / 100 * 60 + currentTime % 100;
				for (int i = 0; i < st.getSectionCount(); i++) {
					// A whole-minute tick at a section's open moves into that section's first bar:
					// with an open of 540, 90000 becomes 90100, while 93000 stays as it is.
					if (nowMin == st.getOpenTime(i)) {
						currentTime++; // 增加1分鐘
						if (currentTime % 100 == 60) {
							currentTime += 100 - 60;
							return currentTime * 100;
						}
						break;
					}
				}
			}
			return currentTime * 100;
		}
		currentTime ++;
		if (currentTime % 100 == 60) {
			currentTime += 100 - 60;
		}
		return currentTime * 100;
	}
	/**
	 * <p> Description:
	 * 		double轉成字串
	 * @param input 
	 * @return 回傳字串
	 * </p>
	 */
	public String doubleToString(double input)
	{
		BigDecimal val = BigDecimal.valueOf(input);
		// Rounds half up at the stored decimal places before formatting; a decimal value of 99
		// selects between zero and five fraction digits instead of a fixed count.
		double output=val.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).doubleValue();
		if(decimalPlaces!=99)
		{
			numberFormat.setMaximumFractionDigits(decimalPlaces);
			numberFormat.setMinimumFractionDigits(decimalPlaces);
		}
		else
		{
			numberFormat.setMaximumFractionDigits(5);
			numberFormat.setMinimumFractionDigits(0);
		}
		return numberFormat.format(output);
	}
	/**
	 * Returns 0 both for an out-of-range index and for an unknown field code, so 0 cannot be told
	 * apart from a real zero value.
	 */
	public synchronized double getDoubleValue(int recordIndex, int fieldType)
	{
		if (recordIndex >= 0 && recordIndex < this.minObjects.size()) {
			MinObject o = null;
			o = this.minObjects.get(recordIndex);
			if (o == null) {
				aLog.e("RDLOG", "[MinData][getDoubleValue]minObj null");
				return 0;
			}
			// 欄位編號: 2/148 量, 3 成交價, 32 時間, 9 開, 10 高, 11 低
			switch (fieldType) {
			case 2:
			case 148:
				return o.m_data[5].m_dValue;
			case 3:
				return o.m_data[2].m_dValue;
			case 32:
				return o.m_data[0].m_dValue;
			case 9:
				return o.m_data[1].m_dValue;
			case 10:
				return o.m_data[3].m_dValue;
			case 11:
				return o.m_data[4].m_dValue;
			}
		}
		return 0;
	}
	/**
	 * <p> Description:
	 * 		由內部資料依照傳入參數取得指定單元內容, 若無效則回傳"-"
	 * @param recordIndex 第n筆分鐘
	 * @param fieldType 欲取得單元的編號
	 * @return
	 * </p>
	 */
	public String getItemValue(int recordIndex, int fieldType) {
		String result = "-";
		int h = 0;
		int m = 0;
		int s = 0;
		MinObject minObj = null;
		// Only the lookup is locked; the bar's items are read afterwards, so a tick can change
		// them while they are being formatted.
		synchronized (this) {
			if (recordIndex >= 0 && recordIndex < minObjects.size())
				minObj = minObjects.get(recordIndex);
		}
		if (minObj != null) {
			ItemUnit item = null;
			switch (fieldType) {
			case 32:
				// Takes hhmmss from the stored time and folds hours of 24 or more back; 253000
				// gives 01:30.
				s = (int) (minObj.m_data[0].m_dValue % 1000000);
				h = s / 10000;
				h = (h >= 24) ? h - 24 : h;
				m = (s / 100) % 100;
				s = s % 100;
				// Only hours and minutes appear in the text; seconds are dropped.
				result = String.format("%02d:%02d", h, m, s);
				break;
			case 3:
				item = minObj.m_data[2];
				if (item.m_bIsValid) {
					byte m_byDecimal = item.m_byDecimal;
					BigDecimal tbig = BigDecimal.valueOf(item.m_dValue);
					double t = tbig.setScale(m_byDecimal,
							BigDecimal.ROUND_HALF_UP).doubleValue();
					// Same rounding and 99 rule as doubleToString, but using the item's own
					// decimal places.
					if(m_byDecimal!=99)
					{
						numberFormat.setMaximumFractionDigits(m_byDecimal);
						numberFormat.setMinimumFractionDigits(m_byDecimal);
					}
					else
					{
						numberFormat.setMaximumFractionDigits(5);
						numberFormat.setMinimumFractionDigits(0);
					}
					result = numberFormat.format(t);
				}
				break;
			case 9: 
				item = minObj.m_data[1];
				if (item.m_bIsValid) {
					byte m_byDecimal = item.m_byDecimal;
					BigDecimal tbig = BigDecimal.valueOf(item.m_dValue);
					double t = tbig.setScale(m_byDecimal,
							BigDecimal.ROUND_HALF_UP).doubleValue();
					if(m_byDecimal!=99)
					{
						numberFormat.setMaximumFractionDigits(m_byDecimal);
						numberFormat.setMinimumFractionDigits(m_byDecimal);
					}
					else
					{
						numberFormat.setMaximumFractionDigits(5);
						numberFormat.setMinimumFractionDigits(0);
					}
					result = numberFormat.format(t);
				}
				break;
			case 2:
			case 148:
				item = minObj.m_data[5];
				if (item.m_bIsValid) {
					byte m_byDecimal = item.m_byDecimal;
					double val = item.m_dValue;
					// Volume is formatted at the item's decimal places without half-up rounding
					// first.
					numberFormat.setMaximumFractionDigits(m_byDecimal);
					numberFormat.setMinimumFractionDigits(m_byDecimal);
					result = numberFormat.format(val);
				}
				break;
			case 10:
				item = minObj.m_data[3];
				if (item.m_bIsValid) {
					byte m_byDecimal = item.m_byDecimal;
					BigDecimal tbig = BigDecimal.valueOf(item.m_dValue);
					double t = tbig.setScale(m_byDecimal,
							BigDecimal.ROUND_HALF_UP).doubleValue();
					if(m_byDecimal!=99)
					{
						numberFormat.setMaximumFractionDigits(m_byDecimal);
						numberFormat.setMinimumFractionDigits(m_byDecimal);
					}
					else
					{
						numberFormat.setMaximumFractionDigits(5);
						numberFormat.setMinimumFractionDigits(0);
					}
					result = numberFormat.format(t);
				}
				break;
			case 11:
				item = minObj.m_data[4];
				if (item.m_bIsValid) {
					byte m_byDecimal = item.m_byDecimal;
					BigDecimal tbig = BigDecimal.valueOf(item.m_dValue);
					double t = tbig.setScale(m_byDecimal,
							BigDecimal.ROUND_HALF_UP).doubleValue();
					if(m_byDecimal!=99)
					{
						numberFormat.setMaximumFractionDigits(m_byDecimal);
						numberFormat.setMinimumFractionDigits(m_byDecimal);
					}
					else
					{
						numberFormat.setMaximumFractionDigits(5);
						numberFormat.setMinimumFractionDigits(0);
					}
					result = numberFormat.format(t);
				}
				break;
			}
		}
		return result;
	}
	
	

	/**
	 * 取得紀錄數量
	 */
	public int getRecordSize() {
		if(minObjects==null)
		{
			return 0;
		}
		return minObjects.size();
	}
	
	public byte getServiceId()
	{
		return this.serviceId;
	}

	public String getSymbolId()
	{
		return this.symbolId;
	}
	/**
	 * <p> Description:
	 * 		回傳資料是否準備好
	 * </p>
	 */
	public boolean isDataReady()
	{
		// Only state 2 counts as ready; a request still in progress (1) or waiting for a date (3)
		// does not.
		return (this.state==2);
	}	

}
