/*
 * Holds two parallel sets of values, "last" and "this", each with a deadline, thirteen items and a
 * yq value, plus title strings for the deadline and the thirteen items.
 */
package httpRequester.FDC.item;

public class StockAnalysisSBSSRQItem
{
	public final static int SERVICE_TYPE_HK = 0;
	public final static int SERVICE_TYPE_US = 1;
	
	/**
	 * Takes SERVICE_TYPE_HK or SERVICE_TYPE_US and defaults to SERVICE_TYPE_HK.
	 */
	public int service = SERVICE_TYPE_HK;	
	
	/**
	 * These string fields have no initializer, so each stays null until assigned; item numbers
	 * match across the last, this and strTitle groups, and no title exists for yq.
	 */
	public String	 lastydeadline;
	public String	 last_item1;
	public String	 last_item2;
	public String	 last_item3;
	public String	 last_item4;
	public String	 last_item5;
	public String	 last_item6;
	public String	 last_item7;
	public String	 last_item8;
	public String	 last_item9;
	public String	 last_item10;
	public String	 last_item11;
	public String	 last_item12;
	public String	 last_item13;
	public String	 last_yq;
	
	public String	 thisydeadline;
	public String	 this_item1;
	public String	 this_item2;
	public String	 this_item3;
	public String	 this_item4;
	public String	 this_item5;
	public String	 this_item6;
	public String	 this_item7;
	public String	 this_item8;
	public String	 this_item9;
	public String	 this_item10;
	public String	 this_item11;
	public String	 this_item12;
	public String	 this_item13;
	public String	 this_yq;
	
	public String	 strTitle_deadline;
	public String	 strTitle_item1;
	public String	 strTitle_item2;
	public String	 strTitle_item3;
	public String	 strTitle_item4;
	public String	 strTitle_item5;
	public String	 strTitle_item6;
	public String	 strTitle_item7;
	public String	 strTitle_item8;
	public String	 strTitle_item9;
	public String	 strTitle_item10;
	public String	 strTitle_item11;
	public String	 strTitle_item12;
	public String	 strTitle_item13;
}
