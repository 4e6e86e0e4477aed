/*
 * Pairs a daily news item list, null until assigned, with a category id.
 */
package httpRequester.FDC.item;

import java.util.ArrayList;

public class FDCDailyNewsArray
{
	public ArrayList<FDCDailyNewsItem> m_DailyNewsList 	= null;
	public int m_nCategoryId 									= 0;
}
