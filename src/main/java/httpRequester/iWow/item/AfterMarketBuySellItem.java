/*
 * Holds foreign, trust, private and total buy figures for one date as text, null until set.
 */
package httpRequester.iWow.item;

public class AfterMarketBuySellItem {
	public String m_strDate = null;
	public String m_strForeignBuy = null;
	public String m_strTrustBuy = null;
	public String m_strPrivateBuy = null;
	public String m_strTotalBuy = null;
}
