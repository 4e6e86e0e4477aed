/*
 * Starts and cancels nine kinds of market-data requests and tracks one query object per kind. Each
 * execute method asks ServiceUrls for its URL at call time. It then hands that URL to the matching
 * query class together with the previously stored query, a pair of message codes and the shared
 * listener, and stores whatever query comes back. Each cancel method passes the stored query to
 * that class's cancelQuery and stores the result the same way. The listener given to the
 * constructor is the only object the queries receive for reporting back.
 */
package httpRequester.iWow;

import httpRequester.iWow.query.AfterMarketBuySellQuery;
import httpRequester.iWow.query.AfterMarketBuyerRankQuery;
import httpRequester.iWow.query.AfterMarketDeficitQuery;
import httpRequester.iWow.query.StockFinancialQuery;
import httpRequester.iWow.query.USStockQuery;

public class IWowRequester {

	/**
	 * One field per request kind. The TWSE and OTC variants of the same query class get separate
	 * fields, so cancelling one never touches the other's field.
	 */
	private USStockQuery usStockQuery;
	private AfterMarketBuySellQuery twseBuySellQuery;
	private AfterMarketBuySellQuery otcBuySellQuery;
	private AfterMarketDeficitQuery twseDeficitQuery;
	private AfterMarketDeficitQuery otcDeficitQuery;
	private AfterMarketBuyerRankQuery foreignBuyerRankQuery;
	private AfterMarketBuyerRankQuery trustBuyerRankQuery;
	private AfterMarketBuyerRankQuery privateBuyerRankQuery;
	private StockFinancialQuery stockFinancialQuery;
	/**
	 * Shared by every query this instance starts.
	 */
	private OnIWowRequesterListener listener;
	
	/**
	 * Static switch on ServiceUrls, so it affects every instance. URLs are built only when an
	 * execute method runs, so the flag must be set before that call to apply to it. The US stock
	 * URL does not read this flag.
	 */
	public static void vSetIsUseTestUrl(boolean isTestUrl)
	{
		ServiceUrls.setUseTestUrl(isTestUrl);
	}
	
	public IWowRequester(OnIWowRequesterListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Hands the stored query to cancelQuery and keeps what it returns. The stored query is still
	 * null if that kind was never started. Every cancel method below follows this same pattern.
	 */
	public void cancelRequestAfterMarketForeignBuyerRank()
	{
		foreignBuyerRankQuery = AfterMarketBuyerRankQuery.cancelQuery(foreignBuyerRankQuery);
	}
	
	public void cancelRequestAfterMarketOTCBuySell()
	{
		otcBuySellQuery = AfterMarketBuySellQuery.cancelQuery(otcBuySellQuery);
	}
	
	public void cancelRequestAfterMarketOTCDeficit()
	{
		otcDeficitQuery = AfterMarketDeficitQuery.cancelQuery(otcDeficitQuery);
	}
	
	public void cancelRequestAfterMarketPrivateBuyerRank()
	{
		privateBuyerRankQuery = AfterMarketBuyerRankQuery.cancelQuery(privateBuyerRankQuery);
	}
	
	public void cancelRequestAfterMarketTWSEBuySell()
	{
		twseBuySellQuery = AfterMarketBuySellQuery.cancelQuery(twseBuySellQuery);
	}
	
	public void cancelRequestAfterMarketTWSEDeficit()
	{
		twseDeficitQuery = AfterMarketDeficitQuery.cancelQuery(twseDeficitQuery);
	}
	
	public void cancelRequestAfterMarketTrustBuyerRank()
	{
		trustBuyerRankQuery = AfterMarketBuyerRankQuery.cancelQuery(trustBuyerRankQuery);
	}	
	
	public void cancelRequestStockFinancialData()
	{
		stockFinancialQuery = StockFinancialQuery.cancelQuery(stockFinancialQuery);
	}
	
	public void cancelRequestUSStock()
	{
		usStockQuery = USStockQuery.cancelQuery(usStockQuery);
	}
	
	/**
	 * Message codes run in consecutive pairs from 5101 to 5118, one pair per kind, none shared, so
	 * a new kind needs an unused pair. The return value is always true and carries no outcome.
	 */
	public boolean executeRequestAfterMarketForeignBuyerRank()
	{
		foreignBuyerRankQuery = AfterMarketBuyerRankQuery.executeQuery(
				foreignBuyerRankQuery,
				ServiceUrls.buildBuyerRankQfiiUrl(),
				5111,
				5112,
				listener);
		
		return true;		
	}
	
	public boolean executeRequestAfterMarketOTCBuySell()
	{
		otcBuySellQuery = AfterMarketBuySellQuery.executeQuery(
				otcBuySellQuery,
				ServiceUrls.buildOtcBuySellUrl(),
				5105,
				5106,
				listener);
		
		return true;		
	}
	
	public boolean executeRequestAfterMarketOTCDeficit()
	{
		otcDeficitQuery = AfterMarketDeficitQuery.executeQuery(
				otcDeficitQuery,
				ServiceUrls.buildOtcDeficitUrl(),
				5109,
				5110,
				listener);
		
		return true;		
	}
	
	public boolean executeRequestAfterMarketPrivateBuyerRank()
	{
		privateBuyerRankQuery = AfterMarketBuyerRankQuery.executeQuery(
				privateBuyerRankQuery,
				ServiceUrls.buildBuyerRankBrokerUrl(),
				5115,
				5116,
				listener);
		
		return true;		
	}
	
	public boolean executeRequestAfterMarketTWSEBuySell()
	{
		twseBuySellQuery = AfterMarketBuySellQuery.executeQuery(
				twseBuySellQuery,
				ServiceUrls.buildTwseBuySellUrl(),
				5103,
				5104,
				listener);
		
		return true;		
	}
	
	public boolean executeRequestAfterMarketTWSEDeficit()
	{
		twseDeficitQuery = AfterMarketDeficitQuery.executeQuery(
				twseDeficitQuery,
				ServiceUrls.buildTwseDeficitUrl(),
				5107,
				5108,
				listener);
		
		return true;		
	}
	
	public boolean executeRequestAfterMarketTrustBuyerRank()
	{
		trustBuyerRankQuery = AfterMarketBuyerRankQuery.executeQuery(
				trustBuyerRankQuery,
				ServiceUrls.buildBuyerRankTrustUrl(),
				5113,
				5114,
				listener);
		
		return true;		
	}	
	
	/**
	 * The symbol goes both into the URL's symbolid parameter and to the query itself; every other
	 * kind builds its URL without arguments.
	 */
	public boolean executeRequestStockFinancialData(String symbolID)
	{
		stockFinancialQuery = StockFinancialQuery.executeQuery(
				stockFinancialQuery,
				symbolID,
				ServiceUrls.buildStockFinancialUrl(symbolID),
				5117,
				5118,
				listener);		
		
		return true;
	}

	/**
	 * Its URL comes from the fixed web-service host rather than the switchable base host.
	 */
	public boolean executeRequestUSStock()
	{
		usStockQuery = USStockQuery.executeQuery(
				usStockQuery,
				ServiceUrls.buildUsStockUrl(),
				5101,
				5102,
				listener);
		
		return true;
	}
		
	/**
	 * Single callback through which a message code and a payload of any type reach the caller.
	 */
	public static interface OnIWowRequesterListener {

		public void sendMBkMessage(int messageCode, Object data);
		
	}
}
