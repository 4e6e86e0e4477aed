/*
 * Pairs a list of news items with one category id; the list starts null.
 */
package httpRequester.moneyLink.item;

import java.util.List;

public class FDCDailyNewsArray
{
	public List<FDCDailyNewsItem>	m_DailyNewsList = null;	//新聞的ArrayList
	public int						m_nCategoryId = 0;		//新聞的分類代號
}
