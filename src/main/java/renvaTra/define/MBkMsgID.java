/*
 * Integer message IDs shared across the program. There is one ID for web page reference messages,
 * three for the status of the F1NetServer link, and Ready/Error pairs that report the outcome of
 * each web HTTP data request. The status IDs sit at 5001 to 5003, the request pairs at 5101 to
 * 5164 and the page reference ID at 5450, so no two constants share a value. Every field is a
 * static final int initialised with a literal, which makes each a compile-time constant that can
 * serve as a switch case label.
 */
package renvaTra.define;

/**
 * The class has only static constants and no instance state, so its values are read as
 * MBkMsgID.NAME without creating an object.
 */
public class MBkMsgID {

    /*BK WebPage Reference Message ID*/
    public static final int MSG_BKMessage               = 5450;

    /*------------ F1NetServer status ------------*/ 
    public final static int MSG_F1NetServer_StartConnect    = 5001;
    /**
     * Connect and Disconnect follow StartConnect at 5001, keeping the status IDs in 5001 to 5003,
     * clear of the request block that begins at 5101.
     */
    public final static int MSG_F1NetServer_Connect         = 5002;
    public final static int MSG_F1NetServer_Disconnect      = 5003;

    /*Web HTTP Data Request Message ID*/
    public static final int REQ_IWow_USStock_Ready 					= 5101;
    /**
     * From here on, each request has a Ready ID and an Error ID exactly one higher. For example,
     * the US stock request has Ready 5101 and Error 5102. The only pair that breaks this pattern
     * is the StocksSBNewContent pair further down.
     */
    public static final int REQ_IWow_USStock_Error					= 5102;
    public static final int REQ_IWow_AfterMarketTWSEBuySell_Ready 	= 5103;
    public static final int REQ_IWow_AfterMarketTWSEBuySell_Error	= 5104;	
    public static final int REQ_IWow_AfterMarketOTCBuySell_Ready	= 5105;
    public static final int REQ_IWow_AfterMarketOTCBuySell_Error	= 5106;	
    public static final int REQ_IWow_AfterMarketTWSEDeficit_Ready 	= 5107;	//融券餘額
    public static final int REQ_IWow_AfterMarketTWSEDeficit_Error 	= 5108;
    public static final int REQ_IWow_AfterMarketOTCDeficit_Ready	= 5109;	//空單分析
    public static final int REQ_IWow_AfterMarketOTCDeficit_Error	= 5110;
    public static final int REQ_IWow_AfterMarketForeignBuyerRank_Ready	= 5111;	//外資買賣超排行
    public static final int REQ_IWow_AfterMarketForeignBuyerRank_Error	= 5112;
    public static final int REQ_IWow_AfterMarketTrustBuyerRank_Ready	= 5113;	//主力買賣超排行
    public static final int REQ_IWow_AfterMarketTrustBuyerRank_Error	= 5114;
    public static final int REQ_IWow_AfterMarketPrivateBuyerRank_Ready	= 5115;	//自營商買賣超排行
    public static final int REQ_IWow_AfterMarketPrivateBuyerRank_Error 	= 5116;
    public static final int REQ_IWow_StockFinancial_Ready               	= 5117; //個股財務挑選指標
    public static final int REQ_IWow_StockFinancial_Error               	= 5118;	

    /**
     * The FDC news pairs continue the sequence straight after the IWow block, which ended at 5118,
     * and take 5119 to 5124.
     */
    public static final int REQ_FDC_StockLastNews_Ready 			= 5119;
    public static final int REQ_FDC_StockLastNews_Error 			= 5120;
    public static final int REQ_FDC_StockNews_Ready 		 		= 5121;
    public static final int REQ_FDC_StockNews_Error		 			= 5122;
    public static final int REQ_FDC_StocksNewContent_Ready	 		= 5123;
    public static final int REQ_FDC_StocksNewContent_Error	 		= 5124;

    /**
     * The four MoneyLink analysis pairs take 5125 to 5132.
     */
    public static final int REQ_MoneyLink_StockAnalysisCB_Ready		= 5125;
    public static final int REQ_MoneyLink_StockAnalysisCB_Error		= 5126;
    public static final int REQ_MoneyLink_StockAnalysisSSRQ_Ready	= 5127;
    public static final int REQ_MoneyLink_StockAnalysisSSRQ_Error	= 5128;
    public static final int REQ_MoneyLink_StockAnalysisRelation_Ready= 5129;
    public static final int REQ_MoneyLink_StockAnalysisRelation_Error= 5130;
    public static final int REQ_MoneyLink_StockAnalysisFRN_Ready   	= 5131;
    public static final int REQ_MoneyLink_StockAnalysisFRN_Error   	= 5132;

    /**
     * The two FDC daily news pairs take 5133 to 5136.
     */
    public static final int REQ_FDC_DailyNews_Ready					= 5133; 	//國際市場文章
    public static final int REQ_FDC_DailyNews_Error 				= 5134;
    public static final int REQ_FDC_DailyLastNews_Ready				= 5135;		//最新國際市場文章
    public static final int REQ_FDC_DailyLastNews_Error 			= 5136;

    /**
     * The FDC analysis and ETF focus IDs continue from 5137 upward. The next free value after this
     * class is 5165.
     */
    public static final int REQ_FDC_StockAnalysisSB_Ready			= 5137;		//個股交易板分析
    /**
     * The Error ID is 5138, Ready 5137 plus one.
     */
    public static final int REQ_FDC_StockAnalysisSB_Error 			= 5138;
    public static final int REQ_FDC_StockAnalysisSBSSRQ_Ready		= 5139;		//個股交易當沖張數率分析(DAY_TRADE_SUB)
    public static final int REQ_FDC_StockAnalysisSBSSRQ_Error 		= 5140;
    public static final int REQ_FDC_Dividend_Ready					= 5141;		//營收股利與每股盈餘
    public static final int REQ_FDC_Dividend_Error 					= 5142;
    public static final int REQ_FDC_BrokerOverBSRank_Ready			= 5143;		//分點進出金額統計表
    public static final int REQ_FDC_BrokerOverBSRank_Error 			= 5144;
    public static final int REQ_FDC_StockLastSBNews_Ready			= 5145;		//最新個股交易板文章
    public static final int REQ_FDC_StockLastSBNews_Error 			= 5146;
    public static final int REQ_FDC_StockSBNews_Ready				= 5147;		//個股交易板文章
    public static final int REQ_FDC_StockSBNews_Error 				= 5148;
    public static final int REQ_FDC_StocksSBNewContent_Ready		= 5149;		//個股交易板文章內容
    /**
     * The Error ID is 5164, not 5150, which would be Ready 5149 plus one. 5150 is held by
     * REQ_FDC_StockFocusIngredient_Ready, so code must not compute this Error ID as Ready + 1.
     */
    public static final int REQ_FDC_StocksSBNewContent_Error 		= 5164;

    /**
     * The ETF focus block runs 5150 to 5163 in consecutive pairs. Its Ready IDs are even, unlike
     * the odd Ready IDs from 5101 to 5149.
     */
    public static final int REQ_FDC_StockFocusIngredient_Ready		= 5150;		//焦點_成分股
    public static final int REQ_FDC_StockFocusIngredient_Error 		= 5151;
    public static final int REQ_FDC_ETFInfo_Ready					= 5152;		//焦點_追蹤指數
    public static final int REQ_FDC_ETFInfo_Error 					= 5153;
    public static final int REQ_FDC_ETFDR_Ready						= 5154;		//焦點_ETF溢價
    public static final int REQ_FDC_ETFDR_Error 					= 5155;
    public static final int REQ_FDC_ETFRegionCate_Ready				= 5156;		//焦點_國家地區
    public static final int REQ_FDC_ETFRegionCate_Error 			= 5157;
    public static final int REQ_FDC_ETFRegion_Ready					= 5158;		//焦點_業別比重
    public static final int REQ_FDC_ETFRegion_Error 				= 5159;
    /**
     * The two SBQuote pairs, 5160 to 5163, close the focus block, and each Error is again one
     * above its Ready.
     */
    public static final int REQ_FDC_StockSBQuote_ETF_Ready			= 5160;		//個股主力分點進出表
    public static final int REQ_FDC_StockSBQuote_ETF_Error 			= 5161;
    public static final int REQ_FDC_StockSBQuote_StkTrs_Ready		= 5162;		//個股成交比重表
    public static final int REQ_FDC_StockSBQuote_StkTrs_Error 		= 5163;
}
