/*
 * Holds the one-byte identifiers that tag protocol packets. A first group names top-level message
 * families, such as login, quote, symbol list, market status, news, notify and big data. The rest
 * are sub ids that only mean something inside their family, so the same value recurs across
 * families (0x01 appears under F3, E2, E3, F4 and B3). In every request and response pair defined
 * here, the response id is the request id with bit 0x80 set, for example 0x22 and 0xA2, or 0x46
 * and 0xC6.
 */
package com.midero.aBkManager;

public class PacketDefine {

	/**
	 * Values above 0x7F turn negative when cast to byte, so this constant is -21, and the & 0xFF
	 * changes nothing before the cast. It equals a byte taken straight from a packet. An int read
	 * as 0 to 255 (235 here) must be cast to byte before comparing, or it never matches.
	 */
	public static final byte INFO_ID_LOGIN_EB = (byte) (0xEB & 0xFF);
	public static final byte INFO_ID_LOGIN_REQUEST_0B = (byte) 0x0B;
	public static final byte INFO_ID_LOGIN_ALIVE_0C = (byte) 0x0C;
	public static final byte INFO_ID_QUOTE_E0 = (byte) 0xE0;
	public static final byte INFO_ID_QUOTE_E1 = (byte) 0xE1;
	public static final byte INFO_ID_QUOTE_E7 = (byte) 0xE7;
	public static final byte INFO_ID_SYMLIST_F3 = (byte) 0xF3;
	public static final byte INFO_ID_QUOTE_E2 = (byte) 0xE2;
	public static final byte INFO_ID_QUOTE_E3 = (byte) 0xE3;
	public static final byte INFO_ID_QUOTE_E4 = (byte) 0xE4;
	public static final byte INFO_ID_QUOTE_F1 = (byte) 0xF1;
	public static final byte INFO_ID_QUOTE_F2 = (byte) 0xF2;
	public static final byte INFO_ID_MARKET_STATUS_C5 = (byte) (0xC5 & 0xFF);
	public static final byte INFO_ID_NEWS_CA = (byte) (0xCA & 0xFF);
	public static final byte INFO_ID_NOTIFY_F4 = (byte) (0xF4 & 0xFF);
	public static final byte INFO_ID_BIGDATA_B3 = (byte) (0xB3 & 0xFF);

	/**
	 * These follow the 0x80 rule relative to the 0x0B and 0x0C ids above: 0x0B | 0x80 = 0x8B and
	 * 0x0C | 0x80 = 0x8C.
	 */
	public static final byte INFO_ID_EB_LOGIN_RESPONSE_8B = (byte) (0x8B & 0xFF);
	public static final byte INFO_ID_EB_LOGIN_ALIVE_RESPONSE_8C = (byte) (0x8C & 0xFF);
	public static final byte INFO_ID_E0_BROADCAST_00 = 0x00;
	public static final byte INFO_ID_E0_REFRESH_8E = (byte) 0x8E;
	public static final byte INFO_ID_E1_FULLTICK_TRADEDATE_REQUEST_22 = 0x22;
	public static final byte INFO_ID_E1_FULLTICK_TRADEDATE_RESPONSE_A2 = (byte) (0xA2 & 0xFF);
	public static final byte INFO_ID_E7_BROADCAST_0E = 0x0E;
	public static final byte INFO_ID_F3_SYMBOL_KEYWORD_REQUEST_01 = 0x01;
	public static final byte INFO_ID_F3_SYMBOL_KEYWORD_RESPONSE_81 = (byte) (0x81 & 0xFF);
	public static final byte INFO_ID_F3_SYMBOL_CATE_02 = 0x02;
	public static final byte INFO_ID_F3_SYMBOL_CATE_RESPONSE_82 = (byte) (0x82 & 0xFF);
	public static final byte INFO_ID_F3_JUMP_PRICE_REQUEST_03 = 0x03;
	public static final byte INFO_ID_F3_JUMP_PRICE_RESPONSE_83 = (byte) (0x83 & 0xFF);
	public static final byte INFO_ID_F3_SYMBOL_KEYWORD_REQUEST_05 = 0x05;
	public static final byte INFO_ID_F3_SYMBOL_KEYWORD_RESPONSE_85 = (byte) (0x85 & 0xFF);
	public static final byte INFO_ID_F3_SYMBOL_KEYWORD_REQUEST_06 = 0x06;
	public static final byte INFO_ID_F3_SYMBOL_KEYWORD_RESPONSE_86 = (byte) (0x86 & 0xFF);
	public static final byte INFO_ID_E2_MEMORY_REQUEST_01 = 0x01;
	public static final byte INFO_ID_E2_MEMORY_RESPONSE_81 = (byte) (0x81 & 0xFF);
	public static final byte INFO_ID_E2_MULTI_SYMBOL_MEMORY_REQUEST_0B = 0x0B;
	public static final byte INFO_ID_E2_MULTI_SYMBOL_MEMORY_RESPONSE_8B = (byte) (0x8B & 0xFF);
	public static final byte INFO_ID_E2_SIGNON_REQUEST_05 = 0x05;
	public static final byte INFO_ID_E2_SIGNON_RESPONSE_85 = (byte) (0x85 & 0xFF);
	public static final byte INFO_ID_E2_MULTI_MARKETSTATUS_REQUEST_16 = 0x16;
	public static final byte INFO_ID_E2_MULTI_MARKETSTATUS_RESPONSE_96 = (byte) (0x96 & 0xFF);
	public static final byte INFO_ID_E3_DELAYQUOTE_REQUEST_01 = 0x01;
	public static final byte INFO_ID_E3_DELAYQUOTE_RESPONSE_81 = (byte) (0x81 & 0xFF);
	public static final byte INFO_ID_E3_DIVIDEND_REQUEST_05 = 0x05;
	public static final byte INFO_ID_E3_DIVIDEND_RESPONSE_85 = (byte) (0x85 & 0xFF);
	public static final byte INFO_ID_E4_SQL_REQUEST_03 = 0x03;
	public static final byte INFO_ID_E4_SQL_RESPONSE_83 = (byte) (0x83 & 0xFF);
	public static final byte INFO_ID_F1_TICK_REQUEST_03 = 0x03;
	public static final byte INFO_ID_F1_TICK_RESPONSE_83 = (byte) (0x83 & 0xFF);
	public static final byte INFO_ID_F1_BASICAN_REQUEST_08 = 0x08;
	public static final byte INFO_ID_F1_BASICAN_RESPONSE_88 = (byte) (0x88 & 0xFF);
	public static final byte INFO_ID_F1_HISTORY_REQUEST_17 = 0x17;
	public static final byte INFO_ID_F1_HISTORY_RESPONSE_97 = (byte) (0x97 & 0xFF);
	public static final byte INFO_ID_F1_LASTTICK_REQUEST_05 = 0x05;
	public static final byte INFO_ID_F1_LASTTICK_RESPONSE_85 = (byte) (0x85 & 0xFF);
	public static final byte INFO_ID_TIME_9E = (byte) (0x9E & 0xFF);
	public static final byte INFO_ID_90 = (byte) (0x90 & 0xFF);
	public static final byte INFO_ID_C5_MARKET_STATUS_BROADCAST_88 = (byte) (0x88 & 0xFF);
	public static final byte INFO_ID_C5_MARKET_STATUS_UPDATE_BROADCAST_89 = (byte) (0x89 & 0xFF);
	public static final byte INFO_ID_C5_MARKET_STATUS_SIMMATCH_BROADCAST_8D = (byte) (0x8D & 0xFF);
	public static final byte INFO_ID_F1_SYMBOL_HOTRANK_0F = 0x0F;
	public static final byte INFO_ID_F1_SYMBOL_HOTRANK_BYSERVICE_REQUEST_15 = 0x15;
	public static final byte INFO_ID_F1_SYMBOL_HOTRANK_BYSERVICE_RESPONSE_95 = (byte) (0x95 & 0xFF);
	public static final byte INFO_ID_F1_SYMBOL_HOTRANK_RESPONSE_8F = (byte) (0x8F & 0xFF);
	public static final byte INFO_ID_F1_TICKVOLUME_REQUEST_16 = 0x16;
	public static final byte INFO_ID_F1_TICKVOLUME_RESPONSE_96 = (byte) (0x96 & 0xFF);
	public static final byte INFO_ID_F2_CHECK_MINUTE_BROADCAST_02 = 0x02;
	/**
	 * The pair 0x0E/0x8E is used both by the F2 last-tick ids here and by the F1 minute ids below,
	 * and 0x8E also names the E0 refresh. Dispatch must therefore key on the family byte first,
	 * and putting ids from different families in one switch would fail to compile on duplicate
	 * case labels.
	 */
	public static final byte INFO_ID_F2_LASTTICK_REQUEST_0E = 0x0E;
	public static final byte INFO_ID_F2_LASTTICK_RESPONSE_8E = (byte) 0x8E;
	public static final byte INFO_ID_F1_MIN_REQUEST_0E = 0x0E;
	public static final byte INFO_ID_F1_MIN_RESPONSE_8E = (byte) 0x8E;
	public static final byte INFO_ID_CA_STORY_REQUEST_46 = 0x46;
	public static final byte INFO_ID_CA_STORY_RESPONSE_C6 = (byte) (0xC6 & 0xFF);
	public static final byte INFO_ID_CA_HEADLINE_REQUEST_45 = 0x45;
	public static final byte INFO_ID_CA_HEADLINE_RESPONSE_C5 = (byte) (0xC5 & 0xFF);
	public static final byte INFO_ID_F4_NOTIFYLIST_REQUEST_01 = 0x01;
	public static final byte INFO_ID_F4_NOTIFYLIST_RESPONSE_81 = (byte) (0x81 & 0xFF);
	public static final byte INFO_ID_F4_NOTIFYLIST_UPDATE_02 = 0x02;
	public static final byte INFO_ID_F4_NOTIFYLIST_UPDATE_RESPONSE_82 = (byte) (0x82 & 0xFF);
	public static final byte INFO_ID_B3_BIGDATA_SERVICE_39 = 0x39;
	public static final byte INFO_ID_B3_BIGDATA_LOGIN_RESPONSE_81 = (byte) (0x81 & 0xFF);
	public static final byte INFO_ID_B3_BIGDATA_LOGIN_REQUEST_01 = 0x01;
	public static final byte INFO_ID_B3_BIGDATA_COLLECT_REQUEST_02 = 0x02;

	//CA新聞格式
	public final static byte INFO_ID_CA_SEARCH_REQUEST_47 = 0x47;
	/**
	 * The CA search pair and the second CA story pair follow the same 0x80 rule as the headline
	 * and story pairs above: 0x47 to 0xC7 and 0x5A to 0xDA.
	 */
	public final static byte INFO_ID_CA_SEARCH_RESPONSE_C7 = (byte) (0xC7 & 0xFF);
	public final static byte INFO_ID_CA_STORY_REQUEST_5A = 0x5A;
	public final static byte INFO_ID_CA_STORY_RESPONSE_DA = (byte) (0xDA & 0xFF);

	public static final double SLICE = 0.000001;

	public static final int AN_RECORD_LEN = 12;
	public static final int X1_RECORD_LEN = 16;

	/**
	 * These are stored as int character codes, 'A' = 65, 'D' = 68 and 'R' = 82, so they compare
	 * directly with a byte or int field carrying that ASCII letter.
	 */
	public static final int RHT_ALL = (int) 'A';
	public static final int RHT_DATE = (int) 'D';
	public static final int RHT_COUNT = (int) 'R';
}
