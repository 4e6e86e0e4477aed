/*
 * Builds the request URLs for every query this package sends. Each static method fills a
 * query-string template with its arguments and puts the prefix from baseUrl() in front. baseUrl()
 * picks one of two hosts from the class-wide useTestUrl flag and takes the scheme from the
 * inherited http(). Symbol-based methods choose a market suffix from a byte market code, and the
 * daily news methods send a NEWS_CATEGORY_ID as its ordinal. The flag is static and is read on
 * every call, so a setUseTestUrl call changes only the URLs built after it.
 */
package httpRequester.FDC;

import galnoNia.BaseGalnoNia;

import midero.LogManager.aLog;

// 集中組出 FDC 各項查詢所用的 url
class FDCRequestUri extends BaseGalnoNia {
    /**
     * dailyNewsUrl and dailyLastNewsUrl send the ordinal as the tv parameter, so reordering or
     * inserting constants changes what the server receives. ALL has ordinal 0, but categoryToCode
     * maps it to -1.
     */
    enum NEWS_CATEGORY_ID {
        NEWS_CATEGORY_PARA_ALL,
        NEWS_CATEGORY_PARA_Financia,
        NEWS_CATEGORY_PARA_Market,
        NEWS_CATEGORY_PARA_Chips,
        NEWS_CATEGORY_PARA_STOCK,
        NEWS_CATEGORY_PARA_Global,
        NEWS_CATEGORY_PARA_Option,
        NEWS_CATEGORY_PARA_Others
    }

    /**
     * One switch for every caller in the process; a URL built before a change keeps the host it
     * was built with.
     */
    private static boolean useTestUrl = false;

    /**
     * The returned prefix ends with a slash, and each builder appends its "?G=..." query directly
     * after it.
     */
    private static String baseUrl() {
        if (useTestUrl) {
            return String.format("%s://203.0.113.10/p/", http());
        }
        return String.format("%s://data.example/p/",
                http()
        );
    }

    static String etfInfoUrl(byte marketCode, String symbol) {
        // Only market code -126 yields TW. For any other code the S parameter ends in a bare dot:
        // symbol "ABC" gives "S=ABC.TW" for -126 and "S=ABC." otherwise.
        String twOrEmpty = -126 == marketCode ? "TW" : "";
        return String.format(
                "%s?G=f%sc%ss%s&P=%sas001_%stf&S=%s.%s",
                baseUrl(),
                "d", "w", "2", "b", "e", symbol, twOrEmpty
        );
    }

    /**
     * The TW suffix is fixed, so no market code is needed.
     */
    static String brokerOverBSRankUrl(String symbol) {
        return String.format(
                "%s?G=%sdcws2&P=%stk004_wtw&S=%s.TW",
                baseUrl(), "f", "s", symbol
        );
    }

    static String dailyNewsUrl(String category, int pageIdx, int pageCount, int fnTabIdx, NEWS_CATEGORY_ID newsCategoryId) {
        String url = String.format(
                "%s?G=news2&act=srclist&src=%s&sn=%d&dir=%d&tk=%d&tv=%d",
                baseUrl(), category, pageIdx, pageCount, fnTabIdx, newsCategoryId.ordinal()
        );
        // Every paged daily news URL is logged in full under the "RDTest" tag.
        aLog.i("RDTest", "url=" + url);
        return url;
    }

    /**
     * Unlike dailyNewsUrl, there is no sn/dir paging pair; newsId goes into maxver instead.
     */
    static String dailyLastNewsUrl(String category, int newsId, int fnTabIdx, NEWS_CATEGORY_ID newsCategoryId) {
        String url = String.format(
                "%s?G=news2&act=srclistver&src=%s&maxver=%d&tk=%d&tv=%d",
                baseUrl(), category, newsId, fnTabIdx, newsCategoryId.ordinal()
        );
        aLog.i("RDTest", "url=" + url);
        return url;
    }

    /**
     * All three arguments are inserted as given, with no URL encoding, and reqid is always the
     * literal text null.
     */
    static String stockNewsContentUrl(String date, String categories, String newsId) {
        return String.format(
                "%s?G=news1&act=content&ymd=%s&src=%s&sn=%s&reqid=null",
                baseUrl(), date, categories, newsId
        );
    }

    /**
     * Market code -120 selects US, and every other value, including -126, falls through to HK.
     */
    static String stockAnalysisSBUrl(byte marketCode, String symbol) {
        return -120 == marketCode
                ? String.format("%s?G=fdcws2&P=%s%s%s001_wus&S=%s.US", baseUrl(), "b", "a", "s", symbol)
                : String.format("%s?G=fdcws2&P=%s%s%s001_whk&S=%s.HK", baseUrl(), "b", "a", "s", symbol);
    }

    /**
     * This one uses the pg and id keys rather than P and S, and always appends .TW to symbolCode.
     */
    static String dividendUrl(String symbolCode) {
        return String.format("%s?G=%sdcws2&pg=%sic003_tw&id=%s.TW", baseUrl(), "f", "f", symbolCode);
    }

    /**
     * Uses the same market split as stockAnalysisSBUrl; only the P fragment differs.
     */
    static String stockAnalysisSBSSRQUrl(byte marketCode, String symbol) {
        return -120 == marketCode
                ? String.format("%s?G=fdcws2&P=%s%s%s001_wus&S=%s.US", baseUrl(), "r", "a", "t", symbol)
                : String.format("%s?G=fdcws2&P=%s%s%s001_whk&S=%s.HK", baseUrl(), "r", "a", "t", symbol);
    }

    static String etfDRUrl(String symbol) {
        return String.format("%s?G=f%sc%ss%s&P=%sas004_etf&S=%s.TW", baseUrl(), "d", "w", "2", "b", symbol);
    }

    /**
     * Both sources are requested in a single src list; -120 selects US and anything else selects
     * HK.
     */
    static String stockSBNewsUrl(byte marketCode, String symbol) {
        return -120 == marketCode
                ? String.format("%s?G=%snews2&act=hsymlist&src=%s,%s&sym=%s.US", baseUrl(), "h", "5", "11", symbol)
                : String.format("%s?G=%snews2&act=hsymlist&src=%s,%s&sym=%s.HK", baseUrl(), "h", "5", "11", symbol);
    }

    /**
     * regionName becomes the id value with no market suffix and no encoding.
     */
    static String etfRegionUrl(String regionName) {
        return String.format("%s?G=f%sc%ss%s&pg=%stf001_wtw&id=%s", baseUrl(), "d", "w", "2", "e", regionName);
    }

    /**
     * Same source list and market split as stockSBNewsUrl, but with a different G value and act.
     */
    static String stockLastSBNewsUrl(byte marketCode, String symbol) {
        return -120 == marketCode
                ? String.format("%s?G=news2&act=symlist&src=%s,%s&sym=%s.US", baseUrl(), "5", "11", symbol)
                : String.format("%s?G=news2&act=symlist&src=%s,%s&sym=%s.HK", baseUrl(), "5", "11", symbol);
    }

    /**
     * The symbol is used without a market suffix, so the caller supplies any qualifier.
     */
    static String stockFocusIngredientUrl(String symbol) {
        return String.format(
                "%s?G=fdcws2&P=%s%s001_go&S=%s",
                baseUrl(), "f", "l", symbol
        );
    }

    /**
     * The symbol fills both the symbol and reqid parameters.
     */
    static String stockNewsUrl(String symbol) {
        return String.format(
                "%s?G=news1&act=twnewslist&symbol=%s&reqid=%s",
                baseUrl(), symbol, symbol
        );
    }

    /**
     * The same request as stockNewsUrl, plus flag=R.
     */
    static String stockLastNewsUrl(String symbol) {
        return String.format(
                "%s?G=news1&act=twnewslist&symbol=%s&flag=R&reqid=%s",
                baseUrl(), symbol, symbol
        );
    }

    /**
     * Takes no arguments, so the URL changes only with the host flag.
     */
    static String etfRegionCateUrl() {
        return String.format("%s?G=f%sc%ss%s&P=%stf001_wtw&S=%s", baseUrl(), "d", "w", "2", "e", "ETF");
    }

    /**
     * etfQuoteUrl and stockTrsQuoteUrl share stockQuoteBaseUrl and differ only in the S value they
     * append.
     */
    static String etfQuoteUrl() {
        return String.format("%s&S=%s", stockQuoteBaseUrl(), "400");
    }

    static String stockTrsQuoteUrl() {
        return String.format("%s&S=%s", stockQuoteBaseUrl(), "3182");
    }

    private static String stockQuoteBaseUrl() {
        return String.format("%s?G=fdcws2&P=%s%s001_go", baseUrl(), "f", "l");
    }

    /**
     * Changes only the static flag; URLs already built are not rewritten.
     */
    public static void setUseTestUrl(boolean bUseTestUrl) {
        FDCRequestUri.useTestUrl = bUseTestUrl;
        aLog.i("RDTest", "bUseTestUrl="+FDCRequestUri.useTestUrl);
    }

    /**
     * Each category maps to 1 through 7, the same as its ordinal, so Chips gives 3, the value
     * dailyNewsUrl puts in tv. NEWS_CATEGORY_PARA_ALL has no case and reaches default, which
     * returns -1.
     */
    static int categoryToCode(NEWS_CATEGORY_ID newsCategoryId) {
        switch (newsCategoryId) {
            case NEWS_CATEGORY_PARA_Financia:
                return 1;
            case NEWS_CATEGORY_PARA_Market:
                return 2;
            case NEWS_CATEGORY_PARA_Chips:
                return 3;
            case NEWS_CATEGORY_PARA_STOCK:
                return 4;
            case NEWS_CATEGORY_PARA_Global:
                return 5;
            case NEWS_CATEGORY_PARA_Option:
                return 6;
            case NEWS_CATEGORY_PARA_Others:
                return 7;
            default:
                return -1;
        }
    }
}
