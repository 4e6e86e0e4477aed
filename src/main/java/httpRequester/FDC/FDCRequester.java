/*
 * Starts and cancels every query in the package. Each executeRequest... method builds its URL with
 * FDCRequestUri and passes it to the matching query class, together with two message codes, the
 * shared listener and the query object stored for that request kind. The field is then overwritten
 * with whatever the class returns. The matching cancel method passes the same field to cancelQuery
 * and stores the result, so the two kinds of call must use the same field. Daily news has separate
 * fields per category and for paged versus latest requests, while both SB quote variants share one
 * field.
 */
package httpRequester.FDC;

import android.content.Context;

import httpRequester.FDC.query.BrokerOverBSRankQuery;
import httpRequester.FDC.query.DailyNewsQuery;
import httpRequester.FDC.query.DividendQuery;
import httpRequester.FDC.query.ETFDRQuery;
import httpRequester.FDC.query.ETFInfoQuery;
import httpRequester.FDC.query.ETFRegionCateQuery;
import httpRequester.FDC.query.ETFRegionQuery;
import httpRequester.FDC.query.StockAnalysisSBQuery;
import httpRequester.FDC.query.StockAnalysisSBSSRQQuery;
import httpRequester.FDC.query.StockFocusIngredientQuery;
import httpRequester.FDC.query.StockLastNewsQuery;
import httpRequester.FDC.query.StockLastSBNewsQuery;
import httpRequester.FDC.query.StockNewsContentQuery;
import httpRequester.FDC.query.StockNewsQuery;
import httpRequester.FDC.query.StockSBNewsQuery;
import httpRequester.FDC.query.StockSBQuoteQuery;

import midero.LogManager.aLog;

/**
 * Each request kind is tied to one field here, and its execute and cancel methods read and write
 * that field.
 */
public class FDCRequester {
    /**
     * Paged daily news has one field per category, so starting a request in one category never
     * replaces the object held for another.
     */
    private DailyNewsQuery dailyNewsFinancia;
    private DailyNewsQuery dailyNewsMarket;
    private DailyNewsQuery dailyNewsChips;
    private DailyNewsQuery dailyNewsStock;
    private DailyNewsQuery dailyNewsGlobal;
    private DailyNewsQuery dailyNewsOption;
    private DailyNewsQuery dailyNewsOthers;
    /**
     * The latest-news queries are kept apart from the paged ones, so a paged request and a latest
     * request for the same category never share a field.
     */
    private DailyNewsQuery dailyLastNewsFinancia;
    private DailyNewsQuery dailyLastNewsMarket;
    private DailyNewsQuery dailyLastNewsChips;
    private DailyNewsQuery dailyLastNewsStock;
    private DailyNewsQuery dailyLastNewsGlobal;
    private DailyNewsQuery dailyLastNewsOption;
    private DailyNewsQuery dailyLastNewsOthers;
    /**
     * Each remaining field belongs to a single request kind and is written only by its own execute
     * and cancel methods.
     */
    private DividendQuery dividendQuery;
    private BrokerOverBSRankQuery brokerOverBSRankQuery;
    private StockLastNewsQuery stockLastNewsQuery;
    private StockNewsQuery stockNewsQuery;
    private StockNewsContentQuery stockNewsContentQuery;
    private StockLastSBNewsQuery stockLastSBNewsQuery;
    private StockSBNewsQuery stockSBNewsQuery;
    /**
     * Shared by the ETF and StkTrs quote requests. Starting either one passes whichever query was
     * stored last, and both cancel methods act on this field.
     */
    private StockSBQuoteQuery stockSBQuoteQuery;
    private StockAnalysisSBQuery stockAnalysisSBQuery;
    private StockAnalysisSBSSRQQuery stockAnalysisSBSSRQQuery;
    private ETFDRQuery etfDRQuery;
    private ETFInfoQuery etfInfoQuery;
    private ETFRegionQuery etfRegionQuery;
    private ETFRegionCateQuery etfRegionCateQuery;
    private StockFocusIngredientQuery stockFocusIngredientQuery;

    /**
     * Set once in the constructor, passed to every query, and never replaced.
     */
    private OnFDCRequesterListener listener;
    /**
     * The callback takes a command code and a data object.
     */
    public interface OnFDCRequesterListener {
        void sendMBkMessage(int atCMD, Object DataIN);

    }

    /**
     * The listener is not checked: a null value is stored and passed to every query as given.
     */
    public FDCRequester(OnFDCRequesterListener listener) {
        this.listener = listener;
    }

    /**
     * Static; forwards to FDCRequestUri's class-wide flag, so it changes the host for every
     * FDCRequester instance, for URLs built after the call.
     */
    public static void vSetIsUseTestUrl(boolean IsUse) {
        aLog.i("RDTest", "_bUseTestUrl=" + IsUse);
        FDCRequestUri.setUseTestUrl(IsUse);
    }

    /**
     * The field is reassigned from cancelQuery's return value, so whatever that class returns for
     * a cancelled query is what the next executeRequestETFDR receives.
     */
    public void cancelETFDR() {
        etfDRQuery = ETFDRQuery.cancelQuery(etfDRQuery);
    }

    /**
     * Acts only on etfInfoQuery; the other ETF requests keep running.
     */
    public void cancelETFInfo() {
        etfInfoQuery = ETFInfoQuery.cancelQuery(etfInfoQuery);
    }

    /**
     * Stops only the region list request; the category request has its own field.
     */
    public void cancelETFRegion() {
        etfRegionQuery = ETFRegionQuery.cancelQuery(etfRegionQuery);
    }

    /**
     * Stops the region category request held in etfRegionCateQuery.
     */
    public void cancelETFRegionCate() {
        etfRegionCateQuery = ETFRegionCateQuery.cancelQuery(etfRegionCateQuery);
    }

    /**
     * Stops the broker ranking request held in brokerOverBSRankQuery.
     */
    public void cancelRequestBrokerOverBSRank() {
        brokerOverBSRankQuery = BrokerOverBSRankQuery.cancelQuery(brokerOverBSRankQuery);
    }

    /**
     * Cancels only the latest-news query for Chips; the paged Chips query in dailyNewsChips is
     * untouched.
     */
    public void cancelRequestDailyLastNews_Chips() {
        dailyLastNewsChips = DailyNewsQuery.cancelQuery(dailyLastNewsChips);
    }

    /**
     * The Financia latest-news field, separate from dailyNewsFinancia.
     */
    public void cancelRequestDailyLastNews_Financia() {
        dailyLastNewsFinancia = DailyNewsQuery.cancelQuery(dailyLastNewsFinancia);
    }

    /**
     * The Global latest-news field, separate from dailyNewsGlobal.
     */
    public void cancelRequestDailyLastNews_Global() {
        dailyLastNewsGlobal = DailyNewsQuery.cancelQuery(dailyLastNewsGlobal);
    }

    /**
     * The Market latest-news field, separate from dailyNewsMarket.
     */
    public void cancelRequestDailyLastNews_Market() {
        dailyLastNewsMarket = DailyNewsQuery.cancelQuery(dailyLastNewsMarket);
    }

    /**
     * The Option latest-news field, separate from dailyNewsOption.
     */
    public void cancelRequestDailyLastNews_Option() {
        dailyLastNewsOption = DailyNewsQuery.cancelQuery(dailyLastNewsOption);
    }

    /**
     * The Others latest-news field, separate from dailyNewsOthers.
     */
    public void cancelRequestDailyLastNews_Others() {
        dailyLastNewsOthers = DailyNewsQuery.cancelQuery(dailyLastNewsOthers);
    }

    /**
     * The latest-news field for the STOCK category, separate from dailyNewsStock.
     */
    public void cancelRequestDailyLastNews_Stock() {
        dailyLastNewsStock = DailyNewsQuery.cancelQuery(dailyLastNewsStock);
    }

    /**
     * This is the paged counterpart to cancelRequestDailyLastNews_Chips; it touches only
     * dailyNewsChips.
     */
    public void cancelRequestDailyNews_Chips() {
        dailyNewsChips = DailyNewsQuery.cancelQuery(dailyNewsChips);
    }

    /**
     * Cancels the paged query for Financia only.
     */
    public void cancelRequestDailyNews_Financia() {
        dailyNewsFinancia = DailyNewsQuery.cancelQuery(dailyNewsFinancia);
    }

    /**
     * Cancels the paged query for Global only.
     */
    public void cancelRequestDailyNews_Global() {
        dailyNewsGlobal = DailyNewsQuery.cancelQuery(dailyNewsGlobal);
    }

    /**
     * Cancels the paged query for Market only.
     */
    public void cancelRequestDailyNews_Market() {
        dailyNewsMarket = DailyNewsQuery.cancelQuery(dailyNewsMarket);
    }

    /**
     * Cancels the paged query for Option only.
     */
    public void cancelRequestDailyNews_Option() {
        dailyNewsOption = DailyNewsQuery.cancelQuery(dailyNewsOption);
    }

    /**
     * Cancels the paged query for Others only.
     */
    public void cancelRequestDailyNews_Others() {
        dailyNewsOthers = DailyNewsQuery.cancelQuery(dailyNewsOthers);
    }

    /**
     * Cancels the paged query for the STOCK category only.
     */
    public void cancelRequestDailyNews_Stock() {
        dailyNewsStock = DailyNewsQuery.cancelQuery(dailyNewsStock);
    }

    /**
     * Stops the dividend request held in dividendQuery.
     */
    public void cancelRequestDividend() {
        dividendQuery = DividendQuery.cancelQuery(dividendQuery);
    }

    /**
     * Stops only the SB analysis request; the SSRQ variant has its own field.
     */
    public void cancelRequestStockAnalysisSB() {
        stockAnalysisSBQuery = StockAnalysisSBQuery.cancelQuery(stockAnalysisSBQuery);
    }

    /**
     * Stops the SSRQ variant of the SB analysis request.
     */
    public void cancelRequestStockAnalysisSBSSRQ() {
        stockAnalysisSBSSRQQuery = StockAnalysisSBSSRQQuery.cancelQuery(stockAnalysisSBSSRQQuery);
    }

    /**
     * Stops the focus ingredient request held in stockFocusIngredientQuery.
     */
    public void cancelRequestStockFocusIngredient() {
        stockFocusIngredientQuery = StockFocusIngredientQuery.cancelQuery(stockFocusIngredientQuery);
    }

    /**
     * Acts on the latest stock news field, not on stockNewsQuery.
     */
    public void cancelRequestStockLastNews() {
        stockLastNewsQuery = StockLastNewsQuery.cancelQuery(stockLastNewsQuery);
    }

    /**
     * Acts on the latest SB news field, not on stockSBNewsQuery.
     */
    public void cancelRequestStockLastSBNews() {
        stockLastSBNewsQuery = StockLastSBNewsQuery.cancelQuery(stockLastSBNewsQuery);
    }

    /**
     * Acts on the full stock news list field, not on the latest-news one.
     */
    public void cancelRequestStockNews() {
        stockNewsQuery = StockNewsQuery.cancelQuery(stockNewsQuery);
    }

    /**
     * Acts on the SB news field, separate from the latest SB news.
     */
    public void cancelRequestStockSBNews() {
        stockSBNewsQuery = StockSBNewsQuery.cancelQuery(stockSBNewsQuery);
    }

    /**
     * Uses the same field as cancelRequestStockSBQuoteStkTrs, so it also stops a running StkTrs
     * quote request.
     */
    public void cancelRequestStockSBQuoteETF() {
        stockSBQuoteQuery = StockSBQuoteQuery.cancelQuery(stockSBQuoteQuery);
    }

    /**
     * Shares its field with the ETF variant, so it also stops a running ETF quote request.
     */
    public void cancelRequestStockSBQuoteStkTrs() {
        stockSBQuoteQuery = StockSBQuoteQuery.cancelQuery(stockSBQuoteQuery);
    }

    /**
     * Stops the news content request held in stockNewsContentQuery.
     */
    public void cancelRequestStocksNewContent() {
        stockNewsContentQuery = StockNewsContentQuery.cancelQuery(stockNewsContentQuery);
    }

    /**
     * _brokerCatCode is passed to the query and is not part of the URL, which carries only the
     * symbol. The method returns true unconditionally; the query's outcome is not reported here.
     */
    public boolean executeRequestBrokerOverBSRank(Context ctx, String _symbol, int _brokerCatCode) {
        brokerOverBSRankQuery = BrokerOverBSRankQuery.executeQuery(
                ctx,
                brokerOverBSRankQuery,
                FDCRequestUri.brokerOverBSRankUrl(_symbol),
                _brokerCatCode,
                5143,
                5144,
                listener
        );
        return true;
    }


    /**
     * The arguments are reordered for dailyLastNewsUrl: newsId becomes maxver and fnTabIdx becomes
     * tk. The category reaches the URL as its ordinal and the query as categoryToCode; both are 3
     * for Chips. Every latest-news category uses the same 5135/5136 pair, so the category code is
     * what tells the calls apart.
     */
    public boolean executeRequestDailyLastNews_Chips(Context ctx, String pageCategory, int fnTabIdx, int newsId) {
        FDCRequestUri.NEWS_CATEGORY_ID newsCategoryId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Chips;
        dailyLastNewsChips = DailyNewsQuery.executeQuery(
                ctx,
                dailyLastNewsChips,
                FDCRequestUri.dailyLastNewsUrl(pageCategory, newsId, fnTabIdx, newsCategoryId),
                FDCRequestUri.categoryToCode(newsCategoryId),
                5135,
                5136,
                listener
        );
        return true;
    }

    /**
     * Same flow with Financia, whose ordinal and code are both 1; the result is stored in
     * dailyLastNewsFinancia.
     */
    public boolean executeRequestDailyLastNews_Financia(Context ctx, String pageCategory, int fnTabIdx, int newsId) {
        FDCRequestUri.NEWS_CATEGORY_ID newsCategoryId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Financia;
        dailyLastNewsFinancia = DailyNewsQuery.executeQuery(
                ctx,
                dailyLastNewsFinancia,
                FDCRequestUri.dailyLastNewsUrl(pageCategory, newsId, fnTabIdx, newsCategoryId),
                FDCRequestUri.categoryToCode(newsCategoryId),
                5135,
                5136,
                listener
        );
        return true;
    }

    /**
     * Same flow with Global, whose ordinal and code are both 5.
     */
    public boolean executeRequestDailyLastNews_Global(Context ctx, String pageCategory, int fnTabIdx, int newsId) {
        FDCRequestUri.NEWS_CATEGORY_ID newsCategoryId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Global;
        dailyLastNewsGlobal = DailyNewsQuery.executeQuery(
                ctx,
                dailyLastNewsGlobal,
                FDCRequestUri.dailyLastNewsUrl(pageCategory, newsId, fnTabIdx, newsCategoryId),
                FDCRequestUri.categoryToCode(newsCategoryId),
                5135,
                5136,
                listener
        );
        return true;
    }

    /**
     * Same flow with Market, whose ordinal and code are both 2.
     */
    public boolean executeRequestDailyLastNews_Market(Context ctx, String pageCategory, int fnTabIdx, int newsId) {
        FDCRequestUri.NEWS_CATEGORY_ID newsCategoryId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Market;
        dailyLastNewsMarket = DailyNewsQuery.executeQuery(
                ctx,
                dailyLastNewsMarket,
                FDCRequestUri.dailyLastNewsUrl(pageCategory, newsId, fnTabIdx, newsCategoryId),
                FDCRequestUri.categoryToCode(newsCategoryId),
                5135,
                5136,
                listener
        );
        return true;
    }

    /**
     * Same flow with Option, whose ordinal and code are both 6.
     */
    public boolean executeRequestDailyLastNews_Option(Context ctx, String pageCategory, int fnTabIdx, int newsId) {
        FDCRequestUri.NEWS_CATEGORY_ID newsCategoryId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Option;
        dailyLastNewsOption = DailyNewsQuery.executeQuery(
                ctx,
                dailyLastNewsOption,
                FDCRequestUri.dailyLastNewsUrl(pageCategory, newsId, fnTabIdx, newsCategoryId),
                FDCRequestUri.categoryToCode(newsCategoryId),
                5135,
                5136,
                listener
        );
        return true;
    }

    /**
     * Same flow with Others, whose ordinal and code are both 7.
     */
    public boolean executeRequestDailyLastNews_Others(Context ctx, String pageCategory, int fnTabIdx, int newsId) {
        FDCRequestUri.NEWS_CATEGORY_ID newsCategoryId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Others;
        dailyLastNewsOthers = DailyNewsQuery.executeQuery(
                ctx,
                dailyLastNewsOthers,
                FDCRequestUri.dailyLastNewsUrl(pageCategory, newsId, fnTabIdx, newsCategoryId),
                FDCRequestUri.categoryToCode(newsCategoryId),
                5135,
                5136,
                listener
        );
        return true;
    }

    /**
     * Same flow with the STOCK constant, whose ordinal and code are both 4.
     */
    public boolean executeRequestDailyLastNews_Stock(Context ctx, String pageCategory, int fnTabIdx, int newsId) {
        FDCRequestUri.NEWS_CATEGORY_ID newsCategoryId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_STOCK;
        dailyLastNewsStock = DailyNewsQuery.executeQuery(
                ctx,
                dailyLastNewsStock,
                FDCRequestUri.dailyLastNewsUrl(pageCategory, newsId, fnTabIdx, newsCategoryId),
                FDCRequestUri.categoryToCode(newsCategoryId),
                5135,
                5136,
                listener
        );
        return true;
    }

    /**
     * page goes to sn and maxPage to dir. For example, (ctx, "x", 2, 1, 20) builds
     * src=x&sn=1&dir=20&tk=2&tv=3 and passes category code 3. Every paged category uses the
     * 5133/5134 pair.
     */
    public boolean executeRequestDailyNews_Chips(Context ctx, String pageCategory, int fnTabIdx, int page, int maxPage) {
        FDCRequestUri.NEWS_CATEGORY_ID newsCategoryId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Chips;
        dailyNewsChips = DailyNewsQuery.executeQuery(
                ctx,
                dailyNewsChips,
                FDCRequestUri.dailyNewsUrl(pageCategory, page, maxPage, fnTabIdx, newsCategoryId),
                FDCRequestUri.categoryToCode(newsCategoryId),
                5133,
                5134,
                listener
        );
        return true;
    }

    /**
     * Paged Financia request, tv=1, stored in dailyNewsFinancia and independent of the latest-news
     * field.
     */
    public boolean executeRequestDailyNews_Financia(Context ctx, String pageCategory, int fnTabIdx, int page, int maxPage) {
        FDCRequestUri.NEWS_CATEGORY_ID newsCategoryId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Financia;
        dailyNewsFinancia = DailyNewsQuery.executeQuery(
                ctx,
                dailyNewsFinancia,
                FDCRequestUri.dailyNewsUrl(pageCategory, page, maxPage, fnTabIdx, newsCategoryId),
                FDCRequestUri.categoryToCode(newsCategoryId),
                5133,
                5134,
                listener
        );
        return true;
    }

    /**
     * Paged Global request, tv=5; the call is logged through dailyNewsUrl.
     */
    public boolean executeRequestDailyNews_Global(Context ctx, String pageCategory, int fnTabIdx, int page, int maxPage) {
        FDCRequestUri.NEWS_CATEGORY_ID newsCategoryId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Global;
        dailyNewsGlobal = DailyNewsQuery.executeQuery(
                ctx,
                dailyNewsGlobal,
                FDCRequestUri.dailyNewsUrl(pageCategory, page, maxPage, fnTabIdx, newsCategoryId),
                FDCRequestUri.categoryToCode(newsCategoryId),
                5133,
                5134,
                listener
        );
        return true;
    }

    /**
     * Paged Market request, tv=2.
     */
    public boolean executeRequestDailyNews_Market(Context ctx, String pageCategory, int fnTabIdx, int page, int maxPage) {
        FDCRequestUri.NEWS_CATEGORY_ID newsCategoryId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Market;
        dailyNewsMarket = DailyNewsQuery.executeQuery(
                ctx,
                dailyNewsMarket,
                FDCRequestUri.dailyNewsUrl(pageCategory, page, maxPage, fnTabIdx, newsCategoryId),
                FDCRequestUri.categoryToCode(newsCategoryId),
                5133,
                5134,
                listener
        );
        return true;
    }

    /**
     * Paged Option request, tv=6.
     */
    public boolean executeRequestDailyNews_Option(Context ctx, String pageCategory, int fnTabIdx, int page, int maxPage) {
        FDCRequestUri.NEWS_CATEGORY_ID newsCategoryId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Option;
        dailyNewsOption = DailyNewsQuery.executeQuery(
                ctx,
                dailyNewsOption,
                FDCRequestUri.dailyNewsUrl(pageCategory, page, maxPage, fnTabIdx, newsCategoryId),
                FDCRequestUri.categoryToCode(newsCategoryId),
                5133,
                5134,
                listener
        );
        return true;
    }

    /**
     * Paged Others request, tv=7.
     */
    public boolean executeRequestDailyNews_Others(Context ctx, String pageCategory, int fnTabIdx, int page, int maxPage) {
        FDCRequestUri.NEWS_CATEGORY_ID newsCategoryId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Others;
        dailyNewsOthers = DailyNewsQuery.executeQuery(
                ctx,
                dailyNewsOthers,
                FDCRequestUri.dailyNewsUrl(pageCategory, page, maxPage, fnTabIdx, newsCategoryId),
                FDCRequestUri.categoryToCode(newsCategoryId),
                5133,
                5134,
                listener
        );
        return true;
    }

    /**
     * Paged request for the STOCK constant, tv=4.
     */
    public boolean executeRequestDailyNews_Stock(Context ctx, String pageCategory, int fnTabIdx, int page, int maxPage) {
        FDCRequestUri.NEWS_CATEGORY_ID newsCategoryId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_STOCK;
        dailyNewsStock = DailyNewsQuery.executeQuery(
                ctx,
                dailyNewsStock,
                FDCRequestUri.dailyNewsUrl(pageCategory, page, maxPage, fnTabIdx, newsCategoryId),
                FDCRequestUri.categoryToCode(newsCategoryId),
                5133,
                5134,
                listener
        );
        return true;
    }

    /**
     * symbolFullCode goes both to the query and into dividendUrl, which puts it in the id
     * parameter with .TW appended.
     */
    public boolean executeRequestDividend(Context ctx, String symbolFullCode) {
        dividendQuery = DividendQuery.executeQuery(
                ctx,
                dividendQuery,
                symbolFullCode,
                FDCRequestUri.dividendUrl(symbolFullCode),
                5141,
                5142,
                listener
        );
        return true;
    }

    /**
     * Unlike the requests that take a Context, the ETF requests pass none to their query class.
     */
    public boolean executeRequestETFDR(String symbol) {
        etfDRQuery = ETFDRQuery.executeQuery(
                etfDRQuery,
                FDCRequestUri.etfDRUrl(symbol),
                5154,
                5155,
                listener
        );
        return true;
    }

    /**
     * marketCode affects only the URL suffix: -126 gives TW and any other value leaves a bare dot.
     */
    public boolean executeRequestETFInfo(byte marketCode, String symbol) {
        etfInfoQuery = ETFInfoQuery.executeQuery(
                etfInfoQuery,
                FDCRequestUri.etfInfoUrl(marketCode, symbol),
                5152,
                5153,
                listener
        );
        return true;
    }

    /**
     * regionCategory becomes the URL's id value unchanged.
     */
    public boolean executeRequestETFRegion(String regionCategory) {
        etfRegionQuery = ETFRegionQuery.executeQuery(
                etfRegionQuery,
                FDCRequestUri.etfRegionUrl(regionCategory),
                5158,
                5159,
                listener
        );
        return true;
    }

    /**
     * Takes no arguments; the URL is fixed apart from the host flag.
     */
    public boolean executeRequestETFRegionCate() {
        etfRegionCateQuery = ETFRegionCateQuery.executeQuery(
                etfRegionCateQuery,
                FDCRequestUri.etfRegionCateUrl(),
                5156,
                5157,
                listener
        );
        return true;
    }

    /**
     * marketCode picks the suffix: -120 gives US and anything else gives HK.
     */
    public boolean executeRequestStockAnalysisSB(byte marketCode, String symbol) {
        stockAnalysisSBQuery = StockAnalysisSBQuery.executeQuery(
                stockAnalysisSBQuery,
                FDCRequestUri.stockAnalysisSBUrl(marketCode, symbol),
                5137,
                5138,
                listener
        );
        return true;
    }

    /**
     * Same market split as executeRequestStockAnalysisSB, with its own field and the 5139/5140
     * pair.
     */
    public boolean executeRequestStockAnalysisSBSSRQ(byte marketCode, String symbol) {
        stockAnalysisSBSSRQQuery = StockAnalysisSBSSRQQuery.executeQuery(
                stockAnalysisSBSSRQQuery,
                FDCRequestUri.stockAnalysisSBSSRQUrl(marketCode, symbol),
                5139,
                5140,
                listener
        );
        return true;
    }

    /**
     * The symbol goes into the URL without a market suffix.
     */
    public boolean executeRequestStockFocusIngredient(String symbol) {
        stockFocusIngredientQuery = StockFocusIngredientQuery.executeQuery(
                stockFocusIngredientQuery,
                FDCRequestUri.stockFocusIngredientUrl(symbol),
                5150,
                5151,
                listener
        );
        return true;
    }

    /**
     * The symbol is passed to the query as well as to stockLastNewsUrl, which adds flag=R.
     */
    public boolean executeRequestStockLastNews(Context ctx, String symbol) {
        stockLastNewsQuery = StockLastNewsQuery.executeQuery(
                ctx,
                stockLastNewsQuery,
                symbol,
                FDCRequestUri.stockLastNewsUrl(symbol),
                5119,
                5120,
                listener
        );
        return true;
    }

    /**
     * Returns nothing, unlike the other execute methods; the symbol is passed both raw and inside
     * the URL.
     */
    public void executeRequestStockLastSBNews(byte marketCode, String symbol) {
        stockLastSBNewsQuery = StockLastSBNewsQuery.executeQuery(
                stockLastSBNewsQuery,
                symbol,
                FDCRequestUri.stockLastSBNewsUrl(marketCode, symbol),
                5145,
                5146,
                listener
        );
    }

    /**
     * The full list URL uses the symbol as its reqid too.
     */
    public boolean executeRequestStockNews(Context ctx, String symbol) {
        stockNewsQuery = StockNewsQuery.executeQuery(
                ctx,
                stockNewsQuery,
                FDCRequestUri.stockNewsUrl(symbol),
                5121,
                5122,
                listener
        );
        return true;
    }

    /**
     * marketCode selects US for -120 and HK otherwise.
     */
    public boolean executeRequestStockSBNews(byte marketCode, String symbol) {
        stockSBNewsQuery = StockSBNewsQuery.executeQuery(
                stockSBNewsQuery,
                FDCRequestUri.stockSBNewsUrl(marketCode, symbol),
                5147,
                5148,
                listener
        );
        return true;
    }

    /**
     * marketCode goes only to the query, because etfQuoteUrl is fixed. The result replaces the
     * field shared with the StkTrs request.
     */
    public boolean executeRequestStockSBQuoteETF(byte marketCode) {
        stockSBQuoteQuery = StockSBQuoteQuery.executeQuery(
                stockSBQuoteQuery,
                FDCRequestUri.etfQuoteUrl(),
                5160,
                5161,
                listener,
                marketCode
        );
        return true;
    }

    /**
     * Uses the same shared field as the ETF quote, with the stockTrsQuoteUrl base and the
     * 5162/5163 pair.
     */
    public boolean executeRequestStockSBQuoteStkTrs(byte marketCode) {
        stockSBQuoteQuery = StockSBQuoteQuery.executeQuery(
                stockSBQuoteQuery,
                FDCRequestUri.stockTrsQuoteUrl(),
                5162,
                5163,
                listener,
                marketCode
        );
        return true;
    }

    /**
     * date, categories and newsId are inserted into the content URL as given, without encoding.
     */
    public boolean executeRequestStocksNewContent(Context ctx, String date, String categories, String newsId) {
        stockNewsContentQuery = StockNewsContentQuery.executeQuery(
                ctx,
                stockNewsContentQuery,
                FDCRequestUri.stockNewsContentUrl(date, categories, newsId),
                5123,
                5124,
                listener
        );
        return true;
    }
}
