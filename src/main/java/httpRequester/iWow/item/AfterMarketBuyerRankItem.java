/*
 * Pairs one buy-side and one sell-side symbol name with their volumes, all as text.
 */
package httpRequester.iWow.item;

public class AfterMarketBuyerRankItem {
    public String m_strBuySymbolName = null;
	public String m_strBuyVol = null;
	public String m_strSellSymbolName = null;
	public String m_strSellVol = null;
}
