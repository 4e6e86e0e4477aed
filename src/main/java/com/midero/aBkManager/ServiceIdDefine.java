/*
 * Each market service is named by two byte codes: an older ASCII-letter code and a newer code at
 * 0x80 or above. The methods convert between those codes and a third set of plain ids hard-coded
 * in the switches (1 for FUSA, 16 for TWSE, 28 for USSE and so on). TransServiceIdBack turns old
 * or new codes into the plain id, and TransServiceIdToCustom turns plain ids or old codes into the
 * new code. strGetServAsString first runs TransServiceIdBack, so all three forms of a service
 * yield the same Chinese label.
 */
package com.midero.aBkManager;

public class ServiceIdDefine {

	/**
	 * Old codes are printable ASCII, so 'G' is 71 and '\\' is 92. They all lie between 69 and 97
	 * and none equals a plain id, which keeps the case labels below distinct.
	 */
	public static final byte OLD_APP_SERV_MLFU = (byte) 'G';
	public static final byte OLD_APP_SERV_FORX2 = (byte) 'W';
	public static final byte OLD_APP_SERV_INDUSTRY = (byte) '`';
	public static final byte OLD_APP_SERV_NCMDM = (byte) 'P';
	public static final byte OLD_APP_SERV_FUSA = (byte) 'E';
	public static final byte OLD_APP_SERV_USSE = (byte) 'M';
	public static final byte OLD_APP_SERV_HKSE = (byte) 'I';
	public static final byte OLD_APP_SERV_TWSE = (byte) 'H';
	public static final byte OLD_APP_SERV_SZSE = (byte) 'K';
	public static final byte OLD_APP_SERV_SHSE = (byte) 'L';
	public static final byte OLD_APP_SERV_TWOP = (byte) '\\';
	public static final byte OLD_APP_SERV_EMER = (byte) ']';
	public static final byte OLD_APP_SERV_ODDLOT = (byte) 'a';
	public static final byte OLD_APP_SERV_SPFU = (byte) 'F';
	public static final byte OLD_APP_SERV_TLME = (byte) 'Y';
	public static final byte OLD_APP_SERV_OPTN = (byte) 'Z';
	public static final byte OLD_APP_SERV_USSE_EOD = (byte) '_';
	public static final byte OLD_APP_SERV_GROUP = (byte) '^';
	public static final byte OLD_APP_SERV_FJAN = (byte) '[';
	public static final byte OLD_APP_SERV_IDXM = (byte) 'X';

	/**
	 * New codes sit in the high byte range, so as Java bytes they are negative: 0x82 is -126 and
	 * 0xF1 is -15. APP_SERV_GROUP keeps 0xF1 in all three numberings.
	 */
	public static final byte APP_SERV_TWSE = (byte) 0x82;
	public static final byte APP_SERV_HKSE = (byte) 0x84;
	public static final byte APP_SERV_SZSE = (byte) 0x86;
	public static final byte APP_SERV_USSE = (byte) 0x88;
	public static final byte APP_SERV_FUSA = (byte) 0x80;
	public static final byte APP_SERV_SHSE = (byte) 0x87;
	public static final byte APP_SERV_SPFU = (byte) 0x81;
	public static final byte APP_SERV_NCMDM = (byte) 0x8A;
	public static final byte APP_SERV_EMER = (byte) 0x91;
	public static final byte APP_SERV_TWOP = (byte) 0x90;
	public static final byte APP_SERV_MLFU = (byte) 0x94;
	public static final byte APP_SERV_FORX2 = (byte) 0x8B;
	public static final byte APP_SERV_GROUP = (byte) 0xF1;
	public static final byte APP_SERV_INDUSTRY = (byte) 0x93;
	public static final byte APP_SERV_FJAN = (byte) 0x8F;
	public static final byte APP_SERV_OPTN = (byte) 0x8E;
	public static final byte APP_SERV_TLME = (byte) 0x8D;
	public static final byte APP_SERV_USSE_EOD = (byte) 0x92;
	public static final byte APP_SERV_IDXM = (byte) 0x8C;
	public static final byte APP_SERV_ODDLOT = (byte) 0x83;

	// 將自訂或舊的服務代碼轉回原服務代碼，未對應者原樣傳回
	public static byte TransServiceIdBack(byte serviceId) {
		// The old and new codes of a service map to the same plain id; for example, 'H' (72) and
		// 0x82 both give 16. INDUSTRY and IDXM have no case in either form and come back
		// unchanged. No plain id matches a case label, so running the method twice gives the same
		// result as running it once.
		switch (serviceId) {
		//老Server的格式
		case OLD_APP_SERV_FORX2: {
			serviceId = 65;

			break;
		}
		case OLD_APP_SERV_ODDLOT: {
			serviceId = 17;

			break;
		}
		case OLD_APP_SERV_MLFU: {
			serviceId = 9;

			break;
		}
		case OLD_APP_SERV_FUSA: {
			serviceId = 1;

			break;
		}
		case OLD_APP_SERV_NCMDM: {
			serviceId = 30;

			break;
		}
		case OLD_APP_SERV_HKSE: {
			serviceId = 22;

			break;
		}
		case OLD_APP_SERV_TWSE: {
			serviceId = 16;

			break;
		}
		case OLD_APP_SERV_SZSE: {
			serviceId = 26;

			break;
		}
		case OLD_APP_SERV_SHSE: {
			serviceId = 27;

			break;
		}
		case OLD_APP_SERV_USSE: {
			serviceId = 28;

			break;
		}
		case OLD_APP_SERV_TWOP: {
			serviceId = 109;

			break;
		}
		case OLD_APP_SERV_EMER: {
			serviceId = 122;

			break;
		}
		case OLD_APP_SERV_GROUP: {
			serviceId = (byte) 0xF1;

			break;
		}
		case OLD_APP_SERV_SPFU: {
			serviceId = 6;

			break;
		}
		case OLD_APP_SERV_USSE_EOD: {
			serviceId = 29;
			break;
		}
		case OLD_APP_SERV_OPTN: {
			// These are written in hex but equal the decimal ids used by the new-code cases: 0x6A
			// = 106, 0x64 = 100 and 0x6B = 107.
			serviceId = (byte) 0x6A;
			break;
		}
		case OLD_APP_SERV_TLME: {
			serviceId = (byte) 0x64;
			break;
		}
		case OLD_APP_SERV_FJAN: {
			serviceId = (byte) 0x6B;
			break;
		}

		case APP_SERV_SHSE: { // L
			serviceId = 27;
			break;
		}
		case APP_SERV_SZSE: { // K
			serviceId = 26;
			break;
		}
		case APP_SERV_TWSE: { // H
			serviceId = 16;
			break;
		}
		case APP_SERV_HKSE: { // I
			serviceId = 22;
			break;
		}
		case APP_SERV_USSE: { // M
			serviceId = 28;
			break;
		}
		case APP_SERV_FUSA: { // E
			serviceId = 1;
			break;
		}
		case APP_SERV_TWOP: { // \ 
			serviceId = 109;
			break;
		}
		case APP_SERV_SPFU: { // F
			serviceId = 6;
			break;
		}
		case APP_SERV_NCMDM: {// P
			serviceId = 30;
			break;
		}
		case APP_SERV_EMER: { // ]
			serviceId = 122;
			break;
		}
		case APP_SERV_MLFU: { // G
			serviceId = 9;
			break;
		}
		case APP_SERV_FORX2: {// W
			serviceId = 65;
			break;
		}

		case APP_SERV_GROUP: {// ^
			serviceId = (byte) 0xF1;
			break;
		}

		case APP_SERV_ODDLOT: {
			serviceId = (byte) 17;
			break;
		}

		case APP_SERV_FJAN: {
			serviceId = 107;
			break;
		}
		case APP_SERV_TLME: {
			serviceId = 100;
			break;
		}
		case APP_SERV_OPTN: {
			serviceId = 106;
			break;
		}
		case APP_SERV_USSE_EOD: {
			serviceId = 29;
			break;
		}
		
		}

		return serviceId;
	}

	// 將原服務代碼或舊代碼轉為自訂服務代碼，未對應者原樣傳回
	public static byte TransServiceIdToCustom(byte serviceId) {
		// Plain ids map to the new code, old letters map to the new code of the same service, and
		// new codes map to themselves, so a second call changes nothing. Each plain id here
		// becomes a new code that TransServiceIdBack maps back to the same id, except 15 and 31.
		// For example, 16 gives 0x82, and 0x82 gives 16 again.
		switch (serviceId) {
		case 1: {
			serviceId = (byte) 0x80;
			break;
		}
		// 15 shares 0x86 with 26, so after TransServiceIdBack it reads as 26.
		case 15: {
			serviceId = (byte) 0x86;
			break;
		}
		case 6: {
			serviceId = (byte) 0x81;
			break;
		}
		case 30: {
			serviceId = (byte) 0x8A;
			break;
		}
		case 9: {
			serviceId = (byte) 0x94;
			break;
		}
		case 16: {
			serviceId = (byte) 0x82;
			break;
		}
		case 17: {
			serviceId = (byte) 0x83;
			break;
		}

		case 26: {
			serviceId = (byte) 0x86;
			break;
		}
		case 27: {
			serviceId = (byte) 0x87;
			break;
		}
		// 28 and 31 both give 0x88, which TransServiceIdBack turns into 28.
		case 28:
		case 31: {
			serviceId = (byte) 0x88;
			break;
		}
		case 109: {
			serviceId = (byte) 0x90;
			break;
		}
		case -15: {
			serviceId = (byte) 0xF1;
			break;
		}
		case 22: {
			serviceId = (byte) 0x84;
			break;
		}

		case 65: {
			serviceId = (byte) 0x8B;
			break;
		}
		case 100: {
			serviceId = (byte) 0x8D;
			break;
		}
		case 106: { // 台選
			serviceId = (byte) 0x8E;
			break;
		}
		case 107: { // 複委
			serviceId = (byte) 0x8F;
			break;
		}
		case 29: {
			serviceId = (byte) 0x92;
			break;
		}
		case 122: {
			serviceId = (byte) 0x91;
			break;
		}
		case OLD_APP_SERV_MLFU: { // G
			serviceId = APP_SERV_MLFU;
			break;
		}
		case OLD_APP_SERV_TWSE: { // H
			serviceId = APP_SERV_TWSE;
			break;
		}		
		case OLD_APP_SERV_HKSE: { // I
			serviceId = APP_SERV_HKSE;
			break;
		}
		case OLD_APP_SERV_SHSE: { // L
			serviceId = APP_SERV_SHSE;
			break;
		}
		case OLD_APP_SERV_SZSE: { // K
			serviceId = APP_SERV_SZSE;
			break;
		}
		case OLD_APP_SERV_FUSA: { // E
			serviceId = APP_SERV_FUSA;
			break;
		}
		case OLD_APP_SERV_USSE: { // M
			serviceId = APP_SERV_USSE;
			break;
		}
		case OLD_APP_SERV_FORX2: { // W
			serviceId = APP_SERV_FORX2;
			break;
		}		
		case OLD_APP_SERV_SPFU: { // F
			serviceId = APP_SERV_SPFU;
			break;
		}
		case OLD_APP_SERV_NCMDM: { // P
			serviceId = APP_SERV_NCMDM;
			break;
		}
		case OLD_APP_SERV_TWOP: { // \
			serviceId = APP_SERV_TWOP;
			break;
		}
		
		case OLD_APP_SERV_EMER: { // ]
			serviceId = APP_SERV_EMER;
			break;
		}
		
		case OLD_APP_SERV_FJAN: { // [
			serviceId = APP_SERV_FJAN;
			break;
		}
		
		case OLD_APP_SERV_OPTN: { // Z
			serviceId = APP_SERV_OPTN;
			break;
		}
		case OLD_APP_SERV_TLME: { // Y
			serviceId = APP_SERV_TLME;
			break;
		}
		
		case OLD_APP_SERV_USSE_EOD: { // _
			serviceId = APP_SERV_USSE_EOD;
			break;
		}
		
		case OLD_APP_SERV_ODDLOT: { // a
			serviceId = APP_SERV_ODDLOT;
			break;
		}
		case OLD_APP_SERV_GROUP: { // ^
			serviceId = APP_SERV_GROUP;
			break;
		}
		
		case APP_SERV_TWSE: { // H
			serviceId = APP_SERV_TWSE;
			break;
		}		
		case APP_SERV_HKSE: { // I
			serviceId = APP_SERV_HKSE;
			break;
		}
		case APP_SERV_SHSE: { // L
			serviceId = APP_SERV_SHSE;
			break;
		}
		case APP_SERV_SZSE: { // K
			serviceId = APP_SERV_SZSE;
			break;
		}
		case APP_SERV_USSE: { // M
			serviceId = APP_SERV_USSE;
			break;
		}
		case APP_SERV_FUSA: { // E
			serviceId = APP_SERV_FUSA;
			break;
		}		
		case APP_SERV_TWOP: { // \
			serviceId = APP_SERV_TWOP;
			break;
		}
		case APP_SERV_SPFU: { // F
			serviceId = APP_SERV_SPFU;
			break;
		}
		case APP_SERV_NCMDM: { //P
			serviceId = APP_SERV_NCMDM;
			break;
		}
		case APP_SERV_EMER: { // ]
			serviceId = APP_SERV_EMER;
			break;
		}
		case APP_SERV_MLFU: { // G
			serviceId = APP_SERV_MLFU;
			break;
		}
		case APP_SERV_FORX2: { // W
			serviceId = APP_SERV_FORX2;
			break;
		}
		// Only the new INDUSTRY code has a case here; the old '`' code falls through every case
		// and passes back unchanged.
		case APP_SERV_INDUSTRY: { // `
			serviceId = APP_SERV_INDUSTRY;
			break;
		}
		case APP_SERV_FJAN: { // [
			serviceId = APP_SERV_FJAN;
			break;
		}
		case APP_SERV_OPTN: { // Z
			serviceId = APP_SERV_OPTN;
			break;
		}
		case APP_SERV_TLME: { // Y
			serviceId = APP_SERV_TLME;
			break;
		}
		case APP_SERV_USSE_EOD: { // _
			serviceId = APP_SERV_USSE_EOD;
			break;
		}
		case APP_SERV_ODDLOT: { // a
			serviceId = APP_SERV_ODDLOT;
			break;
		}
		}

		return serviceId;
	}

	/**
	 * Returns "" for any service without a label, such as HKSE (22), SZSE (26) or an unmapped
	 * code, so callers get an empty string rather than null. For example, 'E' (69) and 0x80 both
	 * reduce to 1 and get the same label.
	 */
	public static String strGetServAsString(byte serviceId) {
		serviceId = TransServiceIdBack(serviceId);

		String strServ = "";
		switch (serviceId) {
		case 1: {
			strServ = "國際期貨";
			break;
		}
		
		case 6: {
			strServ = "價差交易";
			break;
		}
		case 28: {
			strServ = "美國股市";
			break;
		}
		case 30: {
			strServ = "原物料";
			break;
		}
		case 65: {
			strServ = "外匯";
			break;
		}
		case 106: {
			strServ = "國際選擇權";
			break;
		}
		case 109: {
			strServ = "台灣選擇權";
			break;
		}
		case 122: {
			strServ = "興櫃股票";
			break;
		}
		case 16: {
			strServ = "台灣股市交易所";
			break;
		}
		case 17: {
			strServ = "零股";
			break;
		}
		}
		return strServ;
	}

}
