/*
 * Queues analytics records into a collector and, while connected, uploads them as framed packets
 * through aF1NetApi from a background ReportSendLoop thread. UI code adds records and reports the
 * connection status. Connecting starts a fresh send thread; disconnecting stops it and drops the
 * queued records. The collector is shared between the UI and send threads and is read and replaced
 * only inside synchronized methods.
 */
package com.midero.BigDataManager;

import com.midero.BigDataManager.BigDataLibrary.BigDataAPI.BA_FIELD;
import com.midero.BigDataManager.BigDataLibrary.BigDataAPI.CBAReport;
import com.midero.BigDataManager.BigDataLibrary.BigDataAPI.IBACollector;
import com.midero.aF1NetApi.aF1NetApi;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

import midero.LogManager.aLog;

public class BigDataSendManager {
	private IBACollector	collector	= null;
	private Thread			sendThread	= null;

	private String			logTag		= "RDLog";
	private static BigDataSendManager instance;

	/**
	 * Written under the lock by uiSetConnectStatus and read without it by ReportSendLoop.
	 */
	boolean					connected	= false;

	/**
	 * The interrupt wakes the loop from its sleep, and the InterruptedException ends the loop.
	 */
	private void stopSendThread()
	{
		if (sendThread != null)
		{
			sendThread.interrupt();
			sendThread = null;
		}
	}

	private void startSendThread()
	{
		// begin thread
		stopSendThread();

		sendThread = new Thread(new ReportSendLoop(this));
		sendThread.start();
	}

	final synchronized void clearCollector()
	{
		collector = null;
	}

	final synchronized void sendPendingReports()
	{
		if (collector == null)
			return;

		CBAReport report = collector.MakeReport(2048);

		// Packets are read at offset 3, which leaves room for the three header bytes written
		// below.
		int size = 4096;
		byte[] buffer = new byte[size];
		int pktSize = report.ReadPacket(buffer, 3);
		aLog.i(logTag, "BigDataTest nPacketSize=" + pktSize);

		while (pktSize > 0)
		{
			buffer[0] = (byte) (179 & 0xFF);
			buffer[1] = (byte) (57 & 0xFF);
			buffer[2] = (byte) (2 & 0xFF);

			// Keeps the first pktSize bytes of the buffer, header included.
			byte[] buffer2 = Arrays.copyOf(buffer, pktSize);
			// The return code is only logged; a failed send neither stops the loop nor requeues
			// the packet.
			int iRet = aF1NetApi.SendPacket((byte) 57, "", buffer2, buffer2.length, false, false);
			aLog.i(logTag, "BigDataTest-SEND iRet=" + iRet);

			Array.setByte(buffer, 0, (byte) 0);

			pktSize = report.ReadPacket(buffer, 3);
		}

		// Drops the drained collector, so the next uiAddRecordLog starts a new one.
		collector = null;
	}

	public static BigDataSendManager getInstance() {
		if (instance == null)
			instance = new BigDataSendManager();
		return instance;
	}

	public synchronized void uiAddRecordLog(List<BA_FIELD> recordsIn)
	{
		// Created on demand, because sending, disconnecting and idle clearing each set it to null.
		if (collector == null)
			collector = new IBACollector();

		collector.AddRecord(recordsIn);

		aLog.d(logTag, "增加一筆資料");
	}

	public synchronized void uiSetConnectStatus(boolean connectStatusIn)
	{
		aLog.d(logTag, "取得BigData Collect Login 回應 :" + connectStatusIn);

		connected = connectStatusIn;
		if (!connected)
		{
			// if disconnected, stop the thread and drop pending records
			stopSendThread();

			collector = null;
		}
		else
		{
			// connected, begin thread
			startSendThread();
		}
	}
}
