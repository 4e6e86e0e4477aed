/*
 * Exposes the package as static calls backed by one shared BkManagerImpl, plus helpers that turn
 * ItemUnit values into display strings. Initialize creates that instance once and then starts
 * aSQLBkApi. UnInitialize tears both down, so a later Initialize starts fresh. Every call routed
 * to the instance first checks that it exists. Without one, it does nothing or returns null, 0,
 * false or an empty string. Most methods that take a node or service ID translate it with
 * ServiceIdDefine.TransServiceIdBack before passing it on. The SQL_ methods go straight to
 * aSQLBkApi without that gate.
 */
package com.midero.aBkManager;

import com.midero.aBkManager.dataobj.BrokerObject;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.dataobj.SymbolData;
import com.midero.aBkManager.market.JPriceData;
import com.midero.aBkManager.market.MarketStatusObj;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.NotifyItem;
import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.FullTickData;
import com.midero.aBkManager.symbol.Headline;
import com.midero.aBkManager.symbol.HeadlineTable;
import com.midero.aBkManager.symbol.HistoryData;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.Symbol;
import com.midero.aBkManager.symbol.TickData;
import com.midero.aBkManager.symbol.TickPriceVolumeData;
import com.midero.aF1NetApi.OnaF1NetApiListener;
import com.midero.aSQLBkManager.SRecordset;
import com.midero.aSQLBkManager.aSQLBkApi;

import java.util.ArrayList;

public class aBkApi {
	/**
	 * Stays null before Initialize and after UnInitialize, which is the state every guarded method
	 * tests.
	 */
	private static BkManagerImpl apiInstance;	
	
	public static void SymbolCateSearch(byte byFuncID, String sSymbolKey)
	{
		if(apiInstance!=null)
			apiInstance.requestSymbolCateForService(ServiceIdDefine.TransServiceIdBack(byFuncID), sSymbolKey);
				
	}
	public static void SymbolKeywordSearch(String keyword)
	{		
		if(apiInstance!=null)
			apiInstance.requestBaseInfo(keyword);
	}
	/**
	 * The checks run in order, so a null or invalid unit gives "-". A unit carrying both the time
	 * bit and another flag is formatted as a time.
	 */
	public static String TrabsDataToString(ItemUnit unitData){
		if(unitData == null)
			return "-";
		else if(!unitData.m_bIsValid)
			return "-";
		else if((unitData.m_iAttr & 0x0004) != 0)
			return String.format("%02d:%02d:%02d", ((int)unitData.m_dValue)/10000, (((int)unitData.m_dValue)/100)%100, ((int)unitData.m_dValue)%100);
		else if((unitData.m_iAttr & 0x0001) == 1)
		{
			// The ratio is scaled to a percentage. Anything under half a hundredth, e.g. 0.00004
			// giving 0.004, rounds to "0.00%".
			double temp = (unitData.m_dValue*100);
			if(temp<0.005 && temp>-0.005)
				return "0.00%";
			else{
				if(99 == unitData.m_byDecimal)
					return formatPlaceholder("");
				else
					return "";
			}
		}
		else if((unitData.m_iAttr & 0x0100) != 0)
		{
			return unitData.m_strData;
		}
		else
			return "";
	}
	
	/**
	 * Unlike TrabsDataToString, the unit is dereferenced at once, so callers must pass a non-null
	 * unit. The string flag is tested before the date flag.
	 */
	public static String TransDataString(ItemUnit unitData)
	{
		String sResult = "";
		// A fixed Taiwan locale keeps decimal and digit formatting the same whatever the device
		// locale is.
		java.util.Locale lcALL = java.util.Locale.TAIWAN ;
		if(unitData.m_bIsValid)
		{
			if ((unitData.m_iAttr & 0x0100) != 0) //字串
			{
				sResult = unitData.m_strData;
			}
			else
			{
				if((unitData.m_iAttr & 0x0040) != 0) //日期
				{
					int dValue = (int)unitData.m_dValue;
					// A yyyymmdd integer is split by /10000, /100 % 100 and % 100 into
					// slash-separated parts.
					sResult = String.format(lcALL,"%04d/%02d/%02d",
							dValue/10000, (dValue/100)%100, dValue%100);
				}
				else
				{
					if(unitData.m_byDecimal > 0)
					{
						// The inner format builds the pattern from the decimal count, e.g. 2 gives
						// "%.02f", so 1.5 prints as "1.50".
						sResult = String.format(lcALL, String.format(lcALL,"%%.0%df",unitData.m_byDecimal), unitData.m_dValue);
					}
					else
					{
						// With no decimals, the cast truncates toward zero, e.g. 3.7 prints as "3"
						// and -3.7 as "-3".
						sResult = String.format(lcALL,"%d", (int)unitData.m_dValue);
					}
				}
			}
		}
		else
		{
			sResult = "-";
		}
		return sResult;
	}
	/**
	 * The index must lie within m_itemData. A null SymbolData returns null here, not the "-" the
	 * single-unit overload gives.
	 */
	public static String TrabsDataToString(SymbolData data, int index){
		if(data!=null)
			return TrabsDataToString(data.m_itemData[index]);
		else
			return null;
	}
	
	public static void SymbolCateSearch(String sSymbolKey){
		if(apiInstance!=null)
			apiInstance.requestSymbolCate(sSymbolKey);
	}
	
	//添加新查询
	public static void AddMessageQueue(BaseInfo messageInfo){
		if(apiInstance!=null)
			apiInstance.AddInfo(messageInfo);
	}
	/**
	 * The services array may be null, which is passed on as null. Otherwise each ID is translated
	 * into a new array, so the caller's array is not modified.
	 */
	public static void AuthCateKeywordSearch(String name, byte[] services, ArrayList<String> symbols)
	{
		if(apiInstance!=null)
		{
			byte bts[] = null;
			if(services!=null)
			{	
				bts = new byte[services.length];
				for(int i = 0; i<services.length; i++)
				{
					bts[i] = ServiceIdDefine.TransServiceIdBack(services[i]);					
				}
			}
			apiInstance.keywordSearchAuth(name, bts, symbols);
		}
	}
	public static void SymbolKeywordSearch(String name, byte[] services)
	{
		if(apiInstance!=null)
		{
			byte bts[] = null;
			if(services!=null)
			{	
				bts = new byte[services.length];
				for(int i = 0; i<services.length; i++)
				{
					bts[i] = ServiceIdDefine.TransServiceIdBack(services[i]);					
				}
			}
			apiInstance.requestBaseInfoForService(name, bts);
		}
	}
	public static void SymbolCateSearch(byte byFuncID, String sSymbolKey, int nNotifyID)
	{
		if(apiInstance!=null)
			apiInstance.requestSymbolCatePaged(ServiceIdDefine.TransServiceIdBack(byFuncID), sSymbolKey, nNotifyID);
	}
	/**
	 * Returns 0 when there is no instance.
	 */
	public static int ConnectStatus()
	{
		if(apiInstance!=null)
		{
			return apiInstance.getConnectStatus();
		}
		else
		return 0;
	}
	public static void DisConnect()
	{
		if(apiInstance!=null)
		{
			apiInstance.disconnect();
		}
	}
	public static BasicANData GetBasicAN(byte byNodeID, String sSymbol, int nTotalCount, int nPos)
	{
		if(apiInstance!=null)
		{
			return apiInstance.getBasicAN(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol, nTotalCount, nPos);
		}
		else
			return null;
	}
	
	public static BrokerObject[] GetBroker(byte byNodeID, String sSymbol)
	{
		if(apiInstance!=null)
		{
			return apiInstance.getBrokers(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol);
		}
		else
			return null;
	}
	//取標的商品ID
	public static String GetCommodityID(byte byNodeID, String sSymbol)
	{
		// Calls Symbol directly and never consults apiInstance, so it is not gated on Initialize.
		return Symbol.CommodityID(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol);		
	}
	//取標的交割月
	public static String GetContractMonth(byte byNodeID, String sSymbol)
	{
		// Like GetCommodityID, this is not gated on Initialize.
		return Symbol.GetContractMonth(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol);		
	}
	
	public static MemoryData GetData(byte byNodeID, String sSymbol)
	{
		if(apiInstance!=null)
		{
			return apiInstance.getMemoryData(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol);
		}
		else
			return null;
	}
	
	public static DividendData GetDividend(byte byNodeID, String sSymbol)
	{
		if(apiInstance!=null)
		{
			return apiInstance.getDividend(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol);
		}
		else
			return null;
	}
	
	public static FullTickData GetFullTick(byte byNodeID, String sSymbol)
	{
		if(apiInstance!=null)
		{
			return apiInstance.getFullTick(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol);
		}
		else
			return null;
	}
	
	public static void GetHeadline(ArrayList<HeadlineTable> tables)
	{
		if(apiInstance!=null)
		{
			apiInstance.requestHeadline(tables);
		}
	}	
	public static void GetHeadlineTableSearch(String sKey)
	{
		if(apiInstance!=null)
		{
			apiInstance.requestHeadlineTable(sKey);
		}
	}
	
	public static HistoryData GetHistory(byte byNodeID, String sSymbol, int kind)
	{
		if(apiInstance!=null)
		{
			return apiInstance.getHistory(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol, kind);
		}
		else
			return null;
	}
	//取得第一筆通知
	public static BaseInfo GetInfo(){
		if(apiInstance!=null)
			return apiInstance.getNextInfo();
		else
			return null;
	}
	
	public static JPriceData GetJPriceData(byte byNodeID, String sSymbol)
	{
		if(apiInstance!=null)
		{
			return apiInstance.getJPriceData(ServiceIdDefine.TransServiceIdBack(byNodeID));
		}
		else
			return null;
	}
	public static MarketStatusObj GetMarketStatus(byte byNodeID, String sSymbol)
	{
		if(apiInstance!=null)
			return apiInstance.getMarketStatus(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol);
		else
			return null;
	}
	
	public static MinData GetMin(byte byNodeID, String sSymbol)
	{
		if(apiInstance!=null)
		{
			return apiInstance.getMin(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol);
		}
		else
			return null;
	}
	
	public static void GetNotifyList(int nType)
	{
		if(apiInstance!=null)
		{
			apiInstance.requestNotifyList(nType);
		}
	}
	
	public static String GetRealID(byte byNodeID, String sSymbol)
	{
		if(apiInstance!=null)
		{
			return apiInstance.getRealId(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol);
		}
		else
			return null;
	}
	
	public static int GetRegCount(byte byNodeID, String sSymbol)
	{
		if(apiInstance!=null)
		{
			return apiInstance.getRegCount(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol);
		}
		else
			return 0;
	}
	
	/**
	 * A null symbol returns before any lookup. Neither step depends on apiInstance.
	 */
	public static ServiceSectionTime GetSectionTime(byte byNodeID, String sSymbol)
	{
		if(sSymbol==null)
			return null;
		
		// The commodity ID is derived from the symbol and then passed with it to the section-time
		// lookup.
		String commoditys = Symbol.CommodityID(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol);
		
		SectionTimeManager sectionTimeManager = SectionTimeManager.getInstance();
		// A missing SectionTimeManager instance gives null rather than an exception.
		if(sectionTimeManager==null)
			return null;
		return sectionTimeManager.GetSectionTime(ServiceIdDefine.TransServiceIdBack(byNodeID), commoditys, sSymbol);
	}
	public static void GetStory(Headline headline)
	{
		if(apiInstance!=null)
		{
			apiInstance.requestStory(headline);
		}
	}
	
	public static TickData GetTick(byte byNodeID, String sSymbol)
	{
		if(apiInstance!=null)
		{
			return apiInstance.getTick(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol);
		}
		else
			return null;
	}
	public static TickPriceVolumeData GetTickPriceVolume(byte byNodeID, String sSymbol)
	{
		if(apiInstance!=null)
		{
			return apiInstance.getTickPriceVolume(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol);
		}
		else
			return null;
	}
	/**
	 * A second call while an instance exists changes nothing and ignores its arguments. The result
	 * is true on every path.
	 */
	public static boolean Initialize(String szAPName, String szAPPass, String szProductName, String szProductVersion, String sAbsFolder) {						
		boolean r = true;
		if(apiInstance == null){
			apiInstance = new BkManagerImpl();
			// BkManagerImpl is initialised before aSQLBkApi starts.
			apiInstance.init(szAPName, szAPPass, szProductName, szProductVersion, sAbsFolder);
			aSQLBkApi.Initialize();
		}
		return r;
	}	
	public static boolean IsConnected()
	{
		if(apiInstance != null)
			return apiInstance.isConnected();
		else
			return false;
	}
	/**
	 * The check is purely on a "#" prefix, e.g. "#001" gives true and "001" gives false. A null
	 * symbol gives false.
	 */
	public static boolean IsIndexSymbol(byte byNodeID, String sSymbol)
	{
		if(sSymbol!=null)
			return sSymbol.startsWith("#");
		else
			return false;
	}
	
	private static String formatPlaceholder(String data){
		return "";
	}
	
	public static void ReSubscribeMarketStatus()
	{
		if(apiInstance!=null)
			apiInstance.resubscribeMarketStatus();
	}
	/**
	 * Returns false when Initialize has not run, without trying to connect.
	 */
	public static boolean Reconnect()
	{
		if(apiInstance!=null)
		{			
			return apiInstance.reconnect();
		}
		else
			return false;
	}
	
	/**
	 * Fails with false when there is no instance. Otherwise the result comes from joinSymbol.
	 */
	public static boolean RegSymbol(byte byNodeID, String sSymbol)
	{
		if(apiInstance!=null)
			return apiInstance.joinSymbol(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol);
		else
			return false;
	}
	
	/**
	 * These SQL_ calls pass straight to aSQLBkApi with the translated node ID and do not check
	 * apiInstance.
	 */
	public static boolean SQL_GetCalendar(SRecordset rs, byte byNodeID, String sSymbol, long time1, long time2)
	{		
		return aSQLBkApi.GetCalendar(rs, ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol, time1, time2);
	}
	public static boolean SQL_GetCompanyMeeting(SRecordset rs, byte byNodeID, String symbol, long mount)
	{		
		return aSQLBkApi.GetCompanyMeeting(rs, ServiceIdDefine.TransServiceIdBack(byNodeID), symbol, mount);
	}
	public static boolean SQL_GetDividend(SRecordset rs, byte byNodeID, String symbol, long mount)
	{		
		return aSQLBkApi.GetDividend(rs, ServiceIdDefine.TransServiceIdBack(byNodeID), symbol, mount);
	}
	public static boolean SQL_GetDrtCmpSet(SRecordset rs, byte byNodeID, String symbol, long mount)
	{		
		return aSQLBkApi.GetDrtCmpSet(rs, ServiceIdDefine.TransServiceIdBack(byNodeID), symbol, mount);
	}
	public static boolean SQL_GetIPO(SRecordset rs, long mount1, long mount2)
	{		
		return aSQLBkApi.GetIPO(rs, mount1, mount2);
	}
	public static boolean SQL_GetIncreaseStock(SRecordset rs, byte byNodeID, String symbol, long mount)
	{		
		return aSQLBkApi.GetIncreaseStock(rs, ServiceIdDefine.TransServiceIdBack(byNodeID), symbol, mount);
	}
	public static boolean SQL_GetInvestorConference(SRecordset rs, byte byNodeID, String symbol, byte kind, long mount)
	{		
		return aSQLBkApi.GetInvestorConference(rs, ServiceIdDefine.TransServiceIdBack(byNodeID), symbol, kind,  mount);
	}
	public static boolean SQL_GetPublicBuy(SRecordset rs, long mount1, long mount2)
	{		
		return aSQLBkApi.GetPublicBuy(rs, mount1, mount2);
	}	
	/**
	 * Here the node ID goes to aSQLBkApi as given, without TransServiceIdBack.
	 */
	public static String[] SQL_GetRecordsetItem(byte byNodeID)
	{
		return aSQLBkApi.GetRecordsetItem(byNodeID);
	}
	public static boolean SQL_GetSaleMonthRange(SRecordset rs, byte byNodeID, String symbol, long mount1, long mount2)
	{
		return aSQLBkApi.GetSaleMonthRange(rs, ServiceIdDefine.TransServiceIdBack(byNodeID), symbol, mount1, mount2);
	}
	public static boolean SQL_GetStockBuyBack(SRecordset rs, byte byNodeID, String symbol, long mount)
	{		
		return aSQLBkApi.GetStockBuyBack(rs, ServiceIdDefine.TransServiceIdBack(byNodeID), symbol, mount);
	}
	public static void SQL_ResetState()
	{
		aSQLBkApi.ResetState();
	}
	
	public static void SendBigDataLogin(int kind, int sdk, String ApName)
	{
		if(apiInstance!=null)
			apiInstance.loginBigData(kind, sdk, ApName);
	}
	/**
	 * Has effect only after Initialize, so the connection site must be set after it.
	 */
	public static void SetConnectSite(String site, String ProductId, int Sdk, int Type, int Kind, boolean bOrc)
	{
		if(apiInstance!=null)
		{	
			apiInstance.initNetplatform(site, ProductId, Sdk, Type, Kind, bOrc);
		}
	}

	/**
	 * The boxed Byte is unboxed for the translation, so it must be non-null once an instance
	 * exists.
	 */
	public static void SetDelayService(Byte byNodeID) {
		if(apiInstance!=null)
		{			
			apiInstance.setDelayQuote(ServiceIdDefine.TransServiceIdBack(byNodeID));
		}		
	}
	
	
	/**
	 * A listener set before Initialize is dropped, because there is no instance to hold it.
	 */
	public static void SetOnaF1NetApiListener(OnaF1NetApiListener listener) 
	{
		if(apiInstance!=null)
		{
			apiInstance.setListener(listener);
		}
		
	}	
	
	/**
	 * Like AuthCateKeywordSearch, it translates the service IDs into a fresh array, or passes
	 * null.
	 */
	public static void SortSymbolKeywordSearch(String keyword, byte[] services, ArrayList<String> RetSortPirce)
	{
		if(apiInstance!=null)
		{
			byte bts[] = null;
			if(services!=null)
			{	
				bts = new byte[services.length];
				for(int i = 0; i<services.length; i++)
				{
					bts[i] = ServiceIdDefine.TransServiceIdBack(services[i]);					
				}
			}
			apiInstance.searchSymbolKeyword(keyword, bts, RetSortPirce);
		}
	}
	
	public static void SymbolCateSearchWithMemItems(byte byNodeID, String sSymbolKey, ArrayList<Integer> MemItem)
	{
		if(apiInstance!=null)
			apiInstance.requestSymbolCateItems(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbolKey, MemItem);
	}

	/**
	 * Callers must pass a non-null unit. The combined date-time bit 0x0080 is tested before the
	 * date-only and time-only bits.
	 */
	public static String TrabsDateTimeToString(ItemUnit unitData, int type){
		//兩字串，0:兩個都要，1:只要日期，2:只要時間
		if((unitData.m_iAttr & 0x0080) != 0)//YYYYMMDDHHMMSS
		{
			if(type == 0){
				// The 14-digit value is split at 1000000, e.g. one ending in 235959 gives a time
				// part of 235959, which prints as "23:59:59".
				int date = (int)(unitData.m_dValue/1000000);
				int time = (int)(unitData.m_dValue%1000000);	
				return String.format("%04d/%02d/%02d %02d:%02d:%02d", date/10000, (date/100)%100, date%100, time/10000, (time/100)%100, time%100);
			}else if(type == 1){
				int date = (int)(unitData.m_dValue/1000000);
				return String.format("%04d/%02d/%02d", date/10000, (date/100)%100, date%100);
			}else if(type == 2){
				int time = (int)(unitData.m_dValue%1000000);
				return String.format("%02d:%02d:%02d", time/10000, (time/100)%100, time%100);
			}
		}
		else if((unitData.m_iAttr & 0x0040)!=0)//只有日期
		{
			return String.format("%04d/%02d/%02d", ((int)unitData.m_dValue)/10000, (((int)unitData.m_dValue)/100)%100, ((int)unitData.m_dValue)%100);
		}
		else if((unitData.m_iAttr & 0x0004)!=0)//只有時間
		{
			return String.format("%02d:%02d:%02d", ((int)unitData.m_dValue)/10000, (((int)unitData.m_dValue)/100)%100, ((int)unitData.m_dValue)%100);
		}
		else
			return "";
		// This is reached only for a date-time unit whose type is not 0, 1 or 2, which gives an
		// empty string.
		return "";
	}
	
	public static void UnInitialize() {
		if(apiInstance != null){
			// The instance is shut down before the reference is cleared, and aSQLBkApi is stopped
			// last.
			apiInstance.uninit();
			apiInstance = null;
			aSQLBkApi.UnInitialize();
		}
	}
	public static boolean UnRegSymbol(byte byNodeID, String sSymbol)
	{
		if(apiInstance!=null)
		{
			return apiInstance.unregSymbol(ServiceIdDefine.TransServiceIdBack(byNodeID), sSymbol);
		}
		else
			return false;
	}
	
	public static void UpdateNotifyList(int nNotifyID, ArrayList<NotifyItem> aNError)
	{
		if(apiInstance!=null)
		{
			apiInstance.updateNotify(nNotifyID, aNError);
		}
	}
	/**
	 * Gives null, not an empty list, when no instance exists.
	 */
	public static ArrayList<String> oGetRegSymbol(byte byNodeID)
	{
		if(apiInstance!=null)
		{
			return apiInstance.getRegSymbols(ServiceIdDefine.TransServiceIdBack(byNodeID));
		}
		return null;
	}
	/**
	 * Like the other sGet accessors, this returns an empty string rather than null when
	 * uninitialised.
	 */
	public static String sGetBrokerFunctionID()
	{
		if(apiInstance!=null)
		{
			return apiInstance.getNodeId();
		}		
		return "";
	}
	public static String sGetLoginUserId()
	{		
		if(apiInstance!=null)
		{
			return apiInstance.getApName();
		}
		return "";
	}
	public static String sGetProductID()
	{
		if(apiInstance!=null)
		{
			return apiInstance.getProductId();
		}
			
		return "";
	}
}
