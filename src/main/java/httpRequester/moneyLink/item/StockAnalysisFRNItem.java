/*
 * Holds one symbol's daily buy, sell and balance figures for foreign investors, investment trusts
 * and dealers, plus subtotal columns. Every figure, and the date, is a string that starts as "0"
 * rather than empty, so an unset value still parses as zero; only symbolId starts empty. The
 * subtotal fields are set on their own and are never computed from the three groups here.
 */
package httpRequester.moneyLink.item;

public class StockAnalysisFRNItem {

	private String symbolId="";
	/**
	 * The date also defaults to "0", not an empty string.
	 */
	private String YMD="0";
	private String frnBuy="0";	// 外資買進股數
	private String frnSell="0";	// 外資賣出股數
	private String frnBalVol="0";	// 外資餘額股數
	private String frnHoldRecno="0";	// 外資持股張數
	private String frnHoldRatio="0";	// 外資持股比例
	private String frnAvailRatio="0";	// 外資法定持股比例
	private String ithBuy="0";	// 投信買進股數
	private String ithSell="0";	// 投信賣出股數
	private String ithBalVol="0";	// 投信餘額股數
	private String dlrBuy="0";	// 自營商買進股數
	private String dlrSell="0";	// 自營商賣出股數
	private String dlrBalVol="0";	// 自營商餘額股數
	/**
	 * Not derived: after setFrnBuy("100") and setIthBuy("50"), getTotBuy still returns "0" until
	 * setTotBuy is called.
	 */
	private String totBuy="0";	// 小計買進股數
	private String totSell="0";	// 小計賣出股數
	private String totBalVol="0";	// 小計餘額股數
	public String getDlrBalVol() {
		return dlrBalVol;
	}
	public String getDlrBuy() {
		return dlrBuy;
	}
	public String getDlrSell() {
		return dlrSell;
	}
	public String getFrnAvailRatio() {
		return frnAvailRatio;
	}
	public String getFrnBalVol() {
		return frnBalVol;
	}
	public String getFrnBuy() {
		return frnBuy;
	}
	public String getFrnHoldRatio() {
		return frnHoldRatio;
	}
	public String getFrnHoldRecno() {
		return frnHoldRecno;
	}
	public String getFrnSell() {
		return frnSell;
	}
	public String getIthBalVol() {
		return ithBalVol;
	}
	public String getIthBuy() {
		return ithBuy;
	}
	public String getIthSell() {
		return ithSell;
	}
	public String getSymbolId() {
		return symbolId;
	}
	public String getTotBalVol() {
		return totBalVol;
	}
	public String getTotBuy() {
		return totBuy;
	}
	public String getTotSell() {
		return totSell;
	}
	public String getYMD() {
		return YMD;
	}
	/**
	 * Setters store the text as given; a non-numeric value is kept and only fails when a caller
	 * parses it.
	 */
	public void setDlrBalVol(String dlrBalVol) {
		this.dlrBalVol = dlrBalVol;
	}
	public void setDlrBuy(String dlrBuy) {
		this.dlrBuy = dlrBuy;
	}
	public void setDlrSell(String dlrSell) {
		this.dlrSell = dlrSell;
	}
	public void setFrnAvailRatio(String frnAvailRatio) {
		this.frnAvailRatio = frnAvailRatio;
	}
	public void setFrnBalVol(String frnBalVol) {
		this.frnBalVol = frnBalVol;
	}
	public void setFrnBuy(String frnBuy) {
		this.frnBuy = frnBuy;
	}
	public void setFrnHoldRatio(String frnHoldRatio) {
		this.frnHoldRatio = frnHoldRatio;
	}
	public void setFrnHoldRecno(String frnHoldRecno) {
		this.frnHoldRecno = frnHoldRecno;
	}

	public void setFrnSell(String frnSell) {
		this.frnSell = frnSell;
	}
	public void setIthBalVol(String ithBalVol) {
		this.ithBalVol = ithBalVol;
	}
	public void setIthBuy(String ithBuy) {
		this.ithBuy = ithBuy;
	}
	public void setIthSell(String ithSell) {
		this.ithSell = ithSell;
	}

	public void setSymbolId(String symbolId) {
		this.symbolId = symbolId;
	}
	public void setTotBalVol(String totBalVol) {
		this.totBalVol = totBalVol;
	}

	public void setTotBuy(String totBuy) {
		this.totBuy = totBuy;
	}
	public void setTotSell(String totSell) {
		this.totSell = totSell;
	}
	/**
	 * Parameter yMD differs from field YMD only in case, so the plain assignment writes the field.
	 */
	public void setYMD(String yMD) {
		YMD = yMD;
	}




	
}
