/*
 * Holds one stock's company profile as plain text fields, filled through setters and read back
 * through getters with no parsing, validation or derived values. Every field starts as an empty
 * string, so a getter returns "" for anything never set. Dates, capital and counts are kept in the
 * form they were given, so readers must parse them themselves. The president and phone values are
 * read through gePresident and geTEL and written through setPresident and setTEL, and fax uses
 * getFAX and setFAX; these are the only accessors for those fields.
 */
package httpRequester.moneyLink.item;

public class StockAnalysisCBItem {
	
	private String updatetime="";//更新時間
	/**
	 * Stock identifier this profile belongs to; nothing in the class requires it to be set before
	 * the other fields.
	 */
	private String symbolId="";
	/**
	 * Kept as text, so any numeric use needs parsing by the reader.
	 */
	private String counts="";
	private String fullCorp="";//股票完整名稱
	private String engShortName="";//股票英文簡稱
	private String groupCorpName="";//集團企業
	private String productType="";//股票產品別
	private String market="";//股票市場別
	private String president="";//董事長
	private String tel="";//總電話
	private String generalManager="";//總經理
	private String fax="";//商務傳真機
	private String spokesman="";//發言人
	private String spokeTitle="";//發言人職稱
	private String spokeTel="";//發言人電話
	private String agentSpokesman="";//代理發言人
	private String agentSpokeTitle="";//代理發言人職稱
	private String taxIDNumber="";//統一編號
	/**
	 * Date values here and in listYMD and updatetime are stored as given; no format is checked.
	 */
	private String createYMD="";//設立日期
	private String email="";//電子郵件信箱
	/**
	 * A money amount held as a string, so arithmetic on it must parse first.
	 */
	private String accCapital="";//實收資本額
	private String corpUrl="";//公司網址
	private String listYMD="";//上市日期
	private String postalCode="";//郵遞區域
	/**
	 * Separate from fullAddr below; the two have their own accessors, and setting one leaves the
	 * other unchanged.
	 */
	private String address="";
	private String agentName="";//股務代理機構
	private String accountant="";//簽證會計師
	private String fullAddr="";//住址
	private String cpaName="";//簽證會計師事務所名稱
	private String reserved="";
	/**
	 * Only reader for president; its writer is setPresident.
	 */
	public String gePresident() {
		return president;
	}
	/**
	 * Only reader for tel; its writer is setTEL.
	 */
	public String geTEL() {
		return tel;
	}
	public String getAccCapital() {
		return accCapital;
	}
	public String getAccountant() {
		return accountant;
	}
	public String getAddress() {
		return address;
	}
	public String getAgentName() {
		return agentName;
	}
	public String getAgentSpokeTitle() {
		return agentSpokeTitle;
	}
	public String getAgentSpokesman() {
		return agentSpokesman;
	}
	public String getCorpUrl() {
		return corpUrl;
	}
	public String getCounts() {
		return counts;
	}
	public String getCpaName() {
		return cpaName;
	}
	public String getCreateYMD() {
		return createYMD;
	}
	public String getEmail() {
		return email;
	}
	public String getEngShortName() {
		return engShortName;
	}

	/**
	 * Reader for fax in upper case, matching setFAX.
	 */
	public String getFAX() {
		return fax;
	}
	public String getFullAddr() {
		return fullAddr;
	}
	public String getFullCorp() {
		return fullCorp;
	}
	public String getGeneralManager() {
		return generalManager;
	}
	public String getGroupCorpName() {
		return groupCorpName;
	}
	public String getListYMD() {
		return listYMD;
	}
	public String getMarket() {
		return market;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public String getProductType() {
		return productType;
	}
	public String getSpokeTel() {
		return spokeTel;
	}
	public String getSpokeTitle() {
		return spokeTitle;
	}
	public String getSpokesman() {
		return spokesman;
	}
	public String getSymbolId() {
		return symbolId;
	}
	public String getTaxIDNumber() {
		return taxIDNumber;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	/**
	 * Each setter stores its argument as is, with no trim or check; passing null replaces the
	 * empty default, and the matching getter then returns null.
	 */
	public void setAccCapital(String accCapital) {
		this.accCapital = accCapital;
	}
	public void setAccountant(String accountant) {
		this.accountant = accountant;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}
	public void setAgentSpokeTitle(String agentSpokeTitle) {
		this.agentSpokeTitle = agentSpokeTitle;
	}
	public void setAgentSpokesman(String agentSpokesman) {
		this.agentSpokesman = agentSpokesman;
	}
	public void setCorpUrl(String corpUrl) {
		this.corpUrl = corpUrl;
	}
	public void setCounts(String counts) {
		this.counts = counts;
	}
	public void setCpaName(String cpaName) {
		this.cpaName = cpaName;
	}
	public void setCreateYMD(String createYMD) {
		this.createYMD = createYMD;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setEngShortName(String engShortName) {
		this.engShortName = engShortName;
	}
	public void setFAX(String fax) {
		this.fax = fax;
	}
	public void setFullAddr(String fullAddr) {
		this.fullAddr = fullAddr;
	}
	public void setFullCorp(String fullCorp) {
		this.fullCorp = fullCorp;
	}
	public void setGeneralManager(String generalManager) {
		this.generalManager = generalManager;
	}
	public void setGroupCorpName(String groupCorpName) {
		this.groupCorpName = groupCorpName;
	}
	public void setListYMD(String listYMD) {
		this.listYMD = listYMD;
	}
	public void setMarket(String market) {
		this.market = market;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	public void setPresident(String president) {
		this.president = president;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public void setSpokeTel(String spokeTel) {
		this.spokeTel = spokeTel;
	}
	public void setSpokeTitle(String spokeTitle) {
		this.spokeTitle = spokeTitle;
	}
	public void setSpokesman(String spokesman) {
		this.spokesman = spokesman;
	}
	public void setSymbolId(String symbolId) {
		this.symbolId = symbolId;
	}
	public void setTEL(String tel) {
		this.tel = tel;
	}
	public void setTaxIDNumber(String taxIDNumber) {
		this.taxIDNumber = taxIDNumber;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	
	
}
