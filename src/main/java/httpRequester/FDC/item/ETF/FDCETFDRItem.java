/*
 * Plain holder of twelve string fields, nine with a d1 prefix and three with d3, all null until
 * assigned.
 */
package httpRequester.FDC.item.ETF;

public class FDCETFDRItem {
	
	public String d1_v1On = null;	
	public String d1_v2 = null;			
	public String d1_v3 = null;			
	public String d1_v4 = null;			
	public String d1_v5 = null;		
	public String d1_v6 = null;			
	public String d1_v7 = null;		
	public String d1_v8 = null;				
	public String d1_v9 = null;	
	
	public String d3_v1On = null;	
	public String d3_v2 = null;	
	public String d3_v3 = null;	

}
