/*
 * Demonstrates one end-to-end run. It fills one record with sample fields, builds a report with
 * 1024-byte packets, and drains it into a 2048-byte buffer after a 3-byte prefix. Fields with tag
 * 66 appear twice, and both are kept.
 */
package com.midero.BigDataManager.BigDataLibrary.BigDataAPI;

import java.util.LinkedList;
import java.util.List;

public class TestBigDataClient
{
	static public void main(String args[]) 
	{
		System.out.println("Start Big Data");

		IBACollector collector = new IBACollector();
		List<BA_FIELD>	fields = new LinkedList<BA_FIELD>();
		fields.add(new BA_FIELD(CBAFixTagDefinition.TAG_BA_ORIGIN, "GPM"));
		fields.add(new BA_FIELD(CBAFixTagDefinition.TAG_BA_USERID, "X000000001"));
		fields.add(new BA_FIELD(CBAFixTagDefinition.TAG_BA_SERIALNO, "0123456789AB"));
		fields.add(new BA_FIELD(CBAFixTagDefinition.TAG_BA_ACTION, "\ufffdi\ufffdJ"));
		fields.add(new BA_FIELD(64, "\ufffdU\ufffd\ufffdM\ufffd\ufffd"));
		fields.add(new BA_FIELD(65, "\ufffd\u06ff\ufffd\u0473\ufffd\ufffd\ufffd"));
		fields.add(new BA_FIELD(66, "\ufffdi\ufffdJ\ufffde\ufffd\ufffd"));
		fields.add(new BA_FIELD(66, "\ufffdi\ufffdJ\ufffde\ufffd\ufffd"));
		fields.add(new BA_FIELD(CBAFixTagDefinition.TAG_BA_SESSION, "5724425"));
		
		collector.AddRecord(fields);
		
		/***When Get Thread timer, Make Report*****/
		CBAReport report = collector.MakeReport(1024);
		
		// Offset 3 plus packetSize 1024 fits in 2048, so ReadPacket accepts this buffer instead of
		// returning -1.
		byte[] sendByteData =new byte[2048];
		/*****First 9(CONTROL)**********/
		sendByteData[0]=(byte) 0xb3;	
		sendByteData[1]=(byte) 0x39;
		sendByteData[2]=(byte) 0x02;

		int iLen ;
		String strRetData = new String();
		
		// Each call overwrites from index 3 and returns the end index, such as 3 + 9 + data
		// length. The loop stops when a call after the final packet returns 0.
		iLen = report.ReadPacket(sendByteData, 3);
		while(iLen>0)
		{
			
			iLen = report.ReadPacket(sendByteData, 3);
		}
	}
}
