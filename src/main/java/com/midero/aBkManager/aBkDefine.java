/*
 * Holds the shared numeric and string codes the rest of the client reads for connection state,
 * connection sites, exchange service numbers, quote item numbers, status and trend bit masks,
 * chart periods, hot-rank lists and symbol category identifiers. Every member is a public static
 * final field except the nested enum, so there is no instance state and no call order to respect;
 * callers only read values. Some groups are meant to be combined with | and tested with &, such as
 * the ATTR_ and TWSE_TRENDCODE_ flags and the STATUS_ bytes. Others are plain indexes, such as the
 * ITEMNO_ numbers and the HISTORY_ slots of HISTORY_TRANS_TYPE. Every int, byte and String field
 * here is a compile-time constant, so Java copies its value into each class that reads it, and a
 * changed value only takes effect in classes that are recompiled.
 */
package com.midero.aBkManager;

/**
 * The class declares no constructor or methods of its own, so nothing here needs an instance.
 * Values repeat across groups: 1 is NET_CONNECTING, ConnectSite_QA_DQ201 and STATUS_PREOPEN at
 * once. A bare int or byte therefore only has meaning together with the field or message slot it
 * came from, and a value must never be passed to code that expects a different group.
 */
public class aBkDefine
{
	//連線狀態
	public static final int NET_DISCONNECT			=  0;
	/**
	 * The three connection states are consecutive from 0, so a value outside 0 to 2 is none of
	 * them.
	 */
	public static final int NET_CONNECTING			=  1;
	public static final int NET_CONNECTE			=  2;
	
	//連結網站列表
	public static final int ConnectSite_QA			=  0;
	/**
	 * Site codes run without gaps from 0 to 25, so a value in that range can index a 26-slot
	 * table. The later codes 200 to 203 and the fallback 999 fall outside that range and have to
	 * be handled apart. The 200-series values are not in declaration order: the _FR501_ pair is
	 * 200 and 202, while the _FR503_ pair is 201 and 203.
	 */
	public static final int ConnectSite_QA_DQ201	=  1;
	public static final int ConnectSite_QA_193		=  2;
	public static final int ConnectSite_Systex		=  3;
	public static final int ConnectSite_CHB			=  4;
	public static final int ConnectSite_Yucn		=  5;
	public static final int ConnectSite_MegaSec		=  6;
	public static final int ConnectSite_DeLiCloud	=  7;
	public static final int ConnectSite_Gfortune	=  8;
	public static final int ConnectSite_Cathay		=  9;
	public static final int ConnectSite_YungShin	= 10;
	public static final int ConnectSite_Yahoo		= 11;
	public static final int ConnectSite_QA_Yahoo	= 12;
	public static final int ConnectSite_Skis		= 13;
	public static final int ConnectSite_FeibCB		= 14;
	public static final int ConnectSite_CathayG		= 15;
	public static final int ConnectSite_FCB			= 16;	
	public static final int ConnectSite_Heran		= 17;	
	public static final int ConnectSite_SKBank		= 18;
	public static final int ConnectSite_FeisG		= 19;
	public static final int ConnectSite_BaoDF		= 20;
	public static final int ConnectSite_ConCord	    = 21;
	public static final int ConnectSite_DCN			= 22;
	public static final int ConnectSite_QA_243     	= 23;
	public static final int ConnectSite_QA_10       = 24;
	public static final int ConnectSite_QA_149      = 25;
	public static final int ConnectSite_Yahoo_FR501_1	= 200;
	public static final int ConnectSite_Yahoo_FR501_2	= 202;
	public static final int ConnectSite_Yahoo_FR503_1	= 201;
	public static final int ConnectSite_Yahoo_FR503_2	= 203;
	public static final int ConnectSite_Default			= 999;	//無任何傳入值時
	// 在此定義預設的Server的 ConnectSite
	public static final int StringConnectSite_218		= 0;
	public static final int StringConnectSite_QA		= 1;
	public static final int StringConnectSite_Yahoo		= 2;
	public static final int StringConnectSite_Yahoo_Chungli = 3;

	//VIP ConnectSite
	public static final int ConnectSite2_Systex		= 101;
	/**
	 * The ConnectSite2_ codes fill 101 to 116 with no gaps and no repeats, plus the 1099 fallback,
	 * which is 100 above ConnectSite_Default. They are declared out of numeric order, with 105,
	 * 106 and 109 appearing later in the list. They are not at a fixed offset from the
	 * ConnectSite_ code of the same name: the first declared pairs 3 with 101, while the last
	 * pairs 22 with 116. Look each one up by name.
	 */
	public static final int ConnectSite2_CHB		= 102;
	public static final int ConnectSite2_Yucn		= 103;
	public static final int ConnectSite2_Gfortune	= 104;
	public static final int ConnectSite2_CathayG	= 107; 
	public static final int ConnectSite2_FeibCB		= 108; 
	public static final int ConnectSite2_Cathay	 	= 106; 
	public static final int ConnectSite2_YungShin	= 105;	
	public static final int ConnectSite2_Heran	 	= 110; 
	public static final int ConnectSite2_FCB	 	= 111; 
	public static final int ConnectSite2_SKBank	 	= 112; 
	public static final int ConnectSite2_FeisG	 	= 113; 
	public static final int ConnectSite2_Skis		= 109;
	public static final int ConnectSite2_BaoDF		= 114;
	public static final int ConnectSite2_ConCord	= 115;
	public static final int ConnectSite2_DCN		= 116;
	public static final int ConnectSite2_Default	= 1099;	//無任何傳入值時

	// BigData 相關
	public static final int BigData_ProductID_iWow		= 4;
	public static final int BigData_ProductID_JalnoRel	= 5;
	public static final int BigData_ProductID_MBroker	= 6;
	
	/**
	 * Company ids are sparse: 10, 15, 22, 23, 27, 28 and 29. Only some of them equal the
	 * FunctionID_ of the same name; 10 matches, while 15 does not, because that name's FunctionID_
	 * is 18. Each series has to be looked up on its own.
	 */
	public static final int BigData_CompanyID_Yucn		= 10;
	public static final int BigData_CompanyID_Cathay	= 15;
	public static final int BigData_CompanyID_Systex	= 22;
	public static final int BigData_CompanyID_Yahoo		= 23;
	public static final int BigData_CompanyID_Skis		= 27;
	public static final int BigData_CompanyID_YungShin	= 28;
	public static final int BigData_CompanyID_Feisg		= 29;
	
	/**
	 * Declared in the order 5, 4, 6. Only the values matter, not their order.
	 */
	public static final int ProductID_AnPhone		= 5;
	public static final int ProductID_AnPad			= 4;
	public static final int ProductID_AnTV			= 6;
	
	//引購登入的識別碼
	public static final String EMBR_BROKER_CATID = "7A_O0"; //引購登入查詢的CatID
	
	/**
	 * Each SYMBOL_ID_ shares its suffix with a SYMBOL_NAME_ below, so adding one means adding
	 * both. The two index ids are a '#' followed by digits, the same form that ends the
	 * SYMBOL_CATE_N3_ strings.
	 */
	public static final String SYMBOL_ID_FuturesNear = "WTX&";
	public static final String SYMBOL_ID_OTCIndex = "#026";
	public static final String SYMBOL_ID_TWSEIndex = "#001";
	public static final String SYMBOL_ID_TWSEIndex_2s = "WT200";
	public static final String SYMBOL_ID_Systex = "6214";
	
	public static final String SYMBOL_NAME_FuturesNear = "台指期近一";
	public static final String SYMBOL_NAME_OTCIndex = "櫃檯指數";
	public static final String SYMBOL_NAME_TWSEIndex = "加權指數";
	public static final String SYMBOL_NAME_TWSEIndex_2s = "2秒大盤";
	public static final String SYMBOL_NAME_Systex = "精誠";
	
	// 交易所群
	public static final byte SERV_GROUP = -15;	
	/**
	 * SERV_GROUP is the byte -15. Because Java bytes are signed, this has the same bit pattern as
	 * 0xF1, which reads as 241 when a byte is masked with & 0xFF. Compare it against the signed
	 * byte, not against the masked int. The SERVICE_ ints run 1 to 7 with no gaps. The two
	 * _SYMBOLLIST bytes below them are a separate numbering that reuses 4 and 5.
	 */
	public static final int SERVICE_TWSE_ALLSTOCK = 1;
	public static final int SERVICE_TWSE_TSESTOCK = 2;
	public static final int SERVICE_TWSE_OTCSTOCK = 3;
	public static final int SERVICE_TWSE_WARRANT = 4;
	public static final int SERVICE_HKSE_ALLSTOCK = 5;
	public static final int SERVICE_USSE_ALLSTOCK = 6;
	public static final int SERVICE_TWSE_ETFSTOCK = 7;
	public static final byte SERVICE_TWSE_WARRANT_SYMBOLLIST = 4;
	public static final byte SERVICE_TWSE_ETF_SYMBOLLIST = 5;

	/**
	 * Every SERV_ exchange number is a byte, whose range is -128 to 127. The largest here is 122.
	 * A new number above 127 would not compile without a cast, and it would then read back
	 * negative. No two SERV_ bytes in this class share a value, so any one of them identifies a
	 * single service.
	 */
	public static final byte SERV_FUSA = 1;
	public static final byte SERV_SPFU = 6;
	public static final byte SERV_MLFU = 9;
	
	public static final byte SERV_IDXM = 99;
	public static final byte SERV_FORX2 = 65;
	
	public static final byte SERV_TLME = 100;
	public static final byte SERV_FJAN = 107;
	public static final byte SERV_OPTN = 106;
	public static final byte SERV_TWOP = 109;
	
	public static final byte SERV_HKSE = 22;
	/**
	 * Written as 0xF, this is 15. It has the same magnitude as SERV_GROUP's -15 but is a different
	 * byte.
	 */
	public static final byte SERV_HKSE_DELAY = 0xF; // 15
	public static final byte SERV_SHSE = 27;
	public static final byte SERV_SZSE = 26;	
	
	/**
	 * The values 28 to 31 are declared out of order, with SERV_EMER at 122 placed between them.
	 * Check a new number against the whole list, not just the neighbouring lines.
	 */
	public static final byte SERV_USSE = 28;
	public static final byte SERV_USSE_1F = 31;
	public static final byte SERV_EMER = 122;
	public static final byte SERV_USSE_EOD = 29;
	public static final byte SERV_NCMDM = 30;
	
	/**
	 * The six news service numbers have gaps: 32, 35, 40, 41, 44 and 45. A test for news has to
	 * name each of them, because a range check from 32 to 45 would also accept 36 to 39, 42 and
	 * 43, which no news constant here holds.
	 */
	public static final byte SERV_NEWS_1 = 32;
	public static final byte SERV_NEWS_2 = 35;
	public static final byte SERV_NEWS_3 = 40;
	public static final byte SERV_NEWS_4 = 41;
	public static final byte SERV_NEWS_5 = 44;
	public static final byte SERV_NEWS_6 = 45;
	
	//盤中零股新加入之交易所
	public static final byte SERV_ODDLOT = 17;
	/**
	 * The intraday odd-lot service 17 sits next to the TWSE service 16 in the same byte series.
	 * Both are distinct from the SERVICE_ ints, which use a separate 1-to-7 numbering.
	 */
	public static final byte SERV_TWSE = 16;
	
	// 香港股市交易類別
	public static final String HKSE_TRADETYPE_N = "N"; //港股正常交易
	/**
	 * These trade types are one-letter Strings, not chars. Compare them with equals against a
	 * String value; == on a char or on a separately built String will not match.
	 */
	public static final String HKSE_TRADETYPE_U = "U"; //增購權證
	
	// 台股Item定義：盤中零股
	public static final int ITEMNO_ODDLOT_TOTAL_VOLUME_INTRADAY			= 152; //盤中累計零股成交量		INT
	/**
	 * The three intraday odd-lot items take 150 to 152 and are declared here, ahead of the main
	 * list. Together with ITEMNO_TEST_MATCH_TIME at 149 and the items from 153 further down, they
	 * keep the item numbers continuous. A new item number must be checked against both places to
	 * avoid reusing one.
	 */
	public static final int ITEMNO_ODDLOT_PRICE_DIFFERENCE_INTRADAY	= 151; //盤中零股估計成交價差	FLOAT
	public static final int ITEMNO_ODDLOT_PRICE_INTRADAY				= 150; //盤中零股估計成交價		FLOAT
	
	// Symbol Data Item的起始號碼
	public static final int ItemSymbolDataMax = 155;
	public static final int ItemIndexDataMax = 173;
	
	/**
	 * Items 0 to 99 are consecutive with no gaps. The type named in each item's comment (FLOAT,
	 * INT, STRING, or an array with its length) decides how its value has to be read.
	 */
	public static final int ITEMNO_LAST_PRICE				= 0;  //成交價			FLOAT		
	public static final int ITEMNO_VOLUMN                   = 1;  //成交量			INT
	public static final int ITEMNO_SINGLE_TRADE_VOLUM       = 2;  //單量				INT
	public static final int ITEMNO_YESCLOSE_PRICE			= 3;  //昨收價			FLOAT
	public static final int ITEMNO_PRICE_UPWARDLIMIT		= 4;  //漲停板價			FLOAT
	public static final int ITEMNO_PRICE_FALLDOWNLIMIT		= 5;  //跌停板價			FLOAT
	public static final int ITEMNO_PRICE_FLUCTUATION		= 6;  //漲跌				FLOAT
	public static final int ITEMNO_NET_CHANGE_PERCENTAGE	= 7;  //漲跌百分比		FLOAT
	public static final int ITEMNO_AMPLITUDE             	= 8;  //震幅				FLOAT
	public static final int ITEMNO_OPEN_PRICE				= 9;  //開盤				FLOAT	
	public static final int ITEMNO_HIGH_PRICE				= 10; //最高				FLOAT
	public static final int ITEMNO_LOW_PRICE				= 11; //最低				FLOAT
	/**
	 * Order-book levels 1 to 5 take four items each, starting at 12, in the order bid price, bid
	 * volume, ask price, ask volume. Level n's bid price is therefore 12 + 4 × (n − 1), and the
	 * other three follow it. For level 4: 12 + 12 = 24 is the bid price, then 25, 26 and 27.
	 */
	public static final int ITEMNO_1th_BID_PRICE			= 12; //買價				FLOAT
	public static final int ITEMNO_1th_BID_VOLUME			= 13; //買量				INT	
	public static final int ITEMNO_1th_ASK_PRICE			= 14; //賣價				FLOAT	
	public static final int ITEMNO_1th_ASK_VOLUME			= 15; //賣量				INT	
	public static final int ITEMNO_2th_BID_PRICE			= 16; //買價2				FLOAT
	public static final int ITEMNO_2th_BID_VOLUME			= 17; //買量2				INT	
	public static final int ITEMNO_2th_ASK_PRICE			= 18; //賣價2				FLOAT	
	public static final int ITEMNO_2th_ASK_VOLUME			= 19; //賣量2				INT										
	public static final int ITEMNO_3th_BID_PRICE			= 20; //買價3				FLOAT
	public static final int ITEMNO_3th_BID_VOLUME			= 21; //買量3				INT	
	public static final int ITEMNO_3th_ASK_PRICE			= 22; //賣價3				FLOAT	
	public static final int ITEMNO_3th_ASK_VOLUME			= 23; //賣量3				INT	
	public static final int ITEMNO_4th_BID_PRICE			= 24; //買價4				FLOAT
	public static final int ITEMNO_4th_BID_VOLUME			= 25; //買量4				INT	
	public static final int ITEMNO_4th_ASK_PRICE			= 26; //賣價4				FLOAT	
	public static final int ITEMNO_4th_ASK_VOLUME			= 27; //賣量4				INT		
	public static final int ITEMNO_5th_BID_PRICE			= 28; //買價5				FLOAT
	public static final int ITEMNO_5th_BID_VOLUME			= 29; //買量5				INT	
	public static final int ITEMNO_5th_ASK_PRICE			= 30; //賣價5				FLOAT	
	public static final int ITEMNO_5th_ASK_VOLUME			= 31; //賣量5				INT
	
	/**
	 * The time and date items 32 and 35 are text. An item's number does not tell its type, so a
	 * reader has to switch on the number to know whether to parse a string, an int or a float.
	 */
	public static final int ITEMNO_TIME                     = 32; //時間				STRING
	public static final int ITEMNO_AMOUNT                   = 33; //總金額			INT
	public static final int ITEMNO_SINGLE_TRADE_AMOUNT      = 34; //單量金額			INT
	public static final int ITEMNO_TRADE_DATE               = 35; //成交日期			STRING
	public static final int ITEMNO_SYSTEX_BASEUNIT			= 36; //交易基本單位		STRING
	public static final int ITEMNO_BUYDEALPRICE				= 37; //內盤成交價		FLOAT
	public static final int ITEMNO_ASKDEALPRICE				= 38; //外盤成交價		FLOAT
	public static final int ITEMNO_NOTBUYASKDEALPRICE		= 39; //平盤成交價		FLOAT
	public static final int ITEMNO_BIDASK_STYLE				= 40; //內外平盤中買賣店 1	External 2	Inside
	public static final int ITEMNO_TRADE_UNIT				= 41; //交易單位			INT
	public static final int ITEMNO_TRADE_TYPE				= 42; //交易類別			STRING 
	public static final int ITEMNO_TRADE_CODE_145			= 43; //交易狀態			INT
	//暫停交易時間
	public static final int ITEMNO_PAUSE_TIME				= 44; //暫分時間			日盤:999	INT
	public static final int ITEMNO_RESOTRE_TRADE_TIME		= 45; //復盤時間			日盤:99999	INT
	public static final int ITEMNO_CONTRIBUTOR_LOCAL_NAME	= 46; //貢獻者本地商名稱	STRING
	public static final int ITEMNO_SYMBOL_NAME				= 47; //商品名稱			STRING
	public static final int ITEMNO_PRIOR_PRICE				= 48; //前次收盤價		FLOAT
	public static final int ITEMNO_CONTINUOUDS_BIDASK		= 49; //連續買賣標準    0(未知) 1(集合式)	2(最佳報價) 3(最佳限價)	4(零股)	INT
	public static final int ITEMNO_CATEGORY					= 50; //商品大類		STRING
	public static final int ITEMNO_OI						= 51; //未平倉合約數		INT
	public static final int ITEMNO_IMPLIED_VOL				= 52; //隱含波動率		FLOAT
	/**
	 * Items 53, 54 and 67 carry arrays whose lengths are in their comments: 3, 22 and 5. Reading
	 * one of them as a single number takes only part of the value.
	 */
	public static final int ITEMNO_IMPLIED_VOL_345			= 53; //售前345日隱含波動率	FLOAT_ARRAY[3]
	public static final int ITEMNO_HISTORY_VOL				= 54; //歷史波動率		FLOAT_ARRAY[22]
	public static final int ITEMNO_PRIOR_IMPLIED_VOL		= 55; //前次隱含波動率	FLOAT
	public static final int ITEMNO_VOL_RATIO				= 56; //委賣總比委買		FLOAT
	public static final int ITEMNO_THEORY_PRICE				= 57; //Theory Price Item	FLOAT
	public static final int ITEMNO_DELTA					= 58; //Delta Item		FLOAT
	public static final int ITEMNO_GAMMA                    = 59; //Gamma Item		FLOAT
	public static final int ITEMNO_VEGA						= 60; //Vega Item			FLOAT
	public static final int ITEMNO_THETA					= 61; //Theta Item		FLOAT
	public static final int ITEMNO_RHO						= 62; //Rho Item			FLOAT
	public static final int ITEMNO_DERIVATIVE_BID_PRICE		= 63; //委買揭示價		FLOAT
	public static final int ITEMNO_DERIVATIVE_BID_VOL		= 64; //委買揭示量		INT
	public static final int ITEMNO_DERIVATIVE_ASK_PRICE		= 65; //委賣揭示價		FLOAT
	public static final int ITEMNO_DERIVATIVE_ASK_VOL		= 66; //委賣揭示量		INT
	public static final int ITEMNO_DIVIDEND					= 67; //每股盈餘			INT_ARRAY[5]
	public static final int ITEMNO_AVG_6					= 68; //6日平均量			INT
	public static final int ITEMNO_AVG_12					= 69; //12日平均量		INT
	public static final int ITEMNO_AVG_30					= 70; //30日平均量		INT	
	public static final int ITEMNO_ODD_LOTS_TIME			= 71; //零股揭示時間		STRING
	public static final int ITEMNO_ODD_LOTS_PRICE			= 72; //零股揭示買價		FLOAT
	public static final int ITEMNO_ODD_LOTS_BID				= 73; //零股揭示買量		INT
	public static final int ITEMNO_ODD_LOTS_ASK				= 74; //零股揭示賣價		FLOAT
	public static final int ITEMNO_ODD_LOTS_VOL				= 75; //零股揭示賣量		INT
	public static final int ITEMNO_USD_FLAG					= 76; //換算美金旗標		INT
	public static final int ITEMNO_INDEX_AVG_PRICE			= 77; //動態結算指數		FLOAT
	public static final int ITEMNO_INDEX_SETTLEMENTPRICE 	= 78; //指數期貨結算價	FLOAT
	public static final int ITEMNO_JUMP_PRICE				= 79; //指數跳動點數		FLOAT
	public static final int ITEMNO_BARGAIN_UNIT				= 80; //升降單位代號		INT
	public static final int ITEMNO_COMMODITY				= 81; //商品分類			INT
	public static final int ITEMNO_CLOSE_PRICE				= 82; //收盤價			FLOAT
	public static final int ITEMNO_SIMMATCH_LAST_PRICE		= 83; //試搓價			FLOAT
	public static final int ITEMNO_SIMMATCH_SINGLE_TRADE_VOLUM	= 84; //試搓量		INT
	public static final int ITEMNO_IMPLIED_VOLATILITY_NET_CHANGE = 85; //委買揭示價差	FLOAT	
	public static final int ITEMNO_CONTRACT_PRICE			= 86; //合約乘數			INT
	public static final int ITEMNO_EXECRATE					= 87; //認購售比例		INT
	public static final int ITEMNO_WAR_ENDDATE_RANGE		= 88; //權證到期日範疇.	STRING
	public static final int ITEMNO_WARRANTS_MONEYNESS		= 89; //權證價內外說明	STRING
	public static final int ITEMNO_DATA_DAY					= 90; //資料日期(yyyyMMdd) STRING
	public static final int ITEMNO_OI_DATE					= 91; //未平倉資料日期	STRING
	//以下為台股新增交易所定義的特殊項目
	public static final int ITEMNO_FUSA_BEST_BID_PRICE		= 92; //		FUSA
	/**
	 * Items 92 to 99 apply only to the services named in their comments. For the _TRADE_CODE_
	 * items, the number in the name is not the item number: _218 is item 96, _685 is 99, _145 is
	 * 43 and _364 is 107. Look them up by value, not by suffix.
	 */
	public static final int ITEMNO_FUSA_BEST_BID_VOL        = 93; //		FUSA
	public static final int ITEMNO_FUSA_BEST_ASK_PRICE		= 94; //		FUSA
	public static final int ITEMNO_FUSA_BEST_ASK_VOL        = 95; //		FUSA
	public static final int ITEMNO_TRADE_CODE_218		    = 96; //		TWSE VCM
	public static final int ITEMNO_TRADE_CODE_219		    = 97; //		TWSE CAS
	public static final int ITEMNO_TRADE_CODE_220		    = 98; //		TWSE 暫停交易
	public static final int ITEMNO_TRADE_CODE_685		    = 99; //		TWSE	空值:普通、I:盤後、S:盤中
	
	/**
	 * ITEMNO_CURRENCY, declared further down with the option fields, holds 101, the number just
	 * before this one. A new item must not take 101 by reading only this part of the list.
	 */
	public static final int ITEMNO_SECTION_TIME_FIX		    = 102; //	For HK Index StopTradeTime
	public static final int ITEMNO_CONTRACT_MONTH		    = 103; //	美股合約月份
	public static final int ITEMNO_DISCOUNT_PREMIUM_PERCENT = 104; //	ETF 折溢價%數
	public static final int ITEMNO_DISCOUNT_PREMIUM	        = 105; //	ETF 折溢價
	public static final int ITEMNO_ESTIMATE_NET_WORTH	    = 106; //	ETF 估計淨值
	public static final int ITEMNO_TRADE_CODE_364		    = 107; //	盤中零股		
	
	/**
	 * The CAS items at 108 to 110 and the VCM items at 111 to 115 each list a reference price,
	 * then an up price, then a down price. The VCM group also has start and end times ahead of its
	 * prices.
	 */
	public static final int ITEMNO_CAS_REF_PRICE 	  = 108; //	cas參考價
	public static final int ITEMNO_CAS_UP_PRICE 	  = 109; //	cas 漲停價
	public static final int ITEMNO_CAS_DOWN_PRICE	  = 110; //	cas 跌停價
	public static final int ITEMNO_VCM_START_TIME	  = 111; //	vcm 起始時間
	public static final int ITEMNO_VCM_END_TIME 	  = 112; //	vcm 結束時間
    public static final int ITEMNO_VCM_REF_PRICE	  = 113; //	vcm 參考價
	public static final int ITEMNO_VCM_UP_PRICE		  = 114; //	vcm 漲停價
	public static final int ITEMNO_VCM_DOWN_PRICE	  = 115; //	vcm 跌停價
	
	public static final int ITEMNO_SIMMATCH_FLUCTUATION	      = 116; //	暫存欄位
	public static final int ITEMNO_SIMMATCH_NET_CHANGE_PERCENTAGE = 117; //	暫存欄位
	public static final int ITEMNO_EXCHANGEID				  = 118;
	public static final int ITEMNO_EXCHANGESHORTNAME	 	  = 119;
	
	//最佳五檔中第六檔
	public static final int ITEMNO_6th_BID_PRICE		    = 120; //	買價6
	/**
	 * Levels 6 to 10 repeat the same four-item layout, starting at 120. Level n's bid price is 120
	 * + 4 × (n − 6), so level 8 gives 128, 129, 130 and 131. A level number thus maps through one
	 * formula up to level 5 and through another from level 6.
	 */
	public static final int ITEMNO_6th_BID_VOLUME		    = 121; //	買量6
	public static final int ITEMNO_6th_ASK_PRICE			= 122; //	賣價6
	public static final int ITEMNO_6th_ASK_VOLUME		    = 123; //	賣量6
	//最佳五檔中第七檔
	public static final int ITEMNO_7th_BID_PRICE		    = 124; //	買價7
	public static final int ITEMNO_7th_BID_VOLUME		    = 125; //	買量7
	public static final int ITEMNO_7th_ASK_PRICE			= 126; //	賣價7
	public static final int ITEMNO_7th_ASK_VOLUME		    = 127; //	賣量7
	//最佳五檔中第八檔
	public static final int ITEMNO_8th_BID_PRICE		    = 128; //	買價8
	public static final int ITEMNO_8th_BID_VOLUME		    = 129; //	買量8
	public static final int ITEMNO_8th_ASK_PRICE			= 130; //	賣價8
	public static final int ITEMNO_8th_ASK_VOLUME		    = 131; //	賣量8
	//最佳五檔中第九檔
	public static final int ITEMNO_9th_BID_PRICE		    = 132; //	買價9
	public static final int ITEMNO_9th_BID_VOLUME		    = 133; //	買量9
	public static final int ITEMNO_9th_ASK_PRICE			= 134; //	賣價9
	public static final int ITEMNO_9th_ASK_VOLUME		    = 135; //	賣量9
	//最佳五檔中第十檔
	public static final int ITEMNO_10th_BID_PRICE		    = 136; //	買價10
	public static final int ITEMNO_10th_BID_VOLUME		    = 137; //	買量10
	public static final int ITEMNO_10th_ASK_PRICE		    = 138; //	賣價10
	public static final int ITEMNO_10th_ASK_VOLUME		    = 139; //	賣量10
	
	public static final int ITEMNO_INDEX_SETTLEMENTDATE	    = 140; //	最後結算日 日期
	public static final int ITEMNO_NEW_LIMITPRICE		    = 141; //	新版LIMITPRICE 用來顯示VCM_UP/DOWN 跟VCM參考價CAS上下限
	//期貨欄位
	public static final int ITEMNO_ORIGINAL_LIMITPRICE		= 142; //	原LIMITPRICE 用來顯示漲跌停
	public static final int ITEMNO_INFOMATION_QUALITY		= 143; //	資訊品質
	
	//股票篩選
	public static final int ITEMNO_STOCK_GROWTH				= 144; //	個股成長段數
	public static final int ITEMNO_STOCK_PREDICT_DATE		= 145; //	預估哪一天好買賣點
	public static final int ITEMNO_HOT_MONTH_TYPE			= 146; //	近半年(12個月內)好買賣點家數
	public static final int ITEMNO_VOLUMN_SHARES			= 147; //	成交股數
	public static final int ITEMNO_SINGLE_TRADE_VOLUM_SHARES= 148; //	單筆成交股數
	
	public static final int ITEMNO_TEST_MATCH_TIME			= 149; //	測試撮合時間
	/**
	 * Item 155 is the value of ItemSymbolDataMax, so it is the first item that an array sized by
	 * that bound cannot hold.
	 */
	public static final int ITEMNO_MICRO_SECOND				= 153; //	微秒
	public static final int ITEMNO_BS_TYPE			 		= 154; //	內外盤
	public static final int ITEMNO_INDEX_ESTIMATE_VOL			= 155; //	指數市況估計值
	
	/**
	 * The index breadth and order-flow items run from 156 to 172 without gaps. The three _GAP
	 * items at 170 to 172 close the range, and ItemIndexDataMax, at 173, is one past the last of
	 * them.
	 */
	public static final int ITEMNO_INDEX_UP_SYMBOL_COUNT	    = 156; //	個股上漲家數
	public static final int ITEMNO_INDEX_DOWN_SYMBOL_COUNT	    = 157; //	個股下跌家數
	public static final int ITEMNO_INDEX_EVEN_SYMBOL_COUNT	    = 158; //	個股平盤家數
	public static final int ITEMNO_INDEX_UP_LIMIT_SYMBOL_COUNT  = 159; //	個股漲停家數
	public static final int ITEMNO_INDEX_DOWN_LIMIT_SYMBOL_COUNT= 160; //	個股跌停家數
	public static final int ITEMNO_INDEX_UNTRADED_COUNT	        = 161; //	個股未成交家數
	public static final int ITEMNO_INDEX_BID_VOL	            = 162; //	大盤買進委託量
	public static final int ITEMNO_INDEX_ASK_VOL	            = 163; //	大盤賣出委託量
	public static final int ITEMNO_INDEX_BID_COUNT	            = 164; //	大盤委託買進筆數
	public static final int ITEMNO_INDEX_ASK_COUNT	            = 165; //	大盤委託賣出筆數
	public static final int ITEMNO_INDEX_TRADE_COUNT	        = 166; //	大盤成交筆數
	public static final int ITEMNO_INDEX_BID_AVG	            = 167; //	大盤委託買進均價
	public static final int ITEMNO_INDEX_ASK_AVG	            = 168; //	大盤委託賣出均價
	public static final int ITEMNO_INDEX_TRADE_AVG	            = 169; //	大盤成交均價
	public static final int ITEMNO_INDEX_ASK_BID_VOL_GAP	    = 170; //	大盤委託買進賣出差
	public static final int ITEMNO_INDEX_ASK_BID_COUNT_GAP	    = 171; //	大盤委託買賣筆數差
	public static final int ITEMNO_INDEX_ASK_BID_AVG_GAP	    = 172; //	大盤委託買賣均價差
	
	/**
	 * These two stand apart from every consecutive range, and no item in this class takes 202.
	 * They cannot index arrays sized by the two data bounds above.
	 */
	public static final int ITEMNO_INDEX_NEW_TIME	            = 201;
	public static final int ITEMNO_SECTION_TIME	                = 203;
	
	//融資融券
	public static final int ITEMNO_FINANCE_BUY_SHEET	    = 1728; //	融資買進
	/**
	 * The margin and lending items sit in the 1700s, declared out of numeric order (1728, 1729,
	 * 1736, 1739, 1733, ...) and not consecutive. Work from the named fields rather than a numeric
	 * range, and check a new number against every 17xx value in this class.
	 */
	public static final int ITEMNO_FINANCE_SELL_SHEET	    = 1729; //	融資賣出
	public static final int ITEMNO_FINANCE_REMAIN	        = 1736; //	融資餘額
	public static final int ITEMNO_CREDITTRADE_QUOTA	    = 1739; //	信用交易證券
	public static final int ITEMNO_FINANCEBILL_BUY_SHEET	= 1733; //	融券買進
	public static final int ITEMNO_FINANCEBILL_SELL_SHEET	= 1734; //	融券賣出
	public static final int ITEMNO_FINANCEBILL_REMAIN	    = 1741; //	融券餘額 
	
	public static final int ITEMNO_CENTRALIZE_SHEET	        = 1724; //	集保張數
	public static final int ITEMNO_ICHARGE_AGAINS_SHEET	    = 1719; //	借券賣出當日申報數量
	
	
	//大戶持股
	public static final int ITEMNO_BUY_SAMPLEHOUSE_COUNT	 = 1760; //	買進家數
	public static final int ITEMNO_SELL_SAMPLEHOUSE_COUNT	 = 1761; //	賣出家數
	public static final int ITEMNO_SAMPLEHOUSE_BUY_COUNT	 = 1755; //	大戶淨買量
	public static final int ITEMNO_SAMPLEHOUSE_SELL_COUNT	 = 1756; //	大戶淨賣量
	
	//三大法人
	public static final int ITEMNO_FOREIGN_BUY	             = 1769; //	外資買進
	/**
	 * The institutional-investor items from 1765 to 1786 are scattered and declared out of order,
	 * and the single margin value at 1790 follows them. All 17xx item numbers here are distinct,
	 * which has to stay true when one is added.
	 */
	public static final int ITEMNO_FOREIGN_SELL	             = 1770; //	外資賣出
	public static final int ITEMNO_FOREIGN_HOLD	             = 1771; //	外資持股
	public static final int ITEMNO_FOREIGN_STOCK	         = 1772; // 外資賣超
	public static final int ITEMNO_FOREIGN_RATIO	         = 1774; // 外資持股比例
	
	public static final int ITEMNO_MAIN_STOCK	             = 1765; // 主要持股
	
	public static final int ITEMNO_MAIN_BUY	                 = 1766; // 主要買進
	public static final int ITEMNO_MAIN_SELL	             = 1767; // 主要賣出
	public static final int ITEMNO_DEALER_BUY	             = 1780; // 自營商買進(避險)
	public static final int ITEMNO_DEALER_SELL	             = 1781; // 自營商賣出(避險)
	
	public static final int ITEMNO_INVESTMENT_STOCK	         = 1782; // 投信持股
	public static final int ITEMNO_INVESTMENT_BUY	         = 1784; // 投信買進
	
	public static final int ITEMNO_DEALER_STOCK	             = 1778; //自營商持股
	public static final int ITEMNO_INVESTMENT_SELL	         = 1785; // 投信賣出
	public static final int ITEMNO_ACCOUNT_IO	             = 1786; // 出入帳
	
	public static final int ITEMNO_INDEX_MARGIN_REMAIN            = 1790; // 融資餘額(市值)
	
	
	/**
	 * These display names share their suffixes with the SYMBOL_CATE_Futures_S1_3_ and
	 * SYMBOL_CATE_Option_C1_ codes further down. For example, the _WTX name shares its suffix with
	 * "01_S1_3_WTX".
	 */
	public static final String SYMBOL_CATE_NAME_Futures_S1_3_WTE			= "電子期";
	public static final String SYMBOL_CATE_NAME_Futures_S1_3_WTF			= "金融期";
	public static final String SYMBOL_CATE_NAME_Futures_S1_3_WTX			= "台指期";
	public static final String SYMBOL_NAME_Option_C1_WTEO				= "電子";
	public static final String SYMBOL_NAME_Option_C1_WTFO				= "金融";
	public static final String SYMBOL_NAME_Option_C1_WTXO				= "台指";
	public static final String SYMBOL_CATE_NAME_S1_3						= "指數期貨";
	public static final String SYMBOL_CATE_NAME_Futures_S1_3_WMT			= "小型台指";
	
	// 美股選擇權欄位
	public static final int ITEMNO_CURRENCY 				= 101; //	幣別
	
	//交易狀態
	public static final int TRADE_UNKNOWN_STYLE = 0;
	/**
	 * The trade-side codes run 0, 1, 2, with 0 as the unknown case, so any value outside that
	 * range falls into none of them.
	 */
	public static final int TRADE_ASK_STYLE = 1;
	public static final int TRADE_BID_STYLE = 2;
	
	//PERCENT=(%), PLUS=(+), TIME=(TIME), PRICE=(PRICE) VOLUMN=(#) AMOUNT=($)
	public static final int ATTR_STRING_SIGN   = 0x100;
	/**
	 * Each ATTR_ value is a single bit, a distinct power of two from 0x1 to 0x100, so several can
	 * be OR'ed into one int and tested with &. For example, ATTR_PRICE_SIGN | ATTR_PLUS_SIGN is
	 * 0x8 | 0x2 = 0xA. Then 0xA & ATTR_PRICE_SIGN is non-zero, while 0xA & ATTR_VOLUMN_SIGN is 0.
	 */
	public static final int ATTR_DATETIME_SIGN = 0x80;
	public static final int ATTR_DATE_SIGN   =   0x40;
	public static final int ATTR_TIME_SIGN   =    0x4;    
	public static final int ATTR_PRICE_SIGN  =    0x8;
	public static final int ATTR_VOLUMN_SIGN =   0x10;
	public static final int ATTR_AMOUNT_SIGN =   0x20;	
	public static final int ATTR_PERCENT_SIGN  =  0x1;
	public static final int ATTR_PLUS_SIGN     = 0x2;
	
	/**
	 * Unlike the ATTR_ flags, these five are plain consecutive values from 0 to 4. Exactly one of
	 * them applies at a time; do not combine them with |.
	 */
	public static final int NETCHANGE_FLAG_UP		= 0; //上漲
	public static final int NETCHANGE_FLAG_DOWN		= 1; //下跌
	public static final int NETCHANGE_FLAG_EVEN		= 2; //平盤
	public static final int NETCHANGE_FLAG_UPLIMIT	= 3; //漲停
	public static final int NETCHANGE_FLAG_DOWNLIMIT= 4; //跌停
	
	/**
	 * These equal the numbers held by the TWSE_Symbol_Category constants SYMBOL_CATE_10_S2_81 and
	 * SYMBOL_CATE_10_S2_86. A category number parsed to an int can be compared with them directly.
	 */
	public static final int ETF_Cate		= 81; //上落限價固定
	public static final int ETF_Cate_OTC	= 86; //上落限價固定
	
	//熱門排行上限
	public static final int MAX_HOTRANK = 200;
	
	/**
	 * Market codes start at 1, so a byte of 0 matches neither market.
	 */
	public static final byte MARKET_TWSE	= 1; //上市		
	public static final byte MARKET_OTC		= 2; //上櫃
	
	/**
	 * Several STATUS_ names share a value. CLOSE and NORMAL are 0, SIMMATCH and PREOPEN are 1,
	 * OPEN and NOT_DELETE are 2, EXPIRE_NO_NEWMONTH and NORMAL_STOP are 4, and CAS and
	 * EXPIRE_THIS_MONTH are 8. Which name applies depends on the field being tested. A Java switch
	 * cannot list two of these as cases, because duplicate case values do not compile.
	 */
	public static final byte STATUS_SIMMATCH	= 1; 
	public static final byte STATUS_CLOSE		= 0;
	public static final byte STATUS_PREOPEN		= 1;
	public static final byte STATUS_OPEN		= 2; 
	public static final byte STATUS_CAS			= 8;  //暫存欄位用
	public static final byte STATUS_EARLYCLOSE	= 16; //早收
	public static final byte STATUS_NORMAL		= 0;
	
	/**
	 * The expiry values overlap bit by bit. 12 is 8 | 4, so a status holding
	 * STATUS_EXPIRE_NEXT_MONTH also has STATUS_EXPIRE_THIS_MONTH's bit set. 48 is 32 | 16, the
	 * same bits as STATUS_EXISTPREMONTH and STATUS_EARLYCLOSE. Compare the value masked with
	 * STATUS_EXPIRE using ==, because a single-bit & cannot tell these apart.
	 */
	public static final byte STATUS_EXISTPREMONTH			= 32; //存在近月
	public static final byte STATUS_EXPIRE_THIS_MONTH		= 8; //此月到期
	public static final byte STATUS_EXPIRE_NEXT_MONTH		= 12; //次月到期
	public static final byte STATUS_EXPIRE_NEXT_2_MONTH		= 48; //2個月後到期	
	
	/**
	 * STATUS_LO_MASK keeps the two low bits, so masking yields 0 to 3, which covers CLOSE, PREOPEN
	 * and OPEN, while the higher bits carry separate flags. For a status of 66 (64 | 2), 66 & 3 =
	 * 2 gives STATUS_OPEN, and 66 & STATUS_LATEOPEN is non-zero.
	 */
	public static final byte STATUS_LO_MASK				= 3; 
	public static final byte STATUS_LATEOPEN			= 64; //晚開
	public static final byte STATUS_NOT_DELETE			= 2; 
	
	public static final byte STATUS_EXPIRE_NO_NEWMONTH	= 4; //(產品到期,但還沒到下一個交易月(always day session only)
	public static final byte STATUS_NORMAL_STOP			= 4; 
	/**
	 * 60 is 0x3C, bits 2 to 5, which is exactly 48 | 12. It also covers 4, 8, 16 and 32, so status
	 * & STATUS_EXPIRE is non-zero whenever any of those is present. For example, 12 & 60 = 12 and
	 * 4 & 60 = 4.
	 */
	public static final byte STATUS_EXPIRE				= 60;//(STATUS_EXPIRE_NEXT_2_MONTH | STATUS_EXPIRE_NEXT_MONTH)
	
	//比較方式
	public static final byte COMPARSION_MORE_OR_EQUAL = 0;
	/**
	 * The comparison modes are three consecutive values from 0, so any other byte selects none of
	 * them.
	 */
	public static final byte COMPARSION_LESS_OR_EQUAL = 1;
	public static final byte COMPARSION_EQUAL         = 2;
	
	// UP/DOWN最大與最小價格
	public static final int BU_DOT_1P			= 23;
	/**
	 * The BU_ codes are distinct odd numbers from 21 to 29, two apart. Match them by equality
	 * only.
	 */
	public static final int BU_DOT_2P			= 25;
	public static final int BU_DOT_3P			= 27;
	public static final int BU_DOT_4P			= 29;
	public static final int BU_FLOATING_DOTP	= 21;
	
	//館別定義
	public final static int AUTH_TYPE_NORMAL				= 0;
	/**
	 * The three authorization types run from 0 to 2, so any other value is none of them.
	 */
	public final static int AUTH_TYPE_NORMAL_ELSE_MONTH		= 1;
	public final static int AUTH_TYPE_ILLEGAL				= 2;	
	
	//功能ID定義
	public final static int FunctionID_Default			= 999;
	/**
	 * Each FunctionID_ value differs from every other, but they are declared out of numeric order
	 * and with gaps. The fallback is 999, the same number as ConnectSite_Default. FunctionID_ and
	 * ConnectSite_ values overlap under different names: 4 is a FunctionID_ under one name and a
	 * ConnectSite_ under another. Never use one series in place of the other.
	 */
	public final static int FunctionID_Systex			= 3;
	public final static int FunctionID_MegaSec			= 4;
	public final static int FunctionID_CHB				= 7;
	public final static int FunctionID_DeLiCloud		= 11;
	public final static int FunctionID_Yucn				= 10;	
	public final static int FunctionID_Gfortune			= 17;
	public final static int FunctionID_Cathay			= 18;
	public final static int FunctionID_YungShin			= 20;	
	public final static int FunctionID_Cathay_Trial		= 19;
	public final static int FunctionID_CathayG			= 22;
	public final static int FunctionID_CathayG_Trial	= 23;
	public final static int FunctionID_Skis				= 8;
	public final static int FunctionID_FeibCB			= 21;	
	public final static int FunctionID_FCB			    = 24;
	public final static int FunctionID_Heran			= 25;
	public final static int FunctionID_SKBank			= 26;
	public final static int FunctionID_FarEasTone		= 15;
	public final static int FunctionID_MasterLink		= 9;
	public final static int FunctionID_Yahoo			= 16;
	public final static int FunctionID_FeisG			= 28;
	public final static int FunctionID_ForeignF			= 29;//外匯貴金屬
	public static final int FunctionID_BaoDF			= 27;
	public static final int FunctionID_ConCord			= 30;
	public static final int FunctionID_DCN				= 31;
	
	//技術指標
	public static final int INDICATOR_KDJ	= 0;
	/**
	 * The indicators run from 0 to 4, and INDICATOR_MAX, 5, is their count. It works as an array
	 * length or an exclusive loop bound.
	 */
	public static final int INDICATOR_MACD	= 1;
	public static final int INDICATOR_RSI	= 2;
	public static final int INDICATOR_BIAS	= 3;
	public static final int INDICATOR_WMSR	= 4;
	public static final int INDICATOR_MAX	= 5;
	
//	第1類股
	public static final String SYMBOL_CATE_TWSE_S1_9 = "10_S1_9";//第1類股
    /**
     * Each "10_S1_n" code is SYMBOL_CATE_TWSE, "10_S1", plus "_" and a number. Beware of prefix
     * tests: "10_S1_1" is a prefix of "10_S1_10", "10_S1_11" and the other two-digit codes, so
     * matching needs equals, or a check on the separator that follows.
     */
    public static final String SYMBOL_CATE_TWSE_S1_1 = "10_S1_1";//無代號 	
//	水泥
	public static final String SYMBOL_CATE_TWSE_S1_2 = "10_S1_2";
//	食品
	public static final String SYMBOL_CATE_TWSE_S1_3 = "10_S1_3";
//	塑膠
	public static final String SYMBOL_CATE_TWSE_S1_4 = "10_S1_4";
//	紡織纖維
	public static final String SYMBOL_CATE_TWSE_S1_5 = "10_S1_5";
//	電機機械
	public static final String SYMBOL_CATE_TWSE_S1_6 = "10_S1_6";
//	玻璃陶瓷
	public static final String SYMBOL_CATE_TWSE_S1_8 = "10_S1_8";
//	造紙
	public static final String SYMBOL_CATE_TWSE_S1_10 = "10_S1_10";
//	鋼鐵
	public static final String SYMBOL_CATE_TWSE_S1_11 = "10_S1_11";
//	橡膠
	public static final String SYMBOL_CATE_TWSE_S1_12 = "10_S1_12";
//	汽車
	public static final String SYMBOL_CATE_TWSE_S1_14 = "10_S1_14";
//	半導體
	public static final String SYMBOL_CATE_TWSE_S1_15 = "10_S1_15";
//	電腦及週邊
	public static final String SYMBOL_CATE_TWSE_S1_16 = "10_S1_16";
//	光電
	public static final String SYMBOL_CATE_TWSE_S1_17 = "10_S1_17";
//	通信網路
	public static final String SYMBOL_CATE_TWSE_S1_18 = "10_S1_18";
//	電子零組件
	public static final String SYMBOL_CATE_TWSE_S1_20 = "10_S1_20";
//	電子通路
	public static final String SYMBOL_CATE_TWSE_S1_21 = "10_S1_21";
//	資訊服務
	public static final String SYMBOL_CATE_TWSE_S1_22 = "10_S1_22";
//	其他電子
	public static final String SYMBOL_CATE_TWSE_S1_23 = "10_S1_23";
//	建材營造
	public static final String SYMBOL_CATE_TWSE_S1_24 = "10_S1_24";
//	航運
	public static final String SYMBOL_CATE_TWSE_S1_25 = "10_S1_25";
//	觀光
	public static final String SYMBOL_CATE_TWSE_S1_26 = "10_S1_26";
//	金融保險
	public static final String SYMBOL_CATE_TWSE_S1_27 = "10_S1_27";
//	貿易百貨
	public static final String SYMBOL_CATE_TWSE_S1_28 = "10_S1_28";
//	電子商務
	public static final String SYMBOL_CATE_TWSE_S1_29 = "10_S1_29";
//	化工
	public static final String SYMBOL_CATE_TWSE_S1_30 = "10_S1_30";
//	生技醫療
	public static final String SYMBOL_CATE_TWSE_S1_31 = "10_S1_31";
	public static final String SYMBOL_CATE_TWSE_S1_91 = "10_S1_91";
	public static final String SYMBOL_CATE_TWSE_S1_92 = "10_S1_92";
 	
	
//	食品
	public static final String SYMBOL_CATE_OTC_S2_43 = "10_S2_43";
//	塑膠
	public static final String SYMBOL_CATE_OTC_S2_44 = "10_S2_44";
//	紡織纖維
	public static final String SYMBOL_CATE_OTC_S2_45 = "10_S2_45";
//	電機機械
	public static final String SYMBOL_CATE_OTC_S2_46 = "10_S2_46";
//	電器電纜
	public static final String SYMBOL_CATE_OTC_S2_50 = "10_S2_50";
//	玻璃陶瓷
	public static final String SYMBOL_CATE_OTC_S2_51 = "10_S2_51";
//	鋼鐵
	public static final String SYMBOL_CATE_OTC_S2_54 = "10_S2_54";
//	橡膠
	public static final String SYMBOL_CATE_OTC_S2_55 = "10_S2_55";
//	汽車
	public static final String SYMBOL_CATE_OTC_S2_56 = "10_S2_56";
//	建材營造
	public static final String SYMBOL_CATE_OTC_S2_57 = "10_S2_57";
//	航運業
	public static final String SYMBOL_CATE_OTC_S2_58 = "10_S2_58";
//	觀光
	public static final String SYMBOL_CATE_OTC_S2_60 = "10_S2_60";
//	金融保險
	public static final String SYMBOL_CATE_OTC_S2_61 = "10_S2_61";
//	貿易百貨
	public static final String SYMBOL_CATE_OTC_S2_62 = "10_S2_62";
//	半導體
	public static final String SYMBOL_CATE_OTC_S2_63 = "10_S2_63";
//	電腦及週邊
	public static final String SYMBOL_CATE_OTC_S2_64 = "10_S2_64";
//	光電
	public static final String SYMBOL_CATE_OTC_S2_65 = "10_S2_65";
//	通信網路
	public static final String SYMBOL_CATE_OTC_S2_66 = "10_S2_66";
//	電子零組件
	public static final String SYMBOL_CATE_OTC_S2_67 = "10_S2_67";
//	電子通路
	public static final String SYMBOL_CATE_OTC_S2_68 = "10_S2_68";
//	資訊服務
	public static final String SYMBOL_CATE_OTC_S2_69 = "10_S2_69";
//	其他電子
	public static final String SYMBOL_CATE_OTC_S2_70 = "10_S2_70";
//	化工
	public static final String SYMBOL_CATE_OTC_S2_71 = "10_S2_71";
//	生技醫療
	public static final String SYMBOL_CATE_OTC_S2_72 = "10_S2_72";
//	水泥
	public static final String SYMBOL_CATE_OTC_S2_78 = "10_S2_78";
//	無代號
	public static final String SYMBOL_CATE_OTC_S2_42 = "10_S2_42";
//	集保股票
	public static final String SYMBOL_CATE_OTC_S2_84 = "10_S2_84";	
	
	
	/**
	 * The trailing numbers of these four codes, 74 to 77, equal the Warrant_Cate_OTC_ ints below.
	 * The next four codes end in 34 to 37, equal to the Warrant_Cate_Market_ ints. "10_S0_" + 74
	 * therefore gives "10_S0_74".
	 */
	public static final String SYMBOL_CATE_Warrant_S0_77 = "10_S0_77";	//認購(售)
	public static final String SYMBOL_CATE_Warrant_S0_76 = "10_S0_76";	//組合券商
	public static final String SYMBOL_CATE_Warrant_S0_75 = "10_S0_75";	//一般牛熊證
	public static final String SYMBOL_CATE_Warrant_S0_74 = "10_S0_74";	//上櫃牛熊證


// 上市權證的商品類別
	public static final String SYMBOL_CATE_Warrant_S0_34 = "10_S0_34";	//認購(售)權證
	public static final String SYMBOL_CATE_Warrant_S0_35 = "10_S0_35";	//組合券商
	public static final String SYMBOL_CATE_Warrant_S0_36 = "10_S0_36";	//一般牛熊證
	public static final String SYMBOL_CATE_Warrant_S0_37 = "10_S0_37";	//上櫃牛熊證

	
	// 上市權證的商品類別
	public static final String SYMBOL_CATE_Warrant_W5 = "10_W5";//牛熊證
	
//期貨分類
	public static final String SYMBOL_CATE_Futures_S1	   = "01_S1";
	/**
	 * Futures codes nest: "01_S1" is the whole group, "01_S1_3" a sub-group and "01_S1_3_WTX" a
	 * product within it. A startsWith test on a parent matches its children, but "01_S1_3_WTX" is
	 * also a prefix of "01_S1_3_WTXS", and "01_C2_WT" would match both C2 products. Use equals
	 * where one exact code is meant.
	 */
	public static final String SYMBOL_CATE_Futures_S1_1	   = "01_S1_1";		//商品期貨
	public static final String SYMBOL_CATE_Futures_S1_2	   = "01_S1_2";		//股票期貨
	public static final String SYMBOL_CATE_Futures_S1_3	   = "01_S1_3";		//指數期貨
	public static final String SYMBOL_CATE_Futures_S1_3_WTX       = "01_S1_3_WTX";		//台指期
	public static final String SYMBOL_CATE_Futures_S1_3_WTF       = "01_S1_3_WTF";		//金融期
	public static final String SYMBOL_CATE_Futures_S1_3_WTE       = "01_S1_3_WTE";		//電子期
	public static final String SYMBOL_CATE_Futures_S1_3_WMT       = "01_S1_3_WMT";		//小型台指期
	public static final String SYMBOL_CATE_Futures_S1_4	   = "01_S1_4";		//利率期
	public static final String SYMBOL_CATE_Futures_C1	   = "01_C1";		//台指期選
	public static final String SYMBOL_CATE_Futures_C2	   = "01_C2";		//股票期選
	public static final String SYMBOL_CATE_Futures_C2_WTXS= "01_C2_WTXS";		//台指期選週
	public static final String SYMBOL_CATE_Futures_C2_WT2	   = "01_C2_WT2";		//二年期選美
	public static final String SYMBOL_CATE_Futures_S1_3_WT2       = "01_S1_3_WT2";		//二年期美
	public static final String SYMBOL_CATE_Futures_S1_3_WTXS = "01_S1_3_WTXS";
	public static final String SYMBOL_CATE_Futures_B1_3    = "01_B1_3";		//盤後地選
	public static final String SYMBOL_CATE_Futures_S1_5	   = "01_S1_5";		//黃金期
	public static final String SYMBOL_CATE_Futures_S1_7	   = "01_S1_7";		//新加坡A50期貨
//期貨Cate

//選擇權Cate
	public static final String SYMBOL_CATE_Option = "6D_C1";
	/**
	 * The option codes extend "6D_C1" in the same way, adding "_" and a product suffix. Each
	 * suffix here ends in O, and ends where the matching futures suffix, without the O, would.
	 */
	public static final String SYMBOL_CATE_Option_C1_WTXO = "6D_C1_WTXO";
	public static final String SYMBOL_CATE_Option_C1_WTFO = "6D_C1_WTFO";
	public static final String SYMBOL_CATE_Option_C1_WTEO = "6D_C1_WTEO";
//選擇權Cate
	
	public static final String SYMBOL_CATE_ETF_TTA			= "RK_TTA";
	public static final String SYMBOL_CATE_ETF_UpPer		= "RK_ETFUpPer";
	public static final String SYMBOL_CATE_ETF_DownPer		= "RK_ETFDownPer";
	public static final String SYMBOL_CATE_ETF_Vol			= "RK_ETFVol";
	public static final String SYMBOL_CATE_ETF_Discount		= "RK_Discount";
	public static final String SYMBOL_CATE_ETF_Premium		= "RK_Premium";
	
	//熱門排行
	public static final String SYMBOL_CATE_Hot_20HP1		= "R_20HP1";
	/**
	 * Most hot-rank lists come as an R_ pair ending in 1 and 2, plus one RK_ code with the same
	 * stem, as with R_UpPer1, R_UpPer2 and RK_UpPer. Some RK_ codes, such as RK_HP, have no R_
	 * pair here. MAX_HOTRANK above gives 200 as the upper limit for a ranking.
	 */
	public static final String SYMBOL_CATE_Hot_20HP2		= "R_20HP2";
	public static final String SYMBOL_CATE_Hot_20LP1		= "R_20LP1";
	public static final String SYMBOL_CATE_Hot_20LP2		= "R_20LP2";
	public static final String SYMBOL_CATE_Hot_5HP1			= "R_5HP1";
	public static final String SYMBOL_CATE_Hot_5HP2			= "R_5HP2";
	public static final String SYMBOL_CATE_Hot_5LP1			= "R_5LP1";
	public static final String SYMBOL_CATE_Hot_5LP2			= "R_5LP2";
	public static final String SYMBOL_CATE_Hot_Amt1			= "R_Amt1";
	public static final String SYMBOL_CATE_Hot_Amt2			= "R_Amt2";
	public static final String SYMBOL_CATE_Hot_DownL1		= "R_DownL1";
	public static final String SYMBOL_CATE_Hot_DownL2		= "R_DownL2";
	public static final String SYMBOL_CATE_Hot_DownLLock1	= "R_DownLLock1";
	public static final String SYMBOL_CATE_Hot_DownLLock2	= "R_DownLLock2";
	public static final String SYMBOL_CATE_Hot_DownPer1		= "R_DownPer1";
	public static final String SYMBOL_CATE_Hot_DownPer2		= "R_DownPer2";
	public static final String SYMBOL_CATE_Hot_EVol1		= "R_EVol1";
	public static final String SYMBOL_CATE_Hot_EVol2		= "R_EVol2";
	public static final String SYMBOL_CATE_Hot_HugeVol1		= "R_HugeVol1";
	public static final String SYMBOL_CATE_Hot_HugeVol2		= "R_HugeVol2";
	public static final String SYMBOL_CATE_Hot_IBuy1		= "R_IBuy1";
	public static final String SYMBOL_CATE_Hot_IBuy2		= "R_IBuy2";
	public static final String SYMBOL_CATE_Hot_ISell1		= "R_ISell1";
	public static final String SYMBOL_CATE_Hot_ISell2		= "R_ISell2";
	public static final String SYMBOL_CATE_Hot_LShock1		= "R_LShock1";
	public static final String SYMBOL_CATE_Hot_LShock2		= "R_LShock2";
	public static final String SYMBOL_CATE_Hot_MaxBuy1		= "R_MaxBuy1";
	public static final String SYMBOL_CATE_Hot_MaxBuy2		= "R_MaxBuy2";
	public static final String SYMBOL_CATE_Hot_MaxSell1		= "R_MaxSell1";
	public static final String SYMBOL_CATE_Hot_MaxSell2		= "R_MaxSell2";
	public static final String SYMBOL_CATE_Hot_ODownL1		= "R_ODownL1";
	public static final String SYMBOL_CATE_Hot_ODownL2		= "R_ODownL2";
	public static final String SYMBOL_CATE_Hot_OUpL1		= "R_OUpL1";
	public static final String SYMBOL_CATE_Hot_OUpL2		= "R_OUpL2";
	public static final String SYMBOL_CATE_Hot_OpenHard1	= "R_OpenHard1";
	public static final String SYMBOL_CATE_Hot_OpenHard2	= "R_OpenHard2";
	public static final String SYMBOL_CATE_Hot_OpenWeak1	= "R_OpenWeak1";
	public static final String SYMBOL_CATE_Hot_OpenWeak2	= "R_OpenWeak2";
	public static final String SYMBOL_CATE_Hot_PBuy1		= "R_PBuy1";
	public static final String SYMBOL_CATE_Hot_PBuy2		= "R_PBuy2";
	public static final String SYMBOL_CATE_Hot_PSell1		= "R_PSell1";
	public static final String SYMBOL_CATE_Hot_PSell2		= "R_PSell2";
	public static final String SYMBOL_CATE_Hot_Price1		= "R_Price1";
	public static final String SYMBOL_CATE_Hot_Price2		= "R_Price2";
	public static final String SYMBOL_CATE_Hot_RK_20HP		= "RK_20HP";
	public static final String SYMBOL_CATE_Hot_RK_20LP		= "RK_20LP";
	public static final String SYMBOL_CATE_Hot_RK_287DOWN	= "RK_287DOWN";
	public static final String SYMBOL_CATE_Hot_RK_287UP		= "RK_287UP";
	public static final String SYMBOL_CATE_Hot_RK_5HP		= "RK_5HP";
	public static final String SYMBOL_CATE_Hot_RK_5LP		= "RK_5LP";
	public static final String SYMBOL_CATE_Hot_RK_Amount	= "RK_Amount";
	public static final String SYMBOL_CATE_Hot_RK_Amt		= "RK_Amt";
	public static final String SYMBOL_CATE_Hot_RK_DownL		= "RK_DownL";
	public static final String SYMBOL_CATE_Hot_RK_DownLLock	= "RK_DownLLock";
	public static final String SYMBOL_CATE_Hot_RK_DownPer	= "RK_DownPer";
	public static final String SYMBOL_CATE_Hot_RK_EVol		= "RK_EVol";
	public static final String SYMBOL_CATE_Hot_RK_HP		= "RK_HP";
	public static final String SYMBOL_CATE_Hot_RK_HToL		= "RK_HToL";
	public static final String SYMBOL_CATE_Hot_RK_HugeVol	= "RK_HugeVol";
	public static final String SYMBOL_CATE_Hot_RK_IBuy		= "RK_IBuy";
	public static final String SYMBOL_CATE_Hot_RK_ISell		= "RK_ISell";
	public static final String SYMBOL_CATE_Hot_RK_InMoney	= "RK_InMoney";
	public static final String SYMBOL_CATE_Hot_RK_LDownL	= "RK_LDownL";
	public static final String SYMBOL_CATE_Hot_RK_LP		= "RK_LP";
	public static final String SYMBOL_CATE_Hot_RK_LShock	= "RK_LShock";
	public static final String SYMBOL_CATE_Hot_RK_LToH		= "RK_LToH";
	public static final String SYMBOL_CATE_Hot_RK_LUpL		= "RK_LUpL";
	public static final String SYMBOL_CATE_Hot_RK_MaxBuy	= "RK_MaxBuy";
	public static final String SYMBOL_CATE_Hot_RK_MaxSell	= "RK_MaxSell";
	public static final String SYMBOL_CATE_Hot_RK_ODownL	= "RK_ODownL";
	public static final String SYMBOL_CATE_Hot_RK_OUpL		= "RK_OUpL";
	public static final String SYMBOL_CATE_Hot_RK_OnlyBuy	= "RK_OnlyBuy";
	public static final String SYMBOL_CATE_Hot_RK_OnlySell	= "RK_OnlySell";
	public static final String SYMBOL_CATE_Hot_RK_OpenHard	= "RK_OpenHard";
	public static final String SYMBOL_CATE_Hot_RK_OpenWeak	= "RK_OpenWeak";
	public static final String SYMBOL_CATE_Hot_RK_PBuy		= "RK_PBuy";
	public static final String SYMBOL_CATE_Hot_RK_PSell		= "RK_PSell";
	public static final String SYMBOL_CATE_Hot_RK_Price		= "RK_Price";
	public static final String SYMBOL_CATE_Hot_RK_RVol		= "RK_RVol";
	public static final String SYMBOL_CATE_Hot_RK_ToDownL	= "RK_ToDownL";
	public static final String SYMBOL_CATE_Hot_RK_ToUpL		= "RK_ToUpL";
	public static final String SYMBOL_CATE_Hot_RK_UDown		= "RK_UDown";
	public static final String SYMBOL_CATE_Hot_RK_UFall		= "RK_UFall";
	public static final String SYMBOL_CATE_Hot_RK_URise		= "RK_URise";
	public static final String SYMBOL_CATE_Hot_RK_UUp		= "RK_UUp";
	public static final String SYMBOL_CATE_Hot_RK_UpL		= "RK_UpL";
	public static final String SYMBOL_CATE_Hot_RK_UpLLock	= "RK_UpLLock";
	public static final String SYMBOL_CATE_Hot_RK_UpPer		= "RK_UpPer";
	public static final String SYMBOL_CATE_Hot_RK_Vol		= "RK_Vol";
	public static final String SYMBOL_CATE_Hot_RVol1		= "R_RVol1";
	public static final String SYMBOL_CATE_Hot_RVol2		= "R_RVol2";
	public static final String SYMBOL_CATE_Hot_ToDownL1		= "R_ToDownL1";
	public static final String SYMBOL_CATE_Hot_ToDownL2		= "R_ToDownL2";
	public static final String SYMBOL_CATE_Hot_ToUpL1		= "R_ToUpL1";
	public static final String SYMBOL_CATE_Hot_ToUpL2		= "R_ToUpL2";
	public static final String SYMBOL_CATE_Hot_UDown1		= "R_UDown1";
	public static final String SYMBOL_CATE_Hot_UDown2		= "R_UDown2";
	public static final String SYMBOL_CATE_Hot_UFall1		= "R_UFall1";
	public static final String SYMBOL_CATE_Hot_UFall2		= "R_UFall2";
	public static final String SYMBOL_CATE_Hot_URise1		= "R_URise1";
	public static final String SYMBOL_CATE_Hot_URise2		= "R_URise2";
	public static final String SYMBOL_CATE_Hot_UUp1			= "R_UUp1";
	public static final String SYMBOL_CATE_Hot_UUp2			= "R_UUp2";
	public static final String SYMBOL_CATE_Hot_UpL1			= "R_UpL1";
	public static final String SYMBOL_CATE_Hot_UpL2			= "R_UpL2";
	public static final String SYMBOL_CATE_Hot_UpLLock1		= "R_UpLLock1";
	public static final String SYMBOL_CATE_Hot_UpLLock2		= "R_UpLLock2";
	public static final String SYMBOL_CATE_Hot_UpPer1		= "R_UpPer1";
	public static final String SYMBOL_CATE_Hot_UpPer2		= "R_UpPer2";
	public static final String SYMBOL_CATE_Hot_VOL1			= "R_VOL1";
	public static final String SYMBOL_CATE_Hot_VOL2			= "R_VOL2";
	
	/**
	 * Indexed by the HISTORY_ constants below, so the slot order must match them. HISTORY_DAY (0)
	 * gives 'D', HISTORY_5M (4) and HISTORY_15M (5) both give 'R', HISTORY_30M (3) and HISTORY_60M
	 * (6) both give 'H', and HISTORY_1M (7) gives '1'. Because two periods share a letter, the
	 * letter alone cannot tell them apart. final fixes only the array reference, so all eight
	 * slots are shared, and any code can write to them.
	 */
	public static final char[] HISTORY_TRANS_TYPE = {'D', 'W', 'M', 'H', 'R', 'R', 'H', '1'};
	public static final int HISTORY_DAY   = 0;
	public static final int HISTORY_WEEK  = 1;
	public static final int HISTORY_MONTH = 2;
	public static final int HISTORY_30M   = 3;
	public static final int HISTORY_5M    = 4;
	public static final int HISTORY_15M   = 5;
	public static final int HISTORY_60M   = 6;
	public static final int HISTORY_1M    = 7;
	/**
	 * HISTORY_MAX equals the array's length of 8. Valid indexes are 0 to 7, and index 8 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int HISTORY_MAX   = 8;
	
	/**
	 * Each TWSE_TRENDCODE_ value is one bit, from 0x01 to 0x200, so a trend code can carry several
	 * at once and is tested with &. For 0x105, & TWSE_TRENDCODE_PAUSE gives 0x100, &
	 * TWSE_TRENDCODE_UP gives 0x04, and & TWSE_TRENDCODE_DOWN gives 0. The two bits above 0xFF
	 * mean such a code does not fit in a byte.
	 */
	public static final int TWSE_TRENDCODE_ALARM = 0x01; //盤中交易警戒狀態
	public static final int TWSE_TRENDCODE_HANDLE1 = 0x02; //處置狀態
	public static final int TWSE_TRENDCODE_UP    = 0x04; //急漲
	public static final int TWSE_TRENDCODE_DOWN  = 0x08; //急跌
	public static final int TWSE_TRENDCODE_HANDLE2 = 0x10; //處置狀態2
	public static final int TWSE_TRENDCODE_FLEX_HANDLE = 0x20; //彈性處置狀態
	public static final int TWSE_TRENDCODE_ALARM_HANDLE= 0x40; //有盤中交易警戒也有處置
	public static final int TWSE_TRENDCODE_HAVE_PAUSE = 0x80; //有暫停交易
	public static final int TWSE_TRENDCODE_PAUSE = 0x100; //暫停交易
	public static final int TWSE_TRENDCODE_EXTEND = 0x200; //延長交易時間
	
	//台股群組來源
	public static final String SYMBOL_List_Suffix = "10_R2_";
	/**
	 * Each of these ends in an underscore, the separator the category codes use between their
	 * parts. Like the first, each starts with the "10_" market prefix, then a group code.
	 */
	public static final String SYMBOL_List_Warrant_TSE_Suffix  = "10_W1_";
	public static final String SYMBOL_List_Warrant_OTC_Suffix  = "10_W2_";
	public static final String SYMBOL_List_Warrant_TSECBBC_Suffix  = "10_W3_";	
	public static final String SYMBOL_List_Warrant_OTCCBBC_Suffix  = "10_W4_";	

	//===================================================================
	
	//成分股註解
	// 上市
	
	// N1 無代號
	public static final String SYMBOL_CATE_N1="10_N1";
	/**
	 * N1 to N5 are base codes. The N3_ ones add an underscore and a '#'-prefixed id, as in
	 * "10_N3_#10053", the same '#' form SYMBOL_ID_TWSEIndex uses. "10_N3" is a prefix of all four
	 * of them.
	 */
	public static final String SYMBOL_CATE_N2="10_N2";
	public static final String SYMBOL_CATE_N3="10_N3";
	public static final String SYMBOL_CATE_N4="10_N4";
	public static final String SYMBOL_CATE_N5="10_N5";
	public static final String SYMBOL_CATE_N3_10053="10_N3_#10053";
	public static final String SYMBOL_CATE_N3_10074="10_N3_#10074";
	public static final String SYMBOL_CATE_N3_10167="10_N3_#10167";
	public static final String SYMBOL_CATE_N3_10159="10_N3_#10159";
	
	// 上市
	public static final int Warrant_Cate_Market_Call = 34;
	/**
	 * Each warrant group uses four consecutive numbers in the order Call, Sell, Bull_Cont,
	 * Bear_Cont. The listed group covers 34 to 37 and the OTC group 74 to 77.
	 */
	public static final int Warrant_Cate_Market_Sell = 35;
	public static final int Warrant_Cate_Market_Bull_Cont = 36;
	public static final int Warrant_Cate_Market_Bear_Cont = 37;
	// 上櫃
	public static final int Warrant_Cate_OTC_Call = 74;
	/**
	 * The OTC ints repeat the layout of the listed group, 40 higher, so a listed number n
	 * corresponds to n + 40 here. For example, 34 maps to 74.
	 */
	public static final int Warrant_Cate_OTC_Sell = 75;
	public static final int Warrant_Cate_OTC_Bull_Cont = 76;
	public static final int Warrant_Cate_OTC_Bear_Cont = 77;
	
	//============================================
	
	public static final String SYMBOL_CATE_EMER_S0="7A_S0";
	/**
	 * These codes share one form: a two-character market prefix, an underscore and a group.
	 * SYMBOL_CATE_TWSE and SYMBOL_CATE_OTC are the parents of the numbered SYMBOL_CATE_TWSE_S1_
	 * and SYMBOL_CATE_OTC_S2_ codes above.
	 */
	public static final String SYMBOL_CATE_EMER_S0_0="7A_S0_0";
	public static final String SYMBOL_CATE_USSE_S0="1C_S0";	
	public static final String SYMBOL_CATE_USSE_1F_S0="1F_S0";	
	public static final String SYMBOL_CATE_TWSE="10_S1";
	public static final String SYMBOL_CATE_OTC="10_S2";
	
	public static final String SYMBOL_CATE_HKSE_S0="0F_S0";
	
	/**
	 * This index category sits under the "10_S0" group, alongside the warrant codes "10_S0_34" to
	 * "10_S0_37" and "10_S0_74" to "10_S0_77".
	 */
	public static final String SYMBOL_CATE_Index="10_S0_0";
	
	/**
	 * Each constant's value is the number after the last underscore of its own name, kept as a
	 * String; SYMBOL_CATE_10_S2_43 holds "43". The S1, S2 or S0 part is not stored, so it is known
	 * only from the constant itself. All values are distinct, so a value maps back to exactly one
	 * constant. Declaration order, and so ordinal(), does not follow the numbers: 42 comes after
	 * 80, and 81 after 84.
	 */
	public enum TWSE_Symbol_Category {
	    SYMBOL_CATE_10_S1_0("0" ),
	    SYMBOL_CATE_10_S1_1("1" ),
	    SYMBOL_CATE_10_S1_2("2" ),
	    SYMBOL_CATE_10_S1_3("3" ),
	    SYMBOL_CATE_10_S1_4("4" ),
	    SYMBOL_CATE_10_S1_5("5" ),
	    SYMBOL_CATE_10_S1_6("6" ),
	    SYMBOL_CATE_10_S1_8("8" ),
	    SYMBOL_CATE_10_S1_9("9" ),
	    SYMBOL_CATE_10_S1_10("10" ),
	    SYMBOL_CATE_10_S1_11("11" ),
	    SYMBOL_CATE_10_S1_12("12" ),
	    SYMBOL_CATE_10_S1_14("14" ),
	    SYMBOL_CATE_10_S1_15("15" ),
	    SYMBOL_CATE_10_S1_16("16" ),
	    SYMBOL_CATE_10_S1_17("17" ),
	    SYMBOL_CATE_10_S1_18("18" ),
	    SYMBOL_CATE_10_S1_19("19" ),
	    SYMBOL_CATE_10_S1_20("20" ),
	    SYMBOL_CATE_10_S1_21("21" ),
	    SYMBOL_CATE_10_S1_22("22" ),
	    SYMBOL_CATE_10_S1_23("23" ),
	    SYMBOL_CATE_10_S1_24("24" ),
	    SYMBOL_CATE_10_S1_25("25" ),
	    SYMBOL_CATE_10_S1_26("26" ),
	    SYMBOL_CATE_10_S1_27("27" ),
	    SYMBOL_CATE_10_S1_28("28" ),
	    SYMBOL_CATE_10_S1_29("29" ),
	    SYMBOL_CATE_10_S1_30("30" ),
	    SYMBOL_CATE_10_S1_31("31" ),
	    SYMBOL_CATE_10_S1_32("32" ),
	    SYMBOL_CATE_10_S1_33("33" ),
	    SYMBOL_CATE_10_S2_43("43" ),
	    SYMBOL_CATE_10_S2_44("44" ),
	    SYMBOL_CATE_10_S2_45("45" ),
	    SYMBOL_CATE_10_S2_46("46" ),
	    SYMBOL_CATE_10_S2_48("48" ),
	    SYMBOL_CATE_10_S2_50("50" ),
	    SYMBOL_CATE_10_S2_51("51" ),
	    SYMBOL_CATE_10_S2_54("54" ),
	    SYMBOL_CATE_10_S2_55("55" ),
	    SYMBOL_CATE_10_S2_56("56" ),
	    SYMBOL_CATE_10_S2_57("57" ),
	    SYMBOL_CATE_10_S2_58("58" ),
	    SYMBOL_CATE_10_S2_60("60" ),
	    SYMBOL_CATE_10_S2_61("61" ),
	    SYMBOL_CATE_10_S2_62("62" ),
	    SYMBOL_CATE_10_S2_63("63" ),
	    SYMBOL_CATE_10_S2_64("64" ),
	    SYMBOL_CATE_10_S2_65("65" ),
	    SYMBOL_CATE_10_S2_66("66" ),
	    SYMBOL_CATE_10_S2_67("67" ),
	    SYMBOL_CATE_10_S2_68("68" ),
	    SYMBOL_CATE_10_S2_69("69" ),
	    SYMBOL_CATE_10_S2_70("70" ),
	    SYMBOL_CATE_10_S2_71("71" ),
	    SYMBOL_CATE_10_S2_72("72" ),
	    SYMBOL_CATE_10_S2_73("73" ),
	    SYMBOL_CATE_10_S2_78("78" ),
	    SYMBOL_CATE_10_S2_80("80" ),
	    SYMBOL_CATE_10_S2_42("42" ),
	    SYMBOL_CATE_10_S2_84("84" ),
	    SYMBOL_CATE_10_S2_81("81" ),
	    SYMBOL_CATE_10_S2_86("86" ),
	    SYMBOL_CATE_10_S0_89("89" ),
	    SYMBOL_CATE_10_S0_90("90" );

	    private final String value;

	    /**
	     * The constructor only stores the String it is given. Enum constructors cannot be called
	     * from outside, so the set of values is fixed to the constants listed.
	     */
	    TWSE_Symbol_Category(String value) { this.value = value; }

	    /**
	     * Returns the stored number text unchanged. A full code such as "10_S1_3" needs the market
	     * part in front, e.g. SYMBOL_CATE_TWSE + "_" + SYMBOL_CATE_10_S1_3.sgetValue(), which
	     * equals SYMBOL_CATE_TWSE_S1_3.
	     */
	    public String sgetValue() {
	        return value;
	    }

	}
}
