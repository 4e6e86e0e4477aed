/*
 * Declares the quote side of the service. It covers the F1NetServer link state and logout, symbol
 * registration, per-symbol market data objects, keyword searches, headline lookups, database
 * queries and stock category lists. Most symbol-level calls take a market byte with a symbol
 * string. The SQL_ methods take a caller-supplied SRecordset and return a boolean, while the
 * keyword searches return void and take an ArrayList or byte array from the caller alongside the
 * query.
 */
package renvaTra.serviceInterface;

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

import renvaTra.stockCategory.CategoryItem;

public interface OnMBkQuoteServiceInterface {

	public void logoutF1NetServer();
	
	public boolean isConnected();
	
	/**
	 * RegSymbol and UnRegSymbol take the same market and symbol pair, and each returns a boolean.
	 */
	public boolean RegSymbol(byte market, String symbol);
	public boolean UnRegSymbol(byte market, String symbol);
	/**
	 * @apiNote 股本精算
	 * */
	public boolean SQL_GetStockBuyBack(SRecordset recordset,byte market, String symbol,long date);
	
	public MarketStatusObj getMarketStatus(byte market, String symbol);

	public JPriceData getJPriceData(byte market, String symbol);
	/**
	 * Besides market and symbol, getBasicAN needs an int type and an int year.
	 */
	public BasicANData getBasicAN(byte market, String symbol, int type, int year);
	public ServiceSectionTime getSectionTime(byte market, String symbol);
	public TickPriceVolumeData getTickPriceVolume(byte market, String symbol);
	/**
	 * getHistory adds an int period to the market and symbol.
	 */
	public HistoryData getHistory(byte market, String symbol, int period);
	public MemoryData getMemoryData(byte market, String symbol);
	public TickData getTick(byte market, String symbol);
	public MinData getMin(byte market, String symbol);
	public DividendData getDividend(byte market, String symbol);
    public RecoverySymbolCateInfo getSymbolCateList(byte market, String symbol);
    /**
     * This overload adds an int action to the two-argument form.
     */
    public RecoverySymbolCateInfo getSymbolCateList(byte market, String symbol, int action);
    /**
     * Unlike the overloads above, this variant returns void and takes a list of Integer items.
     */
    public void getSymbolCateListByItems(byte market, String symbol, ArrayList<Integer> items);

	/** TR or TW 搜尋有無 Symbol 並指定類別 */
	public void SymbolKeywordSearch(String symbol, byte[] TrOrTw_market);

	/** 搜索 Symbol 並回傳 String symbollist */
	public void SortSymbolKeywordSearch(String symbol, byte[] cate, ArrayList<String> list);
	
	/** 搜尋 是否有 cate + Alpha 的 symbol */
	public void AuthCateKeywordSearch(String symbol, byte[] cate, ArrayList<String> list);

	//可以取得各類目的類別與狀態
	public String getDebugString_SystemInfo();
	/**
	 * The debug getters return their information as a String.
	 */
	public String getDebugString_RegSymbol();
	public String getDebugString_ConnectInfo();

	/*Headline*/
	public void GetHeadlineTableSearch(String symbol);
	/**
	 * GetHeadline takes a list of HeadlineTable and GetStory a single Headline, and both return
	 * void.
	 */
	public void GetHeadline(ArrayList<HeadlineTable> tables);
	public void GetStory(Headline headline);

	/**
	 * @apiNote 收單
	 * */
	void SendBigDataLogin(int ID, int event, String UserID);

	/**
	 * The range is given as two long values, LongDate as start and EndDate as end.
	 */
	boolean SQL_GetSaleMonthRange(SRecordset Recordset, byte Market, String Symbol, long LongDate, long EndDate);

	boolean SQL_GetDividend(SRecordset Recordset,byte Market, String Symbol, long LongDate);

	boolean SQL_GetCalendar(SRecordset Recordset, byte Market, String Symbol, long LongDate,long EndDate);

	boolean SQL_GetCompanyMeeting(SRecordset Recordset, byte Market, String Symbol, long LongDate);

	boolean SQL_GetDrtCmpSet(SRecordset Recordset, byte Market, String Symbol, long LongDate);

	boolean SQL_GetIncreaseStock(SRecordset Recordset, byte Market, String Symbol, long LongDate);

	/**
	 * SQL_GetIPO and SQL_GetPublicBuy are not per symbol; they take only the recordset and a date
	 * range.
	 */
	boolean SQL_GetIPO(SRecordset Recordset, long LongDate,long EndDate);

	/**
	 * Unlike the other SQL_ queries, this one adds a byte Type.
	 */
	boolean SQL_GetInvestorConference(SRecordset Recordset, byte Market, String Symbol, byte Type, long LongDate);

	public boolean SQL_GetPublicBuy(SRecordset Recordset,long LongDate,long EndDate);

	/** 取得各股票族群 */
	ArrayList<CategoryItem> GetTWSE28Category();
	/**
	 * The TWSE 8 and OTC 17 lists come back as ArrayList of CategoryItem, like the TWSE 28 list.
	 */
	ArrayList<CategoryItem> GetTWSE8Category();
	ArrayList<CategoryItem> GetOTC17Category();
	/**
	 * GetCategory looks up one item by int ID, and GetIndexCategory maps a symbol to a String.
	 */
	CategoryItem GetCategory(int ID);
	String GetIndexCategory(String Symbol);
}
