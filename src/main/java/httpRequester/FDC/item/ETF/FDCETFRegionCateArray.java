/*
 * Holds a list of FDCETFRegionCateItem, null until assigned, and string fields that start empty.
 */
package httpRequester.FDC.item.ETF;

import java.util.ArrayList;

public class FDCETFRegionCateArray {
	
	public ArrayList<FDCETFRegionCateItem> m_RegionCateList = null;
	
	public String P = "";
	public String S = "";
		
	public String name = "";
			
}
