/*
 * Builds request URLs as strings at call time. It combines fixed fragments through String.format
 * with the http, com, tw and ashx helpers inherited from BaseGalnoNia. Eight builders share one
 * base host, chosen by the static test flag, plus a common path segment. The US stock builder uses
 * a separate host that ignores the flag.
 */
package httpRequester.iWow;

import galnoNia.BaseGalnoNia;

class ServiceUrls extends BaseGalnoNia{

	/**
	 * Process-wide; read each time getBaseUrl runs, so a change applies only to URLs built
	 * afterward.
	 */
	private static boolean useTestUrl = false;
	
	static String buildStockFinancialUrl(String strSymbol)
	{
		// The symbol is formatted into the query string exactly as given, with no encoding.
		return String.format("%s/%s/GetStockFinancialData.%s?symbolid=%s", ServiceUrls.getBaseUrl(), getStockPathSegment(), ashx(), strSymbol);
	}
	
	private static String buildWebServiceHostUrl()
	{
		return String.format("%s://%sWow.sys%sex.%s.%s", http(), "i", "t", com(), tw());
	}
	
	static String buildBuyerRankQfiiUrl()
	{
		return String.format("%s/%s/ThreeCommOverBSTopThirty_QFII.%s", ServiceUrls.getBaseUrl(), getStockPathSegment(), ashx());
	}
	
	static String buildOtcBuySellUrl()
	{
		return String.format("%s/%s/ThreeCommOverBS_OTC.%s", ServiceUrls.getBaseUrl(), getStockPathSegment(), ashx());
	}
	
	static String buildOtcDeficitUrl()
	{
		return String.format("%s/%s/CreditStockRemain_OTC.%s", ServiceUrls.getBaseUrl(), getStockPathSegment(), ashx());
	}
	
	static String buildBuyerRankBrokerUrl()
	{
		return String.format("%s/%s/ThreeCommOverBSTopThirty_BRK.%s", ServiceUrls.getBaseUrl(), getStockPathSegment(), ashx());		
	}
	
	static String buildTwseBuySellUrl()
	{
		return String.format("%s/%s/ThreeCommOverBS_TSE.%s", ServiceUrls.getBaseUrl(), getStockPathSegment(), ashx());
	}
	
	static String buildTwseDeficitUrl()
	{
		return String.format("%s/%s/CreditStockRemain_TSE.%s", ServiceUrls.getBaseUrl(), getStockPathSegment(), ashx());
	}
	
	static String buildBuyerRankTrustUrl()
	{
		return String.format("%s/%s/ThreeCommOverBSTopThirty_IT.%s", ServiceUrls.getBaseUrl(), getStockPathSegment(), ashx());
	}

	static String buildUsStockUrl()
	{
		// Uses buildWebServiceHostUrl and a webService path instead of getBaseUrl, so the test
		// flag has no effect here.
		return String.format("%s/webService/USStockADR.%s", ServiceUrls.buildWebServiceHostUrl(), ashx());
	}
	
	public static void setUseTestUrl(boolean isTestUrl)
	{
		useTestUrl = isTestUrl;
	}
	
	private static String getStockPathSegment() {
		// Shared path segment placed between host and file name in every base-host URL.
		return String.format("e%sc%s", "Sto", "k");
	}
	
	// test host when useTestUrl is set, production host otherwise
	private static String getBaseUrl() {
		if(true == useTestUrl)
			return String.format("%s://%so%sd%sst.m%st%s.%s.%s", http(), "iw", "wf", "cte", "ega", "ime", com(), tw());
		else 
			return String.format("%s://%so%sdc.m%st%s.%s.%s", http(), "iw", "wf", "ega", "ime", com(), tw());
	}
}
