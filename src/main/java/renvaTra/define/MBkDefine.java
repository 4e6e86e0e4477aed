/*
 * Gathers shared constants and small static helpers: string category IDs that category trees use
 * as map keys, ARGB quote colors, news category and source values, and mappings from numeric codes
 * to colors. The index check is handed off to aBkApi. getTitleName is the only instance method, so
 * calling it needs an MBkDefine object.
 */
package renvaTra.define;

import android.content.Context;
import android.graphics.Color;

import com.midero.aBkManager.aBkApi;

public class MBkDefine
{
	
	/**
	 * Each constant's value is its name with the SYMBOL_CATE_ prefix removed. Values must stay
	 * distinct because they serve as HashMap keys.
	 */
	public static final String SYMBOL_CATE_Systex_Systex = "Systex_Systex";
	public static final String SYMBOL_CATE_Systex_Stock = "Systex_Stock";
	public static final String SYMBOL_CATE_Systex_Futures = "Systex_Futures";
	public static final String SYMBOL_CATE_Systex_Stock_TWSE = "Systex_Stock_TWSE";
	public static final String SYMBOL_CATE_Systex_Stock_OTC = "Systex_Stock_OTC";
	public static final String SYMBOL_CATE_Systex_Warrant_Category = "Systex_Warrant_Category";
	public static final String SYMBOL_CATE_Systex_Warrant_Category_Root = "Systex_Warrant_Category_Root";
	public static final String SYMBOL_CATE_Systex_Warrant_Broker = "Systex_Warrant_Broker";	
	public static final String SYMBOL_CATE_Systex_USStock = "Systex_USStock";
	public static final String SYMBOL_CATE_Systex_USStockRank = "Systex_USStockRank";
	public static final String SYMBOL_CATE_Systex_USStock_1F = "Systex_USStock_1F";
	public static final String SYMBOL_CATE_Systex_USStockRank_1F = "Systex_USStockRank_1F";
	public static final String SYMBOL_CATE_Systex_Option = "Systex_Option";
	public static final String SYMBOL_CATE_Systex_TopRank = "Systex_TopRank";
	public static final String SYMBOL_CATE_Systex_TopRank_Volumn = "Systex_TopRank_Volumn";

	public static final String SYMBOL_CATE_Systex_TopRank_Strength = "Systex_TopRank_Strength";
	public static final String SYMBOL_CATE_Systex_TopRank_Weak = "Systex_TopRank_Weak";
	public static final String SYMBOL_CATE_Systex_TopRank_MarketOpen = "Systex_TopRank_MarketOpen";
	public static final String SYMBOL_CATE_Systex_TopRank_NewPrice = "Systex_TopRank_NewPrice";
	public static final String SYMBOL_CATE_Systex_TopRank_Hot = "Systex_TopRank_Hot";
	public static final String SYMBOL_CATE_Systex_TopRank_Fluctuation = "Systex_TopRank_Fluctuation";
	
	public static final String SYMBOL_CATE_Systex_TWStockRank = "Systex_TWStockRank";
		
	public static final String SYMBOL_CATE_Systex_Warrant_Rank = "Systex_Warrant_Rank";
	public static final String SYMBOL_CATE_Systex_Warrant_Rank_Volumn = "Systex_Warrant_Rank_Volumn";
	public static final String SYMBOL_CATE_Systex_Warrant_Rank_Strength = "Systex_Warrant_Rank_Strength";
	public static final String SYMBOL_CATE_Systex_Warrant_Rank_Weak = "Systex_Warrant_Rank_Weak";
	public static final String SYMBOL_CATE_Systex_Warrant_Rank_MarketOpen = "Systex_Warrant_Rank_MarketOpen";
	public static final String SYMBOL_CATE_Systex_Warrant_Rank_NewPrice = "Systex_Warrant_Rank_NewPrice";
	public static final String SYMBOL_CATE_Systex_Warrant_Rank_Hot = "Systex_Warrant_Rank_Hot";
	public static final String SYMBOL_CATE_Systex_Warrant_Rank_Fluctuation = "Systex_Warrant_Rank_Fluctuation";
	
	public static final String SYMBOL_CATE_Systex_HKStock = "Systex_HKStock";	
	public static final String SYMBOL_CATE_Systex_HKStockRank = "Systex_HKStockRank";

    /**
     * All six key the pool in CategoryTree_Yahoo. The two CateIndex values also appear there as
     * literal symbol IDs, so changing them means changing those literals too.
     */
    public static final String SYMBOL_CATE_Yahoo_Stock = "Yahoo_Stock";
    public static final String SYMBOL_CATE_Yahoo_CateIndex_TWSE = "Yahoo_CateIndex_TWSE";
    public static final String SYMBOL_CATE_Yahoo_CateIndex_OTC = "Yahoo_CateIndex_OTC";
    public static final String SYMBOL_CATE_Yahoo_TopRank_TWSE = "Yahoo_TopRank_TWSE";
    public static final String SYMBOL_CATE_Yahoo_TopRank_OTC = "Yahoo_TopRank_OTC";
    public static final String SYMBOL_CATE_Yahoo_Futures = "Yahoo_Futures";
    
	/**
	 * Color.rgb packs opaque ARGB as 0xFF000000 | r<<16 | g<<8 | b. For example, rgb(240,44,44)
	 * for QuoteRedColor gives 0xFFF02C2C. QuoteColorHK equals QuoteWhiteColor.
	 */
	public static final int QuoteYellowColor = Color.rgb(220,220,0);
    public static final int QuoteRedColor = Color.rgb(240,44,44);
    public static final int QuoteWhiteColor = Color.rgb(242,242,242);
    public static final int QuoteGreenColor = Color.rgb(80,239,48);
    public static final int QuoteCyanColor = Color.rgb(57,222,228);
    public static final int QuoteSymbolNameColor = Color.WHITE;
    public static final int QuoteColorHK = Color.rgb(242,242,242);
    public static final int QuoteDelayOpenColor = Color.rgb(136,87,230);//purple
    public static final int QuoteDelayColseColor = Color.rgb(0,128,128);//青藍色
    public static final int QuoteOddLotSpreadZeroColor = Color.rgb(0xF7, 0xB5, 0x00);//另一個黃色
    
    
    /**
     * Passes both arguments unchanged to aBkApi.IsIndexSymbol and returns its result as is.
     */
    public static boolean bIsIndexSymbol(byte cThisSuperKBarT, String strThisSuperFullSymbol) 
    {
    	return aBkApi.IsIndexSymbol(cThisSuperKBarT, strThisSuperFullSymbol);
    }
	
	// Warrant super-classification codes
	public static boolean bIsWarrantSymbol(int iThisSuperClassify) 
	{
		// True for exactly eight values, 34–37 and 74–77; the order of the tests does not matter.
		// For example, 36 gives true and 38 gives false.
		return (
					iThisSuperClassify == 34 ||
					iThisSuperClassify == 35 || 
					iThisSuperClassify == 37 || 
					iThisSuperClassify == 36 || 
					iThisSuperClassify == 74 || 
					iThisSuperClassify == 75 || 
					iThisSuperClassify == 77 || 
					iThisSuperClassify == 76
				);	
	}
	
	/**
	 * Only 0 (red) and 1 (green) get their own colors. The 3 and 4 branches return the same white
	 * as the fallback, so 2, negatives and every other value also give white.
	 */
	public static int getUpDownColor(int uiUpDown)
	{
		if ( uiUpDown == 0 ) {
			return QuoteRedColor;
		} else if ( uiUpDown == 1 ) {
			return QuoteGreenColor;
		} else if ( uiUpDown == 3 ) {
			return QuoteWhiteColor;
		} else if ( uiUpDown == 4 ) {
			return QuoteWhiteColor;
		}
		
		return QuoteWhiteColor;
	}
	
	/**
	 * Reads the default color of a color-state-list resource. A null context gives Color.BLACK
	 * instead of throwing. An unknown resource ID makes Resources throw NotFoundException.
	 */
	public static int iGetColorFromDrawable(Context context, int iDrawableColorStateListID)
	{
		if ( context != null ) {
			int iContextColor = context.getResources().getColorStateList(iDrawableColorStateListID).getDefaultColor();
	
			return iContextColor;
		}
	
		return Color.BLACK;
	}
	
	/**
	 * Codes 0, 1 and 2 map to yellow, red and cyan; any other code falls back to yellow, the same
	 * as 0.
	 */
	public static int uiGetBidAskStyleColor( int uiBuySellStyle )
	{
		if ( uiBuySellStyle == 0 ) {
			return QuoteYellowColor;
		} else if ( uiBuySellStyle == 1 ) {
			return QuoteRedColor;
		} else if ( uiBuySellStyle == 2 ) {
			return QuoteCyanColor;
		}
		
		return QuoteYellowColor;
	}
	
	public static final int NEWS_CATEGORY_Financial = 1;    // 新聞
	public static final int NEWS_CATEGORY_Market = 2;    	// 盤勢
	public static final int NEWS_CATEGORY_Chips = 3;    	// 籌碼
	public static final int NEWS_CATEGORY_STOCK = 4;    	// 個股
	public static final int NEWS_CATEGORY_Global = 5;    	// 國際
	public static final int NEWS_CATEGORY_Option = 6;    	// 選擇權
	public static final int NEWS_CATEGORY_Others = 7;    	// 其他

	public static final String NEWS_SOURCE_ID_WEALTH = "2";
	public static final int NEWS_PROJECT_ID_DEFAULT = 1;
	
	/**
	 * Builds a display title from a byte code. For example, code -126 with value "#003" and name
	 * "水泥窯類" gives "#003 水泥窯類". A null string is concatenated as the text "null".
	 */
	public String getTitleName(byte cThisSuperKBarT, String strThisValue, String strName)
	{
		if ( cThisSuperKBarT == -126 )
		{
			return (strThisValue+" "+strName);
		}
		else
		if ( cThisSuperKBarT == -111 ) 
		{
			// emerging-market symbols get a marker suffix
			return (strThisValue+" "+strName+"(興)");
		}	
		else
		if ( cThisSuperKBarT == -124 )
		{
			// Same output as the -126 branch.
			return (strThisValue+" "+strName);
		}
		else
		if ( cThisSuperKBarT == -120 )
		{
			// Returns only the value, dropping the name.
			return (strThisValue);
		}
		
		// Every other code, including 0, -112 and -128 used in CategoryTree_Yahoo, returns the
		// name alone.
		return (strName);
	}
}
