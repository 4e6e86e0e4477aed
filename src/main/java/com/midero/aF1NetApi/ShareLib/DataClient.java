/*
 * Keeps one ClientConnection plus a copy of its settings, so the connection can be thrown away and
 * rebuilt with the same settings and listener. One of the two Init methods stores the settings;
 * reConnect is the only shown place that calls connectToNm. Subscribe requests are encoded here
 * into bytes and queued on the connection. The PS getters refresh a cached IP and port from the
 * live connection when it has them, so values read earlier survive a reconnect.
 */
package com.midero.aF1NetApi.ShareLib;

import com.midero.aF1NetApi.OnaF1NetApiListener;

import java.io.ByteArrayOutputStream;

public class DataClient
{
	/**
	 * Replaced by reConnect and set to null by UnInitialize, which is why many methods check it
	 * for null first.
	 */
	private ClientConnection connection = null;
	/**
	 * Settings are kept here so reConnect can apply them to a fresh connection; these defaults
	 * apply only if neither Init method has run.
	 */
	private String nodeName = null;
	private String nmIp = null;
	private int nmPort = 80;
	private int nmBackupPort = 443;
	private int psPort = 6214;
	/**
	 * Set only by InitSSLNetPlatform; it makes reConnect call setConfigTls instead of setConfig.
	 */
	private boolean useSsl=false;
	private String psGroupName = null;	
	/**
	 * Last PS address and port seen on a connection; the getters fall back to these when the
	 * current connection has none.
	 */
	private String psIp =null; 
	private int psActualPort = 0;
	/**
	 * Kept so each connection built by reConnect gets the same listener.
	 */
	private OnaF1NetApiListener listener = null;
	
	public DataClient(){
		connection = new ClientConnection();
	}

	public void UnInitialize()
	{
		disConnect();
		if(connection != null)
		{
			connection = null;
		}
	}
   
	// Builds and queues a subscribe (10004) or unsubscribe (10006) request
	private int sendSubscribe(int topicType, String symbol, boolean bAdd){
	  	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	  	
	  	// Layout is a 2-byte code, then one byte of topic type (write keeps only its low 8 bits),
	  	// then the symbol as encoded by PutStr.
	  	MsgBuilder.PutShort(bos, (bAdd) ? 10004 : 10006);  		
  		bos.write(topicType);
  		MsgBuilder.PutStr(bos, symbol);
	  	
  		byte[] request = bos.toByteArray();
		// The result of enqueue goes back to the caller unchanged.
		return connection.enqueue(request,request.length,(byte) 0);	

	}
	
	public int getPSconnetCount(){
		return connection.getRetryCount();
	}
	
	 public int InitNetPlatform( String nodeName, String nmIp, int nmPort, String psGroupName,
	         int nmBackupPort, int psPort ){

	 		this.nodeName = nodeName;
	 		this.nmIp = nmIp;
	 		this.nmPort = nmPort;
	 		this.psGroupName = psGroupName;
	 		this.nmBackupPort = nmBackupPort;
	 		this.psPort = psPort;
	 		// Only stores settings and always returns 0; no connection attempt is made here.
	 		connection.setConfig(nmIp, nmPort, psGroupName, nodeName, nmBackupPort, psPort);
	 		
		  	return 0;
	 }
	
	 public int InitSSLNetPlatform( String nodeName, String nmIp, int nmPort, String psGroupName,
	                                 int nmBackupPort, int psPort, boolean isTLS1_2 ){
	 		
	 		this.nodeName = nodeName;
	 		this.nmIp = nmIp;
	 		this.nmPort = nmPort;
	 		this.psGroupName = psGroupName;
	 		this.nmBackupPort = nmBackupPort;
	 		this.psPort = psPort;
	 		// This one flag both picks setConfigTls now and picks it again on every later
	 		// reConnect.
	 		this.useSsl=isTLS1_2;
	 		connection.setConfigTls(nmIp, nmPort, psGroupName, nodeName, nmBackupPort, psPort, isTLS1_2);
		  
		  	return 0;
	 }
	
	/**
	 * Gives 0 when there is no connection; otherwise the connection's phase, where 2 counts as
	 * online for subscribe and unSubscribe.
	 */
	public int connectStatus(){
		if(connection != null)
			return connection.getPhase(); 
		return 0;
	}
	
	// Only allowed while online (status 2); otherwise returns 3
	public int subscribe(int TopicType,String Symbols){
		
		if(2 != connectStatus()){
			return 3;
		}
		
		return sendSubscribe(TopicType,Symbols,true);			
	}
	

	/**
	 * Same online gate as subscribe; it differs only in sending the 10006 code.
	 */
	public int unSubscribe(int TopicType,String Symbols){
		
		if(2 != connectStatus()){
			return 3;
		}
		
		return sendSubscribe(TopicType,Symbols,false);			
	}


     public void disConnect(){
		
		if (connection != null){
			connection.disconnectAll();	
		}
					
	  }
     
     
     public boolean isConnected(){
    	 if(connection != null){
    		 return connection.isPsConnected();
    	 }  
		return false;	 
	}

	/**
	 * Returns 3 when there is no connection; otherwise the connection's own result.
	 */
	public int sendPacket(int packetType,String xmlExpression
			              ,byte[] packet,int offset
			              ,boolean setting,boolean isByteType){
		
		if(connection != null){
			return connection.sendData(packetType, xmlExpression, packet, offset, setting, isByteType);
		}

		return 3;
	}
	
	public int recvPacket(MsgData data){
		
		if(connection != null){
			return connection.retrieveData(data);
		}

		return 3;
	  }

     public boolean reConnect(){
    	 
    	 if(connection != null){
    		 // The old connection's PS IP and port are read before it is discarded; a null IP or a
    		 // port of 0 keeps the earlier cached value.
    		 if(connection.getPsIp() != null) 
    			 psIp = connection.getPsIp();
    		 
    		 if(connection.getPsSocketPort()!=0)
    			 psActualPort = connection.getPsSocketPort();
     		connection.disconnectAll();
     		connection = null;
     	}

     	connection = new ClientConnection();
    	// The listener is attached before the settings and connectToNm, so it is already in place
    	// while connecting.
    	connection.setListener(listener);
    	if(useSsl)
    	{
    		connection.setConfigTls(nmIp, nmPort, psGroupName, nodeName, nmBackupPort, psPort, useSsl);
    	}else
    	{
    		connection.setConfig(nmIp, nmPort, psGroupName, nodeName, nmBackupPort, psPort);
    	}

     	connection.connectToNm();
		// The result reflects the new connection's PS state right after connectToNm returns.
		return isConnected();
	  } 	
	
	public String sGetUserRealIP()
	{
		return connection.getUserRealIp();
	}


	public String sGetPSIP()
	{
		// Example: the connection reports no IP, so the value cached by an earlier call or
		// reconnect is returned, which is null if none was ever seen.
		if(connection != null && connection.getPsIp()!= null) 
   			 psIp = connection.getPsIp();
		
		return psIp;		
	}

	public String sGetPsGroupName()
	{	
		return psGroupName;
	}

	public String sGetNMIP()
	{		 
		return	nmIp;
	}
	

	public int iGetNMPort()
	{    	 	 
			return	nmPort;
	}
	
	public int iGetPSPort()
	{
		// A port of 0 from the connection means unknown, so the cached value is kept; this returns
		// 0 if no port was ever seen.
		if(connection != null && connection.getPsSocketPort() != 0)
			 psActualPort = connection.getPsSocketPort();
						
		return psActualPort;

	}	
	
	public String sGetPSGroupName()
	{
		return psGroupName;
	}
	
	public String sGetNodeName()
	{
		return nodeName;
	}
	
	public String sGetConnectStatus()
	{
		// Returns null here; the static wrapper returns "-" only when it has no client at all.
		if(connection == null)
			return null;
		return connection.getStatusName();
	}


	public void SetOnaF1NetApiListener(OnaF1NetApiListener listener) 
	{
		// Stored even when there is no connection, so the next reConnect still attaches it.
		this.listener = listener;
		if(connection != null)
		{
			connection.setListener(listener);
		}
	}	
}
