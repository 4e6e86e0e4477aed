/*
 * Holds one symbol's financial ratios as display strings. Every value except the symbol id starts
 * as "-", so a field that is never set reads as a dash instead of null. The symbol id is fixed at
 * construction and has no setter. Every other field has a plain getter and setter that store
 * whatever text they are given, including null or unformatted numbers. The class does no
 * conversion or validation.
 */
package httpRequester.iWow.item;

public class StockFinancialItem {

	private String priceEarningRatio = "-"; // 本益比
	private String sameTrendPriceEarningRatio = "-"; // 同業本益比
	private String netValue = "-"; // 淨值比
	private String priceBookRatio = "-"; // 股價淨值比
	private String eps = "-"; // EPS
	private String quarterlyProfitMargin = "-"; // 毛利率
	private String quarterlyProfitability = "-"; // 獲利能力
	private String quarterlyProfitMarginRatio = "-"; // 季增率(%)
	private String quarterlyIncomeRatio = "-"; // 季增率(%)
	private String monthIncomeRatio = "-"; // 月增率(%)
	private String yearIncomeRatio = "-"; // 年增率(%)
	private String returnOnEquity = "-"; // ROE
	private String date = "-";
	/**
	 * Has no default and is set only by the constructor, so a null argument stays null for the
	 * object's lifetime.
	 */
	private String symbolId;

	/**
	 * The ratio fields keep their "-" defaults until their setters are called.
	 */
	public StockFinancialItem(String symbolId) {
		this.symbolId = symbolId;
	}

	public String getDate() {
		return date;
	}

	/**
	 * The accessor names use uppercase EPS, while the field is eps.
	 */
	public String getEPS() {
		return eps;
	}

	public String getMonthIncomeRatio() {
		return monthIncomeRatio;
	}

	public String getNetValue() {
		return netValue;
	}

	public String getPriceBookRatio() {
		return priceBookRatio;
	}

	public String getPriceEarningRatio() {
		return priceEarningRatio;
	}

	public String getQuarterlyIncomeRatio() {
		return quarterlyIncomeRatio;
	}

	public String getQuarterlyProfitMargin() {
		return quarterlyProfitMargin;
	}

	public String getQuarterlyProfitMarginRatio() {
		return quarterlyProfitMarginRatio;
	}

	public String getQuarterlyProfitability() {
		return quarterlyProfitability;
	}

	public String getReturnOnEquity() {
		return returnOnEquity;
	}

	public String getSameTrendPriceEarningRatio() {
		return sameTrendPriceEarningRatio;
	}

	public String getSymbolId() {
		return symbolId;
	}

	public String getYearIncomeRatio() {
		return yearIncomeRatio;
	}

	/**
	 * Passing null replaces the "-" default, and the matching getter then returns null.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public void setEPS(String eps) {
		this.eps = eps;
	}

	public void setMonthIncomeRatio(String monthIncomeRatio) {
		this.monthIncomeRatio = monthIncomeRatio;
	}

	public void setNetValue(String netValue) {
		this.netValue = netValue;
	}

	public void setPriceBookRatio(String priceBookRatio) {
		this.priceBookRatio = priceBookRatio;
	}

	public void setPriceEarningRatio(String priceEarningRatio) {
		this.priceEarningRatio = priceEarningRatio;
	}

	public void setQuarterlyIncomeRatio(String quarterlyIncomeRatio) {
		this.quarterlyIncomeRatio = quarterlyIncomeRatio;
	}

	public void setQuarterlyProfitMargin(String quarterlyProfitMargin) {
		this.quarterlyProfitMargin = quarterlyProfitMargin;
	}

	public void setQuarterlyProfitMarginRatio(String quarterlyProfitMarginRatio) {
		this.quarterlyProfitMarginRatio = quarterlyProfitMarginRatio;
	}

	public void setQuarterlyProfitability(String quarterlyProfitability) {
		this.quarterlyProfitability = quarterlyProfitability;
	}

	public void setReturnOnEquity(String returnOnEquity) {
		this.returnOnEquity = returnOnEquity;
	}

	public void setSameTrendPriceEarningRatio(String sameTrendPriceEarningRatio) {
		this.sameTrendPriceEarningRatio = sameTrendPriceEarningRatio;
	}

	public void setYearIncomeRatio(String yearIncomeRatio) {
		this.yearIncomeRatio = yearIncomeRatio;
	}
}
