/*
 * Wraps a quote service interface so that each call is forwarded to it, while selected calls are
 * also recorded in a queue for later replay. Callers use the public methods, and each one returns
 * null, false or nothing when no interface was supplied. Search, headline, story, login and
 * category-list calls are recorded every time they are made. Symbol registration is recorded only
 * when the service reports false, and the data getters only when the service returns null. Calling
 * reloadQuoteService later re-sends every recorded call in the order it was added and then empties
 * the queue.
 */
package dalreLin;

import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.market.JPriceData;
import com.midero.aBkManager.market.MarketStatusObj;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.Headline;
import com.midero.aBkManager.symbol.HeadlineTable;
import com.midero.aBkManager.symbol.HistoryData;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.TickData;
import com.midero.aBkManager.symbol.TickPriceVolumeData;
import com.midero.aSQLBkManager.SRecordset;

import java.util.ArrayList;
import java.util.Locale;

import renvaTra.serviceInterface.OnMBkQuoteServiceInterface;
import renvaTra.stockCategory.CategoryItem;

import midero.LogManager.aLog;

public class MBKQuoteServiceTask
{
	/**
	 * Set only by the constructor, so a null interface makes every method below a no-op for the
	 * life of the object.
	 */
	private OnMBkQuoteServiceInterface serviceInterface = null;

	/**
	 * The request is queued before the call and stays queued whether or not the service returns a
	 * category list, so a later reload asks for it again.
	 */
	public RecoverySymbolCateInfo getSymbolCateList(byte market, String cateName)
	{
		if (serviceInterface == null)
			return null;

		PendingRequest req = new PendingRequest("getSymbolCateList_2_params");
		req.market = market;
		req.cateName = cateName;
		requestQueue.add(req);

		return serviceInterface.getSymbolCateList(market, cateName);
	}

	/**
	 * The name suffix keeps this overload apart from the two-argument one, so a reload calls the
	 * matching overload with the stored cateLevel.
	 */
	public RecoverySymbolCateInfo getSymbolCateList(byte market, String cateName, int cateLevel)
	{
		if (serviceInterface == null)
			return null;

		PendingRequest req = new PendingRequest("getSymbolCateList_3_params");
		req.market = market;
		req.cateName = cateName;
		req.cateLevel = cateLevel;
		requestQueue.add(req);

		return serviceInterface.getSymbolCateList(market, cateName, cateLevel);
	}

	/**
	 * Passing null is allowed; the object is still usable, but each method then takes its
	 * early-return path.
	 */
	public MBKQuoteServiceTask(OnMBkQuoteServiceInterface srvInterface)
	{
		this.serviceInterface = srvInterface;
	}

	/**
	 * The queued request holds the same byte array and list objects the caller passed in, so any
	 * change the caller makes to them before a reload is what gets re-sent.
	 */
	public void AuthCateKeywordSearch(String strKey, byte[] rawData, ArrayList<String> ayCatekeys)
	{
		if (serviceInterface == null)
			return;

		PendingRequest req = new PendingRequest("AuthCateKeywordSearch");
		req.keyword = strKey;
		req.keywordData = rawData;
		req.cateKeys = ayCatekeys;
		requestQueue.add(req);

		serviceInterface.AuthCateKeywordSearch(strKey, rawData, ayCatekeys);
	}

	/**
	 * Plain pass-through: category lookups are never queued, so a reload does not repeat them.
	 */
	public CategoryItem GetCategory(int index)
	{
		if (serviceInterface == null)
			return null;
		return serviceInterface.GetCategory(index);
	}

	/**
	 * Queued unconditionally, keeping a reference to the caller's table list for replay.
	 */
	public void GetHeadline(ArrayList<HeadlineTable> headlinetables)
	{
		if (serviceInterface == null)
			return;

		PendingRequest req = new PendingRequest("GetHeadline");
		req.headlineTables = headlinetables;
		requestQueue.add(req);

		serviceInterface.GetHeadline(headlinetables);
	}

	/**
	 * The stock id is stored in the shared keyword field, which the replay case for this name
	 * reads back.
	 */
	public void GetHeadlineTableSearch(String strStockID)
	{
		if (serviceInterface == null)
			return;

		PendingRequest req = new PendingRequest("GetHeadlineTableSearch");
		req.keyword = strStockID;
		requestQueue.add(req);

		serviceInterface.GetHeadlineTableSearch(strStockID);
	}

	public String GetIndexCategory(String strKey)
	{
		if (serviceInterface == null)
			return null;
		return serviceInterface.GetIndexCategory(strKey);
	}

	public ArrayList<CategoryItem> GetOTC17Category()
	{
		if (serviceInterface == null)
			return null;
		return serviceInterface.GetOTC17Category();
	}

	/**
	 * Queued unconditionally, so every story request made since the last reload is sent again on
	 * reload.
	 */
	public void GetStory(Headline headline)
	{
		if (serviceInterface == null)
			return;

		PendingRequest req = new PendingRequest("GetStory");
		req.headline = headline;
		requestQueue.add(req);

		serviceInterface.GetStory(headline);
	}

	public ArrayList<CategoryItem> GetTWSE28Category()
	{
		if (serviceInterface == null)
			return null;
		return serviceInterface.GetTWSE28Category();
	}

	public ArrayList<CategoryItem> GetTWSE8Category()
	{
		if (serviceInterface == null)
			return null;
		return serviceInterface.GetTWSE8Category();
	}

	/**
	 * Only a false result is queued. For example, a failed registration of one symbol adds one
	 * entry, and a reload then unregisters and re-registers that symbol.
	 */
	public boolean RegSymbol(byte market, String symbol)
	{
		if (serviceInterface == null)
			return false;

		boolean isSuc = serviceInterface.RegSymbol(market, symbol);
		if (!isSuc) // 如果未成功註冊, Log 起來
		{
			PendingRequest req = new PendingRequest("RegSymbol");
			req.market = market;
			req.symbol = symbol;
			requestQueue.add(req);
		}
		return isSuc;
	}

	/**
	 * Each SQL_ method fills the supplied recordset through the service and returns its result;
	 * none of them is queued, so a reload never repeats these queries.
	 */
	public boolean SQL_GetCalendar(SRecordset rs, byte market, String symbol, long iType, long date)
	{
		if (serviceInterface == null)
			return false;
		return serviceInterface.SQL_GetCalendar(rs, market, symbol, iType, date);
	}

	public boolean SQL_GetCompanyMeeting(SRecordset rs, byte market, String code, long form)
	{
		if (serviceInterface == null)
			return false;
		return serviceInterface.SQL_GetCompanyMeeting(rs, market, code, form);
	}

	public boolean SQL_GetDividend(SRecordset rs, byte market, String key, long date)
	{
		if (serviceInterface == null)
			return false;
		return serviceInterface.SQL_GetDividend(rs, market, key, date);
	}

	public boolean SQL_GetDrtCmpSet(SRecordset rs, byte market, String symbol, long date)
	{
		if (serviceInterface == null)
			return false;
		return serviceInterface.SQL_GetDrtCmpSet(rs, market, symbol, date);
	}

	public boolean SQL_GetIPO(SRecordset rs, long datefrom, long dateto)
	{
		if (serviceInterface == null)
			return false;
		return serviceInterface.SQL_GetIPO(rs, datefrom, dateto);
	}

	public boolean SQL_GetIncreaseStock(SRecordset rs, byte market, String symbol, long date)
	{
		if (serviceInterface == null)
			return false;
		return serviceInterface.SQL_GetIncreaseStock(rs, market, symbol, date);
	}

	public boolean SQL_GetInvestorConference(SRecordset rs, byte market, String code, byte type, long form)
	{
		if (serviceInterface == null)
			return false;
		return serviceInterface.SQL_GetInvestorConference(rs, market, code, type, form);
	}

	public boolean SQL_GetPublicBuy(SRecordset rs, long iType, long date)
	{
		if (serviceInterface == null)
			return false;
		return serviceInterface.SQL_GetPublicBuy(rs, iType, date);
	}

	public boolean SQL_GetSaleMonthRange(SRecordset rs, byte market, String symbol, long startdate, long expdate)
	{
		if (serviceInterface == null)
			return false;
		return serviceInterface.SQL_GetSaleMonthRange(rs, market, symbol, startdate, expdate);
	}

	public boolean SQL_GetStockBuyBack(SRecordset rs, byte market, String symbol, long date)
	{
		if (serviceInterface == null)
			return false;
		return serviceInterface.SQL_GetStockBuyBack(rs, market, symbol, date);
	}

	/**
	 * The symbol count is stored in clientId, and the replay passes that field back in the same
	 * argument position, so the value round-trips unchanged.
	 */
	public void SendBigDataLogin(int appID, int iSymbolCount, String strKey)
	{
		if (serviceInterface == null)
			return;

		PendingRequest req = new PendingRequest("SendBigDataLogin");
		req.appId = appID;
		req.clientId = iSymbolCount;
		req.loginKey = strKey;
		requestQueue.add(req);

		serviceInterface.SendBigDataLogin(appID, iSymbolCount, strKey);
	}

	public void SortSymbolKeywordSearch(String strKey, byte[] rawData, ArrayList<String> ayKeys)
	{
		if (serviceInterface == null)
			return;

		PendingRequest req = new PendingRequest("SortSymbolKeywordSearch");
		req.keyword = strKey;
		req.keywordData = rawData;
		req.sortKeys = ayKeys;
		requestQueue.add(req);

		serviceInterface.SortSymbolKeywordSearch(strKey, rawData, ayKeys);
	}

	/**
	 * The suffix in the request name must match the replay case label exactly, or the request is
	 * skipped on reload.
	 */
	public void SymbolKeywordSearch(String strKey, byte[] rawData)
	{
		if (serviceInterface == null)
			return;

		PendingRequest req = new PendingRequest("SymbolKeywordSearch_2_params");
		req.keyword = strKey;
		req.keywordData = rawData;
		requestQueue.add(req);

		serviceInterface.SymbolKeywordSearch(strKey, rawData);
	}

	/**
	 * Like RegSymbol, only a false result is queued; the replay for this entry calls UnRegSymbol
	 * alone.
	 */
	public boolean UnRegSymbol(byte market, String symbol)
	{
		if (serviceInterface == null)
			return false;

		boolean isSuc = serviceInterface.UnRegSymbol(market, symbol);
		if (!isSuc) // 如果未成功取消註冊, Log 起來
		{
			PendingRequest req = new PendingRequest("UnRegSymbol");
			req.market = market;
			req.symbol = symbol;
			requestQueue.add(req);
		}

		return isSuc;
	}


	/**
	 * Drops every recorded request without sending it; reloadQuoteService also calls this after it
	 * has finished replaying.
	 */
	public void clearQueue() {
		if (requestQueue != null)
			requestQueue.clear();
	}

	/**
	 * A null result queues the request, with size kept in period and index kept in flag; the
	 * replay reads those fields back into the same argument positions.
	 */
	public BasicANData getBasicAN(byte market, String symbol, int size, int index)
	{
		if (serviceInterface == null)
			return null;

		BasicANData tmpBasicANData = serviceInterface.getBasicAN(market, symbol, size, index);
		if (tmpBasicANData == null) // 如果未取得資料, Log 起來
		{
			PendingRequest req = new PendingRequest("GetBasicAN");
			req.market = market;
			req.symbol = symbol;
			req.period = size;
			req.flag = index;
			requestQueue.add(req);
		}

		return tmpBasicANData;
	}

	public String getDebugString_ConnectInfo()
	{
		if (serviceInterface == null)
			return null;
		return serviceInterface.getDebugString_ConnectInfo();
	}

	public String getDebugString_RegSymbol()
	{
		if (serviceInterface == null)
			return null;
		return serviceInterface.getDebugString_RegSymbol();
	}

	public String getDebugString_SystemInfo()
	{
		if (serviceInterface == null)
			return null;
		return serviceInterface.getDebugString_SystemInfo();
	}

	/**
	 * The same pattern runs through each data getter below: forward the call, and queue a request
	 * only when the service returns null, so that only data not yet obtained is asked for again on
	 * reload.
	 */
	public DividendData getDividend(byte market, String symbol)
	{
		if (serviceInterface == null)
			return null;
		DividendData tmpDividendData = serviceInterface.getDividend(market, symbol);
		if (tmpDividendData == null) // 如果未取得資料, Log 起來
		{
			PendingRequest req = new PendingRequest("GetDividend");
			req.market = market;
			req.symbol = symbol;
			requestQueue.add(req);
		}
		return tmpDividendData;
	}

	/**
	 * The date argument is stored in period, the same field getBasicAN uses for its size.
	 */
	public HistoryData getHistory(byte market, String symbol, int date)
	{
		if (serviceInterface == null)
			return null;
		HistoryData tmpHistoryData = serviceInterface.getHistory(market, symbol, date);
		if (tmpHistoryData == null) // 如果未取得資料, Log 起來
		{
			PendingRequest req = new PendingRequest("GetHistory");
			req.market = market;
			req.symbol = symbol;
			req.period = date;
			requestQueue.add(req);
		}
		return tmpHistoryData;
	}

	public JPriceData getJPriceData(byte market, String symbol)
	{
		if (serviceInterface == null)
			return null;
		JPriceData tmpJPriceData = serviceInterface.getJPriceData(market, symbol);
		if (tmpJPriceData == null) // 如果未取得資料, Log 起來
		{
			PendingRequest req = new PendingRequest("getJPriceData");
			req.market = market;
			req.symbol = symbol;
			requestQueue.add(req);
		}
		return tmpJPriceData;
	}

	/**
	 * The code argument is stored in the symbol field, and the replay passes it back as the second
	 * argument.
	 */
	public MarketStatusObj getMarketStatus(byte market, String code)
	{
		if (serviceInterface == null)
			return null;
		MarketStatusObj tmpMarketStatusObj = serviceInterface.getMarketStatus(market, code);

		if (tmpMarketStatusObj == null) // 如果未取得資料, Log 起來
		{
			PendingRequest req = new PendingRequest("getMarketStatus");
			req.market = market;
			req.symbol = code;
			requestQueue.add(req);
		}
		return tmpMarketStatusObj;
	}

	public MemoryData getMemoryData(byte market, String symbol)
	{
		if (serviceInterface == null)
			return null;
		MemoryData tmpMemoryData = serviceInterface.getMemoryData(market, symbol);
		if (tmpMemoryData == null) // 如果未取得資料, Log 起來
		{
			PendingRequest req = new PendingRequest("getMemoryData");
			req.market = market;
			req.symbol = symbol;
			requestQueue.add(req);
		}
		return tmpMemoryData;
	}

	public MinData getMin(byte market, String symbol)
	{
		if (serviceInterface == null)
			return null;
		MinData tmpMinData = serviceInterface.getMin(market, symbol);
		if (tmpMinData == null) // 如果未取得資料, Log 起來
		{
			PendingRequest req = new PendingRequest("GetMin");
			req.market = market;
			req.symbol = symbol;
			requestQueue.add(req);
		}
		return tmpMinData;
	}

	public ServiceSectionTime getSectionTime(byte market, String symbol)
	{
		if (serviceInterface == null)
			return null;
		ServiceSectionTime tmpServiceSectionTime = serviceInterface.getSectionTime(market, symbol);
		if (tmpServiceSectionTime == null) // 如果未取得資料, Log 起來
		{
			PendingRequest req = new PendingRequest("GetSectionTime");
			req.market = market;
			req.symbol = symbol;
			requestQueue.add(req);
		}
		return tmpServiceSectionTime;
	}

	/**
	 * Queued on every call. This method returns nothing, so the queue cannot tell whether the
	 * result arrived.
	 */
	public void getSymbolCateListByItems(byte market, String cateName, ArrayList<Integer> ayItems)
	{
		if (serviceInterface == null)
			return;

		PendingRequest req = new PendingRequest("getSymbolCateListByItems");
		req.market = market;
		req.cateName = cateName;
		req.itemIndexes = ayItems;
		requestQueue.add(req);

		serviceInterface.getSymbolCateListByItems(market, cateName, ayItems);
	}

	public TickData getTick(byte market, String symbol)
	{
		if (serviceInterface == null)
			return null;
		TickData tmpTickData = serviceInterface.getTick(market, symbol);
		if (tmpTickData == null) // 如果未取得資料, Log 起來
		{
			PendingRequest req = new PendingRequest("GetTick");
			req.market = market;
			req.symbol = symbol;
			requestQueue.add(req);
		}
		return tmpTickData;
	}

	public TickPriceVolumeData getTickPriceVolume(byte market, String symbol)
	{
		if (serviceInterface == null)
			return null;
		TickPriceVolumeData tmpTickPriceVolumeData = serviceInterface.getTickPriceVolume(market, symbol);
		if (tmpTickPriceVolumeData == null) // 如果未取得資料, Log 起來
		{
			PendingRequest req = new PendingRequest("GetTickPriceVolume");
			req.market = market;
			req.symbol = symbol;
			requestQueue.add(req);
		}
		return tmpTickPriceVolumeData;
	}

	/**
	 * Returns false when there is no interface, the same result as a disconnected service.
	 */
	public boolean isConnected()
	{
		if (serviceInterface == null)
			return false;
		return serviceInterface.isConnected();
	}

	/**
	 * Logout is not queued, so a reload does not repeat it.
	 */
	public void logoutF1NetServer()
	{
		if (serviceInterface == null)
			return;
		serviceInterface.logoutF1NetServer();
	}

	/**
	 * Replays each queued request in insertion order against the service, then clears the queue.
	 * The replay calls the interface directly rather than the public wrappers, so a failed replay
	 * adds no new entries to the list while it is being walked. All return values are discarded.
	 */
	public void reloadQuoteService()
	{
		if (serviceInterface == null)
			return;

		if (requestQueue != null)
		{
			// The index loop reads size on each pass, but no step inside the loop adds to or
			// removes from the list, so each entry is visited once.
			for (int i = 0; i < requestQueue.size(); i++)
			{
				PendingRequest req = requestQueue.get(i);
				// Logs the method name and how many entries remain after this one. For a queue of
				// 3, the first pass (i = 0) reports 2 and the last reports 0.
				aLog.d("RDLog", String.format(Locale.getDefault(), "重送 Quote Service: %s, 佇列剩餘: %d", req.methodName, requestQueue.size() - i - 1));
				// The case labels must match the strings given to PendingRequest exactly,
				// including letter case ("GetBasicAN" but "getJPriceData"). A name with no
				// matching case is passed over and then removed by the clear at the end.
				switch (req.methodName)
				{
					case "AuthCateKeywordSearch":
						serviceInterface.AuthCateKeywordSearch(req.keyword, req.keywordData, req.cateKeys);
						break;
					case "GetHeadline":
						serviceInterface.GetHeadline(req.headlineTables);
						break;
					case "GetHeadlineTableSearch":
						serviceInterface.GetHeadlineTableSearch(req.keyword);
						break;
					case "GetStory":
						serviceInterface.GetStory(req.headline);
						break;
					// Unregisters before registering again, so the replay starts from an
					// unregistered state for that symbol.
					case "RegSymbol":
						serviceInterface.UnRegSymbol(req.market, req.symbol);
						serviceInterface.RegSymbol(req.market, req.symbol);
						break;
					case "SendBigDataLogin":
						serviceInterface.SendBigDataLogin(req.appId, req.clientId, req.loginKey);
						break;
					case "SortSymbolKeywordSearch":
						serviceInterface.SortSymbolKeywordSearch(req.keyword, req.keywordData, req.sortKeys);
						break;
					case "SymbolKeywordSearch_2_params":
						serviceInterface.SymbolKeywordSearch(req.keyword, req.keywordData);
						break;
					case "UnRegSymbol":
						serviceInterface.UnRegSymbol(req.market, req.symbol);
						break;
					case "GetBasicAN":
						// Reads period and flag back as size and index, the same fields getBasicAN
						// filled when it queued the request.
						serviceInterface.getBasicAN(req.market, req.symbol, req.period, req.flag);
						break;
					case "GetDividend":
						serviceInterface.getDividend(req.market, req.symbol);
						break;
					case "GetHistory":
						serviceInterface.getHistory(req.market, req.symbol, req.period);
						break;
					case "getJPriceData":
						serviceInterface.getJPriceData(req.market, req.symbol);
						break;
					case "getMarketStatus":
						serviceInterface.getMarketStatus(req.market, req.symbol);
						break;
					case "getMemoryData":
						serviceInterface.getMemoryData(req.market, req.symbol);
						break;
					case "GetMin":
						serviceInterface.getMin(req.market, req.symbol);
						break;
					case "GetSectionTime":
						serviceInterface.getSectionTime(req.market, req.symbol);
						break;
					case "getSymbolCateList_2_params":
						serviceInterface.getSymbolCateList(req.market, req.cateName);
						break;
					case "getSymbolCateList_3_params":
						serviceInterface.getSymbolCateList(req.market, req.cateName, req.cateLevel);
						break;
					case "getSymbolCateListByItems":
						serviceInterface.getSymbolCateListByItems(req.market, req.cateName, req.itemIndexes);
						break;
					case "GetTick":
						serviceInterface.getTick(req.market, req.symbol);
						break;
					case "GetTickPriceVolume":
						serviceInterface.getTickPriceVolume(req.market, req.symbol);
						break;
				}
			}
			// Runs after the whole loop, so requests that fail again during replay are dropped
			// rather than kept for a later reload.
			clearQueue();
		}
	}

	/**
	 * Created together with the object, since field initializers run before the constructor body;
	 * each wrapper appends to it, and only clearQueue empties it.
	 */
	private ArrayList<PendingRequest> requestQueue = new ArrayList<>();

	/**
	 * One record type holds the arguments of every replayable call; each request fills only the
	 * fields its method name needs, and the other fields keep their defaults (0 or null).
	 */
	private static class PendingRequest
	{
		String methodName;
		byte market;
		String symbol;
		int period;
		int appId;
		int clientId;
		String loginKey;
		int flag;
		String keyword;
		byte[] keywordData;
		ArrayList<String> sortKeys;
		ArrayList<String> cateKeys;
		String cateName;
		int cateLevel;
		ArrayList<Integer> itemIndexes;
		ArrayList<HeadlineTable> headlineTables;
		Headline headline;

		/**
		 * The method name is the key that the replay switch matches on, so it is fixed when the
		 * request is created.
		 */
		PendingRequest(String methodName)
		{
			this.methodName = methodName;
		}
	}

}
