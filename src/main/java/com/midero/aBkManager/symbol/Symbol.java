/*
 * Represents one subscribed symbol and owns its data holders: memory, minute, tick, tick
 * price-volume, full tick, dividend, history series keyed 0 to 7 and BasicAN sets keyed 0 to 2.
 * Callers fetch holders through the Get methods, which queue a request when a holder isn't ready.
 * Replies come back through NewMemory and the Recovery methods, which route them to the matching
 * holder. Symbol also receives its holders' updates as a SymbolUpdateListener and fans new minutes
 * out to loading history series. Reference count, trade date and decimal unit are shared state
 * pushed to the holders when they change.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.SectionTimeManager;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.MinObject;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.MemoryInfo;
import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.request.RecoveryDividendInfo;
import com.midero.aBkManager.request.RecoveryFullTickTradeDateInfo;
import com.midero.aBkManager.request.RecoveryHistoryInfo;
import com.midero.aBkManager.request.RecoveryMinInfo;
import com.midero.aBkManager.request.RecoveryTickInfo;
import com.midero.aBkManager.request.TickPriceVolInfo;
import com.midero.aF1NetApi.aF1NetApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class Symbol implements SymbolUpdateListener {

	/**
	 * Starts at 1 in the constructor; AddRef raises it, and DeRef lowers it and returns the new
	 * count.
	 */
	protected int refCount = 0;
	protected byte serviceType = 0;
	protected String symbolId = null;
	protected String commodityId = null;
	protected boolean isSpread = false;
	/**
	 * Stays 0 until UpdateTradeDate runs, and ANewMin ignores minute bars while it is 0.
	 */
	protected int tradeDate = 0;
	/**
	 * Decimal count handed to the holders; the constructor picks it from the service id and
	 * UpdateBaseUnit replaces it.
	 */
	protected byte baseUnit = 0;
	
	protected MemoryData memoryData = null;
	private MinData minData = null;
	private TickData tickData = null;
	private TickPriceVolumeData tickPriceVolumeData = null;
	private FullTickData fullTickData = null;
	private Hashtable<Integer, HistoryData> historyMap = null;
	private Hashtable<Integer, BasicANData> basicANMap = null;
	private DividendData dividendData = null;
	
	protected int contractMonthType = CONTRACT_MONTH_TYPE_NULL;		// WEEK MONTH SEASON
	protected int futureType = FUTURE_TYPE_NORMAL;	// 當週，當月，一般標的類型
	/**
	 * Set through SetRealID; when non-null, ReSubscribe subscribes it as well and NewMemory stamps
	 * symbolId into the reply as the near id.
	 */
	protected String realId = null;
	
	/**
	 * contractMonthType holds one of these and changes only through SetContractMonthType;
	 * futureType takes a FUTURE_TYPE_ value chosen from the id suffix.
	 */
	public static final int CONTRACT_MONTH_TYPE_WEEK = 0;
	public static final int CONTRACT_MONTH_TYPE_MONTH = 1;
	public static final int CONTRACT_MONTH_TYPE_SEASON = 2;
	public static final int CONTRACT_MONTH_TYPE_NULL = -1;
	public static final int FUTURE_TYPE_NEAR = 0;
	public static final int FUTURE_TYPE_NEXT = 1;
	public static final int FUTURE_TYPE_NORMAL = 2;

	/**
	 * Request states used by the holders; TickPriceVolumeData goes from NOTREADY to REQUESTING
	 * when queued, to READY once recovered, and back to NOTREADY on reset or a refused queue.
	 */
	public static final int STATUS_HAD_GET_WITHOUT_TRADEDATE = 3;
	public static final int STATUS_NOTREADY = 0;
	public static final int STATUS_REQUESTING = 1;
	public static final int STATUS_READY = 2;

	public Symbol(byte serviceId, String symbolId) {
		
		// Picks the starting decimal count from the service id: 2 for the first group, 99 for the
		// second and 3 for the rest.
		if ( serviceId == 1
				|| serviceId == 16
				|| serviceId == 109
				|| serviceId == 122
				|| serviceId == 17) {
			baseUnit = 2;
		} else if (
				serviceId == 22
				|| serviceId == 15 ) {
			baseUnit = 99;
		} else {
			baseUnit = 3;
		}
		
		this.serviceType = serviceId;
		this.symbolId = symbolId;
		// A leading # marks a spread; the flag reaches every holder except TickPriceVolumeData and
		// makes isAvailable return false.
		this.isSpread = symbolId.startsWith("#");
		this.refCount = 1;
		// get commodity id from symbol id
		commodityId = Symbol.CommodityID(serviceId, symbolId);
		
		// A trailing & marks the near contract and @ the next one; any other ending is normal.
		if ( symbolId.endsWith("&") )
			futureType = FUTURE_TYPE_NEAR;
		else if ( symbolId.endsWith("@") )
			futureType = FUTURE_TYPE_NEXT;
		else
			futureType = FUTURE_TYPE_NORMAL;
		
		// memoryData and minData are built before the holders that take them as arguments:
		// TickData and every HistoryData.
		memoryData = new MemoryData(this, this.serviceType, this.symbolId, this.isSpread, baseUnit);
		minData = new MinData(this, this.serviceType, this.symbolId, commodityId, this.isSpread, baseUnit);
		tickData = new TickData(this, this.serviceType, this.symbolId, this.isSpread, baseUnit, memoryData);
		tickPriceVolumeData = new TickPriceVolumeData(this, this.serviceType, this.symbolId, baseUnit);
		fullTickData = new FullTickData(this.serviceType, this.symbolId, this.isSpread);
		
		historyMap = new Hashtable<Integer,HistoryData>();
		basicANMap = new Hashtable<Integer,BasicANData>();
		dividendData = new DividendData(this.serviceType, this.symbolId, this.isSpread);
		// All eight history types and all three BasicAN types are created here, so lookups for
		// keys 0 to 7 and 0 to 2 find an entry.
		for (int i=0; i < 8; i++) {
			historyMap.put(i, new HistoryData(this.serviceType, this.symbolId, commodityId, this.isSpread, i, baseUnit, memoryData, minData));
		}
		for (int i=0; i <= 2; i++) {
			basicANMap.put(i, new BasicANData(this.serviceType, this.symbolId, this.isSpread, i, baseUnit));
		}
		
		SectionTimeManager.getInstance().GetSectionTime(this.serviceType, commodityId, this.symbolId);
	}
	/**
	 * Strips the contract suffix: for the first group, one trailing & or @ is dropped, otherwise
	 * the last two chars are, so ABCH4 and ABC& both give ABC.
	 */
	static public String CommodityID(byte serviceId, String symbolId) {
		String cid = null;
		int startPos = 0, endPos = 0;
		int len = 0;
		
		if ( serviceId == 1
				|| serviceId == 9
				|| serviceId == 107 ) {
			len = symbolId.length();
			if ( len >= 2 ) {
				if ( symbolId.endsWith("&") || symbolId.endsWith("@") )
					cid = symbolId.substring(startPos, len - 1);
				else
					cid = symbolId.substring(startPos, len - 2);
			}
		}
		else if ( serviceId == 109
				|| serviceId == 106 ) {
			// Ids here cut two chars before the first semicolon, so ABCH4;100C gives ABC; with no
			// semicolon, or one at index 2 or less, cid stays null.
			endPos = symbolId.indexOf(";");
			if ( endPos > 2 ) {
				cid = symbolId.substring(startPos, endPos - 2);
			}
		}
		else if ( serviceId == 6 ) {
			// Same cut before the first slash instead of a semicolon.
			endPos = symbolId.indexOf("/");
			if ( endPos > 2 ) {
				cid = symbolId.substring(startPos, endPos - 2);
			}
		}
		else if ( serviceId == 99
				|| serviceId == 100 ) {
			cid = symbolId;
		}
		
		// Unknown services and ids too short to cut come back as an empty string, never null.
		if ( cid == null )
			cid = "";
		return cid;
	}
	
	/**
	 * Last character of the whole id for the option-style services, e.g. C for ABCH4;100C; other
	 * services get an empty string.
	 */
	static public String GetCallput(byte serviceId, String symbolId) {
		String value = "";
		if( serviceId == 109 
				|| serviceId == 106 ) {
			value = symbolId.substring(symbolId.length() - 1);
		}
		return value;
	}
	
	/**
	 * Reads a month letter and a year digit from the two chars ending the base id and returns them
	 * as a yyyyMM string.
	 */
	static public String GetContractMonth(byte serviceId, String symbolId) {
		String value = "";
		String mm = "";
		String month = "";
		int year=0;
		int len = 0;
		if( serviceId == 1
			|| serviceId == 9
			|| serviceId == 107) {
			String str = symbolId;
			len = str.length();
			// Near or next aliases, ids shorter than two chars and ids whose prefix equals 00
			// ignoring case have no contract month.
			if ( len < 2 )
				return "";
			if ( str.endsWith("&") || str.endsWith("@") )
				return "";
			if ( str.substring(0, len-2).compareToIgnoreCase("00") == 0)
				return "";
			mm = str.substring(len-1);
			month = str.substring(len-2, len-1);
			
		}
		else if( serviceId == 109 
				|| serviceId == 106) {
			// Only the text before the first semicolon is examined; an id without one gives an
			// empty string.
			String str = symbolId.indexOf(";") < 0 ? "" : symbolId.substring(0, symbolId.indexOf(";"));
			len = str.length();
			if ( len < 2 )
				return "";
			mm = str.substring(len-1);
			month = str.substring(len-2, len-1);
		}
		else {
			return "";
		}
		
		// month code letter to month number, last digit to a year in this or the next decade
		int i= " FGHJKMNQUVXZ".indexOf(month);
		// The year digit lands in the current decade and moves ten years on when that would be
		// past. E.g. in a year ending in 7, digit 9 gives decade+9 and digit 5 gives decade+15.
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		int decade = year - (year%10);
		// Integer.parseInt throws NumberFormatException when the last char isn't a digit.
		int monthYear = decade + Integer.parseInt(mm);
		if ( monthYear < year)
			monthYear += 10;
		
		// The month index pads to two digits, so letter H becomes 03.
		value = String.format(Locale.TAIWAN, "%04d%02d", monthYear, i);
		
		return value;
	}
	
	/**
	 * Takes the second semicolon-separated field minus its last char, so ABCH4;100C gives 100;
	 * other services, or ids without that field, give an empty string.
	 */
	static public String GetStkprc(byte serviceId, String symbolId) {
		String value = "";
		if( serviceId == 109
				|| serviceId == 106 ) {
			String[] lists = symbolId.split(";");
			if( lists.length >= 2 ) {
				value = lists[1];
				value = value.substring(0, value.length() - 1);
			}
		}
		return value;
	}
	
	/**
	 * errCode stays -2 unless memory is ready, and then item 50 of memoryData supplies it. The
	 * result is false for services 109 and 1, for spreads, for service 16 with code 0 and for the
	 * listed codes. Only GetDividend consults it.
	 */
	private boolean isAvailable() {
		int errCode = -2;
		if( memoryData.isDataReady())
			errCode = (int)memoryData.getDoubleValue(50);
		if( 109 == serviceType 
			|| 1 == serviceType
			|| isSpread 
			|| (16 == serviceType && errCode == 0) 
			|| errCode == 34
			|| errCode == 35
			|| errCode == 37
			|| errCode == 36
			|| errCode == 74
			|| errCode == 75
			|| errCode == 77
			|| errCode == 76
			) {
			return false;
		}
		return true;
	}
	
	@Override
	public void ANewMin(MinObject newMinData, ItemUnit endDate, boolean isNeedUpdateDayQ) {
		if( tradeDate != 0 ) {
			HistoryData historyData = null;
			for( int i=3; i<8; i++ ) {
				historyData = historyMap.get(i);
				if( true == historyData.isLoading() ) {						
					historyData.appendMinuteTick(newMinData, endDate);
				}					
			}
			if( !isNeedUpdateDayQ) {
				for( int i=0; i<=2; i++ ) {
					historyData = historyMap.get(i);
					if( true == historyData.isLoading() ) {						
						historyData.refreshByDataType(true);
					}					
				}
			}
		}	
	}
	@Override
	public void ANewTick(ItemUnit openPrice, ItemUnit maxPrice, ItemUnit minPrice, boolean isFirst) {
		minData.updateMinData(openPrice, maxPrice, minPrice, isFirst);
	}
	
	@Override
	public void ANewTickPriceVolume(double dPrice, double dVol) {
		tickPriceVolumeData.addOrUpdate(dPrice, dVol);
	}
	
	
	public void AddRef() {
		refCount++;
	}
	/**
	 * Types above 2 return false. Unlike RecoveryBasicAN, this hands the reply to
	 * recoverRequestedData.
	 */
	public boolean AppendRecoveryBasicAN(RecoveryBasicANInfo info) {
		int iHistoryType = info.m_ihistoryType;
		if (iHistoryType <= 2) {
			BasicANData data = basicANMap.get(iHistoryType);
			return data.recoverRequestedData(info);
		}
		return false;
	}
	
	public BaseInfo ChangeMinute() {
		return null;
	}
	/**
	 * Drops memory, tick and minute contents; with isRefOnly false it also calls ResetStatus, so
	 * the next Get queues fresh requests.
	 */
	public void ClearData(boolean isRefOnly) {
		memoryData.clearItems();
		tickData.clear();
		minData.clearData();
		if (!isRefOnly) {
			ResetStatus();
		}
	}
	/**
	 * Returns the count after decrementing, so 0 means no references remain.
	 */
	public int DeRef() {
		return --refCount;
	}
	/**
	 * Requests only the missing item and returns the holder at once, so the caller checks
	 * readiness itself; types above 2 get null.
	 */
	public BasicANData GetBasicAN(int basicANType, int basicANItem) {
		if (basicANType <= 2) {
			BasicANData data = basicANMap.get(basicANType);
			if (!data.isItemReady(basicANItem)) {
				data.requestItem(basicANItem);
			}
			return data;
		}
		return null;
	}
	
	public String GetCommodityID() {
		return commodityId;
	}
	
	public int GetContractMonthType() {
		return contractMonthType;
	}
	
	public MemoryData GetData() {
		if (false == memoryData.isDataReady()) {
			memoryData.requestData();
		}
		return memoryData;
	}
	
	/**
	 * Dividend data is requested only when isAvailable allows it and the data isn't ready; the
	 * holder is returned either way.
	 */
	public DividendData GetDividend() {
		if( true == isAvailable() ) { 
			if (!dividendData.isDataReady()) {
				dividendData.requestDividendData();
			}
		}
		return dividendData;
	}
	
	public FullTickData GetFullTick() {
		return fullTickData;
	}
	
	public int GetFutureType() {
		return this.futureType;
	}
	
	/**
	 * History series build on memory and minute data, so both are requested first when not ready.
	 * requestData on the series runs on every call; types 8 and up get null.
	 */
	public HistoryData GetHistory(int nType) {
		if (nType < 8) {
			HistoryData data = historyMap.get(nType);
			if (false == memoryData.isDataReady()) {
				memoryData.requestData();
			}
			if (false == minData.isDataReady()) {
				minData.requestData();
			}
			data.requestData();
			return data;
		}
		return null;
	}
	
	/**
	 * minData.requestData runs on every call, while memory is requested only when not ready.
	 */
	public MinData GetMin() {
		if( false == memoryData.isDataReady() ) {
			memoryData.requestData();
		}
		minData.requestData();
		return minData;
	}
	
	public String GetRealID() {
		return realId;
	}
	public int GetRef() {
		return refCount;
	}
	
	public String GetSymbolID() {
		return symbolId;
	}
	
	public TickData GetTick() {
		if( false == memoryData.isDataReady() ) {
			memoryData.requestData();			
		}
		tickData.requestIfIdle();
		return tickData;
	}
	
	public TickPriceVolumeData GetTickPriceVolData() {
		if ( false == memoryData.isDataReady() ) {
			memoryData.requestData();
		}
		tickPriceVolumeData.requestData();
		return tickPriceVolumeData;
	}
	
	/**
	 * Applies the update to memory first. Only when tick and memory data are both ready does
	 * m_iBKUse 1 append a tick and 2 update the last one. Otherwise the caller's m_iBKUse is
	 * overwritten with 0. Always returns true.
	 */
	public boolean NewMemory(MemoryInfo manageNewInfo, ArrayList<ItemUnit> tickItemArray, int zip) {
		memoryData.updateItems(manageNewInfo, tickItemArray, zip);
		if( tickData.isDataReady() && true == memoryData.isDataReady() ) {
			if( 1 == manageNewInfo.m_iBKUse ) {
				tickData.addTick();
			}
			else if( 2 == manageNewInfo.m_iBKUse ) {
				tickData.updateLastTickIfBk();
			}
		}
		else {
			manageNewInfo.m_iBKUse = 0;
		}
		
		if( null != realId ) {
			manageNewInfo.m_strNearID = symbolId;
		}
		return true;
	}
	
	/**
	 * Resubscribes the symbol id and, when set, realId too.
	 */
	public void ReSubscribe() {
		aF1NetApi.Subscribe( serviceType, symbolId );
		if( null != realId ) {
			aF1NetApi.Subscribe( serviceType, realId );
		}
	}
	
	public boolean RecoveryBasicAN(RecoveryBasicANInfo info) {
		int iHistoryType = info.m_ihistoryType;
		if (iHistoryType <= 2) {
			BasicANData data = basicANMap.get(iHistoryType);
			return data.recoverItemUnits(info);
		}
		return false;
	}
	
	public boolean RecoveryDelayMemory(MemoryInfo manageNewInfo, ArrayList<ItemUnit> unitArray, int unitLen, ArrayList<DelayMemory> delayMemoryArray) {
		return false;
	}
	
	public boolean RecoveryDividend(RecoveryDividendInfo info) {
		if (dividendData != null) {
			return dividendData.recoverDividendData(info);
		}
		return false;
	}
	
	/**
	 * Returns true even when info or fullTickData is null.
	 */
	public boolean RecoveryFullTickTradeDate(RecoveryFullTickTradeDateInfo info) {
		if (info != null & fullTickData != null) {
			fullTickData.RecoveryFullTickTradeDate(info);
		}
		return true;
	}
	
	/**
	 * Routes by m_ihistoryType to the matching series; types 8 and up return false.
	 */
	public boolean RecoveryHistory(RecoveryHistoryInfo info) {
		int type = info.m_ihistoryType;
		if( type < 8 ) {
			HistoryData data = historyMap.get(type);
			return data.loadFromRecovery(info);
		}
		return false;
	}
	
	/**
	 * After the memory update, loading day-type series 0 to 2 refresh so they read the new values;
	 * always returns true.
	 */
	public boolean RecoveryMemory(MemoryInfo manageNewInfo, ArrayList<ItemUnit> unitArray, int unitLen) {
		memoryData.applyUpdate(manageNewInfo, unitArray, unitLen);
		for( int i=0; i<=2; i++ ) {
			HistoryData historyData = historyMap.get(i);
			if( true == historyData.isLoading() ) {
				historyData.refreshByDataType(true);
			}					
		}
		return true;

	}
	
	public boolean RecoveryMin(RecoveryMinInfo info)
	{
		return minData.recover(info);
	}
	
	public boolean RecoveryTick(RecoveryTickInfo info) {
		return tickData.recoverIfDateMatches(info);
	}
	
	public boolean RecoveryTickPriceVolume(TickPriceVolInfo tickPriceVolInfo) {
		return tickPriceVolumeData.recoverData(tickPriceVolInfo);
	}
	
	/**
	 * Puts the request-driven holders back to not ready, entry by entry for the history and
	 * BasicAN maps. dividendData isn't touched here; only ResetStatus(40) reinitialises it.
	 */
	public void ResetStatus() {
		memoryData.resetRequest();
		tickData.reset();
		minData.invalidate();
		fullTickData.ResetStatus();
		tickPriceVolumeData.resetStatus();
		Enumeration<HistoryData> enumHistory = historyMap.elements();
		while (enumHistory.hasMoreElements()) {
			HistoryData historyData = enumHistory.nextElement();
			historyData.resetRequestState();
		}
		
		Enumeration<BasicANData> enumBasicAN = basicANMap.elements();
		while (enumBasicAN.hasMoreElements()) {
			BasicANData basicANData = enumBasicAN.nextElement();
			basicANData.clearRequestStates();
		}
		
	}
	/**
	 * Resets a single holder chosen by kind; unlisted kinds do nothing. Kind 52 is the same number
	 * TickPriceVolumeData passes to BaseInfo when it queues its request.
	 */
	public void ResetStatus(int nResetKind) {
		switch (nResetKind) {
			case 5: {
				memoryData.resetRequest();
				break;
			}
			case 8: {
				tickData.reset();
				break;
			}
			case 12: {
				minData.invalidate();
				break;
			}
			case 14: {
				Enumeration<HistoryData> enumHistory = historyMap.elements();
				while (enumHistory.hasMoreElements()) {
					HistoryData historyData = enumHistory.nextElement();
					historyData.resetRequestState();
				}
				break;
			}
			case 36: {
				Enumeration<BasicANData> enumBasicAN = basicANMap.elements();
				while (enumBasicAN.hasMoreElements()) {
					BasicANData basicANData = enumBasicAN.nextElement();
					basicANData.clearRequestStates();
				}
				break;
			}
			case 40: {
				dividendData.initStatus();;
				break;
			}
			case 52: {
				tickPriceVolumeData.resetStatus();
				break;
			}
		}
	}
	public void SetContractMonthType(int contractType) {
		this.contractMonthType = contractType;
	}
	
	public void SetRealID(String nearID) {
		this.realId = nearID;
	}
	
	@Override
	public void UpdateBaseUnit(byte decimal) {
		this.baseUnit = decimal;
		minData.setDecimalPlaces(decimal);
		tickData.setDecimalPlaces(this.baseUnit);
		tickPriceVolumeData.setBaseUnit(this.baseUnit);
		Enumeration<HistoryData> enumHistory = historyMap.elements();
		while (enumHistory.hasMoreElements()) {
			HistoryData historyData = enumHistory.nextElement();
			historyData.setDecimalDigits(this.baseUnit);
		}
	}
	
	/**
	 * Tick and minute data get the date on every call, but history and BasicAN only when it
	 * differs from the stored date, which is why tradeDate is assigned last. E.g. two calls with
	 * the same date reach the histories once.
	 */
	public void UpdateTradeDate(int newTradeDate) {
		tickData.requestWithDate(newTradeDate);
		minData.setTradeDate(newTradeDate);
		if (tradeDate != newTradeDate) {
			Enumeration<HistoryData> enumHistory = historyMap.elements();
			while (enumHistory.hasMoreElements()) {
				HistoryData historyData = enumHistory.nextElement();
				historyData.setTradeDate(newTradeDate);
			}
			Enumeration<BasicANData> enumBasicAN = basicANMap.elements();
			while (enumBasicAN.hasMoreElements()) {
				BasicANData basicANData = enumBasicAN.nextElement();
				basicANData.onItemChanged(newTradeDate);
			}
		}
		this.tradeDate = newTradeDate;
	}
	
	public int iGetTradeDate() {
		return this.tradeDate;
	}
}
