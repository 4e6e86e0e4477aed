/*
 * Polls one HistoryData every half second for up to about three seconds. If requestState reaches 2
 * first, the thread ends with empty still set. Otherwise it refreshes the series from current
 * data, clears empty and queues one more history request for the same service, symbol and type. An
 * interrupt ends the wait and is only logged.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.request.RecoveryHistoryInfo;

import java.util.Calendar;

import midero.LogManager.aLog;

class HistoryRecoveryThread extends Thread
{

	final HistoryData history;

	@Override
	public void run()
	{
		try
		{
			long requestedTime = Calendar.getInstance().getTimeInMillis() + 3000L;
			history.empty = true;
			do
			{
				if( 2 == history.requestState )
					break;
	
				if(Calendar.getInstance().getTimeInMillis() > requestedTime)
				{
					history.refreshByDataType(false);
					history.empty = false;
					//再送走一個request 以取到最新值
					RecoveryHistoryInfo recoveryHistoryInfo = new RecoveryHistoryInfo(15);
					recoveryHistoryInfo.m_byServiceID = history.serviceId;
					recoveryHistoryInfo.m_strSymbolID = history.symbolId;
					recoveryHistoryInfo.m_ihistoryType = history.dataType;
					aBkApi.AddMessageQueue(recoveryHistoryInfo);
	
					break;
				}
				
				sleep(500);				
			} while(true);
		}catch(InterruptedException xDebug)
		{
			aLog.printException("RDLog:", xDebug);
		}
	}

	HistoryRecoveryThread(HistoryData history)
	{
		super();
		this.history = history;
	}	
}
