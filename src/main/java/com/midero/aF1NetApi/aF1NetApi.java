/*
 * Static front end that holds one shared DataClient and forwards each call to it. Initialize
 * creates the client and UnInitialize discards it. Between those, InitNetplatform or
 * InitSSLNetplatform supplies the settings, and Reconnect is the shown path that opens the
 * connection. Without a client, each method gives a fixed fallback: 3 for most int results, 0 for
 * counts and ports, "-" for strings, false, or nothing at all.
 */
package com.midero.aF1NetApi;

import com.midero.aF1NetApi.ShareLib.DataClient;
import com.midero.aF1NetApi.ShareLib.MsgData;

public class aF1NetApi
{
	// Calls made before Initialize() return 3 (not connected)
	private static DataClient client = null;
	
	public static boolean Initialize()
	{	
		// Repeat calls keep the existing client with its settings and listener; the result is
		// always true.
		if (client==null)
		{
			client = new DataClient();
		}
		return true;
	}
	
	public static void UnInitialize()
	{
		if (client != null)
		{	  				
			client.UnInitialize();
			// From here on, calls give their fallbacks until Initialize runs again.
			client = null;		
		}
	}
	
	public static int InitNetplatform( String nodeName , String nmIP , int nmPort
			                          ,String psGroupName
			                          ,int nmBackupPort,int psPort)
	{
		if (client != null)
		{
			return client.InitNetPlatform(nodeName, nmIP, nmPort, psGroupName, nmBackupPort, psPort);
		}
		return 3;
	}
	
	public static int InitSSLNetplatform( String nodeName , String nmIP, int nmPort,
                              String psGroupName, int nmBackupPort, int psPort, boolean useSSL)
	{
		if (client != null)
		{
			return client.InitSSLNetPlatform(nodeName, nmIP, nmPort, psGroupName, nmBackupPort, psPort, useSSL);
		}
		return 3;
	}
	
	public static int getPSconnetCount()
	{
		if (client != null)
		{
			return client.getPSconnetCount();
		}
		return 0;
	}
	
	/**
	 * Without a client this gives 3, while a client with no connection reports 0.
	 */
	public static int ConnectStatus()
	{
		if (client != null)
		{
			return client.connectStatus();
		}
		return 3;
	}
	
	public static void DisConnect()
	{
		if (client != null)
		{
			client.disConnect();
		}
	}
	
	/**
	 * Turns the boolean from reConnect into 0 on success and 3 otherwise, including when there is
	 * no client.
	 */
	public static int Reconnect()
	{
		if(client != null && client.reConnect())
		{
			return 0;
		}
		return 3;
	}

	
	/**
	 * Same as DisConnect but always returns 0; the client and its settings stay for a later
	 * Reconnect.
	 */
	public static int CloseNetplatform()
	{
		if(client != null)
		{
			client.disConnect();
		}
		return 0;
	}

	/**
	 * The byte topic type widens to int and is written back as a single byte when encoded.
	 */
	public static int Subscribe(byte TopicType, String Symbols)
	{
		if(client != null)
		{
			return client.subscribe(TopicType,Symbols);
		}
		return 3;
	}
	

	public static int UnSubscribe(byte TopicType, String Symbols)
	{
		if(client != null)
		{
			return client.unSubscribe(TopicType,Symbols);
		}
		return 3;
	}
	
	/**
	 * The byte packet type widens to int on the way to DataClient.sendPacket.
	 */
	public static int SendPacket(byte packetType
	         ,String xmlExpression
			 ,byte[] packet
			 ,int len 
			 ,boolean setting
			 ,boolean isByteType)
	{		
		if(client != null)
		{
			return client.sendPacket(packetType, xmlExpression, packet, len, setting, isByteType);  
		}
		return 3;
	}
	

	public static int RecvPacket(MsgData data)
	{
		if(client != null)
		{
			return client.recvPacket(data);
		}
		return 3;
	}	
	
	/**
	 * This and the other string getters return "-" when there is no client.
	 */
	public static String sGetUserRealIP()
	{
		if(client != null)
		{
			return client.sGetUserRealIP();
		}
		return "-";
	}
	

	public static String sGetPSIP()
	{
		if(client != null)
		{
			return client.sGetPSIP();
		}
		return "-";
	}
	
	public static String sGetPSGroupName()
	{
		if(client != null)
		{
			return client.sGetPSGroupName();
		}
		return "-";
	}
	

	public static String sGetNMIP()
	{
		if(client != null)
		{
			return client.sGetNMIP();
		}
		return "-";
	}
	

	public static int iGetNMPort()
	{
		if(client != null)
		{
			return client.iGetNMPort();
		}
		return 0;
	}
	

	/**
	 * Gives 0 without a client, which matches DataClient's value for a port that was never seen.
	 */
	public static int iGetPSPort()
	{
		if(client != null)
		{
			return client.iGetPSPort();
		}
		return 0;
	}
	
	

	public static String sGetNodeName()
	{
		if(client != null)
		{
			return client.sGetNodeName();
		}
		return "-";
	}
	

	public static String sGetConnectStatus()
	{
		if(client != null)
		{
			return client.sGetConnectStatus();
		}
		return "-";
	}

	/**
	 * Before Initialize the listener is silently dropped and not kept for later, so register it
	 * after Initialize.
	 */
	public static void SetOnaF1NetApiListener(OnaF1NetApiListener listener)
	{
		if(client != null)
		{
			client.SetOnaF1NetApiListener(listener);
		}
	}
	
	public static boolean IsConnected()
	{
		if(client != null)
		{
			return client.isConnected();
		}
		
		return false;
	}
}
