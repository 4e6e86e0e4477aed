/*
 * Buffers records added by any thread and turns them into at most one report per call. AddRecord
 * builds a CBAFixRecord under the list's lock. MakeReport takes the whole list under that lock,
 * renders each record to a FIX-style string, and hands the strings to a new CBAReport for packing.
 */
package com.midero.BigDataManager.BigDataLibrary.BigDataAPI;

import java.util.LinkedList;
import java.util.List;

public class CBACollector
{
	private List<CBAFixRecord>	records = null;

	public CBACollector()
	{
		records = new LinkedList<CBAFixRecord>();
	}

	/**
	 * Returns false when no record rendered, because GetFix returns null for a record that has no
	 * fields left.
	 */
	private boolean collectFixes(List<CBAFixRecord> targetRecords, List<String> targetFixMessages)
	{
		for (int indexRecord=0; indexRecord<targetRecords.size(); indexRecord++)
		{
			String l_strFix = null;
			l_strFix = targetRecords.get(indexRecord).GetFix();
			if (null != l_strFix)
			{
				targetFixMessages.add(l_strFix);
			}
		}

		if ( targetFixMessages.size() > 0 )
			return true;
		else
			return false;
	}

	public boolean AddRecord(List<BA_FIELD> fields)
	{
		boolean bRet = true;
		synchronized(records)
		{
			CBAFixRecord	llRecord = new CBAFixRecord();

			llRecord.InitialByRecord(fields);
			records.add(llRecord);
		}
		return bRet;
	}

	public CBAReport MakeReport(int bigDataPacketSize)	// One report for one monent.
	{
		CBAReport llReport = null;
		List<CBAFixRecord> tempRecords = null;

		synchronized(records)
		{
			// Copying and then clearing inside the lock sends later records to the next report,
			// and rendering and compression run without holding it.
			if (records.size() >0 )
			{
				tempRecords = new LinkedList<CBAFixRecord>();
				for (int indexRecord=0; indexRecord<records.size(); indexRecord++)
					tempRecords.add(records.get(indexRecord));
				records.clear();
			}
		}

		if (tempRecords != null)
		{
			if ( tempRecords.size() > 0)
			{
				List<String>	FixMessages = new LinkedList<String>();

				// Yields null if no record rendered or if packing fails.
				if ( true == collectFixes(tempRecords, FixMessages))
				{
					llReport = new CBAReport(bigDataPacketSize);
					if ( true != llReport.SetFixMessages(FixMessages))
						llReport = null;
				}
			}
		}

		return llReport;
	}
}
