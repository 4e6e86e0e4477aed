/*
 * Holder of two string fields that start empty rather than null.
 */
package httpRequester.FDC.item.ETF;

public class FDCETFRegionCateItem {

	public String v1 = "";
	public String v2 = "";		
}
