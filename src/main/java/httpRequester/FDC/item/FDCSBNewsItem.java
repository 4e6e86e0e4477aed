/*
 * Holds one news entry's date, headline, serial number, source, story and ymd.
 */
package httpRequester.FDC.item;

public class FDCSBNewsItem
{
	/**
	 * No field has an initializer, so each is null, and its getter returns null, until assigned
	 * directly.
	 */
	public String date;
	public String headline;// 新聞標題
	public String sn;
	public String src;
	public String story;
	public String ymd;

	public String getDate()
	{
		return date;
	}

	public String getHeadline()
	{
		return headline;
	}

	public String getSn()
	{
		return sn;
	}

	public String getSrc()
	{
		return src;
	}

	public String getStory()
	{
		return story;
	}

	public String getYmd()
	{
		return ymd;
	}

}
