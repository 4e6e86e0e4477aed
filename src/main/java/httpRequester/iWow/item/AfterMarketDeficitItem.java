/*
 * Holds margin and short balances and their changes for one date, all as nullable strings.
 */
package httpRequester.iWow.item;

public class AfterMarketDeficitItem {
	public String m_strMarginRemain = null;			// 融資餘額(張)1
	public String m_strDeficitRemain = null;			// 融券餘額(張)2
	public String m_strMarginChange = null;			// 融資增減(張)3
	public String m_strDeficitChange = null;			// 融券增減(張)4
	public String m_strDate = null;
}
