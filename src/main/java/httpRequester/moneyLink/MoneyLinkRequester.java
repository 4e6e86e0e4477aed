/*
 * Keeps one task per kind of stock analysis request and starts or cancels each through its query
 * class's static helpers, always storing back the task they return. Each execute method builds its
 * URL from MoneyLinkRequestUri and pairs it with a fixed success and failure message id. The
 * listener later receives that id together with the result.
 */
package httpRequester.moneyLink;

import httpRequester.moneyLink.query.StockAnalysisCBQuery;
import httpRequester.moneyLink.query.StockAnalysisFRNQuery;
import httpRequester.moneyLink.query.StockAnalysisRelationQuery;
import httpRequester.moneyLink.query.StockAnalysisSSRQQuery;

public class MoneyLinkRequester {

	private StockAnalysisCBQuery cbQuery = null; // 公司基本資訊query
	private StockAnalysisSSRQQuery ssrqQuery = null; // 財務綜合指數(本益比, 淨值比)query
	private StockAnalysisRelationQuery relationQuery = null; // 領先指標query
	private StockAnalysisFRNQuery frnQuery = null; // 公司綜合資料三query

	// Msg
	private MoneyLinkRequester.OnMoneyLinkRequesterListener listener = null;

	/**
	 * Implementations receive the message id chosen by the execute method together with the
	 * query's result object.
	 */
	public interface OnMoneyLinkRequesterListener {
		/*
		 * 當Request結束時，會透過此interface
		 * 傳遞執行結果，使用者可透過實作此interface獲取該結果
		 */
		public void sendMBkMessage(int msgID, Object obj);
	}

	/**
	 * This listener is passed to every query started later; null is stored as given.
	 */
	public MoneyLinkRequester(MoneyLinkRequester.OnMoneyLinkRequesterListener l) {
		this.listener = l;
	}

	// --------------------公司基本資訊-------------------
	public void cancelRequestStockAnalysisCB() {
		cbQuery = StockAnalysisCBQuery.cancelQuery(cbQuery);
	}

	// --------------------公司綜合資料三-------------------
	public void cancelRequestStockAnalysisFRN() {
		frnQuery = StockAnalysisFRNQuery.cancelQuery(frnQuery);
	}

	// --------------------領先指標-------------------
	public void cancelRequestStockAnalysisRelation() {
		relationQuery = StockAnalysisRelationQuery.cancelQuery(relationQuery);
	}

	// --------------------財務綜合指數-------------------
	public void cancelRequestStockAnalysisSSRQ() {
		ssrqQuery = StockAnalysisSSRQQuery.cancelQuery(ssrqQuery);
	}

	// --------------------公司基本資訊-------------------
	public boolean executeRequestStockAnalysisCB(String symbol) {
		// 5125 signals success and 5126 failure. Across the four requests the ids run from 5125 to
		// 5132 without overlap.
		cbQuery = StockAnalysisCBQuery.executeQuery(cbQuery, MoneyLinkRequestUri.getCompanyBasicUrl(symbol),
				5125,
				5126, listener);
		// Returns true whether or not a new query was actually started.
		return true;
	}

	// --------------------公司綜合資料三-------------------
	public boolean executeRequestStockAnalysisFRN(String symbol) {
		frnQuery = StockAnalysisFRNQuery.executeQuery(frnQuery, MoneyLinkRequestUri.getStockAnalysisFRN(symbol),
				5131,
				5132, listener);
		return true;
	}

	// --------------------領先指標-------------------
	public boolean executeRequestStockAnalysisRelation(String symbol) {
		relationQuery = StockAnalysisRelationQuery.executeQuery(relationQuery, MoneyLinkRequestUri.getRelativeSymbolUrl(symbol),
				5129,
				5130, listener);
		return true;
	}

	// --------------------財務綜合指數-------------------
	public boolean executeRequestStockAnalysisSSRQ(String symbol) {
		// Unlike the other three, the SSRQ query also receives the raw symbol alongside the URL.
		ssrqQuery = StockAnalysisSSRQQuery.executeQuery(ssrqQuery, symbol, MoneyLinkRequestUri.getSimpleSinRatUrl(symbol),
				5127,
				5128, listener);
		return true;
	}
}
