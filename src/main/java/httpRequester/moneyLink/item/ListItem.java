/*
 * Mutable holder pairing a numeric service id with a symbol id and name; the strings start empty,
 * so the getters return "" until set.
 */
package httpRequester.moneyLink.item;

public class ListItem {
	
	private int serviceId=0;
	private String symbolId="";
	private String symbolName="";
	

	
	public int getServiceId() {
		return serviceId;
	}

	public String getSymbolId() {
		return symbolId;
	}

	
	public String getSymbolName() {
		return symbolName;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public void setSymbolId(String symbolId) {
		this.symbolId = symbolId;
	}

	public void setSymbolName(String symbolName) {
		this.symbolName = symbolName;
	}
}
