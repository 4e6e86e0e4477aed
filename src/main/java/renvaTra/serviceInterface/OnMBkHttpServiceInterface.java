/*
 * Declares the HTTP data requests of the service, each as an executeRequest method returning a
 * boolean and a cancelRequest method returning nothing. The request names mirror the Ready/Error
 * pairs in MBkMsgID; for example, AfterMarketTWSEBuySell here matches
 * REQ_IWow_AfterMarketTWSEBuySell there. Inputs vary by request: an Android Context, a stock
 * symbol, a market byte, dates, or nothing at all.
 */
package renvaTra.serviceInterface;

import android.content.Context;

public interface OnMBkHttpServiceInterface {

    // 國內法人買賣超
    public boolean executeRequestAfterMarketTWSEBuySell();
    public void cancelRequestAfterMarketTWSEBuySell();

    public boolean executeRequestAfterMarketOTCBuySell();
    public void cancelRequestAfterMarketOTCBuySell();

    public boolean executeRequestAfterMarketTWSEDeficit();
    public void cancelRequestAfterMarketTWSEDeficit();

    public boolean executeRequestAfterMarketOTCDeficit();
    public void cancelRequestAfterMarketOTCDeficit();

    public boolean executeRequestAfterMarketForeignBuyerRank();
    public void cancelRequestAfterMarketForeignBuyerRank();

    public boolean executeRequestAfterMarketTrustBuyerRank();
    public void cancelRequestAfterMarketTrustBuyerRank();

    public boolean executeRequestAfterMarketPrivateBuyerRank();
    public void cancelRequestAfterMarketPrivateBuyerRank();

    /**
     * Of the after-market group, only the financial data request takes an argument, a condition
     * string. Its cancel takes none.
     */
    public boolean executeRequestStockFinancialData(String condition);
    public void cancelRequestStockFinancialData();


    //公開資訊觀測站最新消息
    public boolean executeRequestStockLastNews(Context context, String symbol);
    public void cancelRequestStockLastNews();

    //fdc相關消息清單
    public boolean executeRequestStockNews(Context context, String symbol);
    public void cancelRequestStockNews();

    //fdc個股相關資訊消息文章
    public boolean executeRequestStocksNewContent(Context context, String newsclass, String keysymbol, String newsid);
    public void cancelRequestStocksNewContent();

    /**
     * The four MoneyLink analysis requests take only a symbol, with no market byte and no Context.
     */
    public boolean executeRequestStockAnalysisCB( String symbol );
    public void cancelRequestStockAnalysisCB();

    public boolean executeRequestStockAnalysisSSRQ( String symbol);
    public void cancelRequestStockAnalysisSSRQ();

    public boolean executeRequestStockAnalysisRelation( String symbol );
    public void cancelRequestStockAnalysisRelation();

    public boolean executeRequestStockAnalysisFRN( String symbol );
    public void cancelRequestStockAnalysisFRN();


    public boolean executeRequestDailyNews(Context context, int pkday, int element, int morning);
    /**
     * Cancel takes only pkday, the first int passed to executeRequestDailyNews, and not element or
     * morning.
     */
    public void cancelRequestDailyNews(int pkday);

    public boolean executeRequestDailyLastNews(Context context, int year, int month);
    /**
     * Cancel takes only year, not the month given to executeRequestDailyLastNews.
     */
    public void cancelRequestDailyLastNews(int year);


    /**
     * The SB analysis requests identify a stock by market byte plus symbol.
     */
    public boolean executeRequestStockAnalysisSB(byte market, String symbol);
    public void cancelRequestStockAnalysisSB();

    public boolean executeRequestStockAnalysisSBSSRQ(byte market, String symbol);
    public void cancelRequestStockAnalysisSBSSRQ();

    public boolean executeRequestDividend(Context context, String year);
    public void cancelRequestDividend();
    
    /**
     * Compared with other symbol requests, this one adds an int buytype.
     */
    public boolean executeRequestBrokerOverBSRank(Context context, String symbol,int buytype);
    public void cancelRequestBrokerOverBSRank();
    
    /*------焦點ETF------*/
    public boolean executeRequestFocusIngredient(String symbol);
    public void cancelRequestFocusIngredient();

    public boolean executeRequestETFInfo(byte market, String symbol);
    public void cancelRequestETFInfo();
    
    /**
     * The SBQuote requests take only a market byte and no symbol.
     */
    public boolean executeRequestStockSBQuoteETF(byte market);
    public void cancelRequestStockSBQuoteETF();
    
    public boolean executeRequestStockSBQuoteStkTrs(byte market);
    public void cancelRequestStockSBQuoteStkTrs();
    
    public boolean executeRequestETFDR(String symbol);
    public void cancelRequestETFDR();
    
    /**
     * The ETF region category request takes no input at all.
     */
    public boolean executeRequestETFRegionCate();
    public void cancelRequestETFRegionCate();
    
    public boolean executeRequestETFRegion(String symbol);
    public void cancelRequestETFRegion();
    
}
