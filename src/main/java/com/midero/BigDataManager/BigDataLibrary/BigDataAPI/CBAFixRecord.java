package com.midero.BigDataManager.BigDataLibrary.BigDataAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class CBAFixRecord
{
	public static final int	FIX_SOH		= 0x0001;

	private List<BA_FIELD> fields = null;

	/**
	 * Framing tags 5 to 10 are built later by GetFix and CBAReport, so copies from input are
	 * dropped. Tag 60 is kept only for non-subscription calls, so only the time stamped in
	 * InitialByRecord survives.
	 */
	private boolean shouldKeepTag(int tag, boolean isSubscription)
	{
		boolean llfRet = true;
		switch(tag)
		{
		case CBAFixTagDefinition.TAG_BA_BLOCK_CONTROL:
		case CBAFixTagDefinition.TAG_BA_DATA_CONTROL:
		case CBAFixTagDefinition.TAG_BA_DATA_BODY:
		case CBAFixTagDefinition.TAG_START:
		case CBAFixTagDefinition.TAG_LENGTH:
		case CBAFixTagDefinition.TAG_CHECK_SUM:
			llfRet = false;
			break;
		case CBAFixTagDefinition.TAG_BA_TIME:
			llfRet = !isSubscription;
			break;
		default:
			llfRet = true;	// Other security Tag?
		}
		return llfRet;
	}

	public CBAFixRecord()
	{
		fields = new LinkedList<BA_FIELD>();
	}

	/**
	 * Empty values are skipped. A null value throws on length().
	 */
	private void addField(int nTag, String val, boolean isSubscription)
	{
		if(true == shouldKeepTag(nTag, isSubscription))
		{
			if(val.length() > 0)
			{
				BA_FIELD ba = new BA_FIELD(nTag,val);
				fields.add(ba);	
			}
		}
	}

	/**
	 * Returns null when there are no fields, including on a second call after the fields were
	 * cleared.
	 */
	public String GetFix()		// Once the FIX data is read, the fields are cleared.
	{
		String strFIX = null;

		synchronized(fields)
		{
			if (fields.size() > 0)	// at least one tag in FIX.
			{
				int iBodySize = 0;
				int iBodyLen = 0;
				{
					String strFixNoLen = new String();
					for(int i=0; i<fields.size(); i++)
					{
						strFixNoLen += Integer.toString(fields.get(i).m_iTag) + "=" + fields.get(i).m_strTagData +"^";
					}

					// Get length of FIX, in the bytes that are sent
					byte[] bodyBytes = strFixNoLen.getBytes();
					iBodyLen = bodyBytes.length;

					// Calculate sum of body;
					iBodySize = 0;
					// The checksum counts each '^' as 1, the SOH value it becomes, so it matches
					// the final body. E.g. "60=1^" sums 54+48+61+49+1 = 213.
					for(int i = 0; i < iBodyLen; i++)
					{
						// calculate the sum of message
						if(bodyBytes[i] == 94)
							iBodySize += 1;
						else
							iBodySize += bodyBytes[i] & 0xFF;
					}
					// Reduced to 0..255 and written as plain decimal with no padding.
					iBodySize %= 256;

					// Hard code begin "8=xxx"
					String strFixInd = "8=1.0^9=" + Integer.toString(iBodyLen) +"^";
					strFixInd += strFixNoLen;

					// Hard code end "10=xxx"
					strFixInd += ("10="+Integer.toString(iBodySize) +"^");

					// Separators become SOH only after the length and checksum are taken. The
					// length is unchanged because each '^' is one char, as SOH is.
					strFIX = strFixInd.replace('^', (char)FIX_SOH);
				}

				fields.clear();	 // Clear the data that was read.
			}
		}

		return strFIX;
	}

	/**
	 * Replaces any earlier fields. Tag 60 gets the current time in GMT+8 as yyyyMMddHHmmss. Input
	 * fields go in as subscriptions, so an input tag 60 is dropped.
	 */
	public void InitialByRecord(List<BA_FIELD> inputFields)
	{
		boolean isSubscription = true;
		synchronized(fields)
		{
			fields.clear();
			// for generating TAG=60
			Date llStartTime = new Date(System.currentTimeMillis());
			SimpleDateFormat llFormatter = new SimpleDateFormat ("yyyyMMddHHmmss");
			llFormatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String sTimeString = llFormatter.format(llStartTime);

			addField(CBAFixTagDefinition.TAG_BA_TIME, sTimeString, false);

			for (int i=0; i<inputFields.size(); i++)
			{
				addField(inputFields.get(i).m_iTag, inputFields.get(i).m_strTagData, isSubscription);
			}
		}
	}
}
