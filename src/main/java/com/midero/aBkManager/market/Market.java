/*
 * Keeps one service's table of registered symbols and per-commodity market statuses, counts
 * references to each registration and drives feed subscriptions through aF1NetApi. JoinSymbol
 * creates a Symbol or adds a reference to one, then asks the commodity's MarketStatusObj for its
 * status and trade date. For service 1 futures, JoinSymbol also maps the symbol to a real contract
 * id, either from NearSymbolManager or through a queued category request. SetMarketStatus applies
 * status replies. A new trade date clears symbol data and passes the date on to the symbols, and
 * for service 1 a changed contract month or changed masked status bits trigger a fresh lookup of
 * the real contracts. The data getters and Recovery methods look up a symbol under the instance
 * lock and delegate to it.
 */
package com.midero.aBkManager.market;

import com.midero.aBkManager.NearSymbolManager;
import com.midero.aBkManager.dataobj.BrokerObject;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.JPriceInfo;
import com.midero.aBkManager.request.MarketStatusInfo;
import com.midero.aBkManager.request.MemoryInfo;
import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.request.RecoveryDividendInfo;
import com.midero.aBkManager.request.RecoveryFullTickTradeDateInfo;
import com.midero.aBkManager.request.RecoveryHistoryInfo;
import com.midero.aBkManager.request.RecoveryMinInfo;
import com.midero.aBkManager.request.RecoveryTickInfo;
import com.midero.aBkManager.request.RequestQueue;
import com.midero.aBkManager.request.RequestSymbolCateInfo;
import com.midero.aBkManager.request.TickPriceVolInfo;
import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.DelayMemory;
import com.midero.aBkManager.symbol.DelaySymbol;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.FullTickData;
import com.midero.aBkManager.symbol.HistoryData;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.Symbol;
import com.midero.aBkManager.symbol.TickData;
import com.midero.aBkManager.symbol.TickPriceVolumeData;
import com.midero.aF1NetApi.aF1NetApi;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import midero.LogManager.aLog;

public class Market {

	// ***********************************
	// Instance Variable ***********
	// ***********************************

	private byte serviceId;
	/**
	 * Registered symbols keyed by symbol id. JoinSymbol adds entries, UnRegSymbol removes them
	 * once the reference count reaches zero, and UpdateRealContractMonthWithSymbolID may add one.
	 * Keys here are also checked to decide whether a real contract id needs its own subscription.
	 */
	private Hashtable<String, Symbol> symbols = new Hashtable<String, Symbol>();
	/**
	 * One status per commodity, created empty on a symbol's first join or taken from the first
	 * status reply; its trade date is pushed to every symbol of that commodity.
	 */
	private Hashtable<String, MarketStatusObj> marketStatuses = new Hashtable<String, MarketStatusObj>(); // CommodityID
	/**
	 * Set only by SetDelayQuote; while true, symbols created afterwards are DelaySymbol instances
	 * and ChangeMinute collects results.
	 */
	private boolean delayQuote = false;
	private JPriceData jPriceData = null;
	
	// ***********************************
	// Aux function *********************
	// ***********************************

	private Symbol createSymbol(String symbolId) {
		return true == delayQuote ? new DelaySymbol(serviceId, symbolId) : new Symbol(serviceId, symbolId);
	}

	/**
	 * Asks the status object to request the current market status for this service and commodity;
	 * a null object is skipped.
	 */
	private void applyStatusPrimary(MarketStatusObj s, String commodityId, String rep) {
		if (s != null) s.requestStatus(serviceId, commodityId);
	}

	/**
	 * Runs on every join, first or repeat. A known positive trade date is copied to the symbol at
	 * once; a commodity without an entry gets an empty one so later replies have something to
	 * update. Both the status and trade-date requests are then sent again.
	 */
	private void prepareMarketStatus(Symbol sym) {
		
		MarketStatusObj obj = null;
		String commodityId = sym.GetCommodityID();

		if (marketStatuses.containsKey(commodityId)) {
			obj = marketStatuses.get(commodityId);

			int tradeDate = obj.m_iTradeDate;
			if (tradeDate > 0) {
				sym.UpdateTradeDate(tradeDate);

				commodityId.compareToIgnoreCase("");

			}
		} else {
			obj = new MarketStatusObj();
			marketStatuses.put( commodityId, obj);
		}

		applyStatusPrimary(obj, commodityId, sym.GetSymbolID());
		applyStatusSecondary(obj, commodityId, sym.GetSymbolID());
	}

	/**
	 * An empty commodity id matches every symbol; any other id matches symbols whose commodity id
	 * is equal ignoring case. Matches are only reported to the listener, not cleared.
	 */
	private void notifyMemoryRecovery(String commodityId, SymbolClearListener groupClearListener) {
		
		Symbol sym = null;
		Enumeration<Symbol> enu = symbols.elements();

		if ((commodityId != null) && (commodityId.length() == 0) ) {
			while (enu.hasMoreElements()) {
				sym = enu.nextElement();
				if (groupClearListener != null)
					groupClearListener.onSymbolListener_MemoryRecovery(serviceId, sym.GetSymbolID());
			}
		} else {
			while (enu.hasMoreElements()) {
				sym = enu.nextElement();
				if (commodityId.compareToIgnoreCase(sym.GetCommodityID()) == 0) {
					if (groupClearListener != null)
						groupClearListener.onSymbolListener_MemoryRecovery(serviceId, sym.GetSymbolID());
				}
			}
		}
	}

	// futures contract month codes, January to December
	private static final char[] monthCodes = {'F','G','H','J','K','M','N','Q','U','V','X','Z'};
	/**
	 * Builds the real contract id as commodity id + month code + last year digit from a yyyymmdd
	 * trade date, then moves subscriptions to it. Only future types 0 and 1 and month types 0 to 2
	 * proceed. For type 0 or 1, 20240315 with masked flag 0 and future type 0 gives index 2, so
	 * code H and digit 4. Flag 8 or 4 moves to the next month (J), and future type 1 moves one
	 * more (K). December with flag 8 wraps to F with year digit 5.
	 */
	private void updateContractMonth(String commodityId, Symbol sym, int tradeDate, byte flag) {

		int futureType = sym.GetFutureType();
		int type = sym.GetContractMonthType();
		if (-1 == type) return;
		if ((futureType != 0) && (futureType != 1)) return;

		// Keeps bits 2 to 5 of the status byte, the same mask SetMarketStatus compares; only the
		// results 4 and 8 advance the month.
		flag = (byte) (flag & 0x3C);

		int year = tradeDate/10000;
		int mon = (tradeDate/100)%100;
		int month = mon-1;

		if ((type == 0) ||(type == 1)) {

			if (flag == 8 || flag == 4) {
				month = mon;
				year = (year+month/12)%100;
				month = month%12;
			}

			if ( futureType == 1 ) {
				month += 1;
				year =(year+month/12)%100;
				month = month%12;
			}
		}
		else if (type == 2) {

			// quarterly contract: index of the quarter (0..3)
			int quarter = (mon-1)/3;

			if (flag == 8 || flag == 4) {
				mon += 2;
				year =(year+mon/12)%100;
				month = mon%12;
				quarter = (quarter+1)%4;
			}
			if ( futureType == 1 ) {
				month += 3;
				year =(year+month/12)%100;
				quarter = (quarter+1)%4;
			}

			// Whatever happened to month above, the final index is the last month of the quarter:
			// 2, 5, 8 or 11, so H, M, U or Z. March with flag 8 moves quarter 0 to 1, giving index
			// 5 and code M.
			month = (quarter+1)*3-1;
		}

		// Only the last year digit is used, so 2024 and 24 both give 4.
		String symbolID = commodityId + monthCodes[month] + (year%10);
		
		// An unchanged id returns early; otherwise the old mapping and subscription are dropped
		// before the new id is recorded.
		String oldSymbolID = sym.GetRealID();
		if (oldSymbolID != null) {
			if (symbolID.compareToIgnoreCase(oldSymbolID) == 0)
				return;

			NearSymbolManager.getInstance().RemoveCorrSymbol(sym.GetSymbolID(), oldSymbolID);
			NearSymbolManager.getInstance().AddCorrSymbol( sym.GetSymbolID(), symbolID);

			aF1NetApi.UnSubscribe(serviceId, oldSymbolID);

			sym.SetRealID(symbolID);
		} else {
			NearSymbolManager.getInstance().AddCorrSymbol(sym.GetSymbolID(), symbolID);
			sym.SetRealID(symbolID);
			// A real id that is itself a key in the symbol table is not subscribed here;
			// UnRegSymbol likewise unsubscribes a real id only when it is no longer a key.
			if (symbols.containsKey(symbolID))
				return;
		}

		aF1NetApi.Subscribe(serviceId, symbolID);
	}

	/**
	 * Applies a real contract id from a category reply to the symbol stored under key. A matching
	 * id only refreshes the NearSymbolManager mapping. Otherwise the new id is mapped and
	 * recorded. With flag true, the previous mapping and subscription are removed first; with
	 * false, the old subscription stays. The new id is subscribed unless it is a symbol key.
	 */
	private void updateRealId(String key, String id, boolean flag) {
		
		synchronized (this) {
			Symbol sym = symbols.get(key);
			if (sym == null)
				return;

			String realId = sym.GetRealID();
			if (realId != null) {
				if (id.compareToIgnoreCase(realId) == 0) {
					NearSymbolManager.getInstance().AddCorrSymbol(sym.GetSymbolID(), id);
					return;
				}

				if (true == flag) {
					NearSymbolManager.getInstance().RemoveCorrSymbol(sym.GetSymbolID(), realId);
					aF1NetApi.UnSubscribe(serviceId, realId);
				}

				NearSymbolManager.getInstance().AddCorrSymbol( sym.GetSymbolID(), id);

				sym.SetRealID(id);

				if (symbols.containsKey(id))
					return;
			} else {
				NearSymbolManager.getInstance().AddCorrSymbol(sym.GetSymbolID(), id);

				sym.SetRealID(id);

				if (symbols.containsKey(id))
					return;
			}

			aF1NetApi.Subscribe(serviceId, id);
		}
	}

	/**
	 * Compares only year and month: 20240315 and 20240329 match, 20240329 and 20240401 do not.
	 */
	private boolean isSameContractMonth(int oldDate, int newDate) {
		boolean isSame = false;

		int oldYear = oldDate / 10000;
		int oldMonth = ((oldDate / 100) % 100) - 1;
		int newYear = newDate / 10000;
		int newMonth = ((newDate / 100) % 100) - 1;

		if ((oldYear == newYear) && (oldMonth == newMonth))
			isSame = true;

		return isSame;
	}
	
	/**
	 * Matches symbols the same way as notifyMemoryRecovery, with an empty id meaning all symbols,
	 * but clears each match's data with bGetOpen before telling the listener.
	 */
	protected void clearSymbolData(String commodityId, boolean bGetOpen, SymbolClearListener groupClearListener) {
				
		Symbol sym = null;
		Enumeration<Symbol> enu = symbols.elements();

		if ((commodityId != null) && (commodityId.length() == 0) ) {
			while (enu.hasMoreElements()) {
				sym = enu.nextElement();
				sym.ClearData(bGetOpen);
				if (groupClearListener != null)
					groupClearListener.onSymbolClearListener_Clear(serviceId, sym.GetSymbolID());
			}
		} else {
			while (enu.hasMoreElements()) {
				sym = enu.nextElement();
				if (commodityId.compareToIgnoreCase(sym.GetCommodityID()) == 0) {
					sym.ClearData(bGetOpen);
					if (groupClearListener != null)
						groupClearListener.onSymbolClearListener_Clear(serviceId, sym.GetSymbolID());
				}
			}
		}
	}
	
	/**
	 * Counterpart of applyStatusPrimary that asks for the commodity's trade date.
	 */
	private void applyStatusSecondary(MarketStatusObj m, String commodityId, String rep) {
		if (m != null) 
			m.requestTradeDate(serviceId, commodityId);
	}

	/**
	 * Only for service 1 and future types 0 or 1. If NearSymbolManager already knows the real
	 * contract, a symbol without a real id adopts it and subscribes it unless it is a registered
	 * key. Otherwise a category request is queued. A symbol that already has a real id is left as
	 * it is.
	 */
	private void subscribeNearSymbol(Symbol sym) {
		if (1 != serviceId) return;

		if (sym == null) return;

		int futureType = sym.GetFutureType();
		if ((futureType != 0) && (futureType != 1)) return;

		String realId = NearSymbolManager.getInstance().GetRealSymbol(sym.GetSymbolID());
		if (realId == null) {
			requestSymbolCate(sym.GetCommodityID());
			return;
		}

		if (sym.GetRealID() == null) {
			sym.SetRealID(realId);
			if (false == symbols.containsKey(realId))
				aF1NetApi.Subscribe(serviceId, realId);
		}
	}

	private void requestSymbolCate(String commodityId) {
		if (1 != serviceId) return;
		if (commodityId == null || commodityId.length() <= 0) return;

		// The request id is the fixed prefix, an underscore and the commodity id, i.e. 01_C1_
		// followed by the commodity id.
		String symbolId = String.format("%s_%s", "01_C1", commodityId);

		RequestSymbolCateInfo info = new RequestSymbolCateInfo(16);
		info.setMemX1Items(null);
		info.m_strSymbolID = symbolId;

		RequestQueue.getInstance().AddInfo(info);
	}

	
	// ***********************************
	// Public Function ******************
	// ***********************************

	public void ResetStatus() {

		// Delegates a full status reset to each registered symbol.
		Symbol sym = null;
		Enumeration<Symbol> enu = symbols.elements();

		while (enu.hasMoreElements()) {
			sym = enu.nextElement();
			sym.ResetStatus();
		}
	}

	/**
	 * The id is looked up in the symbol table as given. infoType then selects one more reset: 46
	 * resets the JPrice data, 3 clears the commodity's status flag and 50 clears its trade-date
	 * flag. Other values do nothing extra.
	 */
	public void ResetStatus(String commodityId, int infoType) {
	
		synchronized (this) {
			if (symbols.containsKey(commodityId)) {
				symbols.get(commodityId).ResetStatus(infoType);
			}
			
			if( 46 == infoType ){
				jPriceData.initStatus();
			}
			else if( 3 == infoType ){
				marketStatuses.get(commodityId).clearStatusFlag();
			}
			else if( 50 == infoType ){
				marketStatuses.get(commodityId).clearTradeDateFlag();
			}
		}
	}

	/**
	 * jPriceData is created only here, so every Market has one.
	 */
	public Market (byte serviceId) {
		this.serviceId = serviceId;
		jPriceData = new JPriceData(serviceId);
	}

	/**
	 * Like the other lookups below, returns false or null for an unregistered symbol and otherwise
	 * delegates while holding the instance lock.
	 */
	public boolean AppendRecoveryBasicAN(RecoveryBasicANInfo info) {
		
		boolean bResult = false;
		synchronized (this) {
			if (symbols.containsKey(info.m_strSymbolID)) {
				Symbol symbol = symbols.get(info.m_strSymbolID);
				bResult = symbol.AppendRecoveryBasicAN(info);
			}
		}
		return bResult;
	}

	/**
	 * Returns null when delay quote is off; otherwise an array, possibly empty, of the non-null
	 * per-symbol results.
	 */
	public BaseInfo[] ChangeMinute() {
		if (false == delayQuote) return null;

		ArrayList<BaseInfo> list = new ArrayList<BaseInfo>();
		Symbol sym = null;
		Enumeration<Symbol> enu = symbols.elements();

		while (enu.hasMoreElements()) {
			sym = enu.nextElement();
			BaseInfo info = sym.ChangeMinute();
			if (info != null) list.add(info);
		}
		
		BaseInfo[] bkinfos = new BaseInfo[list.size()];
		list.toArray(bkinfos);
		return bkinfos;
	}

	/**
	 * Prints each symbol id with its reference count to standard output, between begin and end
	 * markers.
	 */
	public void DisplayRegTable() {
		Symbol sym = null;
		Enumeration<Symbol> enu = symbols.elements();

		System.out.println("Begin Display Reg Table ====================== "
				+ serviceId);
		while (enu.hasMoreElements()) {
			sym = enu.nextElement();
			System.out.println(sym.GetSymbolID() + ", " + sym.GetRef());
		}
		System.out.println("End Display Reg Table ====================== "
				+ serviceId);
	}

	public BasicANData GetBasicAN(String symbolId, int size, int fDetail) {

		BasicANData data = null;
		synchronized (this) {
			if (symbols.containsKey(symbolId)) {
				data = symbols.get(symbolId).GetBasicAN(size, fDetail);
			}
		}
		
		return data;
	}

	public BrokerObject[] GetBroker(String symbolId) {
		return null;
	}

	public MemoryData GetData(String symbolId) {
		if( symbolId == null )
			aLog.e("RDLog", "strSymID NULL");
		
		MemoryData data = null;
		synchronized (this) {
			if (symbols.containsKey(symbolId)) {
				data = symbols.get(symbolId).GetData();
			}
		}

		return data;
	}

	public DividendData GetDividend(String symbolId) {

		DividendData data = null;
		synchronized (this) {
			if (symbols.containsKey(symbolId)) {
				data = symbols.get(symbolId).GetDividend();
			}
		}

		return data;
	}

	public FullTickData GetFullTick(String symbolId) {

		FullTickData data = null;
		synchronized (this) {
			if (symbols.containsKey(symbolId)) {
				data = symbols.get(symbolId).GetFullTick();
			}
		}

		return data;
	}

	public HistoryData GetHistory(String symbolId, int aType) {
		
		HistoryData data = null;
		synchronized (this) {
			if (symbols.containsKey(symbolId)) {
				data = symbols.get(symbolId).GetHistory(aType);
			}
		}
	
		return data;
	}

	/**
	 * Queues a JPrice request whenever the data is not ready, but returns the holder at once
	 * whether or not it is filled.
	 */
	public JPriceData GetJPriceData(){
		if( jPriceData.IsDataReady() == false ){
			jPriceData.requestJPrice();
		}

		return jPriceData;
	}
	
	/**
	 * Statuses are keyed by commodity, so the symbol id is first reduced with Symbol.CommodityID;
	 * returns null when no status exists yet.
	 */
	public MarketStatusObj GetMarketStatus(String symbolId) {

		String commodityId = Symbol.CommodityID(serviceId, symbolId);

		MarketStatusObj obj = null;
		synchronized (this) {
			if (marketStatuses.containsKey(commodityId)) {
				obj = marketStatuses.get(commodityId);
			}
		}

		return obj;
	}

	public MinData GetMin(String symbolId) {

		MinData data = null;
		synchronized (this) {
			if (symbols.containsKey(symbolId)) {
				data = symbols.get(symbolId).GetMin();
			}
		}

		return data;
	}

	/**
	 * Null for a null or unregistered id, or when no real contract id is set.
	 */
	public String GetRealID(String symbolId) {

		String realId = null;
		synchronized (this) {
			if (symbolId != null)
				if (symbols.containsKey(symbolId)) {
					realId = symbols.get(symbolId).GetRealID();
				}
		}

		return realId;
	}

	/**
	 * Returns the symbol's reference count, or 0 for a null or unregistered id.
	 */
	public int GetRegCount(String symbolId) {
		int counter = 0;
		synchronized (this) {
			if (symbolId != null)
				if (symbols.containsKey(symbolId)) {
					counter = symbols.get(symbolId).GetRef();
				}
		}

		return counter;
	}

	public TickData GetTick(String symbolId) {

		TickData data = null;
		synchronized (this) {
			if (symbols.containsKey(symbolId)) {
				data = symbols.get(symbolId).GetTick();
			}
		}

		return data;
	}

	public TickPriceVolumeData GetTickPriceVolume(String symbolId) {
		TickPriceVolumeData data = null;
		synchronized (this) {
			if (symbols.containsKey(symbolId)) {
				data = symbols.get(symbolId).GetTickPriceVolData();
			}
		}

		return data;
	}

	public boolean IsRequetBroker() {
		return false;
	}

	/**
	 * Returns 3 for a null id, 1 when a new Symbol was created, and 0 when an existing one gained
	 * a reference. A new symbol is subscribed under its own id only when NearSymbolManager has no
	 * corresponding symbol; UnRegSymbol uses the same test when unsubscribing.
	 */
	public int JoinSymbol(String symbolId) {

		if (symbolId == null)
			return 3;

		int res;
		
		synchronized (this) {
			if (false == symbols.containsKey(symbolId)) { // new
				Symbol s = createSymbol(symbolId);
				symbols.put(symbolId, s);
				prepareMarketStatus(s);
				subscribeNearSymbol(s);
				
				if (null == NearSymbolManager.getInstance().GetCorrSymbol(symbolId))
					aF1NetApi.Subscribe(serviceId, symbolId);
				
				res = 1;
			} else { // bypass
				Symbol s = symbols.get(symbolId);
				s.AddRef(); // bypass
				// A repeat join sends no subscription but does send the status and trade-date
				// requests again.
				prepareMarketStatus(s);
				res = 0;
			}
		}
		
		return res;
	}

	public boolean NewMemory(MemoryInfo info, ArrayList<ItemUnit> list,
			int currentServerTime) {
		boolean bOk = false;
		synchronized (this) {
			if (symbols.containsKey(info.m_strSymbolID)) {
				Symbol s = symbols.get(info.m_strSymbolID);
				bOk = s.NewMemory(info, list, currentServerTime);
			}
		}
		return bOk;
	}

	/**
	 * Each symbol re-issues its own subscription; Market sends nothing itself.
	 */
	public void ReSubscribe() {
		Symbol sym = null;
		Enumeration<Symbol> enu = symbols.elements();

		while (enu.hasMoreElements()) {
			sym = enu.nextElement();
			sym.ReSubscribe();
		}
	}

	/**
	 * Takes the first key the Hashtable iterator yields, whose order is unspecified, and queues
	 * one status request with code 50 for it. With no statuses, nothing is queued.
	 */
	public void ReSubscribeMarketStatus() {
		
		String cmdID = null;
		synchronized (this) {
			Iterator<String> iter = marketStatuses.keySet().iterator();
			if (iter.hasNext()) cmdID = iter.next();
		}

		if (cmdID != null) {
			BaseInfo info = new MarketStatusInfo(50);
			info.m_byServiceID = this.serviceId;
			info.m_strSymbolID = cmdID;
			RequestQueue.getInstance().AddInfo(info);
		}
	}

	public boolean RecoveryBasicAN(RecoveryBasicANInfo info) {
		boolean bResult = false;
		synchronized (this) {
			if (symbols.containsKey(info.m_strSymbolID)) {
				Symbol symbol = symbols.get(info.m_strSymbolID);
				bResult = symbol.RecoveryBasicAN(info);
			}
		}
		return bResult;
	}

	public boolean RecoveryDelayMemory(MemoryInfo memInfo, ArrayList<ItemUnit> curList, 
			int t62TotalCount, ArrayList<DelayMemory> dM) {
		boolean bOk = false;
		
		synchronized (this) {
			if (symbols.containsKey(memInfo.m_strSymbolID)) {
				Symbol s = symbols.get(memInfo.m_strSymbolID);
				bOk = s.RecoveryDelayMemory(memInfo, curList, t62TotalCount, dM);
			}
		}
		return bOk;
	}

	public boolean RecoveryDividend(RecoveryDividendInfo info) {
		boolean bResult = false;
		synchronized (this) {
			if (symbols.containsKey(info.m_strSymbolID)) {
				Symbol symbol = symbols.get(info.m_strSymbolID);
				bResult = symbol.RecoveryDividend(info);
			}
		}
		return bResult;
	}

	public boolean RecoveryFullTickTradeDate(RecoveryFullTickTradeDateInfo info) {
		boolean bResult = false;
		synchronized (this) {
			if (symbols.containsKey(info.m_strSymbolID)) {
				Symbol symbol = symbols.get(info.m_strSymbolID);
				bResult = symbol.RecoveryFullTickTradeDate(info);
			}
		}
		return bResult;
	}

	public boolean RecoveryHistory(RecoveryHistoryInfo info) {
		boolean bResult = false;
		synchronized (this) {
			if (symbols.containsKey(info.m_strSymbolID)) {
				Symbol symbol = symbols.get(info.m_strSymbolID);
				bResult = symbol.RecoveryHistory(info);
			}
		}
		return bResult;
	}

	/**
	 * Goes straight to the JPrice holder, with no symbol lookup and no instance lock.
	 */
	public boolean RecoveryJPrice(JPriceInfo info){
		return this.jPriceData.applyResponse(info);
	}
	
	public boolean RecoveryMemory(MemoryInfo memInfo, ArrayList<ItemUnit> curList, 
			int t62TotalCount) {
		boolean bOk = false;
		synchronized (this) {
			if (symbols.containsKey(memInfo.m_strSymbolID)) {
				Symbol s = symbols.get(memInfo.m_strSymbolID);
				bOk = s.RecoveryMemory(memInfo, curList, t62TotalCount);
			}
		}
		return bOk;
	}

	public boolean RecoveryMin(RecoveryMinInfo info) {
		
		boolean bResult = false;
		synchronized (this) {
			if (symbols.containsKey(info.m_strSymbolID)) {
				Symbol symbol = symbols.get(info.m_strSymbolID);
				bResult = symbol.RecoveryMin(info);
			}
		}
		return bResult;
	}

	public boolean RecoveryTick(RecoveryTickInfo info) {
		boolean bResult = false;
		synchronized (this) {
			if (symbols.containsKey(info.m_strSymbolID)) {
				Symbol symbol = symbols.get(info.m_strSymbolID);
				bResult = symbol.RecoveryTick(info);
			}
		}
		return bResult;
	}

	public boolean RecoveryTickPriceVolume(TickPriceVolInfo info) {

		boolean bResult = false;
		synchronized (this) {
			if (symbols.containsKey(info.m_strSymbolID)) {
				Symbol symbol = symbols.get(info.m_strSymbolID);
				bResult = symbol.RecoveryTickPriceVolume(info);
			}
		}
		return bResult;
	}

	public void SetBrokerInfo(SymbolObj[] broker) {
	}

	public void SetDelayQuote() {
		delayQuote = true;
	}

	/**
	 * Applies a status reply for the commodity named in m_strSymbolID and returns true when the
	 * trade date or the m_bSimMatch state changed. A commodity without an entry stores the
	 * incoming status object itself.
	 */
	public boolean SetMarketStatus(MarketStatusInfo xinfo, SymbolClearListener groupClearListener) {
		
		boolean bResult = false;
		
		if (xinfo == null) return false;

		synchronized (this) {
			
			if (marketStatuses.containsKey(xinfo.m_strSymbolID) == false) {
				marketStatuses.put(xinfo.m_strSymbolID, xinfo.m_StatusObj);
			}
			
			if (marketStatuses.containsKey(xinfo.m_strSymbolID)) {
				MarketStatusObj obj = marketStatuses.get(xinfo.m_strSymbolID);
				boolean reSubscribe = false;
				
				boolean bSendCommand = true;
				// m_iBKUse 0 is skipped once either change flag is set. 1 is skipped once
				// marketStatusChanged is set, and otherwise marks tradeDateChanged. 3 marks
				// marketStatusChanged and proceeds, and any other value proceeds.
				if (xinfo.m_iBKUse == 0) {
					if (obj.tradeDateChanged || obj.marketStatusChanged) {
						bSendCommand = false;
					}
				} else if (xinfo.m_iBKUse == 1) {
					if (obj.marketStatusChanged) {
						bSendCommand = false;
					} else {
						obj.tradeDateChanged = true;
					}
				} else if (xinfo.m_iBKUse == 3) {
					obj.marketStatusChanged = true;
				}		
				
				if (bSendCommand) {
					boolean bGetOpen = false;
					// True when the low two bits equal 1: 0x05 gives true, 0x06 false.
					if ((xinfo.m_StatusObj.m_byMarketStatus & 0x03) == 1) {
						bGetOpen = true;
					}
					
					// Symbol data is cleared only when a previous nonzero date existed; a first
					// date is just recorded. For service 1, a move to another contract month, such
					// as 20240329 to 20240401, also marks a re-subscribe.
					if (obj.m_iTradeDate != xinfo.m_StatusObj.m_iTradeDate) {
						if (obj.m_iTradeDate != 0) {
							if ((!isSameContractMonth(obj.m_iTradeDate, xinfo.m_StatusObj.m_iTradeDate))
								&& (serviceId == 1)) {
								
								reSubscribe = true;
							}
							
							clearSymbolData(xinfo.m_strSymbolID, bGetOpen, groupClearListener);
							obj.pendingCount = 3;
						}
						
						obj.m_iTradeDate = xinfo.m_StatusObj.m_iTradeDate;
						UpdateSymbolTradeDate(xinfo.m_strSymbolID, obj.m_iTradeDate, xinfo.m_StatusObj.m_byMarketStatus);
						bResult = true;
					}
					
					// Flags are set only once a trade date is known. m_iBKUse 0 to 2 set the
					// status flag, and 3 or 4 set both the status and trade-date flags.
					if (obj.m_iTradeDate != 0) {
						if ((xinfo.m_iBKUse == 0) || (xinfo.m_iBKUse == 1) || (xinfo.m_iBKUse == 2)) {
							obj.setStatusFlag(2);
							
						} else if ((xinfo.m_iBKUse == 3) || (xinfo.m_iBKUse == 4)) {
							obj.setStatusFlag(2);
							obj.setTradeDateFlag(2);
						}
					}
					
					if (obj.m_byMarketStatus != xinfo.m_StatusObj.m_byMarketStatus) {
						
						// Against a previously known status (not -1), a change in bits 2 to 5
						// forces a re-subscribe: 0x05 to 0x09 does, 0x05 to 0x06 does not.
						if ((obj.m_byMarketStatus != -1) 
						  && (serviceId == 1)) { // 針對期貨部分
							
							if ((obj.m_byMarketStatus & 0x3C) != (xinfo.m_StatusObj.m_byMarketStatus & 0x3C)) {
								reSubscribe = true;
							}
						}
						obj.m_byMarketStatus = xinfo.m_StatusObj.m_byMarketStatus;

					}
					
					// Clears the commodity's near-symbol mappings, may queue a category request
					// and lets the listener recover the symbols; the listener must be non-null
					// here.
					if (true == reSubscribe) { // contract month or trading session changed: re-subscribe
						UpdateNearSymbolManager(xinfo.m_strSymbolID);
						groupClearListener.onFutureStatusExpireRecovery(serviceId, xinfo.m_strSymbolID);
					}

					// 測報態的更新
					if ((3 == xinfo.m_iBKUse )
						||( 4 == xinfo.m_iBKUse ) ){
						
						// Compared only for m_iBKUse 3 or 4. Any difference is copied, and every
						// symbol of the commodity is reported for memory recovery.
						if ((obj.m_bSimMatch != xinfo.m_StatusObj.m_bSimMatch)
							|| (obj.m_bySimMatchStatus != xinfo.m_StatusObj.m_bySimMatchStatus)) {
							
							obj.m_bSimMatch = xinfo.m_StatusObj.m_bSimMatch;
							obj.m_bySimMatchStatus = xinfo.m_StatusObj.m_bySimMatchStatus;
							notifyMemoryRecovery(xinfo.m_strSymbolID, groupClearListener);
							
							bResult = true;
						}
					}
				}
			}
		}
		return bResult;
	}

	/**
	 * Returns 3 for a null or unregistered id, 0 while references remain, and 2 once the last
	 * reference is gone and the symbol is removed. On removal, a symbol with a real id
	 * unsubscribes its own id, plus the real id unless that id is still a key. A symbol without a
	 * real id unsubscribes only when NearSymbolManager has no corresponding symbol.
	 */
	public int UnRegSymbol(String symbolId) {
		
		if (symbolId == null)
			return 3;

		int result = 3;
		synchronized (this) {
			if (symbols.containsKey(symbolId)) {

				Symbol s = symbols.get(symbolId);
				int counterLeft = s.DeRef();
				if (0 == counterLeft) {
					String oldID = s.GetRealID();
					if (oldID != null) {
						if (false == symbols.containsKey(oldID)) { // Pair
																	// Symbol已被註銷，
																	// 這裡註銷
							aF1NetApi.UnSubscribe(serviceId, oldID);
						}

						aF1NetApi.UnSubscribe(serviceId, symbolId); // Symbol註銷
					} else {
						if (null == NearSymbolManager.getInstance().GetCorrSymbol(symbolId))
							aF1NetApi.UnSubscribe(serviceId, symbolId);
					}

					symbols.remove(symbolId);

					result = 2;
				} else {
					result = 0;
				}
			}
		}
		return result;
	}

	/**
	 * For service 1, the commodity's near-symbol mappings are cleared. At most one category
	 * request is then queued, and only if some registered symbol belongs to the commodity; the
	 * break stops at the first match.
	 */
	public void UpdateNearSymbolManager(String commodityId) {

		Symbol sym = null;
		Enumeration<Symbol> enu = symbols.elements();

		if (1 == serviceId) {
			NearSymbolManager.getInstance().ClearAll(commodityId);
		}

		while (enu.hasMoreElements()) {
			sym = enu.nextElement();
			if (commodityId.compareToIgnoreCase(sym.GetCommodityID()) == 0) {
				requestSymbolCate(commodityId);
				break;
			}
		}
	}

	/**
	 * The parameter named symbols hides the symbol table field, which updateRealId still uses. The
	 * first entry becomes key1's real id with its old subscription dropped, and the second becomes
	 * key2's with its old one kept. Fewer than two entries change nothing.
	 */
	public void UpdateRealContractMonthWithSymbolCate(String key1, String key2, ArrayList<SymbolObj> symbols) {
		
		if (symbols == null || symbols.size() < 2)
			return;

		updateRealId(key1, symbols.get(0).getSymbolId(), true);
		updateRealId(key2, symbols.get(1).getSymbolId(), false);
	}

	/**
	 * Creates a plain Symbol with service id 1 when none is registered, without createSymbol or
	 * prepareMarketStatus. N1 maps to month type 0, N2 to 1, and anything else to 2. The status is
	 * found by commodity id, then by symbol id, and the contract month is computed only for a
	 * nonzero trade date.
	 */
	public void UpdateRealContractMonthWithSymbolID(String symbolId, String[] monthTypes) {
		Symbol symbol = symbols.get(symbolId);
		if (symbol == null) {
			symbol = new Symbol((byte) 1, symbolId);
			symbols.put(symbolId, symbol);
		}

		if (monthTypes == null || monthTypes.length == 0) return;

		String monthType = monthTypes[0];
		
		if (true == monthType.equals("N1")) {
			symbol.SetContractMonthType(0);
		} else if (true == monthType.equals("N2")) {
			symbol.SetContractMonthType(1);
		} else {
			symbol.SetContractMonthType(2);
		}
		
		// 近月Symbol資訊
		String key = symbol.GetCommodityID();
		MarketStatusObj obj = marketStatuses.get(key);
		if (obj == null) {
			obj = marketStatuses.get(symbolId);
		}

		if (obj == null) return;

		int tradeDate = obj.m_iTradeDate;

		if (tradeDate == 0) return;

		updateContractMonth(key, symbol, tradeDate, obj.m_byMarketStatus);
	}

	/**
	 * An empty commodity id only pushes the date to every symbol. Otherwise, service 1 first
	 * clears the commodity's near-symbol mappings, matching symbols get the date, and a category
	 * request is queued only if some match had a different date before.
	 */
	public void UpdateSymbolTradeDate(String commodityId, int tradeDate, byte flag) {

		Symbol sym = null;
		Enumeration<Symbol> enu = symbols.elements();

		if ((commodityId != null) && (commodityId.length() == 0) ) {
			while (enu.hasMoreElements()) {
				sym = enu.nextElement();
				sym.UpdateTradeDate(tradeDate);
			}
		} else {
			if( serviceId == 1 )
			NearSymbolManager.getInstance().ClearAll(commodityId);
			
			boolean bUpdateTradeDate = false;
			while (enu.hasMoreElements()) {
				sym = enu.nextElement();
				if (commodityId.compareToIgnoreCase(sym.GetCommodityID()) == 0) {

					if (sym.iGetTradeDate() != tradeDate) {
						bUpdateTradeDate = true;
					}
					
					sym.UpdateTradeDate(tradeDate);
				}
			}
			if (bUpdateTradeDate == true) {
				requestSymbolCate(commodityId);
			}
		}
	}
	
	/**
	 * Each entry has the form id(value)(RC=count) followed by a space. The value is field 47 of
	 * the symbol's data as text, or empty when the symbol has no data.
	 */
	public ArrayList<String> oGetRegSymbol() { // Get來訂資訊

		ArrayList<String> listReport = new ArrayList<String>();

		listReport.clear();
		
		Symbol xSymbol = null;
		Enumeration<Symbol> enu = symbols.elements();
		
		if( enu != null ){
			while (enu.hasMoreElements()) {
				xSymbol = (Symbol)enu.nextElement();
				
				if( xSymbol != null ){
					String szLastPrice = "";
					if( xSymbol.GetData() != null )
						szLastPrice = xSymbol.GetData().getStringValue(47);
					
					listReport.add(xSymbol.GetSymbolID() + "(" + szLastPrice + ")"
										  + "(RC=" + xSymbol.GetRef() + ") ");
					
				}
			}
		}

		return listReport;
	}
	
	/**
	 * True only when the key is present with a non-null Symbol, checked under the instance lock.
	 */
	public boolean checkSymbolRegister(String rkey){ // 確認商品是否來訂中
		
		boolean registered = false;
		synchronized ( this ) {
			if( symbols.containsKey(rkey) ) {
				
				Symbol sym = symbols.get(rkey);
				
				if( sym != null )
					registered = true;
			}
		}
		
		return registered;
	}

	/**
	 * Callbacks through which Market reports cleared symbols, symbols needing memory recovery and
	 * futures needing re-subscription, each tagged with this market's service id.
	 */
	public interface SymbolClearListener {
		
		void onSymbolListener_MemoryRecovery(byte serviceId, String symbolId);
		
		void onSymbolClearListener_Clear(byte serviceId, String symbolId);
		
		void onFutureStatusExpireRecovery(byte serviceId, String symbolId); // 針對期貨有變動的商品，重新訂閱些注資
	}

}
