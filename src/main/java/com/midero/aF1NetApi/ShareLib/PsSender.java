/*
 * Drains framed messages from ClientConnection.sendQueue into the PS output stream, captured when
 * the thread is built. It runs only while state is PS connected and sleeps 100 ms when the queue
 * is empty. A negative queue read, or a write failure while running, calls onReceiverStopped,
 * which stops both PS threads and retries the connection.
 */
package com.midero.aF1NetApi.ShareLib;

import java.io.DataOutputStream;

import midero.LogManager.aLog;

class PsSender extends Thread
{
	ClientConnection connection;

	byte[] sendBuffer = null;
	boolean running = false;
	DataOutputStream output = null;
	int lastReadCount = 0;

	PsSender(ClientConnection conn)
	{
		connection = conn;
		sendBuffer = new byte[70 * 1024];
		output = conn.psOut;
	}

	private void stopSending()
	{
		running = false;
		connection.onReceiverStopped();
	}

	@Override
	public void run()
	{
		aLog.d("RDLog", "PS Data sender thread started ");
		running = true;

		while (running)
		{
			if (connection.state != connection.ConnectedPSState())
			{
				aLog.d("RDLog", "ps data sender break bcuz ps status is disconnected");
				break;
			}

			lastReadCount = connection.sendQueue.read(sendBuffer, sendBuffer.length);
			if (lastReadCount == 0)
			{
				try
				{
					Thread.sleep(100);
					continue;
				}
				catch (Exception e)
				{
					aLog.printException("RDLog", e);
				}
				break;
			}
			else if (lastReadCount < 0)
			{
				aLog.d("RDLog", "ps data sender read " + lastReadCount + " of data from queue");
				stopSending();
				break;
			}

			try
			{
				// psBytesSent grows only after a write returns without an exception.
				if (output != null)
				{
					output.write(sendBuffer, 0, lastReadCount);
					connection.psBytesSent += lastReadCount;
				}
			}
			catch (Exception ex)
			{
				if (running)
				{
					aLog.d("RDLog", "ps sender thread write " + lastReadCount + " of data error");
					aLog.printException("RDLog", ex);
					stopSending();
				}
				break;
			}
		}
		aLog.d("RDLog", "PS Data sender thread stopped");
	}

}
