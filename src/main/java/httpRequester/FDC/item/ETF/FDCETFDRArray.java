/*
 * Holds two lists of FDCETFDRItem, null until assigned, plus string fields that start empty.
 */
package httpRequester.FDC.item.ETF;

import java.util.ArrayList;

public class FDCETFDRArray {
	
	public ArrayList<FDCETFDRItem> m_alD3 = null;
	public ArrayList<FDCETFDRItem> m_alD1 = null;
	
	public String P = "";
	public String S = "";
		
	public String titleN = "";
	public String title = "";
	public String titleS = "";
}
