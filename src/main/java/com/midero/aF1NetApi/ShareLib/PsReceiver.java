/*
 * Feeds bytes from the PS input stream, captured when the thread is built, into the shared
 * packetHandler until state is disconnected or a stop condition is hit. End of stream and read
 * exceptions while running go through stopReceiving, which calls onReceiverStopped and so starts a
 * reconnect. A parse error only ends the thread.
 */
package com.midero.aF1NetApi.ShareLib;

import java.io.DataInputStream;

import midero.LogManager.aLog;

class PsReceiver extends Thread
{
	ClientConnection connection;
	byte[] receiveBuffer;
	boolean running = false;
	DataInputStream input = null;
	int lastReadCount = 0;

	PsReceiver(ClientConnection conn)
	{
		connection = conn;
		receiveBuffer = new byte[70 * 1024];
		input = conn.psIn;
	}

	private void stopReceiving()
	{
		running = false;
		connection.onReceiverStopped();
	}

	@Override
	public void run()
	{
		aLog.d("RDLog", "PS Data Receiver thread started");
		running = true;

		int checkIdleTime = 0;
		while (running)
		{

			if (connection.state == connection.DisconnectedState())
			{
				aLog.d("RDLog", "ps data receiver break bcuz ps status is disconnected");
				break;
			}

			try
			{
				// The socket timeout is 5 seconds during init and 90 seconds afterwards, so a
				// silence that long throws SocketTimeoutException into the catch below and
				// triggers a reconnect.
				lastReadCount = input.read(receiveBuffer, 0, receiveBuffer.length);
				if (lastReadCount > 0)
				{
					int iParseRet = connection.packetHandler.parseBytes(receiveBuffer, lastReadCount);
					if (iParseRet < 0)
					{
						aLog.d("RDLog","ps receiver set data error");
						break;
					}
					else
					{
						// pause briefly after every 200 reads
						checkIdleTime++;
						if (checkIdleTime == 200)
						{
							try
							{
								Thread.sleep(100);
								checkIdleTime = 0;
							}
							catch (Exception e)
							{
								aLog.printException("RDLog", e);
								break;
							}
						}

						// Counted in nmBytesReceived, the same counter NmReceiver uses.
						connection.nmBytesReceived += lastReadCount;
					}
				}
				else if (lastReadCount == 0)
				{
					// No data: sleep 150 ms and poll until
					// state or the flag ends the loop.
					try
					{
						Thread.sleep(150);
					}
					catch (Exception e)
					{
						aLog.printException("RDLog", e);
						break;
					}
				}
				else
				{
					aLog.d("RDLog", "ps receiver recv len < 0 error");
					stopReceiving();
					break;
				}
			}
			catch (Exception ex)
			{
				if (running)
				{
					stopReceiving();
					aLog.printException("RDLog", ex);
				}
				break;
			}
		}
		aLog.d("RDLog", "PS Data Receiver thread stopped");
	}
}
