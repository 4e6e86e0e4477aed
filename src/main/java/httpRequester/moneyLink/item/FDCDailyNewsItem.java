/*
 * Serializable record of one news story: date, source, sequence id, timestamp, headline, body,
 * version, category and linked symbol.
 */
package httpRequester.moneyLink.item;

import java.io.Serializable;

public class FDCDailyNewsItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public  String	strDate = "";
	public 	String	strSrc = "";
	public 	int		nSeqId = 0;
	public 	long	lDatetime = 0;
	public 	String	strHeadLine = "";
	public 	String	strStory = "";
	
	public int		nVersion = 0;
	public int		nCateId = 0;
	public String	strSymbol = "";
	public String	strSymbolName = "";
	/**
	 * A boxed Byte, unlike the other numeric fields, and it starts at the byte value shown rather
	 * than zero.
	 */
	public Byte		byServId = (byte)0x82;
}
