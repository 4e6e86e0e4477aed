/*
 * Reads raw bytes from the NM input stream on its own thread and passes each chunk to the shared
 * packetHandler, from which ClientConnection.receivePacket collects whole packets. The loop ends
 * when running is cleared, state turns idle, parsing fails, the stream ends or a read throws. On
 * every exit it sets state to idle.
 */
package com.midero.aF1NetApi.ShareLib;

import midero.LogManager.aLog;

class NmReceiver extends Thread
{
	ClientConnection connection;
	boolean running = false;
	byte[] receiveBuffer;
	boolean firstDataSeen = false;
	boolean secondDataSeen = false;
	int lastReadCount = 0;

	NmReceiver(ClientConnection conn)
	{
		connection = conn;
		receiveBuffer = new byte[70 * 1024];
	}

	@Override
	public void run()
	{
		aLog.d("RDLog", "NM Receive thread started");
		running = true;
		while (running && connection.state != connection.IdleState())
		{
			try
			{
				lastReadCount = connection.nmIn.read(receiveBuffer, 0, receiveBuffer.length);
				if (lastReadCount > 0)
				{
					int iParseRet = connection.packetHandler.parseBytes(receiveBuffer, lastReadCount);
					if (iParseRet < 0)
					{
						aLog.e("RDLOG", "[ClientConnect][NMDataReceiver run]ERR");
						break;
					}
					else
					{
						connection.nmBytesReceived += lastReadCount;

						// The first and second accepted blocks only set their flags; reading goes
						// on.
						if (!firstDataSeen)
							firstDataSeen = true;
						else if (!secondDataSeen)
						{
							// note that the second block has arrived and keep reading from NM
							secondDataSeen = true;
							continue;
						}
					}
				}
				else if (lastReadCount == 0)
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
				else
				{
					break;
				}
			}
			catch (Exception ex)
			{
				// Once disconnectNm has cleared running and closed the socket, the resulting read
				// exception is not logged.
				if (running)
					aLog.printException("RDLog", ex);
				break;
			}
		}
		connection.state = connection.IdleState();
		aLog.d("RDLog", "NM Receive thread stopped");
	}
}
