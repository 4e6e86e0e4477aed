/*
 * Decodes X1-coded market data into ItemUnit records. Each X1 field starts with a three-byte
 * header: byte 0 packs the key's two highest bits, a 3-bit payload length L and the key's bits 8
 * to 10, byte 1 holds the key's low eight bits, and byte 2 is a format code. The format code
 * selects a BIG5 string, a packed date, base-100 digits or a big-endian integer that
 * setScaledValue scales. The three-argument TransItemNo turns the key from buildSeqKey into an
 * internal sequence number plus attribute flags, and the one-argument overload maps a sequence
 * number back to an X1 item number. TickFlatRestore walks a compressed tick block cell by cell and
 * hands X1 cells to the five-argument GetX1Format; its copy and increase operators index back into
 * the output list, so that list is both the result and the history they read.
 */
package com.midero.aBkManager.X1Format;

import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aF1NetApi.ShareLib.MsgBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import midero.LogManager.aLog;

/**
 * Has only static final constants and static methods, so no call changes shared state and calls
 * may run in any order or from several threads.
 */
public class X1Format {
   // X1 標頭長度
   public static final int LEN_X1HEAD = 3;
   /**
    * Item numbers are compared with the key from buildSeqKey, not with byte 1 alone. Numbers up to
    * 0xFF need zero in the upper header bits. Larger ones also need bits from byte 0: 0x3E8
    * (commodity) is 3<<8 plus 0xE8, so byte 0's low three bits must be 3 and byte 1 must be 0xE8.
    */
   public static final int X1_ITEMNO_YESCLOSE_PRICE = 0X81; 	// 昨收
   public static final int X1_ITEMNO_OPEN_PRICE = 0X7E; 		// 開盤價
   public static final int X1_ITEMNO_LAST_PRICE = 0X7D; 		// 成交價
   public static final int X1_ITEMNO_HIGH_PRICE = 0X82;			// 最高價
   public static final int X1_ITEMNO_LOW_PRICE = 0X83; 			// 最低價
   public static final int X1_ITEMNO_PRICE_UPWARDLIMIT = 0X84;	// 漲停板
   public static final int X1_ITEMNO_PRICE_FALLDOWNLIMIT = 0X85;//跌停板
   /**
    * The five book levels interleave: bid prices take odd numbers 0x65 to 0x6D, ask prices the
    * even numbers 0x66 to 0x6E, and the volumes repeat this pattern from 0x71. The three-argument
    * TransItemNo turns them into internal numbers 12 to 31 in the order bid price, bid volume, ask
    * price, ask volume, level by level.
    */
   public static final int X1_ITEMNO_1th_BID_PRICE = 0X65; 		// 委買價
   public static final int X1_ITEMNO_2th_BID_PRICE = 0X67; 		// 委買價-2
   public static final int X1_ITEMNO_3th_BID_PRICE = 0X69; 		// 委買價-3
   public static final int X1_ITEMNO_4th_BID_PRICE = 0X6B; 		// 委買價-4
   public static final int X1_ITEMNO_5th_BID_PRICE = 0X6D; 		// 委買價-5
   public static final int X1_ITEMNO_1th_BID_VOLUME = 0X71; 	// 委買量
   public static final int X1_ITEMNO_2th_BID_VOLUME = 0X73; 	// 委買量-2
   public static final int X1_ITEMNO_3th_BID_VOLUME = 0X75; 	// 委買量-3
   public static final int X1_ITEMNO_4th_BID_VOLUME = 0X77; 	// 委買量-4
   public static final int X1_ITEMNO_5th_BID_VOLUME = 0X79; 	// 委買量-5
   public static final int X1_ITEMNO_1th_ASK_PRICE = 0X66; 		// 委賣價
   public static final int X1_ITEMNO_2th_ASK_PRICE = 0X68; 		// 委賣價-2
   public static final int X1_ITEMNO_3th_ASK_PRICE = 0X6A; 		// 委賣價-3
   public static final int X1_ITEMNO_4th_ASK_PRICE = 0X6C; 		// 委賣價-4
   public static final int X1_ITEMNO_5th_ASK_PRICE = 0X6E; 		// 委賣價-5
   public static final int X1_ITEMNO_1th_ASK_VOLUME = 0X72; 	// 委賣量
   public static final int X1_ITEMNO_2th_ASK_VOLUME = 0X74; 	// 委賣量-2
   public static final int X1_ITEMNO_3th_ASK_VOLUME = 0X76; 	// 委賣量-3
   public static final int X1_ITEMNO_4th_ASK_VOLUME = 0X78; 	// 委賣量-4
   public static final int X1_ITEMNO_5th_ASK_VOLUME = 0X7A; 	// 委賣量-5
   /**
    * Open interest maps to internal number 51 with the volume flag 0x10, so a zero value read for
    * it is marked invalid.
    */
   public static final int X1_ITEMNO_OI = 0XCE; 				// 未平倉量
   public static final int X1_ITEMNO_VOL_RATIO = 0X8B;            // 量比
   public static final int X1_ITEMNO_SETTLEMENTPRICE = 0XCD;    // 結算價
   public static final int X1_ITEMNO_TRADE_TYPE = 0x2D1;          // 資料型態
   public static final int X1_ITEMNO_TIME = 0X8F;                // 資料時間
   public static final int X1_ITEMNO_TRADE_DAY = 0X90;            // 資料交易日
   public static final int X1_ITEMNO_PRICE_FLUCTUATION = 0XB8; // 漲跌
   public static final int X1_ITEMNO_NET_CHANGE_PERCENTAGE = 0XB9; // 漲跌百分比
   public static final int X1_ITEMNO_PRIOR_PRICE = 0XB6;          // 昨日價格
   public static final int X1_ITEMNO_HISTORY_VOL = 0X8A;              // 歷史波動
   public static final int X1_ITEMNO_IMPLIED_VOLVOLATILITY = 0X89;  // 隱含波動
   public static final int X1_ITEMNO_PRIOR_IMPLIED_VOL = 0X8C;     // 昨日隱含波動率
   public static final int X1_ITEMNO_MICRO_SECOND = 0x188;        // 微秒
   public static final int X1_ITEMNO_AMPLITUDE = 0XAC;             // 振幅

public static final int ItemDataMax = 43;
public static final int X1_ITEMNO_CLOSE_PRICE = 0X7F;            // 收盤價
public static final int X1_ITEMNO_BARGAIN_UNIT = 0XB1;          // 成交單量
public static final int X1_ITEMNO_JUMP_PRICE = 0X278;            // 跳動單位
public static final int X1_ITEMNO_NEW_LIMITPRICE = 0X154;
public static final int X1_ITEMNO_ORIGINAL_LIMITPRICE = 0X153;
public static final int X1_ITEMNO_CONTRACT_PRICE = 0X96;
public static final int X1_ITEMNO_ESTIMATE_NET_WORTH = 0x27e;   // 估計淨值
public static final int X1_ITEMNO_ODD_LOTS_TIME = 0X290;         // 零股交易最後時間
public static final int X1_ITEMNO_ODD_LOTS_PRICE = 0X291;        // 零股交易最後成交價
public static final int X1_ITEMNO_ODD_LOTS_BID = 0X292;           // 零股交易最後試撮買進價
public static final int X1_ITEMNO_ODD_LOTS_ASK = 0X293;           // 零股交易最後試撮賣出價
public static final int X1_ITEMNO_ODD_LOTS_VOL = 0X294;          // 零股交易最後試撮數量
public static final int X1_ITEMNO_DISCOUNT_PREMIUM = 0X1D4;    // 折溢價
public static final int X1_ITEMNO_DISCOUNT_PREMIUM_PERCENT = 0X1D5;
public static final int X1_ITEMNO_CAS_REF_PRICE = 0X16D;          // 暫緩撮合參考價
public static final int X1_ITEMNO_CAS_UP_PRICE = 0X16E;            // 暫緩撮合漲停價
public static final int X1_ITEMNO_CAS_DOWN_PRICE = 0X16F;        // 暫緩撮合跌停價
public static final int X1_ITEMNO_VCM_START_TIME = 0X170;        // 進入暫緩撮合時間
public static final int X1_ITEMNO_VCM_END_TIME = 0X171;          // 暫緩撮合結束時間
public static final int X1_ITEMNO_VCM_REF_PRICE = 0X172;
public static final int X1_ITEMNO_VCM_UP_PRICE = 0X173;
public static final int X1_ITEMNO_VCM_DOWN_PRICE = 0X174;
public static final int X1_ITEMNO_BIDASK_STYLE = 0XB3;          // 成交買賣別
public static final int X1_ITEMNO_ASKDEALPRICE = 0X286;         // 委賣成交價
public static final int X1_ITEMNO_BUYDEALPRICE = 0X285;          // 委買成交价
public static final int X1_ITEMNO_NOTBUYASKDEALPRICE = 0X287;   // 非委買賣成交價
public static final int X1_ITEMNO_DERIVATIVE_BID_PRICE = 0X2DE; // 衍生委買價
public static final int X1_ITEMNO_DERIVATIVE_BID_VOL = 0X2DF;   // 衍生委買量
public static final int X1_ITEMNO_DERIVATIVE_ASK_PRICE = 0X2E0; // 衍生委賣價
public static final int X1_ITEMNO_DERIVATIVE_ASK_VOL = 0X2E1;   // 衍生委賣量

/**
 * These four map to internal numbers 92 to 95 in the three-argument TransItemNo; the one-argument
 * overload has no case for 92 to 95 and returns -1 for them.
 */
public static final int X1_ITEMNO_FUSA_BEST_BID_PRICE = 0x2e7;			// 委買揭示價
public static final int X1_ITEMNO_FUSA_BEST_BID_VOL = 0x2e9;			// 委買揭示量
public static final int X1_ITEMNO_FUSA_BEST_ASK_PRICE = 0x2e8;			// 委賣揭示價
public static final int X1_ITEMNO_FUSA_BEST_ASK_VOL = 0x2ea;			// 委賣揭示量

/**
 * The four trade-code items go to internal numbers 43 and 96 to 98 without any attribute flag, so
 * a zero value stays valid.
 */
public static final int X1_ITEMNO_TRADE_CODE_145 = 0X91;
public static final int X1_ITEMNO_TRADE_CODE_218 = 0XDA;
public static final int X1_ITEMNO_TRADE_CODE_219 = 0XDB;
public static final int X1_ITEMNO_TRADE_CODE_220 = 0XDC;
public static final int X1_ITEMNO_TRADE_CODE_364 = 0X16C;
public static final int X1_ITEMNO_TRADE_CODE_685 = 0X2AD;
public static final int X1_ITEMNO_CURRENCY = 0X113;               // 幣別
public static final int X1_ITEMNO_SIMMATCH_LAST_PRICE = 0X101;   // 揭示成交價
public static final int X1_ITEMNO_SIMMATCH_SINGLE_TRADE_VOLUM = 0X102; // 揭示成交量
public static final int X1_ITEMNO_SIMMATCH_FLUCTUATION = 0X114;         // 揭示漲跌
public static final int X1_ITEMNO_SIMMATCH_NET_CHANGE_PERCENTAGE = 0X115; // 揭示漲跌百分比
public static final int X1_ITEMNO_IMPLIED_VOLVOLATILITY_345 = 0X159;  //  隱含波動率
public static final int X1_ITEMNO_IMPLIED_VOLATILITY_NET_CHANGE = 0X158;
public static final int X1_ITEMNO_STOCK_PREDICT_DATE = 0X118;           // 股息預估日期
public static final int X1_ITEMNO_TRADE_UNIT = 0X122;                   // 交易單位
public static final int X1_ITEMNO_STOCK_GROWTH = 0X11F;                 // 預估成長率
public static final int X1_ITEMNO_TOTAL_AMOUNT_MILLION = 0X1A7;         // 成交金額(百萬元)
public static final int X1_ITEMNO_SINGLE_TRADE_AMOUNT = 0X1E3;          // 單筆成交金額
public static final int X1_ITEMNO_VOLUMN = 0X194;                       // 成交量
public static final int X1_ITEMNO_VOLUMN_SHARE = 0X191;                 // 成交量(股)
public static final int X1_ITEMNO_SINGLE_TRADE_VOLUM_SHARE = 0X19A;     // 單筆成交量(股)
public static final int X1_ITEMNO_SINGLE_TRADE_VOLUM = 0X19D;           // 單筆成交量
public static final int X1_ITEMNO_INDEX_VALUE = 0X1F9;                  // 指數
public static final int X1_ITEMNO_INDEX_TRADE_COUNT = 0X1F5;
public static final int X1_ITEMNO_INDEX_ASK_COUNT = 0X1FB;    // 委賣家數
public static final int X1_ITEMNO_INDEX_BID_COUNT = 0X1FA;     // 委買家數
public static final int X1_ITEMNO_INDEX_ASK_VOL = 0X1FD;    // 委賣量
public static final int X1_ITEMNO_INDEX_BID_VOL = 0X1FC;     // 委買量
public static final int X1_ITEMNO_INDEX_DOWN_SYMBOL_COUNT = 0X213;     // 跌家數
public static final int X1_ITEMNO_INDEX_EVEN_SYMBOL_COUNT = 0X214;     // 平盤數
public static final int X1_ITEMNO_INDEX_UP_LIMIT_SYMBOL_COUNT = 0X215;     // 漲停家數統計
public static final int X1_ITEMNO_INDEX_UP_SYMBOL_COUNT = 0X212;      //  漲家數
public static final int X1_ITEMNO_INDEX_DOWN_LIMIT_SYMBOL_COUNT = 0X216;      //  跌停家數統計
public static final int X1_ITEMNO_INDEX_UNTRADED_COUNT = 0X217;   //未成交家數
public static final int X1_ITEMNO_INDEX_ESTIMATE_VOL = 0XD7;
public static final int X1_ITEMNO_BS_TYPE = 0X157;                        // 內外盤旗標
public static final int X1_ITEMNO_COMMODITY = 0X3e8;                    // 商品
public static final int X1_ITEMNO_FIX_SECTION_TIME = 0XEB;
public static final int X1_ITEMNO_TIME_TWSE = 0x34E;
public static final int X1_ITEMNO_CATEGORY = 0X3FD;                     // 產品別
public static final int X1_ITEMNO_THEORY_PRICE = 0X23E;                 // 理論價

public static final int X1_ITEMNO_CONTRACT_MONTH = 0X3ED; 	// 合約到期月份
public static final int X1_ITEMNO_RESOTRE_TRADE_TIME = 0X352;               //  暫停後恢復交易時間
public static final int X1_ITEMNO_CONTRIBUTOR_LOCAL_NAME = 0X407;   			// 來源名稱
public static final int X1_ITEMNO_TEST_MATCH_TIME = 0X370;
public static final int X1_ITEMNO_ODDLOT_PRICE_INTRADAY = 0X36E;          //零股交易現股@盤中
public static final int X1_ITEMNO_ODDLOT_PRICE_DIFFERENCE_INTRADAY = 0x371;  //零股交易現股_差異@盤中
public static final int X1_ITEMNO_ODDLOT_TOTAL_VOLUME_INTRADAY = 0x372;    //零股交易總量@盤中
public static final int X1_ITEMNO_WAR_ENDDATE_RANGE = 0XE5;
public static final int X1_ITEMNO_PAUSE_TIME = 0X351;                      // 暫停時間
public static final int X1_ITEMNO_WARRANTS_MONEYNESS = 0X336;

/**
 * All twelve section open and close items share internal number 203 in the three-argument
 * TransItemNo. The result alone cannot tell which section was sent, and the one-argument overload
 * returns -1 for 203.
 */
public static final int X1_ITEMNO_1_SECTION_OPEN = 0X42F;
public static final int X1_ITEMNO_1_SECTION_CLOSE = 0X430;
public static final int X1_ITEMNO_2_SECTION_OPEN = 0X431;
public static final int X1_ITEMNO_2_SECTION_CLOSE = 0X432;
public static final int X1_ITEMNO_3_SECTION_OPEN = 0X433;
public static final int X1_ITEMNO_3_SECTION_CLOSE = 0X434;
public static final int X1_ITEMNO_4_SECTION_OPEN = 0X435;
public static final int X1_ITEMNO_4_SECTION_CLOSE = 0X436;
public static final int X1_ITEMNO_5_SECTION_OPEN = 0X437;
public static final int X1_ITEMNO_5_SECTION_CLOSE = 0X438;
public static final int X1_ITEMNO_6_SECTION_OPEN = 0X439;
public static final int X1_ITEMNO_6_SECTION_CLOSE = 0X43A;

public static final int X1_ITEMNO_SYSTEX_BASEUNIT = 0X421;
public static final int X1_ITEMNO_EXECRATE = 0X01AC;
public static final int X1_ITEMNO_AVG6                = 0x01AF;   // 均量6日
public static final int X1_ITEMNO_AVG12              = 0x01B0;   // 均量12日
public static final int X1_ITEMNO_AVG30             = 0x01B1;   // 均量30日
public static final int X1_ITEMNO_DATA_DAY  			 = 0x00DD;   // 資料日期
/**
 * All four symbol-name items map to internal number 47 with the string flag 0x100, so they land in
 * the same slot whichever of them a feed uses.
 */
public static final int X1_ITEMNO_SYMBOL_NAME_1007  = 0x03EF;
public static final int X1_ITEMNO_SYMBOL_NAME_1019  = 0x03FB;
public static final int X1_ITEMNO_SYMBOL_NAME_1020  = 0x03FC;
public static final int X1_ITEMNO_SYMBOL_NAME_2020  = 0x07E4;
public static final int X1_ITEMNO_OI_DATE  = 0x00CF;
public static final int X1_ITEMNO_HOT_MONTH_TYPE  = 0x03EB;   // 換月類型
public static final int X1_ITEMNO_DIVIDEND  = 0x01C3;
public static final int X1_ITEMNO_DELTA  = 0x0143;
public static final int X1_ITEMNO_GAMMA  = 0x0144;
public static final int X1_ITEMNO_VEGA  = 0x0145;
public static final int X1_ITEMNO_THETA  = 0x0146;
public static final int X1_ITEMNO_RHO  = 0x0147;

// 每日
public static final int X1_ITEMNO_EOD_PRICE_UPWARDLIMIT        = 0x0714;
/**
 * No end-of-day item has a case in the three-argument TransItemNo, so such a field is consumed
 * with sequence -1. The five-argument GetX1Format therefore reports it as unusable.
 */
public static final int X1_ITEMNO_EOD_PRICE_FALLDOWNLIMIT      = 0x0715;
public static final int X1_ITEMNO_EOD_TOTAL_AMOUNT_DOLLAR      = 0x071C;
public static final int X1_ITEMNO_EOD_DATA_DAY                 = 0x071D;
public static final int X1_ITEMNO_EOD_REF_PRICE                     = 0x071E;
public static final int X1_ITEMNO_EOD_OPEN_PRICE               = 0x071F;
public static final int X1_ITEMNO_EOD_HIGH_PRICE               = 0x0720;
public static final int X1_ITEMNO_EOD_LOW_PRICE                = 0x0721;
public static final int X1_ITEMNO_EOD_CLOSE_PRICE              = 0x0722;
public static final int X1_ITEMNO_INFOMATION_QUALITY           = 0x0723;
public static final int X1_ITEMNO_EOD_VOLUMN                   = 0x0724;
public static final int X1_ITEMNO_EOD_TOTAL_AMOUNT_MILLION     = 0x0725;
public static final int X1_ITEMNO_EOD_INDEX_VALUE              = 0x0735;
public static final int X1_ITEMNO_EOD_VOLUMN_SHARE              = 0x0736;
public static final int X1_ITEMNO_EOD_TOTAL_AMOUNT_BILLION  = 0x0737;
public static final int X1_ITEMNO_EOD_PRICE_FLUCTUATION        = 0x0738;
public static final int X1_ITEMNO_EOD_NET_CHANGE_PERCENTAGE    = 0x0739;

/**
 * Average price maps to internal number 77 with the price flag 8, and 77 maps back to this item in
 * the one-argument overload.
 */
public static final int X1_ITEMNO_AVG_PRICE  = 0X01D7;   	// 均價

   /**
    * Operator byte values that TickFlatRestore reads before every cell: take a new value, copy or
    * increase the earlier value, read an explicit 16- or 32-bit integer, or parse an inline X1
    * field.
    */
   public static final int DATA_X1=6;
   public static final int DATA_VALUE=0;
   public static final int DATA_COPY=1;
   public static final int DATA_INCREASE=2;
   public static final int DATA_INT16=3;
   public static final int DATA_INT32=4;
   public static final int DATA_INT64=5;
   /**
    * Column types stored in each column definition's first byte (TickSlot.indexA); they decide how
    * many bytes a DATA_VALUE cell occupies: X1 parses a full field, BYTE reads 1, WORD 2, TIME 3
    * and DWORD 4.
    */
   public static final int FIELD_X1FORMAT=0;
   public static final int FIELD_BYTE=1;
   public static final int FIELD_WORD=2;
   public static final int FIELD_TIME=3;
   public static final int FIELD_DWORD=4;
   public static final int FIELD_DOUBLE=5;
   
   public static final int FLAT_BLOCK_SIZE=35;

   // 內部序號轉回 X1 項目編號, 無對應時回傳 -1
   public static int TransItemNo(int iua)
   {
      int iOut = -1;
        // Plain lookup from an internal sequence number to an X1 item number. It is not a full
        // inverse of the three-argument overload: that one produces 0, 1, 47, 82, 92 to 99, 147
        // and 203, and none of these has a case here. Several items that share one sequence number
        // there can never be recovered here either.
        switch(iua){
            case 48: iOut = X1_ITEMNO_PRIOR_PRICE; break;
            case 201: iOut = X1_ITEMNO_TIME_TWSE; break;
            case 2: iOut = X1_ITEMNO_SINGLE_TRADE_VOLUM; break;
            case 3: iOut = X1_ITEMNO_YESCLOSE_PRICE; break;
            case 4: iOut = X1_ITEMNO_PRICE_UPWARDLIMIT; break;
            case 5: iOut = X1_ITEMNO_PRICE_FALLDOWNLIMIT; break;
            case 6: iOut = X1_ITEMNO_PRICE_FLUCTUATION; break;
            case 7: iOut = X1_ITEMNO_NET_CHANGE_PERCENTAGE; break;
            case 8: iOut = X1_ITEMNO_AMPLITUDE; break;
            case 9: iOut = X1_ITEMNO_OPEN_PRICE; break;
            case 10: iOut = X1_ITEMNO_HIGH_PRICE; break;
            case 11: iOut = X1_ITEMNO_LOW_PRICE; break;
            case 12: iOut = X1_ITEMNO_1th_BID_PRICE; break;
            case 13: iOut = X1_ITEMNO_1th_BID_VOLUME; break;
            case 14: iOut = X1_ITEMNO_1th_ASK_PRICE; break;
            case 15: iOut = X1_ITEMNO_1th_ASK_VOLUME; break;
            case 16: iOut = X1_ITEMNO_2th_BID_PRICE; break;
            case 17: iOut = X1_ITEMNO_2th_BID_VOLUME; break;
            case 18: iOut = X1_ITEMNO_2th_ASK_PRICE; break;
            case 19: iOut = X1_ITEMNO_2th_ASK_VOLUME; break;
            case 20: iOut = X1_ITEMNO_3th_BID_PRICE; break;
            case 21: iOut = X1_ITEMNO_3th_BID_VOLUME; break;
            case 22: iOut = X1_ITEMNO_3th_ASK_PRICE; break;
            case 23: iOut = X1_ITEMNO_3th_ASK_VOLUME; break;
            case 24: iOut = X1_ITEMNO_4th_BID_PRICE; break;
            case 25: iOut = X1_ITEMNO_4th_BID_VOLUME; break;
            case 26: iOut = X1_ITEMNO_4th_ASK_PRICE; break;
            case 27: iOut = X1_ITEMNO_4th_ASK_VOLUME; break;
            case 28: iOut = X1_ITEMNO_5th_BID_PRICE; break;
            case 29: iOut = X1_ITEMNO_5th_BID_VOLUME; break;
            case 30: iOut = X1_ITEMNO_5th_ASK_PRICE; break;
            case 31: iOut = X1_ITEMNO_5th_ASK_VOLUME; break;
            case 32: iOut = X1_ITEMNO_TIME; break;
            case 33: iOut = X1_ITEMNO_TOTAL_AMOUNT_MILLION; break;
            case 34: iOut = X1_ITEMNO_SINGLE_TRADE_AMOUNT; break;
            case 35: iOut = X1_ITEMNO_TRADE_DAY; break;
            case 36: iOut = X1_ITEMNO_SYSTEX_BASEUNIT; break;
            case 37: iOut = X1_ITEMNO_BUYDEALPRICE; break;
            case 38: iOut = X1_ITEMNO_ASKDEALPRICE; break;
            case 39: iOut = X1_ITEMNO_NOTBUYASKDEALPRICE; break;
            case 40: iOut = X1_ITEMNO_BIDASK_STYLE; break;
            case 41: iOut = X1_ITEMNO_TRADE_UNIT; break;
            case 42: iOut = X1_ITEMNO_TRADE_TYPE; break;
            case 43: iOut = X1_ITEMNO_TRADE_CODE_145; break;
            case 44: iOut = X1_ITEMNO_PAUSE_TIME; break;
            case 45: iOut = X1_ITEMNO_RESOTRE_TRADE_TIME; break;
            case 46: iOut = X1_ITEMNO_CONTRIBUTOR_LOCAL_NAME; break;
            case 50: iOut = X1_ITEMNO_CATEGORY; break;
            case 51: iOut = X1_ITEMNO_OI; break;
            case 52: iOut = X1_ITEMNO_IMPLIED_VOLVOLATILITY; break;
            case 53: iOut = X1_ITEMNO_IMPLIED_VOLVOLATILITY_345; break;
            case 54: iOut = X1_ITEMNO_HISTORY_VOL; break;
            case 55: iOut = X1_ITEMNO_PRIOR_IMPLIED_VOL; break;
            case 56: iOut = X1_ITEMNO_VOL_RATIO; break;
            case 57: iOut = X1_ITEMNO_THEORY_PRICE; break;
            case 58: iOut = X1_ITEMNO_DELTA; break;
            case 59: iOut = X1_ITEMNO_GAMMA; break;
            case 60: iOut = X1_ITEMNO_VEGA; break;
            case 61: iOut = X1_ITEMNO_THETA; break;
            case 62: iOut = X1_ITEMNO_RHO; break;
            case 63: iOut = X1_ITEMNO_DERIVATIVE_BID_PRICE; break;
            case 64: iOut = X1_ITEMNO_DERIVATIVE_BID_VOL; break;
            case 65: iOut = X1_ITEMNO_DERIVATIVE_ASK_PRICE; break;
            case 66: iOut = X1_ITEMNO_DERIVATIVE_ASK_VOL; break;
            case 67: iOut = X1_ITEMNO_DIVIDEND; break;
            case 68: iOut = X1_ITEMNO_AVG6; break;
            case 69: iOut = X1_ITEMNO_AVG12; break;
            case 70: iOut = X1_ITEMNO_AVG30; break;
            case 71: iOut = X1_ITEMNO_ODD_LOTS_TIME; break;
            case 72: iOut = X1_ITEMNO_ODD_LOTS_PRICE; break;
            case 73: iOut = X1_ITEMNO_ODD_LOTS_BID; break;
            case 74: iOut = X1_ITEMNO_ODD_LOTS_ASK; break;
            case 75: iOut = X1_ITEMNO_ODD_LOTS_VOL; break;
            case 77: iOut = X1_ITEMNO_AVG_PRICE; break;
            case 78: iOut = X1_ITEMNO_SETTLEMENTPRICE; break;
            case 79: iOut = X1_ITEMNO_JUMP_PRICE; break;
            case 80: iOut = X1_ITEMNO_BARGAIN_UNIT; break;
            case 81: iOut = X1_ITEMNO_COMMODITY; break;
            case 83: iOut = X1_ITEMNO_SIMMATCH_LAST_PRICE; break;
            case 84: iOut = X1_ITEMNO_SIMMATCH_SINGLE_TRADE_VOLUM; break;
            case 85: iOut = X1_ITEMNO_IMPLIED_VOLATILITY_NET_CHANGE; break;
            case 86: iOut = X1_ITEMNO_CONTRACT_PRICE; break;
            case 87: iOut = X1_ITEMNO_EXECRATE; break;
            case 88: iOut = X1_ITEMNO_WAR_ENDDATE_RANGE; break;
            case 89: iOut = X1_ITEMNO_WARRANTS_MONEYNESS; break;
            case 90: iOut = X1_ITEMNO_DATA_DAY; break;
            case 91: iOut = X1_ITEMNO_OI_DATE; break;
            case 101: iOut = X1_ITEMNO_CURRENCY; break;
            case 102: iOut = X1_ITEMNO_FIX_SECTION_TIME; break;
            case 103: iOut = X1_ITEMNO_CONTRACT_MONTH; break;
            case 104: iOut = X1_ITEMNO_DISCOUNT_PREMIUM_PERCENT; break;
            case 105: iOut = X1_ITEMNO_DISCOUNT_PREMIUM; break;
            case 106: iOut = X1_ITEMNO_ESTIMATE_NET_WORTH; break;
            case 107: iOut = X1_ITEMNO_TRADE_CODE_364; break;
            case 108: iOut = X1_ITEMNO_CAS_REF_PRICE; break;
            case 109: iOut = X1_ITEMNO_CAS_UP_PRICE; break;
            case 110: iOut = X1_ITEMNO_CAS_DOWN_PRICE; break;
            case 111: iOut = X1_ITEMNO_VCM_START_TIME; break;
            case 112: iOut = X1_ITEMNO_VCM_END_TIME; break;
            case 113: iOut = X1_ITEMNO_VCM_REF_PRICE; break;
            case 114: iOut = X1_ITEMNO_VCM_UP_PRICE; break;
            case 115: iOut = X1_ITEMNO_VCM_DOWN_PRICE; break;
            case 116: iOut = X1_ITEMNO_SIMMATCH_FLUCTUATION; break;
            case 117: iOut = X1_ITEMNO_SIMMATCH_NET_CHANGE_PERCENTAGE; break;
            case 141: iOut = X1_ITEMNO_NEW_LIMITPRICE; break;
            case 142: iOut = X1_ITEMNO_ORIGINAL_LIMITPRICE; break;
            case 143: iOut = X1_ITEMNO_INFOMATION_QUALITY; break;
            case 144: iOut = X1_ITEMNO_STOCK_GROWTH; break;
            case 145: iOut = X1_ITEMNO_STOCK_PREDICT_DATE; break;
            case 146: iOut = X1_ITEMNO_HOT_MONTH_TYPE; break;
            case 148: iOut = X1_ITEMNO_SINGLE_TRADE_VOLUM_SHARE; break;
            case 149: iOut = X1_ITEMNO_TEST_MATCH_TIME; break;
            case 150: iOut = X1_ITEMNO_ODDLOT_PRICE_INTRADAY; break;
            case 151: iOut = X1_ITEMNO_ODDLOT_PRICE_DIFFERENCE_INTRADAY; break;
            case 152: iOut = X1_ITEMNO_ODDLOT_TOTAL_VOLUME_INTRADAY; break;
            case 153: iOut = X1_ITEMNO_MICRO_SECOND; break;
            case 154: iOut = X1_ITEMNO_BS_TYPE; break;
            case 155: iOut = X1_ITEMNO_INDEX_ESTIMATE_VOL; break;
            case 156: iOut = X1_ITEMNO_INDEX_UP_SYMBOL_COUNT; break;
            case 157: iOut = X1_ITEMNO_INDEX_DOWN_SYMBOL_COUNT; break;
            case 158: iOut = X1_ITEMNO_INDEX_EVEN_SYMBOL_COUNT; break;
            case 159: iOut = X1_ITEMNO_INDEX_UP_LIMIT_SYMBOL_COUNT; break;
            case 160: iOut = X1_ITEMNO_INDEX_DOWN_LIMIT_SYMBOL_COUNT; break;
            case 161: iOut = X1_ITEMNO_INDEX_UNTRADED_COUNT; break;
            case 162: iOut = X1_ITEMNO_INDEX_BID_VOL; break;
            case 163: iOut = X1_ITEMNO_INDEX_ASK_VOL; break;
            case 164: iOut = X1_ITEMNO_INDEX_BID_COUNT; break;
            case 165: iOut = X1_ITEMNO_INDEX_ASK_COUNT; break;
            case 166: iOut = X1_ITEMNO_INDEX_TRADE_COUNT; break;
            // Any unlisted sequence number, including negatives, falls through to -1. Callers must
            // test for that before building a key from the result.
            default:
            iOut = -1;
            break;
        }
      return iOut;
   }

   /**
    * Gives the number of decimal places for a format code. It returns the same count that
    * setScaledValue stores in m_byDecimal for that code: 25 gives 2 and matches division by 100;
    * 41 gives 4 and matches division by 400. Both signs of a pair (odd positive, even negative)
    * share one entry.
    */
   public static byte TransBaseUnitToDecimal(byte s)
   {
      int iOut = -1;

      switch(s)
      {
      case 1:
      case 2:
      case 23:
      case 24:
         iOut = 1;
         break;
      case 3:
      case 4:
      case 25:
      case 26:
         iOut= 2;
         break;
      case 5:
      case 6:
      case 27:
      case 28:
         iOut = 3;
         break;
      case 7:
      case 8:
      case 29:
      case 30:
      case 41:
      case 42:
         iOut= 4;
         break;
      case 9:
      case 10:
      case 17:
      case 18:
      case 31:
      case 32:
      case 43:
      case 44:
         iOut = 5;
         break;
      case 11:
      case 12:
      case 33:
      case 34:
      case 45:
      case 46:
         iOut = 6;
         break;
      case 13:
      case 14:
      case 35:
      case 36:
      case 47:
      case 48:
      case 51:
      case 52:
         iOut = 7;
         break;
      case 15:
      case 16:
      case 19:
      case 20:
      case 37:
      case 38:
      case 49:
      case 50:
         iOut = 8;
         break;
      case 39:
      case 40:
         iOut = 9;
         break;
      case 21:
      case 22:
         iOut = 0;
         break;
      }

      // A code with no case keeps iOut at -1, so the caller gets the byte -1. Codes 21 and 22 give
      // 0 because setScaledValue uses them unscaled.
      return (byte)iOut;
   }

   // 解析一個 X1 Format 欄位, 回傳所佔的位元組數 (0 表示資料不足或無法解析)
   public static int GetX1Format(ItemUnit tmpItemUnit,byte[] pX1Format/*in/out*/,int iPos,int iLen)
   {
      // The numeric fields are cleared first, so every early return of 0 leaves value, decimals
      // and attribute at zero. m_iSeq, m_strData and m_bIsValid are not cleared and keep whatever
      // the caller put in.
      tmpItemUnit.m_iAttr=0;
      tmpItemUnit.m_dValue=0;
      tmpItemUnit.m_byDecimal=0;

      // A null buffer consumes nothing. Callers adding the return value to their position
      // therefore stay where they are.
      if(pX1Format==null)
         return 0;
      int iLensize; //長度
      int iLengthI; //數值量
      short sTmpBuf[]=new short[1];
      // iLen is the number of bytes the caller allows. Both it and the real array length must
      // cover the three header bytes before any of them is read.
      if(iLen<LEN_X1HEAD || !isInBounds(pX1Format,iPos,LEN_X1HEAD))
         return 0;

      FieldIdTable Field=new FieldIdTable();
      // Header byte 0 splits into three bit groups. The top two bits are key bits 11 and 12, bits
      // 3 to 5 are the payload length L (0 to 7), and the low three bits are key bits 8 to 10.
      // buildSeqKey joins these with byte 1; L is left out of the key.
      Field.third=(short)(MsgBuilder.Unsigned(pX1Format[iPos])>>6);  // X種類
      Field.second=(short)((MsgBuilder.Unsigned(pX1Format[iPos]) & 0x3F)>>3);  // L長度
      Field.first=(short)(MsgBuilder.Unsigned(pX1Format[iPos]) & 0X07);
      Field.fourth=(short)(MsgBuilder.Unsigned(pX1Format[iPos+1])); // ITEMNO
      // The format code in byte 2 chooses the branch below: 53 or 54 string, 56 date, 57 base-100
      // digits, anything else a scaled integer.
      Field.fifth=(short)(MsgBuilder.Unsigned(pX1Format[iPos+2])); // F格式

   // String fields ignore L. A length byte follows the header, and the text starts after that
   // length prefix.
   if(((int)Field.fifth==54)||((int)Field.fifth==53)) // BIG5 字串
   {
      if(iLen<4 || !isInBounds(pX1Format,iPos,LEN_X1HEAD + 1))
         return 0;
      iLensize=1;
      // A nonzero length byte is the string length itself, from 1 to 255, with a prefix of one
      // byte.
      iLengthI=(int)MsgBuilder.Unsigned(pX1Format[iPos+LEN_X1HEAD]);//長度

      // A zero length byte switches to a five-byte prefix: the zero byte plus a four-byte
      // little-endian length. A very short string and a long one therefore use different prefix
      // sizes.
      if(iLengthI==0)
      {
         if(iLen<LEN_X1HEAD + 5 || !isInBounds(pX1Format,iPos,LEN_X1HEAD + 5))
            return 0;
         iLensize=5;
         // The four bytes are assembled least significant first. A top byte of 0x80 or more makes
         // the int negative, and the check below then rejects it.
         iLengthI=(int)(MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + 1]) + (MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + 2]) << 8 & 0xFF00)
                 + (MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + 3]) << 16 & 0xFF0000)
                 + (MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + 4]) << 24 & 0xFF000000));
      }
      // The bound is done in long arithmetic so a length near Integer.MAX_VALUE cannot wrap the
      // sum. Example: length byte 5 needs 3 + 1 + 5 = 9 bytes.
      if(iLengthI<0 || iLen<(LEN_X1HEAD + iLensize) + iLengthI || !isInBounds(pX1Format,iPos,(long)LEN_X1HEAD + iLensize + iLengthI))
         return 0;
      // TransItemNo ORs its flag into sAttri[0], so the array is seeded with the current
      // attribute. The result is then copied back because Java passes the short array, not the
      // field.
      sTmpBuf[0]=(short)tmpItemUnit.m_iAttr;
      tmpItemUnit.m_iSeq=TransItemNo(pX1Format[1],buildSeqKey(Field), sTmpBuf);
      tmpItemUnit.m_iAttr=sTmpBuf[0];
      String strData;
      try {
         // The bytes are decoded as BIG5. If that charset is unavailable the error is logged and a
         // null string is stored, but the field still counts as read.
         strData=new String(pX1Format, iPos + LEN_X1HEAD + iLensize, iLengthI, "BIG5");
      } catch (UnsupportedEncodingException e) {
         aLog.printException("RDLog:", e);
         strData=null;
      }
      // 0x100 is the string attribute, the same flag the three-argument TransItemNo sets for
      // commodity, currency and symbol-name items.
      tmpItemUnit.m_iAttr |= 0x100;
      tmpItemUnit.m_strData=strData;
      tmpItemUnit.m_bIsValid = true;
      // The count covers header, length prefix and text, so the caller can move to the next field
      // even when the item number is unknown.
      return LEN_X1HEAD + iLensize + iLengthI;
   }

   // The date payload is read as four bytes after the header: a two-byte big-endian year part,
   // then month, then day.
   if((int)Field.fifth==56) // 日期: 年(2 bytes) + 月 + 日
   {
      if(iLen<7 || !isInBounds(pX1Format,iPos,LEN_X1HEAD + 4))
         return 0;
      sTmpBuf[0]=(short)tmpItemUnit.m_iAttr;
      tmpItemUnit.m_iSeq=TransItemNo(pX1Format[1],buildSeqKey(Field), sTmpBuf);
      tmpItemUnit.m_iAttr=sTmpBuf[0];
      // The parts are packed into one decimal number. Example: payload 0x00 0x10 0x02 0x03 gives
      // (0*256 + 16)*10000 + 2*100 + 3 = 160203.
      tmpItemUnit.m_dValue=(int)(MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD]) * 256L + MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + 1])) * 10000
                           + (byte)MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + 2]) * 100
                           + (byte)MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + 3]);
      // 0x40 is the date attribute, the same flag TransItemNo sets for the dividend-prediction
      // item.
      tmpItemUnit.m_iAttr |= 0x40;
      tmpItemUnit.m_bIsValid = true;
      tmpItemUnit.m_byDecimal=0;
      // The count returned follows L in the header, not the four bytes just read. A date header
      // must carry L = 4 for the caller to land on the next field.
      return LEN_X1HEAD + Field.second;
   }

   // Format 57 treats each of the L payload bytes as one base-100 digit group, read left to right.
   if((int)Field.fifth==57)
   {
      if(iLen<Field.second + LEN_X1HEAD || !isInBounds(pX1Format,iPos,LEN_X1HEAD + Field.second))
         return 0;
      sTmpBuf[0]=(short)tmpItemUnit.m_iAttr;
      tmpItemUnit.m_iSeq=TransItemNo(pX1Format[1],buildSeqKey(Field), sTmpBuf);
      tmpItemUnit.m_iAttr=sTmpBuf[0];
      tmpItemUnit.m_dValue=0;
      for(int i=0;i<Field.second;i++)
      {
         // Example: L = 3 and payload 0x0C 0x22 0x38 (12, 34, 56) give ((12)*100 + 34)*100 + 56 =
         // 123456. A byte above 99 is not rejected; it just adds a larger group.
         tmpItemUnit.m_dValue=tmpItemUnit.m_dValue*100 + MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + i]);
      }
      // Attribute 4 is the same value TickFlatRestore gives FIELD_TIME columns, so both paths tag
      // these packed values alike.
      tmpItemUnit.m_iAttr |= 0X0000000000000004;
      tmpItemUnit.m_bIsValid = true;
      return LEN_X1HEAD + Field.second;
   }


   if(isNumericCode(Field.fifth))
   {
   }
   else if((int)Field.fifth==55)
   {
      return 0;
   }

   // Everything past this point is a plain integer field. Its payload is exactly L bytes after the
   // header, and L = 0 gives a value of 0.
   if(!isInBounds(pX1Format,iPos,LEN_X1HEAD + Field.second))
      return 0;

   long iX1Int;
   // The loop returns on the first nonzero header byte, so it only asks whether any of the three
   // is nonzero. A header of three zero bytes falls through and returns 0.
   for(int i=0;i<LEN_X1HEAD;i++)
   {
      if(pX1Format[iPos+i]!=0)
      {
         sTmpBuf[0]= (short)tmpItemUnit.m_iAttr;
         tmpItemUnit.m_iSeq=TransItemNo(pX1Format[1],buildSeqKey(Field), sTmpBuf);
         tmpItemUnit.m_iAttr=sTmpBuf[0];

         iX1Int=0;
         for(int j=0;j<Field.second;j++)
         {
            // The payload is big-endian and unsigned. With L at most 7 the value fits in 56 bits
            // and cannot overflow the long. Example: 00 00 30 39 gives 12345.
            iX1Int = iX1Int * 256 + MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + j]);
         }

         // Validity is whatever setScaledValue reports. An unknown format code leaves the value at
         // 0 and marks the field invalid, but its bytes are still consumed. Example: 12345 with
         // code 25 gives 123.45 and two decimals.
         tmpItemUnit.m_bIsValid=setScaledValue(tmpItemUnit,iX1Int,(short)Field.fifth);
         // Only items whose attribute is exactly the price flag 8 or the volume flag 0x10 get this
         // check. A value within one ten-millionth of zero is treated as absent; other items keep
         // a zero as a real value.
         if((tmpItemUnit.m_iAttr == 0X0000000000000008) || (tmpItemUnit.m_iAttr == 0X0000000000000010))
         {
            if ((tmpItemUnit.m_dValue < 0.0000001) && (tmpItemUnit.m_dValue > -0.0000001))
               tmpItemUnit.m_bIsValid=false;
         }

         // Example: a header 0x20 0x7D 0x19 has L = 4, key 0x7D (last price) and format 25. It
         // consumes 3 + 4 = 7 bytes.
         return LEN_X1HEAD + Field.second;

      }
   }


   // Reached only when all three header bytes are zero. The caller sees 0 bytes consumed.
   return 0;
}

   // 同上, 但只在項目編號有對應時才填值並設定 pbX1Usable
   public static int GetX1Format(ItemUnit tmpItemUnit,byte[] pX1Format/*in/out*/,int iPos,int iLen,X1UsableFlag pbX1Usable)
   {
      // Works like the four-argument form, but fills the unit only when the item number maps to an
      // internal number. The byte count is still returned for unmapped items, so a caller can skip
      // them and read pbX1Usable to decide whether to keep the unit.
      pbX1Usable.m_bUsable=false;


      tmpItemUnit.m_iAttr=0;
      tmpItemUnit.m_dValue=0;
      tmpItemUnit.m_byDecimal=0;

      if(pX1Format==null)
         return 0;
      int iLensize; //長度
      int iLengthI; //數值量
      short sTmpBuf[]=new short[1];
      if(iLen<LEN_X1HEAD || !isInBounds(pX1Format,iPos,LEN_X1HEAD))
         return 0;

      FieldIdTable Field=new FieldIdTable();
      Field.third=(short)(MsgBuilder.Unsigned(pX1Format[iPos])>>6);  // X種類
      Field.second=(short)((MsgBuilder.Unsigned(pX1Format[iPos]) & 0x3F)>>3);  // L長度
      Field.first=(short)(MsgBuilder.Unsigned(pX1Format[iPos]) & 0X07);
      Field.fourth=(short)(MsgBuilder.Unsigned(pX1Format[iPos+1])); // ITEMNO
      Field.fifth=(short)(MsgBuilder.Unsigned(pX1Format[iPos+2])); // F格式

   // Same length rules as the four-argument form: a one-byte length, or a zero byte followed by a
   // four-byte little-endian length.
   if(((int)Field.fifth==54)||((int)Field.fifth==53)) // BIG5 字串
   {
      if(iLen<4 || !isInBounds(pX1Format,iPos,LEN_X1HEAD + 1))
         return 0;
      iLensize=1;
      iLengthI=(int)MsgBuilder.Unsigned(pX1Format[iPos+LEN_X1HEAD]);//長度

      if(iLengthI==0)
      {
         if(iLen<LEN_X1HEAD + 5 || !isInBounds(pX1Format,iPos,LEN_X1HEAD + 5))
            return 0;
         iLensize=5;
         iLengthI=(int)(MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + 1]) + (MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + 2]) << 8 & 0xFF00)
                 + (MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + 3]) << 16 & 0xFF0000)
                 + (MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + 4]) << 24 & 0xFF000000));
      }
      if(iLengthI<0 || iLen<(LEN_X1HEAD + iLensize) + iLengthI || !isInBounds(pX1Format,iPos,(long)LEN_X1HEAD + iLensize + iLengthI))
         return 0;

      sTmpBuf[0]=(short)tmpItemUnit.m_iAttr;
      tmpItemUnit.m_iSeq=TransItemNo(pX1Format[1],buildSeqKey(Field), sTmpBuf);
      tmpItemUnit.m_iAttr=sTmpBuf[0];
      // For an unmapped item the text is not decoded and no field is marked valid. The full field
      // length is still returned below.
      if(tmpItemUnit.m_iSeq!=-1)
      {
         String strData;
         try {
            strData=new String(pX1Format, iPos + LEN_X1HEAD + iLensize, iLengthI, "BIG5");
         } catch (UnsupportedEncodingException e) {
            aLog.printException("RDLog:", e);
            strData=null;
         }
         tmpItemUnit.m_iAttr |= 0x100;
         tmpItemUnit.m_strData=strData;
         tmpItemUnit.m_bIsValid = true;
         pbX1Usable.m_bUsable=true;
      }

      // The size is returned for mapped and unmapped items alike, so the caller's position always
      // moves past the string.
      return LEN_X1HEAD + iLensize + iLengthI;
   }

   if((int)Field.fifth==56) // 日期: 年(2 bytes) + 月 + 日
   {
      if(iLen<7 || !isInBounds(pX1Format,iPos,LEN_X1HEAD + 4))
         return 0;
      // Validity is cleared up front so an unmapped date field leaves the unit invalid, unlike the
      // string branch above.
      tmpItemUnit.m_bIsValid = false;
      sTmpBuf[0]=(short)tmpItemUnit.m_iAttr;
      tmpItemUnit.m_iSeq=TransItemNo(pX1Format[1],buildSeqKey(Field), sTmpBuf);
      tmpItemUnit.m_iAttr=sTmpBuf[0];
      // The date is packed into year*10000 + month*100 + day only for a mapped item. Otherwise
      // m_dValue stays at the 0 set on entry.
      if(tmpItemUnit.m_iSeq!=-1)
      {
         pbX1Usable.m_bUsable=true;
         tmpItemUnit.m_dValue=(int)(MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD]) * 256L + MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + 1])) * 10000
                              + (byte)MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + 2]) * 100
                              + (byte)MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + 3]);
         tmpItemUnit.m_iAttr |= 0x40;
         tmpItemUnit.m_bIsValid = true;
         tmpItemUnit.m_byDecimal=0;
      }
      // The returned size uses L from the header, as in the four-argument form.
      return LEN_X1HEAD + Field.second;
   }

   if((int)Field.fifth==57)
   {
      if(iLen<Field.second + LEN_X1HEAD || !isInBounds(pX1Format,iPos,LEN_X1HEAD + Field.second))
         return 0;

      sTmpBuf[0]=(short)tmpItemUnit.m_iAttr;
      tmpItemUnit.m_iSeq=TransItemNo(pX1Format[1],buildSeqKey(Field), sTmpBuf);
      tmpItemUnit.m_iAttr=sTmpBuf[0];

      // Base-100 digit groups are accumulated only for a mapped item. An unmapped one is skipped
      // by its L bytes.
      if(tmpItemUnit.m_iSeq!=-1)
      {
         pbX1Usable.m_bUsable=true;

         tmpItemUnit.m_dValue=0;
         for(int i=0;i<Field.second;i++)
         {
            tmpItemUnit.m_dValue=tmpItemUnit.m_dValue*100 + MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + i]);
         }
         tmpItemUnit.m_iAttr |= 0X0000000000000004;
         tmpItemUnit.m_bIsValid = true;
      }

      // The three-byte header plus L payload bytes are returned whether or not the item is mapped.
      return LEN_X1HEAD + Field.second;
   }


   if(isNumericCode(Field.fifth))
   {
   }
   else if((int)Field.fifth==55)
   {
      return 0;
   }

   if(!isInBounds(pX1Format,iPos,LEN_X1HEAD + Field.second))
      return 0;

   long iX1Int;
   for(int i=0;i<LEN_X1HEAD;i++)
   {
      if(pX1Format[iPos+i]!=0)
      {
         sTmpBuf[0]= (short)tmpItemUnit.m_iAttr;
         tmpItemUnit.m_iSeq=TransItemNo(pX1Format[1],buildSeqKey(Field), sTmpBuf);
         tmpItemUnit.m_iAttr=sTmpBuf[0];

         // The key is looked up before the payload is read. An unmapped item reads no payload but
         // still returns its size.
         if(tmpItemUnit.m_iSeq!=-1)
         {
            iX1Int=0;
            for(int j=0;j<Field.second;j++)
            {
               iX1Int = iX1Int * 256 + MsgBuilder.Unsigned(pX1Format[iPos + LEN_X1HEAD + j]);
            }
            // Usable is set before scaling, so a mapped item with an unknown format code is
            // reported usable while m_bIsValid is false. Callers keep such units in their output.
            pbX1Usable.m_bUsable=true;
            tmpItemUnit.m_bIsValid=setScaledValue(tmpItemUnit,iX1Int,(short)Field.fifth);
            if((tmpItemUnit.m_iAttr == 0X0000000000000008) || (tmpItemUnit.m_iAttr == 0X0000000000000010))
            {
               if ((tmpItemUnit.m_dValue < 0.0000001) && (tmpItemUnit.m_dValue > -0.0000001))
                  tmpItemUnit.m_bIsValid=false;
            }
         }

         // Returned from inside the loop on the first nonzero header byte, as in the four-argument
         // form.
         return LEN_X1HEAD + Field.second;

      }
   }

   // Only a header of three zero bytes reaches here. pbX1Usable stays false and nothing is
   // consumed.
   return 0;
}

   

   /**
    * Folds each even format code from 2 to 52 onto the odd code below it, so a negative variant is
    * classed with its positive twin: 26 becomes 25. Every other code, including 0 and codes above
    * 52, is returned unchanged.
    */
   private static short toLowerCode(short sFortmat)   
   {
      switch(sFortmat)
      {
         case 2:
            return 1;
         case 4:
            return 3;
         case 6:
            return 5;
         case 8:
            return 7;
         case 10:
            return 9;
         case 12:
            return 11;
         case 14:
            return 13;
         case 16:
            return 15;
         case 18:
            return 17;
         case 20:
            return 19;
         case 22:
            return 21;
         case 24:
            return 23;
         case 26:
            return 25;
         case 28:
            return 27;
         case 30:
            return 29;
         case 32:
            return 31;
         case 34:
            return 33;
         case 36:
            return 35;
         case 38:
            return 37;
         case 40:
            return 39;
         case 42:
            return 41;
         case 44:
            return 43;
         case 46:
            return 45;
         case 48:
            return 47;
         case 50:
            return 49;
         case 52:
            return 51;
         default:
            return sFortmat;
      }
   }

   // 依格式代碼換算數值並設定小數位數, 未知格式回傳 false
   private static boolean setScaledValue(ItemUnit unit,long iX1Int,short sFormat)
   {
      // The payload is an unsigned magnitude; odd codes keep it positive and even codes negate it.
      // m_byDecimal is set to the number of places needed to print the result. The value is
      // written before returning true, and nothing is written for an unknown code.
      switch(sFormat) 
      {
         // Codes 1 to 16 divide by 2, 4, 8, ..., 256, and each power of two gets exactly as many
         // decimals as its fraction needs. Example: 1/16 = 0.0625 needs four places, so codes 7
         // and 8 set 4.
         case 1:
            unit.m_dValue = (double)iX1Int / 2.0;
            unit.m_byDecimal=1;
            return true;
         case 2:
            unit.m_dValue = (double)iX1Int / -2.0;
            unit.m_byDecimal=1;
            return true;
         case 3:
            unit.m_dValue = (double)iX1Int / 4.0;
            unit.m_byDecimal=2;
            return true;
         case 4:
            unit.m_dValue = (double)iX1Int / -4.0;
            unit.m_byDecimal=2;
            return true;
         case 5:
            unit.m_dValue = (double)iX1Int / 8.0;
            unit.m_byDecimal=3;
            return true;
         case 6:
            unit.m_dValue = (double)iX1Int / -8.0;
            unit.m_byDecimal=3;
            return true;
         case 7:
            unit.m_dValue = (double)iX1Int / 16.0;
            unit.m_byDecimal=4;
            return true;
         case 8:
            unit.m_dValue = (double)iX1Int / -16.0;
            unit.m_byDecimal=4;
            return true;
         case 9:
         // Codes 17 to 20 and 45 to 52 repeat divisors already used by 9 to 16, under other code
         // numbers. TransBaseUnitToDecimal gives the same decimal counts for them.
         case 17:
            unit.m_dValue = (double)iX1Int / 32.0;
            unit.m_byDecimal=5;
            return true;
         case 10:
         case 18:
            unit.m_dValue = (double)iX1Int / -32.0;
            unit.m_byDecimal=5;
            return true;
         case 11:
         case 45:
            unit.m_dValue = (double)iX1Int / 64.0;
            unit.m_byDecimal=6;
            return true;
         case 12:
         case 46:
            unit.m_dValue = (double)iX1Int / -64.0;
            unit.m_byDecimal=6;
            return true;
         case 13:
         case 47:
         case 51:
            unit.m_dValue = (double)iX1Int / 128.0;
            unit.m_byDecimal=7;
            return true;
         case 14:
         case 48:
         case 52:
            unit.m_dValue = (double)iX1Int / -128.0;
            unit.m_byDecimal=7;
            return true;
         case 15:
         case 19:
         case 49:
            unit.m_dValue = (double)iX1Int / 256.0;
            unit.m_byDecimal=8;
            return true;
         case 16:
         case 20:
         case 50:
            unit.m_dValue = (double)iX1Int / -256.0;
            unit.m_byDecimal=8;
            return true;
         case 21:
            // Code 21 is the raw integer and 22 its negation, both with zero decimals. Example:
            // code 22 with 7 gives -7.0.
            unit.m_dValue = (double)iX1Int;
            unit.m_byDecimal=0;
            return true;
         case 22:
            unit.m_dValue = iX1Int * -1.0;
            unit.m_byDecimal=0;
            return true;
         case 23:
            // Codes 23 to 40 divide by 10 to 10^9, with the decimal count equal to the exponent.
            // Example: code 26 with raw 150 gives -1.5 with two decimals.
            unit.m_dValue = (double)iX1Int / 10.0;
            unit.m_byDecimal=1;
            return true;
         case 24:
            unit.m_dValue = iX1Int * -1.0 / 10.0;
            unit.m_byDecimal=1;
            return true;
         case 25:
            unit.m_dValue = (double)iX1Int / 100.0;
            unit.m_byDecimal=2;
            return true;
         case 26:
            unit.m_dValue = iX1Int * -1.0 / 100.0;
            unit.m_byDecimal=2;
            return true;
         case 27:
            unit.m_dValue = (double)iX1Int / 1000.0;
            unit.m_byDecimal=3;
            return true;
         case 28:
            unit.m_dValue = iX1Int * -1.0 / 1000.0;
            unit.m_byDecimal=3;
            return true;
         case 29:
            unit.m_dValue = (double)iX1Int / 10000.0;
            unit.m_byDecimal=4;
            return true;
         case 30:
            unit.m_dValue = iX1Int * -1.0 / 10000.0;
            unit.m_byDecimal=4;
            return true;
         case 31:
            unit.m_dValue = (double)iX1Int / 100000.0;
            unit.m_byDecimal=5;
            return true;
         case 32:
            unit.m_dValue = iX1Int * -1.0 / 100000.0;
            unit.m_byDecimal=5;
            return true;
         case 33:
            unit.m_dValue = (double)iX1Int / 1E06;
            unit.m_byDecimal=6;
            return true;
         case 34:
            unit.m_dValue = iX1Int * -1.0 / 1E06;
            unit.m_byDecimal=6;
            return true;
         case 35:
            unit.m_dValue = (double)iX1Int / 1E07;
            unit.m_byDecimal=7;
            return true;
         case 36:
            unit.m_dValue = iX1Int * -1.0 / 1E07;
            unit.m_byDecimal=7;
            return true;
         case 37:
            unit.m_dValue = (double)iX1Int / 1E08;
            unit.m_byDecimal=8;
            return true;
         case 38:
            unit.m_dValue = iX1Int * -1.0 / 1E08;
            unit.m_byDecimal=8;
            return true;
         case 39:
            unit.m_dValue = (double)iX1Int / 1E09;
            unit.m_byDecimal=9;
            return true;
         case 40:
            unit.m_dValue = iX1Int * -1.0 / 1E09;
            unit.m_byDecimal=9;
            return true;
         case 41:
            // Codes 41 to 44 divide by 400 or 800. Raw 1 with code 41 gives 0.0025 (four places),
            // and with code 43 gives 0.00125 (five places).
            unit.m_dValue = (double)iX1Int / 400.0;
            unit.m_byDecimal=4;
            return true;
         case 42:
            unit.m_dValue = (double)iX1Int / -400.0;
            unit.m_byDecimal=4;
            return true;
         case 43:
            unit.m_dValue = (double)iX1Int / 800.0;
            unit.m_byDecimal=5;
            return true;
         case 44:
            unit.m_dValue = (double)iX1Int / -800.0;
            unit.m_byDecimal=5;
            return true;
      }
      
      // Any code outside 1 to 52 leaves the unit untouched and returns false. GetX1Format then
      // reports the field invalid at value 0, and TickFlatRestore does the same for a column whose
      // indexB is unknown.
      return false;
   }

   /**
    * Classifies a format code as numeric. After folding even codes it accepts 1 to 51, which
    * covers every code from 1 to 52, plus 55 to 58, 254 and 255. Codes 53, 54 and 59 to 253 return
    * false.
    */
   private static boolean isNumericCode(short sFormat)
   {
      short shortFormat = 0;
      // Folding first means the range test below sees only odd codes from the 1 to 52 block, so
      // one upper bound of 51 also covers 52.
      shortFormat = toLowerCode(sFormat);
      if ( (shortFormat >= 1) && (shortFormat <= 51)){
         return true;
      }
      if ( (shortFormat >= 55) && (shortFormat <= 58)) {
         return true;
      }

         // 254 and 255 count as numeric here, but setScaledValue has no case for them. A field
         // with either code is therefore consumed and marked invalid.
         if (
                 (shortFormat == 254) ||
                 (shortFormat == 255)
                 ) {
            return true;
         }
      return false;
   }

   // X1 項目編號轉成內部序號, 並在 sAttri[0] 加上屬性旗標; 無對應時回傳 -1 (byMsgSeg 未使用)
   public static int TransItemNo(byte byMsgSeg, int iFormatSeg, short[] sAttri)
   {
      // Maps the key from buildSeqKey or a column's item number to an internal sequence number,
      // and ORs one attribute flag into sAttri[0] for many items. Flags used: 8 for prices, 0x10
      // for volumes, counts and the three deal-price items, 0x20 for amounts and index bid/ask
      // counts, 1 for volatility, ratio and amplitude, 2 for matched fluctuation, 0x40 for the
      // prediction date and 0x100 for strings. Items without a flag leave sAttri unchanged.
      int iOut;
      switch(iFormatSeg)
      {
         // Fluctuation and its percentage carry no flag, so a zero change is kept as a valid value
         // rather than dropped by the zero check for flags 8 and 0x10.
         case X1_ITEMNO_PRICE_FLUCTUATION: iOut=6; break;
         case X1_ITEMNO_NET_CHANGE_PERCENTAGE: iOut=7; break;
         // The OR leaves any bits the caller seeded in place. The callers' equality tests against
         // 8 and 0x10 only match when the seed was 0 and this case added a single flag.
         case X1_ITEMNO_SIMMATCH_LAST_PRICE: sAttri[0] |= 8; iOut=83; break;
         case X1_ITEMNO_SIMMATCH_SINGLE_TRADE_VOLUM: sAttri[0] |= 0x10; iOut=84; break;
         case X1_ITEMNO_ORIGINAL_LIMITPRICE: sAttri[0] |= 8; iOut=142; break;
         case X1_ITEMNO_NEW_LIMITPRICE: sAttri[0] |= 8; iOut=141; break;
         case X1_ITEMNO_DISCOUNT_PREMIUM: iOut=105; break;
         case X1_ITEMNO_DISCOUNT_PREMIUM_PERCENT: iOut=104; break;

         case X1_ITEMNO_1th_BID_PRICE: sAttri[0] |= 8; iOut=12; break;
         case X1_ITEMNO_1th_ASK_PRICE: sAttri[0] |= 8; iOut=14; break;
         case X1_ITEMNO_2th_BID_PRICE: sAttri[0] |= 8; iOut=16; break;
         case X1_ITEMNO_2th_ASK_PRICE: sAttri[0] |= 8; iOut=18; break;
         case X1_ITEMNO_3th_BID_PRICE: sAttri[0] |= 8; iOut=20; break;
         case X1_ITEMNO_3th_ASK_PRICE: sAttri[0] |= 8; iOut=22; break;
         case X1_ITEMNO_4th_BID_PRICE: sAttri[0] |= 8; iOut=24; break;
         case X1_ITEMNO_4th_ASK_PRICE: sAttri[0] |= 8; iOut=26; break;
         case X1_ITEMNO_5th_BID_PRICE: sAttri[0] |= 8; iOut=28; break;
         case X1_ITEMNO_5th_ASK_PRICE: sAttri[0] |= 8; iOut=30; break;
         case X1_ITEMNO_CONTRACT_PRICE: iOut=86; break;
         // Flag 1 covers amplitude, the implied and historical volatility items and the volume
         // ratio. None of these is dropped when zero.
         case X1_ITEMNO_AMPLITUDE: sAttri[0] |= 1; iOut=8; break;
         case X1_ITEMNO_BARGAIN_UNIT: iOut=80; break;
         case X1_ITEMNO_BIDASK_STYLE: iOut=40; break;
         case X1_ITEMNO_PRIOR_PRICE: sAttri[0] |= 8; iOut=48; break;
         case X1_ITEMNO_INDEX_ESTIMATE_VOL: sAttri[0] |= 0x10; iOut=155; break;
         case X1_ITEMNO_WAR_ENDDATE_RANGE: iOut=88; break;
         case X1_ITEMNO_FIX_SECTION_TIME: iOut=102; break;
         case X1_ITEMNO_STOCK_PREDICT_DATE: sAttri[0] |= 0x40; iOut=145; break;
         case X1_ITEMNO_STOCK_GROWTH: sAttri[0] |= 8; iOut=144; break;
         case X1_ITEMNO_TRADE_UNIT: iOut=41; break;
         case X1_ITEMNO_MICRO_SECOND: iOut=153; break;
         case X1_ITEMNO_VOLUMN_SHARE: sAttri[0] |= 0x10; iOut=147; break;
         case X1_ITEMNO_VOLUMN: sAttri[0] |= 0x10; iOut=1; break;
         case X1_ITEMNO_SINGLE_TRADE_VOLUM_SHARE: sAttri[0] |= 0x10; iOut=148; break;
         case X1_ITEMNO_SINGLE_TRADE_VOLUM: sAttri[0] |= 0x10; iOut=2; break;
         case X1_ITEMNO_TOTAL_AMOUNT_MILLION: sAttri[0] |= 0x20; iOut=33; break;
         case X1_ITEMNO_EXECRATE: iOut=87; break;
         case X1_ITEMNO_DIVIDEND: iOut=67; break;
         case X1_ITEMNO_AVG_PRICE: sAttri[0] |= 8; iOut=77; break;
         case X1_ITEMNO_SINGLE_TRADE_AMOUNT: sAttri[0] |= 0x10; iOut=34; break;
         case X1_ITEMNO_INDEX_TRADE_COUNT: sAttri[0] |= 0x20; iOut=166; break;
         case X1_ITEMNO_THEORY_PRICE: iOut=57; break;
         case X1_ITEMNO_JUMP_PRICE: iOut=79; break;
         case X1_ITEMNO_ESTIMATE_NET_WORTH: sAttri[0] |= 8; iOut=106; break;
         case X1_ITEMNO_BUYDEALPRICE: sAttri[0] |= 0x10; iOut=37; break;
         case X1_ITEMNO_ASKDEALPRICE: sAttri[0] |= 0x10; iOut=38; break;
         case X1_ITEMNO_NOTBUYASKDEALPRICE: sAttri[0] |= 0x10; iOut=39; break;
         case X1_ITEMNO_ODD_LOTS_TIME: iOut=71; break;
         case X1_ITEMNO_ODD_LOTS_PRICE: sAttri[0] |= 8; iOut=72; break;
         case X1_ITEMNO_ODD_LOTS_BID: sAttri[0] |= 8; iOut=73; break;
         case X1_ITEMNO_ODD_LOTS_ASK: sAttri[0] |= 8; iOut=74; break;
         case X1_ITEMNO_ODD_LOTS_VOL: sAttri[0] |= 0x10; iOut=75; break;
         case X1_ITEMNO_TRADE_CODE_685: iOut=99; break;
         case X1_ITEMNO_TRADE_TYPE: iOut=42; break;
         case X1_ITEMNO_DERIVATIVE_BID_PRICE: sAttri[0] |= 8; iOut=63; break;
         case X1_ITEMNO_DERIVATIVE_BID_VOL: sAttri[0] |= 0x10; iOut=64; break;
         case X1_ITEMNO_DERIVATIVE_ASK_PRICE: sAttri[0] |= 8; iOut=65; break;
         case X1_ITEMNO_DERIVATIVE_ASK_VOL: sAttri[0] |= 0x10; iOut=66; break;
         case X1_ITEMNO_FUSA_BEST_BID_PRICE: sAttri[0] |= 8; iOut=92; break;
         case X1_ITEMNO_FUSA_BEST_ASK_PRICE: sAttri[0] |= 8; iOut=94; break;
         case X1_ITEMNO_FUSA_BEST_BID_VOL: sAttri[0] |= 0x10; iOut=93; break;
         case X1_ITEMNO_FUSA_BEST_ASK_VOL: sAttri[0] |= 0x10; iOut=95; break;
         case X1_ITEMNO_WARRANTS_MONEYNESS: iOut=89; break;
         case X1_ITEMNO_TIME_TWSE: iOut=201; break;
         case X1_ITEMNO_PAUSE_TIME: iOut=44; break;
         case X1_ITEMNO_RESOTRE_TRADE_TIME: iOut=45; break;
         case X1_ITEMNO_ODDLOT_PRICE_INTRADAY: sAttri[0] |= 8; iOut=150; break;
         case X1_ITEMNO_TEST_MATCH_TIME: iOut=149; break;
         case X1_ITEMNO_ODDLOT_PRICE_DIFFERENCE_INTRADAY: sAttri[0] |= 8; iOut=151; break;
         case X1_ITEMNO_ODDLOT_TOTAL_VOLUME_INTRADAY: sAttri[0] |= 0x10; iOut=152; break;
         // String items carry 0x100 here as well, so the attribute marks them as text even before
         // GetX1Format ORs in 0x100 itself.
         case X1_ITEMNO_COMMODITY: sAttri[0] |= 0x100; iOut=81; break;
         case X1_ITEMNO_HOT_MONTH_TYPE: iOut=146; break;
         case X1_ITEMNO_CONTRACT_MONTH: sAttri[0] |= 0x100; iOut=103; break;
         case X1_ITEMNO_SYMBOL_NAME_1007: sAttri[0] |= 0x100; iOut=47; break;
         case X1_ITEMNO_SYMBOL_NAME_1019: sAttri[0] |= 0x100; iOut=47; break;
         case X1_ITEMNO_SYMBOL_NAME_1020: sAttri[0] |= 0x100; iOut=47; break;
         case X1_ITEMNO_CATEGORY: iOut=50; break;
         case X1_ITEMNO_CONTRIBUTOR_LOCAL_NAME: iOut=46; break;
         case X1_ITEMNO_SYSTEX_BASEUNIT: iOut=36; break;
         case X1_ITEMNO_1_SECTION_OPEN:
         case X1_ITEMNO_1_SECTION_CLOSE:
         case X1_ITEMNO_2_SECTION_OPEN:
         case X1_ITEMNO_2_SECTION_CLOSE:
         case X1_ITEMNO_3_SECTION_OPEN:
         case X1_ITEMNO_3_SECTION_CLOSE:
         case X1_ITEMNO_4_SECTION_OPEN:
         case X1_ITEMNO_4_SECTION_CLOSE:
         case X1_ITEMNO_5_SECTION_OPEN:
         case X1_ITEMNO_5_SECTION_CLOSE:
         case X1_ITEMNO_6_SECTION_OPEN:
         case X1_ITEMNO_6_SECTION_CLOSE:
            // All section open and close times fall into one internal slot with no flag, so a
            // later section value in the same record overwrites an earlier one wherever slot 203
            // is stored.
            iOut=203; break;
         case X1_ITEMNO_SYMBOL_NAME_2020: sAttri[0] |= 0x100; iOut=47; break;

         case X1_ITEMNO_CURRENCY: sAttri[0] |= 0x100; iOut=101; break;
         case X1_ITEMNO_SIMMATCH_FLUCTUATION: sAttri[0] |= 2; iOut=116; break;
         case X1_ITEMNO_SIMMATCH_NET_CHANGE_PERCENTAGE: iOut=117; break;

         case X1_ITEMNO_DELTA: iOut=58; break;
         case X1_ITEMNO_GAMMA: iOut=59; break;
         case X1_ITEMNO_VEGA: iOut=60; break;
         case X1_ITEMNO_THETA: iOut=61; break;
         case X1_ITEMNO_RHO: iOut=62; break;

         case X1_ITEMNO_BS_TYPE: iOut=154; break;
         case X1_ITEMNO_IMPLIED_VOLATILITY_NET_CHANGE: iOut=85; break;
         case X1_ITEMNO_IMPLIED_VOLVOLATILITY_345: sAttri[0] |= 1; iOut=53; break;

         case X1_ITEMNO_TRADE_CODE_364: iOut=107; break;
         case X1_ITEMNO_CAS_REF_PRICE: sAttri[0] |= 8; iOut=108; break;
         case X1_ITEMNO_CAS_UP_PRICE: sAttri[0] |= 8; iOut=109; break;
         case X1_ITEMNO_CAS_DOWN_PRICE: sAttri[0] |= 8; iOut=110; break;
         case X1_ITEMNO_VCM_START_TIME: iOut=111; break;
         case X1_ITEMNO_VCM_END_TIME: iOut=112; break;
         case X1_ITEMNO_VCM_REF_PRICE: sAttri[0] |= 8; iOut=113; break;
         case X1_ITEMNO_VCM_UP_PRICE: sAttri[0] |= 8; iOut=114; break;
         case X1_ITEMNO_VCM_DOWN_PRICE: sAttri[0] |= 8; iOut=115; break;

         case X1_ITEMNO_AVG6: sAttri[0] |= 8; iOut=68; break;
         case X1_ITEMNO_AVG12: sAttri[0] |= 8; iOut=69; break;
         case X1_ITEMNO_AVG30: sAttri[0] |= 8; iOut=70; break;

         // Index value and last price both map to 0 with the price flag, so an index and a traded
         // price share one slot.
         case X1_ITEMNO_INDEX_VALUE: sAttri[0] |= 8; iOut=0; break;
         case X1_ITEMNO_INDEX_BID_COUNT: sAttri[0] |= 0x20; iOut=164; break;
         case X1_ITEMNO_INDEX_ASK_COUNT: sAttri[0] |= 0x20; iOut=165; break;
         case X1_ITEMNO_INDEX_BID_VOL: sAttri[0] |= 0x20; iOut=162; break;
         case X1_ITEMNO_INDEX_ASK_VOL: sAttri[0] |= 0x20; iOut=163; break;

         case X1_ITEMNO_INDEX_UP_SYMBOL_COUNT: sAttri[0] |= 0x10; iOut=156; break;
         case X1_ITEMNO_INDEX_DOWN_SYMBOL_COUNT: sAttri[0] |= 0x10; iOut=157; break;
         case X1_ITEMNO_INDEX_EVEN_SYMBOL_COUNT: sAttri[0] |= 0x10; iOut=158; break;
         case X1_ITEMNO_INDEX_UP_LIMIT_SYMBOL_COUNT: sAttri[0] |= 0x10; iOut=159; break;
         case X1_ITEMNO_INDEX_DOWN_LIMIT_SYMBOL_COUNT: sAttri[0] |= 0x10; iOut=160; break;
         case X1_ITEMNO_INDEX_UNTRADED_COUNT: sAttri[0] |= 0x10; iOut=161; break;

         case X1_ITEMNO_1th_BID_VOLUME: sAttri[0] |= 0x10; iOut=13; break;
         case X1_ITEMNO_1th_ASK_VOLUME: sAttri[0] |= 0x10; iOut=15; break;
         case X1_ITEMNO_2th_BID_VOLUME: sAttri[0] |= 0x10; iOut=17; break;
         case X1_ITEMNO_2th_ASK_VOLUME: sAttri[0] |= 0x10; iOut=19; break;
         case X1_ITEMNO_3th_BID_VOLUME: sAttri[0] |= 0x10; iOut=21; break;
         case X1_ITEMNO_3th_ASK_VOLUME: sAttri[0] |= 0x10; iOut=23; break;
         case X1_ITEMNO_4th_BID_VOLUME: sAttri[0] |= 0x10; iOut=25; break;
         case X1_ITEMNO_4th_ASK_VOLUME: sAttri[0] |= 0x10; iOut=27; break;
         case X1_ITEMNO_5th_BID_VOLUME: sAttri[0] |= 0x10; iOut=29; break;
         case X1_ITEMNO_5th_ASK_VOLUME: sAttri[0] |= 0x10; iOut=31; break;

         case X1_ITEMNO_LAST_PRICE: sAttri[0] |= 8; iOut=0; break;
         case X1_ITEMNO_OPEN_PRICE: sAttri[0] |= 8; iOut=9; break;
         case X1_ITEMNO_CLOSE_PRICE: sAttri[0] |= 8; iOut=82; break;

         case X1_ITEMNO_YESCLOSE_PRICE: sAttri[0] |= 8; iOut=3; break;
         case X1_ITEMNO_HIGH_PRICE: sAttri[0] |= 8; iOut=10; break;
         case X1_ITEMNO_LOW_PRICE: sAttri[0] |= 8; iOut=11; break;
         case X1_ITEMNO_PRICE_UPWARDLIMIT: sAttri[0] |= 8; iOut=4; break;
         case X1_ITEMNO_PRICE_FALLDOWNLIMIT: sAttri[0] |= 8; iOut=5; break;

         case X1_ITEMNO_IMPLIED_VOLVOLATILITY: sAttri[0] |= 1; iOut=52; break;
         case X1_ITEMNO_HISTORY_VOL: sAttri[0] |= 1; iOut=54; break;
         case X1_ITEMNO_VOL_RATIO: sAttri[0] |= 1; iOut=56; break;
         case X1_ITEMNO_PRIOR_IMPLIED_VOL: sAttri[0] |= 1; iOut=55; break;

         case X1_ITEMNO_TIME: iOut=32; break;
         case X1_ITEMNO_TRADE_DAY: iOut=35; break;
         case X1_ITEMNO_TRADE_CODE_145: iOut=43; break;

         case X1_ITEMNO_SETTLEMENTPRICE: sAttri[0] |= 8; iOut=78; break;
         case X1_ITEMNO_OI: sAttri[0] |= 0x10; iOut=51; break;
         case X1_ITEMNO_OI_DATE: iOut=91; break;

         case X1_ITEMNO_TRADE_CODE_218: iOut=96; break;
         case X1_ITEMNO_TRADE_CODE_219: iOut=97; break;
         case X1_ITEMNO_TRADE_CODE_220: iOut=98; break;
         case X1_ITEMNO_DATA_DAY: iOut=90; break;
         // Any other key, including every end-of-day item and anything built from unused header
         // bits, returns -1. Callers treat -1 as "skip but consume".
         default:
            iOut=-1;
            break;
      }
    return iOut;
   }

   // 還原壓縮的逐筆資料, 回傳資料列數
   public static int TickFlatRestore(ArrayList<ItemUnit> pArray,byte[] pBuf,int iPos,int iFileSize,int nColumn)
   {
      // Decodes a column-oriented tick block. First it reads nColumn four-byte column definitions
      // at iPos. Then it reads rows until iFileSize or the buffer end, with one operator byte per
      // cell, appending one ItemUnit for every cell that yields a mapped value. It returns the
      // number of rows started. Only the start of each row is checked against the bounds, so the
      // data must end on a row boundary.
      int p,i;
      int operator;
      int iLastCount=0;
      int iFirstRowCount=0;
      int iRowCount=0;
      long data;
      // bHasValue[i] becomes true once column i has produced any value and never resets. Copy and
      // increase are ignored until then.
      boolean[] bHasValue=new boolean[nColumn];
      // One TickSlot per column: indexA is the field type, indexB the format code for
      // setScaledValue and extra the X1 item number.
      TickSlot[] tick=new TickSlot[nColumn];
      ItemUnit tmpItemUnit;
      // A single one-element array is reused for every TransItemNo call. It is re-seeded before
      // each use so one cell's flags cannot leak into the next.
      short[] sAttri=new short[1];
      // The usable flag object is reused for all cells. GetX1Format resets it to false on every
      // call.
      X1UsableFlag pbX1Usable=new X1UsableFlag();

      p=iPos;

    // read column defs
      for(i=0;i<nColumn;i++)
      {
         // Each definition is four bytes, LEN_X1HEAD + 1. Example: 02 19 7D 00 gives indexA 2
         // (FIELD_WORD), indexB 25 (divide by 100) and extra 0x007D, the last-price item.
         tick[i]=new TickSlot();
         tick[i].indexA=pBuf[p];
         tick[i].indexB=pBuf[p+1];
         // The item number is stored little-endian, so bytes 7D 00 give 0x007D. This is the
         // reverse of the X1 header, where byte 0 holds the high key bits.
         tick[i].extra=(int)((MsgBuilder.Unsigned(pBuf[p+2])) | ((MsgBuilder.Unsigned(pBuf[p+3])<<8) & 0XFF00));
         p+=LEN_X1HEAD+1;
         bHasValue[i]=false;
      }

    //read data
      while(p<iFileSize && p<pBuf.length){
         // One pass of the inner loop is one row. Every column reads its operator byte in column
         // order, and columns that add nothing still consume their operator and payload.
         for(i=0;i<nColumn;i++){
            tmpItemUnit = new ItemUnit();
            // The operator is read as unsigned. Any value other than the six DATA_ codes consumes
            // only this byte and adds nothing for the column.
            operator=pBuf[p++] & 0xFF;
            if(operator==DATA_VALUE){
               // A time column holds three bytes packed as b0*10000 + b1*100 + b2. Example: 09 1E
               // 2D gives 93045.
               if(tick[i].indexA==FIELD_TIME){
                  sAttri[0]= (short)tmpItemUnit.m_iAttr;
                  tmpItemUnit.m_iSeq=TransItemNo(pBuf[1],tick[i].extra,sAttri);
                  if(tmpItemUnit.m_iSeq!=-1){
                     tmpItemUnit.m_dValue=(pBuf[p] & 0xFF)*10000 + (pBuf[p+1] & 0xFF)*100 + (pBuf[p+2] & 0xFF);
                     // The attribute is set to 4 outright, ignoring any flag TransItemNo wrote
                     // into sAttri. Packed times are therefore never subject to the zero check.
                     tmpItemUnit.m_iAttr=4;
                     tmpItemUnit.m_bIsValid=true;
                     iLastCount++;
                     bHasValue[i]=true;
                     pArray.add(tmpItemUnit);
                  }
                  // The three bytes are skipped even when the item is unmapped, which keeps later
                  // columns aligned.
                  p+=3;
               }else if(tick[i].indexA==FIELD_X1FORMAT){
                  // The X1 cell carries its own header and format code, so indexB and extra are
                  // not used. GetX1Format returns how far to advance, and nothing is added when
                  // the item is unmapped.
                  tmpItemUnit.m_iAttr=0;
                  p+=GetX1Format(tmpItemUnit,pBuf,p,iFileSize,pbX1Usable);
                  if(pbX1Usable.m_bUsable){
                     iLastCount++;
                     pArray.add(tmpItemUnit);
                     bHasValue[i]=true;
                  }
               }else{
                  // Plain integer columns take their item number from the column definition and
                  // their scale from indexB.
                  sAttri[0]= (short)tmpItemUnit.m_iAttr;
                  tmpItemUnit.m_iSeq=TransItemNo(pBuf[1],tick[i].extra,sAttri);
                  tmpItemUnit.m_iAttr=sAttri[0];
                  data=0;
                  // Width comes from indexA: BYTE reads 1 byte, WORD 2 and DWORD 4, all
                  // little-endian. Any other type reads nothing and scales a value of 0.
                  if(tick[i].indexA==FIELD_BYTE)
                  {
                     data=pBuf[p++] & 0xFF;
                  }
                  else if(tick[i].indexA==FIELD_WORD)
                  {
                     // Example: with the column above, payload 39 30 gives 0x3039 = 12345, and
                     // code 25 turns it into 123.45.
                     data=(pBuf[p] & 0xFF) | (pBuf[p+1] & 0xFF)<<8;
                     p+=2;
                  }
                  else if(tick[i].indexA==FIELD_DWORD)
                  {
                     // The top byte is widened to long before the shift, so a value of 0x80000000
                     // or more stays positive instead of wrapping to a negative int.
                     data=(pBuf[p] & 0xFF) | (pBuf[p+1] & 0xFF)<<8 | (pBuf[p+2] & 0xFF)<<16 | (long)(pBuf[p+3] & 0xFF)<<24;
                     p+=4;
                  }
                  // Unmapped items have already consumed their bytes above. Only mapped items are
                  // scaled, checked for a zero price or volume and appended.
                  if(tmpItemUnit.m_iSeq!=-1)
                  {
                     tmpItemUnit.m_bIsValid=setScaledValue(tmpItemUnit,data,(short)tick[i].indexB);
                     if((tmpItemUnit.m_iAttr == 0X0000000000000008) || (tmpItemUnit.m_iAttr == 0X0000000000000010))
                     {
                        if ((tmpItemUnit.m_dValue < 0.0000001) && (tmpItemUnit.m_dValue > -0.0000001))
                           tmpItemUnit.m_bIsValid=false;
                     }
                     iLastCount++;
                     pArray.add(tmpItemUnit);
                     bHasValue[i]=true;
                  }
               }
            } // if(operator==DATA_VALUE)
            else if(operator==DATA_COPY){
               // Copy reuses the item iFirstRowCount entries back, which is this column's entry in
               // the previous row when every row adds as many items as the first. In row 1 no
               // column has a value yet when it is reached, so the still-zero distance is never
               // used.
               if(bHasValue[i]){
                  iLastCount++;
                  // Example: three columns all produced in row 1 make iFirstRowCount 3. In row 2,
                  // column 0's copy reads pArray.get(size - 3), which is row 1's column 0. After
                  // that add, column 1's copy again reads size - 3.
                  tmpItemUnit = new ItemUnit(pArray.get(pArray.size() - iFirstRowCount));
                  pArray.add(tmpItemUnit);
               }
            }
            else if(operator==DATA_INCREASE){
               if(bHasValue[i]){
                  iLastCount++;
                  // Increase copies the same earlier item and adds 1 to its already-scaled value.
                  // Code 25's 123.45 becomes 124.45, not 123.46.
                  tmpItemUnit = new ItemUnit(pArray.get(pArray.size() - iFirstRowCount));
                  tmpItemUnit.m_dValue+=1;
                  pArray.add(tmpItemUnit);
               }
            }
            else if(operator==DATA_INT16)
            {
               // An explicit 16-bit cell ignores the column's indexA width but still uses its item
               // number and indexB scale. This lets a byte column carry a wider value in one row.
               sAttri[0]= (short)tmpItemUnit.m_iAttr;
               tmpItemUnit.m_iSeq=TransItemNo(pBuf[1],tick[i].extra, sAttri);
               tmpItemUnit.m_iAttr=sAttri[0];

               // The bytes are little-endian and unsigned, so the value ranges from 0 to 65535
               // before scaling. They are consumed even for an unmapped item.
               data=(pBuf[p] & 0xFF) | (pBuf[p+1] & 0xFF)<<8;
               p+=2;
               if(tmpItemUnit.m_iSeq!=-1)
               {
                  tmpItemUnit.m_bIsValid=setScaledValue(tmpItemUnit,data,(short)tick[i].indexB);
                  if((tmpItemUnit.m_iAttr == 0X0000000000000008) || (tmpItemUnit.m_iAttr == 0X0000000000000010))
                  {
                     if ((tmpItemUnit.m_dValue < 0.0000001) && (tmpItemUnit.m_dValue > -0.0000001))
                     tmpItemUnit.m_bIsValid=false;
                  }

                  iLastCount++;
                  pArray.add(tmpItemUnit);
                  bHasValue[i]=true;
               }
            }
            else if(operator==DATA_INT32)
            {
               // Same as the 16-bit case but with four bytes, read little-endian and kept unsigned
               // through the long cast on the top byte.
               sAttri[0]= (short)tmpItemUnit.m_iAttr;
               tmpItemUnit.m_iSeq=TransItemNo(pBuf[1],tick[i].extra, sAttri);
               tmpItemUnit.m_iAttr=sAttri[0];

               data=(pBuf[p] & 0xFF) | (pBuf[p+1] & 0xFF)<<8 | (pBuf[p+2] & 0xFF)<<16 | (long)(pBuf[p+3] & 0xFF)<<24;
               p+=4;
               if(tmpItemUnit.m_iSeq!=-1)
               {

                  tmpItemUnit.m_bIsValid=setScaledValue(tmpItemUnit,data,(short)tick[i].indexB);
                  // The decimal literals 8 and 16 equal the hex constants used elsewhere, so only
                  // pure price or volume items drop zero values.
                  if((tmpItemUnit.m_iAttr == 8) || (tmpItemUnit.m_iAttr == 16))
                  {
                     if ((tmpItemUnit.m_dValue < 0.0000001) && (tmpItemUnit.m_dValue > -0.0000001))
                        tmpItemUnit.m_bIsValid=false;
                  }
                  iLastCount++;
                  pArray.add(tmpItemUnit);
                  bHasValue[i]=true;
               }
            }
            else if(operator==DATA_X1){
               // An inline X1 cell is parsed exactly like a FIELD_X1FORMAT column, whatever the
               // column's declared type.
               tmpItemUnit.m_iAttr=0;
               p+=GetX1Format(tmpItemUnit,pBuf,p,iFileSize,pbX1Usable);
               if(pbX1Usable.m_bUsable ){
                  iLastCount++;
                  pArray.add(tmpItemUnit);
                  bHasValue[i]=true;
               }
            }
         }   // for

         // Rows are counted even when no column added an item, so the return value counts rows
         // read, not items appended.
         iRowCount++;
         // 複製/遞增以第1列的項目數作為回溯的距離
         if(iRowCount==1)
            iFirstRowCount=iLastCount;
      }
      // pArray has grown by one entry per usable cell. Entries that existed before the call do not
      // count toward iFirstRowCount, but copies in later rows index from the list's end.
      return iRowCount;
   }

   /**
    * The sum is done in long because lNeed can be a string length near Integer.MAX_VALUE. In int,
    * iPos + lNeed could wrap negative and pass. A negative iPos is rejected outright.
    */
   private static boolean isInBounds(byte[] buf,int iPos,long lNeed)
   {
      return iPos>=0 && iPos + lNeed <= buf.length;
   }

   /**
    * Rebuilds the 13-bit item key: the two top header bits become key bits 11 and 12, the low
    * three header bits bits 8 to 10, and byte 1 the low eight. Example: third 0, first 3, fourth
    * 0xE8 gives 768 + 232 = 1000 = 0x3E8, the commodity item. The largest key is 8191.
    */
   private static int buildSeqKey(FieldIdTable field) {
     return (field.third << 0xB) + (field.first << 8) + field.fourth;
   }
}
