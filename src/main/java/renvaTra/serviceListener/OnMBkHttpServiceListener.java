/*
 * Declares callbacks that report the outcome of HTTP data requests, one pair per request kind: a
 * Recovery method receives the parsed result and the matching Error method reports a failure with
 * no payload. Only the broker-rank, daily-news and daily-last-news pairs carry a key, and they
 * pass it to both methods, so a failure can still be tied to its request. Payload shapes differ by
 * kind: single item objects, array wrapper types, List, ArrayList, Vector or a plain String. An
 * implementation therefore has to follow each signature rather than one common type.
 */
package renvaTra.serviceListener;

import httpRequester.FDC.item.ETF.FDCETFDRArray;
import httpRequester.FDC.item.ETF.FDCETFInfoItem;
import httpRequester.FDC.item.ETF.FDCETFRegionArray;
import httpRequester.FDC.item.ETF.FDCETFRegionCateArray;
import httpRequester.FDC.item.FDCBrokerOverBSRankArray;
import httpRequester.FDC.item.FDCDailyNewsItem;
import httpRequester.FDC.item.FDCDividendArray;
import httpRequester.FDC.item.FDCNewsItem;
import httpRequester.FDC.item.FDCSBQuoteItem;
import httpRequester.FDC.item.StockAnalysisSBItem;
import httpRequester.FDC.item.StockAnalysisSBSSRQItem;
import httpRequester.FDC.item.StockFocusIngredientItem;
import httpRequester.iWow.item.AfterMarketBuySellItem;
import httpRequester.iWow.item.AfterMarketBuyerRankItem;
import httpRequester.iWow.item.AfterMarketDeficitItem;
import httpRequester.iWow.item.StockFinancialItem;
import httpRequester.moneyLink.item.StockAnalysisCBItem;
import httpRequester.moneyLink.item.StockAnalysisFRNItem;
import httpRequester.moneyLink.item.StockAnalysisRelationItem;
import httpRequester.moneyLink.item.StockAnalysisSSRQItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Every method is abstract with no default body, so an implementer must define all of them,
 * including pairs it never uses.
 */
public interface OnMBkHttpServiceListener {
	/**
	 * Stock news and latest stock news both deliver a List of FDCNewsItem, so a handler can only
	 * tell them apart by which callback fires.
	 */
	public void onRequestStockNewsRecovery(List<FDCNewsItem> item);
	public void onRequestStockNewsError();
	
	/**
	 * brokerCatCode is repeated in the error callback so that a failure can be matched to the
	 * broker category that was requested, even though no data arrives.
	 */
	public void onRequestBrokerOverBSRankRecovery(int brokerCatCode, FDCBrokerOverBSRankArray item);
	public void onRequestBrokerOverBSRankError(int brokerCatCode);
	
	public void onRequestStockLastNewsRecovery(List<FDCNewsItem> item);
	public void onRequestStockLastNewsError();
	
	public void onRequestDividendRecovery(FDCDividendArray item);
	public void onRequestDividendError();
	
	public void onRequestStockSBQuoteStkTrsRecovery(FDCSBQuoteItem item);
	public void onRequestStockSBQuoteStkTrsError();
	
	public void onRequestStockSBQuoteETFRecovery(FDCSBQuoteItem item);
	public void onRequestStockSBQuoteETFError();
	
	/**
	 * categoryId plays the same role as brokerCatCode above, but here the result type is the
	 * concrete ArrayList rather than List.
	 */
	public void onRequestDailyNewsRecovery(int categoryId, ArrayList<FDCDailyNewsItem> item);
	public void onRequestDailyNewsError(int categoryId);
	
	public void onRequestDailyLastNewsRecovery(int categoryId, ArrayList<FDCDailyNewsItem> item);
	public void onRequestDailyLastNewsError(int categoryId);
	
	public void onRequestETFDRRecovery(FDCETFDRArray item);
	public void onRequestETFDRError();
	
	public void onRequestETFInfoRecovery(FDCETFInfoItem item);
	public void onRequestETFInfoError();
	
	public void onRequestETFRegionRecovery(FDCETFRegionArray item);
	public void onRequestETFRegionError();
	
	public void onRequestETFRegionCateRecovery(FDCETFRegionCateArray item);
	public void onRequestETFRegionCateError();
	
	/**
	 * This result arrives as a raw String, not an item object, so any parsing of it is left to the
	 * implementer.
	 */
	public void onRequestStocksNewContentRecovery(String item);
	public void onRequestStocksNewContentError();
	
	/**
	 * The after-market pairs use Vector, and each TWSE variant shares its item type with its OTC
	 * variant; only the callback name tells the market apart.
	 */
	public void onRequestAfterMarketTWSEBuySellRecovery(Vector<AfterMarketBuySellItem> item);
	public void onRequestAfterMarketTWSEBuySellError();
	
	public void onRequestAfterMarketOTCBuySellRecovery(Vector<AfterMarketBuySellItem> item);
	public void onRequestAfterMarketOTCBuySellError();
	
	public void onRequestAfterMarketTWSEDeficitRecovery(Vector<AfterMarketDeficitItem> item);
	public void onRequestAfterMarketTWSEDeficitError();
	
	public void onRequestAfterMarketOTCDeficitRecovery(Vector<AfterMarketDeficitItem> item);
	public void onRequestAfterMarketOTCDeficitError();
	
	public void onRequestAfterMarketForeignBuyerRankRecovery(Vector<AfterMarketBuyerRankItem> item);
	public void onRequestAfterMarketForeignBuyerRankError();
	
	public void onRequestAfterMarketTrustBuyerRankRecovery(Vector<AfterMarketBuyerRankItem> item);
	public void onRequestAfterMarketTrustBuyerRankError();
	
	public void onRequestAfterMarketPrivateBuyerRankRecovery(Vector<AfterMarketBuyerRankItem> item);
	public void onRequestAfterMarketPrivateBuyerRankError();
	
	public void onRequestStockFinancialDataRecovery(StockFinancialItem item);
	public void onRequestStockFinancialDataError();
	
	/**
	 * Each stock-analysis pair takes one item object whose type belongs to that pair alone.
	 */
	public void onRequestStockAnalysisCBRecovery(StockAnalysisCBItem item);
	public void onRequestStockAnalysisCBError();
	
	public void onRequestStockAnalysisSBRecovery(StockAnalysisSBItem item);
	public void onRequestStockAnalysisSBError();
	
	public void onRequestStockAnalysisSSRQRecovery(StockAnalysisSSRQItem item);
	public void onRequestStockAnalysisSSRQError();
	
	public void onRequestStockAnalysisSBSSRQRecovery(StockAnalysisSBSSRQItem item);
	public void onRequestStockAnalysisSBSSRQError();
	
	public void onRequestStockAnalysisFRNRecovery(StockAnalysisFRNItem item);
	public void onRequestStockAnalysisFRNError();
	
	public void onRequestStockAnalysisRelationRecovery(StockAnalysisRelationItem item);
	public void onRequestStockAnalysisRelationError();
	
	public void onRequestStockFocusIngredientRecovery(StockFocusIngredientItem item);
	public void onRequestStockFocusIngredientError();
}
