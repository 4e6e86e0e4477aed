/*
 * Runs on the send thread. While the manager is connected it uploads pending reports, then sleeps
 * a minute; otherwise it clears the collector once its pass counter reaches five. Any caught
 * exception ends the loop, including the InterruptedException raised when stopSendThread
 * interrupts the sleep.
 */
package com.midero.BigDataManager;

import midero.LogManager.aLog;

class ReportSendLoop implements Runnable {
	final BigDataSendManager	manager;

	private int					idleCount;

	ReportSendLoop(BigDataSendManager managerIn)
	{
		super();
		manager = managerIn;
		idleCount = 0;
	}

	@Override
	public void run()
	{
		while (true)
		{
			try
			{

				// The counter also grows on connected passes. After five or more such passes, the
				// first disconnected pass clears the collector at once.
				idleCount++;
				if (true == manager.connected)
				{
					manager.sendPendingReports();
					Thread.sleep(1 * 60 * 1000);
				}
				else if (5 <= idleCount)
				{
					manager.clearCollector();

					idleCount = 0;
				}
			}
			catch (Exception ex)
			{
				aLog.printException("RDLog:", ex);
				break;
			}
		}
	}
}
