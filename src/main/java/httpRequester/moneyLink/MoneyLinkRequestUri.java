/*
 * Builds request URLs by filling String.format templates with literal fragments, the symbol, and
 * values from BaseGalnoNia. Private helpers supply two hosts, a product base path and a path name.
 * Methods that take a symbol insert it into a GetInfo query on the API host; the rest take no
 * argument and return fixed page addresses. Nothing is cached, so each call formats the string
 * again.
 */
package httpRequester.moneyLink;

import galnoNia.BaseGalnoNia;

public class MoneyLinkRequestUri extends BaseGalnoNia {

	// 公司基本資料
	static String getCompanyBasicUrl(String strSymbol) {
		// The symbol is inserted as is, with no URL encoding, so it must already be URL-safe; this
		// holds for every method here that takes a symbol.
		return String.format("%s/ipad/GetInfo.%s?f=j&u=CompanyBasic&c=120&t=s&p1=%s", getApiHostUrl(), BaseGalnoNia.aspx(), strSymbol);
	}

	// 領先指標
	static String getRelativeSymbolUrl(String strSymbol) {
		return String.format("%s/ipad/GetInfo.%s?f=j&t=s&c=120&u=RelativeSymbolTaiwan&d=apdb&p1=%s", getApiHostUrl(), BaseGalnoNia.aspx(), strSymbol);
	}

	// 財務綜合指數 (本益比, 淨值比)
	static String getSimpleSinRatUrl(String strSymbol) {
		// Unlike the two queries above, this one sends no c or t parameter.
		return String.format("%s/ipad/GetInfo.%s?f=j&u=SimpleSinRatQ&p1=%s", getApiHostUrl(), BaseGalnoNia.aspx(), strSymbol);
	}

	// Product路徑
	private static String getProductBaseUrl() {
		// Built on getHostUrl. Each template here joins its fragments in argument order, so
		// changing or reordering any argument changes the exact URL.
		return String.format("%s%sp%s%si%s", getHostUrl(), "/", "ro", "duct/", "WOW/");
	}

	// 主機路徑
	private static String getHostUrl() {
		// This host differs from getApiHostUrl; the scheme and domain suffix parts come from
		// BaseGalnoNia, so both hosts change with it.
		return String.format("%s://%sm%s.%se%s%s%s.%s.%s", BaseGalnoNia.http(), "ele", "ents", "mon", "y-li", "n", "k", BaseGalnoNia.com(), BaseGalnoNia.tw());
	}

	// 名稱路徑
	private static String getTwStockPath() {
		return String.format("%sto%s%s", "tws", "c", "k");
	}

	/**
	 * Host for every GetInfo request in this class.
	 */
	private static String getApiHostUrl() {
		return String.format("%s://%s.m%sne%s-li%sk.%s.%s", BaseGalnoNia.http(), BaseGalnoNia.www(), "o", "y", "n", BaseGalnoNia.com(),
				BaseGalnoNia.tw());
	}

	/* 日曆 */
	public static String getCalendarUrl() {
		// Builds its host inline instead of using getHostUrl, and adds a fixed ver value to the
		// query.
		return String.format("%ss://%slements.m%sn%sy%sli%sk.com.tw/%sB/t%sock/c%snd%s/index.%s?ver=%s", BaseGalnoNia.http(), "pe", "o", "e", "-", "n",
				"B2", "wst", "ale", "ar", BaseGalnoNia.html(), "dark");
	}

	// 多方預警
	public static String getLongCallUrl() {
		// This template and the one in getShortCallUrl put a literal S before the last fragment,
		// which the sell and PER/EPS variants do not.
		return String.format("%s%s_%s%s%s%s%s.%s?P%sS%s", getProductBaseUrl(), getTwStockPath(), "0", "0", "0", "9", "_7", BaseGalnoNia.aspx(), "age=",
				"ML");
	}

	// 解除多方預警
	public static String getLongSellUrl() {
		return String.format("%s%s_%s%s%s%s%s.%s?P%s%s", getProductBaseUrl(), getTwStockPath(), "0", "0", "0", "9", "_7", BaseGalnoNia.aspx(), "age=",
				"WML");
	}

	// 低本益比
	public static String getPERUrl() {
		return String.format("%s%s_%s%s%s%s%s.%s?P%s%s", getProductBaseUrl(), getTwStockPath(), "0", "0", "0", "9", "_7", BaseGalnoNia.aspx(), "age=",
				"PER");
	}

	// 近期獲利
	public static String getProfitUrl() {
		return String.format("%s%s_%s%s%s%s%s.%s?P%s%s", getProductBaseUrl(), getTwStockPath(), "0", "0", "0", "9", "_7", BaseGalnoNia.aspx(), "age=",
				"EPS");
	}

	// 速報
	public static String getQuickReportUrl() {
		// Uses the _1 suffix and no query string, unlike the _7 alert pages.
		return String.format("%s%s_%s%s%s%s%s.%s", getProductBaseUrl(), getTwStockPath(), "0", "0", "0", "9", "_1", BaseGalnoNia.aspx());
	}

	// 高融券賣單
	public static String getShortCallUrl() {
		return String.format("%s%s_%s%s%s%s%s.%s?P%sS%s", getProductBaseUrl(), getTwStockPath(), "0", "0", "0", "9", "_7", BaseGalnoNia.aspx(), "age=",
				"S");
	}

	// 解除融券預警
	public static String getShortSellUrl() {
		return String.format("%s%s_%s%s%s%s%s.%s?P%s%s", getProductBaseUrl(), getTwStockPath(), "0", "0", "0", "9", "_7", BaseGalnoNia.aspx(), "age=",
				"WS");
	}

	// 公司綜合資料三 (法說+營收+月報)
	public static String getStockAnalysisFRN(String strSymbol) {
		// p2 is always 1, and only p1 varies with the symbol.
		return String.format("%s/ipad/GetInfo.%s?f=j&u=FRN3Stock&d=stock&t=si&p1=%s&p2=1", getApiHostUrl(), BaseGalnoNia.aspx(), strSymbol);
	}

	/* 籌碼-大盤 */
	public static String getStockRMarket() {
		// Takes no symbol and returns a query ending in "=" with nothing after it; this method and
		// the next two differ only in the fragment after _00.
		return String.format("%s%s%s%s.%s?%s%s%s%s", getProductBaseUrl(), getTwStockPath(), "_00", "61_B", BaseGalnoNia.aspx(), "Tws", "tock", "Id",
				"=");
	}

	/* 影響後市走勢 */
	public static String getStockStrength() {
		return String.format("%s%s%s%s.%s?%s%s%s%s", getProductBaseUrl(), getTwStockPath(), "_00", "61_A", BaseGalnoNia.aspx(), "Tws", "tock", "Id",
				"=");
	}

	/* 強弱勢 */
	public static String getStockStrengthAnalysis() {
		return String.format("%s%s%s%s.%s?%s%s%s%s", getProductBaseUrl(), getTwStockPath(), "_00", "61_C", BaseGalnoNia.aspx(), "Tws", "tock", "Id",
				"=");
	}

}
