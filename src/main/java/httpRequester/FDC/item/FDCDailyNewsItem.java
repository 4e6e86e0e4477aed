/*
 * Serializable record of one daily news entry, with dates, ids, headline, story, symbol fields and
 * a service id. Each field has a plain getter and setter with no checks, so the object holds
 * exactly what its caller last stored.
 */
package httpRequester.FDC.item;

import java.io.Serializable;

public class FDCDailyNewsItem implements Serializable
{

	private static final long serialVersionUID = 1L;
	private String	date		= "";
	private String	src		= "";
	private int		seqId		= 0;
	/**
	 * Stays 0 until setDatetime is called; nothing here keeps it in step with the date string.
	 */
	private long	datetime	= 0;
	private String	headLine	= "";
	private String	story		= "";
	private int		version	= 0;
	private int		cateId	= 0;		
	private String	symbolId	= "";
	private String	symbolName	= "";		
	/**
	 * The cast is required because 0x82 is above the byte range; the stored value is the signed
	 * byte -126, which getServiceId returns unless replaced.
	 */
	private byte	serviceId	= (byte) 0x82;
	
	public int getCateId()
	{
		return cateId;
	}

	public String getDate()
	{
		return date;
	}
	
	public long getDatetime()
	{
		return datetime;
	}
	
	public String getHeadLine()
	{
		return headLine;
	}
	
	public int getSeqId()
	{
		return seqId;
	}
	
	public byte getServiceId()
	{
		return serviceId;
	}
	
	public String getSrc()
	{
		return src;
	}
	
	public String getStory()
	{
		return story;
	}
	
	public String getSymbolId()
	{
		return symbolId;
	}
	
	public String getSymbolName()
	{
		return symbolName;
	}
	
	public int getVersion()
	{
		return version;
	}
	
	public void setCateId(int aCateId)
	{
		cateId = aCateId;
	}
	
	/**
	 * Passing null replaces the empty-string default, so getDate can then return null.
	 */
	public void setDate(String aDate)
	{
		date = aDate;
	}
	
	public void setDatetime(long aDatetime)
	{
		datetime = aDatetime;
	}
	
	public void setHeadLine(String aHeadLine)
	{
		headLine = aHeadLine;
	}
	
	public void setSeqId(int aSeqId)
	{
		seqId = aSeqId;
	}
	
	public void setServiceId(byte aServiceId)
	{
		serviceId = aServiceId;
	}
	
	public void setSrc(String aSrc)
	{
		src = aSrc;
	}
	
	public void setStory(String aStory)
	{
		story = aStory;
	}
	
	public void setSymbolId(String aSymbolId)
	{
		symbolId = aSymbolId;
	}
	
	public void setSymbolName(String aSymbolName)
	{
		symbolName = aSymbolName;
	}
	
	public void setVersion(int aVersion)
	{
		version = aVersion;
	}
}
