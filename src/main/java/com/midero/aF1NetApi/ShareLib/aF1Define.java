package com.midero.aF1NetApi.ShareLib;

/**
 * Interface fields are implicitly public, static and final.
 */
public interface aF1Define
{
	/**
	 * 70 * 1024 = 71680 bytes; sizes the message buffers, and larger bodies are rejected while
	 * parsing.
	 */
	public static final int MAX_DATA_SIZE = 70*1024;
	/**
	 * 0x2710 is 10000, so eBroadcastDataMsg is 10000, eRequestDataMsg 10001, eResponseDataMsg
	 * 10002 and eClientInitAckMsg 10009.
	 */
	public static final int DATA_MESSAGE_BASE = 0x2710;

	// Message Type (User Client related)
	public static final int eUnknownMsg = 0;
	public static final int eHelloMsg = DATA_MESSAGE_BASE + 3;
	/**
	 * Name-resolve errors are negative, apart from every positive message type.
	 */
	public static final int eNameResolveNoRunningError = -995;
	public static final int eNameResolveNoNameError  = -996;
	public static final int eNameResolveOverMaxDC  = -997;

	// NodeType	
	public static final int eTypeClient = (byte)0x0;
	/**
	 * The byte casts leave these small values, and 6 below, unchanged.
	 */
	public static final int eTypeFR = (byte)0x1;
	public static final int eTypePS = (byte)0x2;
	public static final int eTypeDB = (byte)0x3;

	// Client service
	public static final int eClientNameResolvingMsgDC = (byte)0x6;
	/**
	 * 1011 lies outside the DATA_MESSAGE_BASE range used by the other client messages.
	 */
	public static final int eClientNameResolvingRespMsg = 1011;
	public static final int eClientInitMsg = DATA_MESSAGE_BASE + 8;
	public static final int eClientInitAckMsg = DATA_MESSAGE_BASE + 9;
	public static final int eClientAliveBeat = DATA_MESSAGE_BASE + 77;
	
	/**
	 * Types travel as two little-endian bytes, so every code here must stay below 65536.
	 */
	public static final int eSubMsg = DATA_MESSAGE_BASE + 4;
	public static final int eSubAckMsg = DATA_MESSAGE_BASE + 5;

	public static final int eUnSubMsg = DATA_MESSAGE_BASE + 6;
	public static final int eUnSubAckMsg = DATA_MESSAGE_BASE + 7;
	
	public static final int eRequestDataMsg = DATA_MESSAGE_BASE + 1;	
	public static final int eUpperRequestDataMsg = DATA_MESSAGE_BASE + 44;
	public static final int eResponseDataMsg = DATA_MESSAGE_BASE + 2;//RespMsg
	public static final int eBroadcastDataMsg = DATA_MESSAGE_BASE + 0;//MDB
	
	
	
	/**
	 * Error codes count up from NPE_NOERROR; NPE_DISCONNECT shares 0 with it.
	 */
	public static final int NPE_NOERROR              = 0;               /* No Error */
	public static final int NPE_DISCONNECT           = NPE_NOERROR ;    /* No any connection */
	public static final int NPE_SYMBOLLENGTH         = NPE_NOERROR +1 ; /* Symbol Length - Error      */
	public static final int NPE_REINITIALISED        = NPE_NOERROR +2 ; /* Try to reinitialised      */
	public static final int NPE_NOINITIALISED        = NPE_NOERROR +3 ; /* Does not initialised      */
	public static final int NPE_SYSERROR             = NPE_NOERROR +4 ; /* System Error                                  */
	public static final int NPE_UDPSOCKET            = NPE_NOERROR +5 ; /* UDP Socket Error                              */
	public static final int NPE_BROADCAST            = NPE_NOERROR +6 ; /* Failed to bind broadcast ip, port             */
	public static final int NPE_CONNTONMCLOSED       = NPE_NOERROR +7 ; /* Connection to Name Server unexpectedly closed */
	public static final int NPE_CONNTOPSCLOSED       = NPE_NOERROR +8 ; /* Connection to PubSub closed                   */
	public static final int NPE_CONNTODBCLOSED       = NPE_NOERROR +9 ; /* Connection to DBServer unexpectedly closed    */
	public static final int NPE_CONNTOACTIVECLOSED   = NPE_NOERROR +10; /* Connection to Active Server closed            */
	public static final int NPE_NOCONNTODB           = NPE_NOERROR +11; /* No connection to DBServer                     */
	public static final int NPE_SELFACTIVE           = NPE_NOERROR +12; /* DBServer points itself as active via Name Server          */
	public static final int NPE_RESPCONNCLOSED       = NPE_NOERROR +13; /* Connection to NPServer closed unexpectedly                */
	public static final int NPE_INVALIDADDR          = NPE_NOERROR +14; /* Names Server IP:Port is illegal */
	public static final int NPE_NOSUCHNAME           = NPE_NOERROR +15; /* PS/DB ID Name doesn't exist */
	public static final int NPE_NAMEIPSETTING        = NPE_NOERROR +16; /* DB Name Server : IP:Port Failed Again */
	public static final int NPE_ROLESETTING          = NPE_NOERROR +17; /* Condition Error, If any Master PS or DB can be Reset. */
	public static final int NPE_NODEREINIT           = NPE_NOERROR +18; /* Reinitialize or this Node is already initialized (auto changed PS/DB could not be Reset) */
	public static final int NPE_NORUNNINGPS          = NPE_NOERROR +19; /* Send Request before Initialize PS Connection */
	public static final int NPE_NORUNNINGDB          = NPE_NOERROR +20; /* Send Request before Initialize DB Connection */
	public static final int NPE_SUBINFO              = NPE_NOERROR +21; /* Subscription information invalid */
	public static final int NPE_UNSUBINFO            = NPE_NOERROR +22; /* Un-Subscription information invalid */
	public static final int NPE_SUBUNSUBINFO         = NPE_NOERROR +23; /* Invalid Sub/UnSub to Broadcast */

	// eBroadcastDataMsg error
	public static final int NPE_MSGSIZE              = NPE_NOERROR +24; /* Message Size Invalid */

	// <Module> Message Numbers (25-27) for Name Service
	public static final int NPE_NOMOREMSG            = NPE_NOERROR +25;
	/**
	 * NPE_RECVTIMEOUT equals NPE_NOMOREMSG (25), so both cannot be case labels in one switch.
	 */
	public static final int NPE_RECVTIMEOUT          = NPE_NOERROR +25;
	public static final int NPE_INITTIMEOUT          = NPE_NOERROR +26; /* Initialization Time Out */
	public static final int NPE_SUBTIMEOUT           = NPE_NOERROR +27; /* Subscription Time Out */

	// <Module> Message Numbers (28-34) for Update Service
	public static final int NPE_QUERYTIMEOUT         = NPE_NOERROR +28; /* Query Time Out */
	public static final int NPE_CLOSETIMEOUT         = NPE_NOERROR +29; /* Close Connection Time Out */
	public static final int NPE_DBCONNTORNMFAIL      = NPE_NOERROR +30; /* DBServer: Connection to RNMServer Fail*/
	public static final int NPE_DBCONNTORPSLOST      = NPE_NOERROR +31; /* DBServer: Connection to RPubSubClier lost */
	public static final int NPE_DBCONNTORPSRENEW     = NPE_NOERROR +32; /* DBServer: Connection to RNMServer renew */
	public static final int NPE_ACTIVEDBSWITCH       = NPE_NOERROR +33; /* Switch branch to active DS */
	public static final int NPE_OVERMAXDC            = NPE_NOERROR +34; /* Over Max DC */
	
	
	public static final int NPE_ILLEGALLAN           = NPE_NOERROR +35;
	public static final int NPE_LEVEL0NODB           = NPE_NOERROR +36; // to provide Management Share Memory	
	public static final int NPE_LDSREINITIALISED     = NPE_NOERROR +37; /* Try to reinitialised LDS        */
	public static final int NPE_LDSNOINITIALISED     = NPE_NOERROR +38; /* Does not initialised LDS        */
	public static final int NPE_LDSNOENTITLEMENT     = NPE_NOERROR +39; /* Does not get entitlement        */
	public static final int NPE_LDSNORUNNINGDS       = NPE_NOERROR +40; /* Does not enable any DS        */
	public static final int NPE_NOCONNTOLDS          = NPE_NOERROR +41; /* Does not connect to LDS        */ 

	public static final int NPE_CONNTOLDSCLOSED      = NPE_NOERROR +42; /* Connection to LDS unexpectedly closed */
	public static final int NPE_CONNTORNMCLOSED      = NPE_NOERROR +43; /* Connection to RNM unexpectedly closed */
	public static final int NPE_DNSRESOLVEERROR      = NPE_NOERROR +44; /* DNS Resolve Error */
	public static final int NPE_RESETCLIENTDATA      = NPE_NOERROR +45; /* No User Markets' Data Got, Clear User Exchs,Cats,Cons */
	public static final int NPE_RECONNTODB           = NPE_NOERROR +46; /* Connection to DS Backup Server Down */
	public static final int NPE_NOREMOTENMIP         = NPE_NOERROR +47; /* Empty Ip for Connecting to "PRIMARY" LDS */
	public static final int NPE_NOREMOTEPSGROUPNAME  = NPE_NOERROR +48; /* Empty PubSub Group Name */
	/**
	 * Ends the standard range at 49.
	 */
	public static final int NPE_ERROREND             = NPE_NOERROR +49; /* End of Standard Errors */


	/**
	 * These reuse 1 and 2, the values of NPE_SYMBOLLENGTH and NPE_REINITIALISED, so only context
	 * tells them apart.
	 */
	public static final int NPE_CONNECTING           = NPE_NOERROR +1; /*connectiong PS transaction*/
	public static final int NPE_CONNECTED            = NPE_NOERROR +2; /*Connected PS transaction*/

}
