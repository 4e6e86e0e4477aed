/*
 * Holder of three string fields that start as empty strings.
 */
package httpRequester.FDC.item.ETF;

public class FDCETFRegionItem {
	
	public String v1 = "";
	public String v2 = "";
	public String v3 = "";
}
