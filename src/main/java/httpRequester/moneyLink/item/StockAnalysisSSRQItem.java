/*
 * Holds one symbol's financial ratios as text in two parallel sets: the plain fields keyed by yq
 * and a last-prefixed copy keyed by lastYq, with the same fourteen entries in the same order. Each
 * value is stored and returned unchanged; nothing here computes, compares or parses them, and
 * setting one set never touches the other. All fields start as empty strings. Some accessor names
 * differ from their fields: inventoryTurnoverRatio uses getIventoryTurnoverRatio and
 * setIventoryTurnoverRatio, and yq and lastYq use getYQ, setYQ, getLastYQ and setLastYQ.
 */
package httpRequester.moneyLink.item;

public class StockAnalysisSSRQItem {
	

	/**
	 * Separate from yq and lastYq; setting the period labels does not change it.
	 */
	private String updatetime="";//更新日期
	private String symbolId="";
	private String yq="";// "最近季節發表期間",
	private String profitMargin="";//"最近季節稅前純益率(%)",
	private String operationMargin="";//最近季節營業純益率(%)",
	/**
	 * Held as text like every ratio; no conversion, rounding or percent handling happens here.
	 */
	private String barrowingCost="";
	private String profitRatio="";
	private String returnOnAsset="";//"近4季資產報酬率(%)",
	private String returnOnEquilty="";
	private String revenuePerShare="";
	private String earningPerShare="";
	/**
	 * assetTurnover and netassetTurnover are two distinct fields, each with its own accessors.
	 */
	private String assetTurnover="";
	private String netassetTurnover="";
	private String revenueGrowth="";
	private String receiveTurnoverRatio="";
	private String inventoryTurnoverRatio="";

	/**
	 * Start of the second set; each field below mirrors the field above that has the same name
	 * without the last prefix.
	 */
	private String lastYq="";
	private String lastProfitMargin="";//"最近季稅前純益(%)",
	private String lastOperationMargin="";//最近季營業純益率(%)",
	private String lastBarrowingCost="";
	private String lastProfitRatio="";
	private String lastReturnOnAsset="";
	private String lastReturnOnEquilty="";
	private String lastRevenuePerShare="";
	private String lastEarningPerShare="";
	private String lastAssetTurnover="";
	private String lastNetassetTurnover="";
	private String lastRevenueGrowth="";
	private String lastReceiveTurnoverRatio="";
	private String lastInventoryTurnoverRatio="";
	/**
	 * Getters hand back the stored string, an empty string for anything never set.
	 */
	public String getAssetTurnover() {
		return assetTurnover;
	}
	public String getBarrowingCost() {
		return barrowingCost;
	}
	public String getEarningPerShare() {
		return earningPerShare;
	}
	/**
	 * Only reader for inventoryTurnoverRatio, under the Iventory spelling.
	 */
	public String getIventoryTurnoverRatio() {
		return inventoryTurnoverRatio;
	}
	public String getLastAssetTurnover() {
		return lastAssetTurnover;
	}
	public String getLastBarrowingCost() {
		return lastBarrowingCost;
	}
	public String getLastEarningPerShare() {
		return lastEarningPerShare;
	}

	/**
	 * Only reader for lastInventoryTurnoverRatio, with the same Iventory spelling.
	 */
	public String getLastIventoryTurnoverRatio() {
		return lastInventoryTurnoverRatio;
	}
	public String getLastNetassetTurnover() {
		return lastNetassetTurnover;
	}
	public String getLastOperationMargin() {
		return lastOperationMargin;
	}
	public String getLastProfitMargin() {
		return lastProfitMargin;
	}
	public String getLastProfitRatio() {
		return lastProfitRatio;
	}
	public String getLastReceiveTurnoverRatio() {
		return lastReceiveTurnoverRatio;
	}
	public String getLastReturnOnAsset() {
		return lastReturnOnAsset;
	}
	public String getLastReturnOnEquilty() {
		return lastReturnOnEquilty;
	}
	public String getLastRevenueGrowth() {
		return lastRevenueGrowth;
	}
	public String getLastRevenuePerShare() {
		return lastRevenuePerShare;
	}

	/**
	 * Reads lastYq through an upper-case YQ name.
	 */
	public String getLastYQ() {
		return lastYq;
	}
	public String getNetassetTurnover() {
		return netassetTurnover;
	}
	public String getOperationMargin() {
		return operationMargin;
	}
	public String getProfitMargin() {
		return profitMargin;
	}
	public String getProfitRatio() {
		return profitRatio;
	}
	public String getReceiveTurnoverRatio() {
		return receiveTurnoverRatio;
	}
	public String getReturnOnAsset() {
		return returnOnAsset;
	}
	public String getReturnOnEquilty() {
		return returnOnEquilty;
	}
	public String getRevenueGrowth() {
		return revenueGrowth;
	}
	public String getRevenuePerShare() {
		return revenuePerShare;
	}
	public String getSymbolId() {
		return symbolId;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	/**
	 * Reads yq; pairs with setYQ.
	 */
	public String getYQ() {
		return yq;
	}
	/**
	 * Each setter stores its argument as given, with no check; a null replaces the empty default
	 * and is returned as null by the getter.
	 */
	public void setAssetTurnover(String assetTurnover) {
		this.assetTurnover = assetTurnover;
	}
	public void setBarrowingCost(String barrowingCost) {
		this.barrowingCost = barrowingCost;
	}
	public void setEarningPerShare(String earningPerShare) {
		this.earningPerShare = earningPerShare;
	}
	/**
	 * Writes inventoryTurnoverRatio, which is read back by getIventoryTurnoverRatio.
	 */
	public void setIventoryTurnoverRatio(String inventoryTurnoverRatio) {
		this.inventoryTurnoverRatio = inventoryTurnoverRatio;
	}
	public void setLastAssetTurnover(String lastAssetTurnover) {
		this.lastAssetTurnover = lastAssetTurnover;
	}
	public void setLastBarrowingCost(String lastBarrowingCost) {
		this.lastBarrowingCost = lastBarrowingCost;
	}
	public void setLastEarningPerShare(String lastEarningPerShare) {
		this.lastEarningPerShare = lastEarningPerShare;
	}
	/**
	 * Writes lastInventoryTurnoverRatio, which is read back by getLastIventoryTurnoverRatio.
	 */
	public void setLastIventoryTurnoverRatio(String lastInventoryTurnoverRatio) {
		this.lastInventoryTurnoverRatio = lastInventoryTurnoverRatio;
	}
	public void setLastNetassetTurnover(String lastNetassetTurnover) {
		this.lastNetassetTurnover = lastNetassetTurnover;
	}
	public void setLastOperationMargin(String lastOperationMargin) {
		this.lastOperationMargin = lastOperationMargin;
	}
	public void setLastProfitMargin(String lastProfitMargin) {
		this.lastProfitMargin = lastProfitMargin;
	}
	public void setLastProfitRatio(String lastProfitRatio) {
		this.lastProfitRatio = lastProfitRatio;
	}
	public void setLastReceiveTurnoverRatio(String lastReceiveTurnoverRatio) {
		this.lastReceiveTurnoverRatio = lastReceiveTurnoverRatio;
	}

	public void setLastReturnOnAsset(String lastReturnOnAsset) {
		this.lastReturnOnAsset = lastReturnOnAsset;
	}
	public void setLastReturnOnEquilty(String lastReturnOnEquilty) {
		this.lastReturnOnEquilty = lastReturnOnEquilty;
	}
	public void setLastRevenueGrowth(String lastRevenueGrowth) {
		this.lastRevenueGrowth = lastRevenueGrowth;
	}

	public void setLastRevenuePerShare(String lastRevenuePerShare) {
		this.lastRevenuePerShare = lastRevenuePerShare;
	}
	/**
	 * Writes lastYq; it does not change yq or any other field of either set.
	 */
	public void setLastYQ(String lastYq) {
		this.lastYq = lastYq;
	}
	public void setNetassetTurnover(String netassetTurnover) {
		this.netassetTurnover = netassetTurnover;
	}
	public void setOperationMargin(String operationMargin) {
		this.operationMargin = operationMargin;
	}
	public void setProfitMargin(String profitMargin) {
		this.profitMargin = profitMargin;
	}
	public void setProfitRatio(String profitRatio) {
		this.profitRatio = profitRatio;
	}
	public void setReceiveTurnoverRatio(String receiveTurnoverRatio) {
		this.receiveTurnoverRatio = receiveTurnoverRatio;
	}
	public void setReturnOnAsset(String returnOnAsset) {
		this.returnOnAsset = returnOnAsset;
	}
	public void setReturnOnEquilty(String returnOnEquilty) {
		this.returnOnEquilty = returnOnEquilty;
	}
	public void setRevenueGrowth(String revenueGrowth) {
		this.revenueGrowth = revenueGrowth;
	}
	public void setRevenuePerShare(String revenuePerShare) {
		this.revenuePerShare = revenuePerShare;
	}
	public void setSymbolId(String symbolId) {
		this.symbolId = symbolId;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	/**
	 * Writes yq only; the figures of the current set are not cleared or checked against it.
	 */
	public void setYQ(String yq) {
		this.yq = yq;
	}
	
	
}
