/*
 * Plain record of one news entry: serial number, source, ymd, title and date strings, each
 * starting empty and set through setters that store the argument as given.
 */
package httpRequester.FDC.item;

public class FDCNewsItem
{
	// Parent FDCNewsArray
	// 新聞流水編號
	private String sn = "";
	private String src = "";
	private String ymd = "";
	private String title = "";
	private String date = "";
	public String getDate()
	{
		return date;
	}
	public String getSn()
	{
		return sn;
	}
	public String getSrc()
	{
		return src;
	}
	public String getTitle()
	{
		return title;
	}
	public String getYmd()
	{
		return ymd;
	}
	public void setDate(String aDate)
	{
		date = aDate;
	}
	public void setSn(String aSn)
	{
		sn = aSn;
	}
	public void setSrc(String aSrc)
	{
		src = aSrc;
	}
	public void setTitle(String aTitle)
	{
		title = aTitle;
	}
	public void setYmd(String aYmd)
	{
		ymd = aYmd;
	}
}
