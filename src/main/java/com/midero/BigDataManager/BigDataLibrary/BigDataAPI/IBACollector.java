/*
 * Front for the collector that passes calls through and refuses report sizes that are not
 * positive.
 */
package com.midero.BigDataManager.BigDataLibrary.BigDataAPI;

import java.util.List;

public class IBACollector
{
	public static final int BA_INVALID_REP_HANDLE				= 0;

	private CBACollector	collector = null;

    /**
     * Default constructor
     */
	public IBACollector()
	{
		collector = new CBACollector();
	}

	public boolean AddRecord(List<BA_FIELD> fields)
	{
		boolean l_bRet = false;
		if (collector != null)
			l_bRet = collector.AddRecord(fields);
		return l_bRet;
	}

	public CBAReport MakeReport(int bigDataPacketSize)
	{
		CBAReport collectorReport = null;
		// Returns null for a zero or negative packet size without touching buffered records.
		if (collector != null && bigDataPacketSize > 0)
			collectorReport = collector.MakeReport(bigDataPacketSize);
		return collectorReport;
	}
}
