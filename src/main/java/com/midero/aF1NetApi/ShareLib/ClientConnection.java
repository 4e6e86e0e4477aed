/*
 * Runs a two-stage client login and then carries framed data over the second link. connectToNm
 * opens a socket to the NM host, posts a framed key request inside an HTTP POST and waits for a
 * reply naming a PS address. It then drops that link and calls connectToPs, which opens the PS
 * socket, sends an init message and, once that is answered, starts a sender thread; this whole
 * chain runs on the thread that called connectToNm. NmReceiver and PsReceiver push raw bytes into
 * the shared packetHandler, from which receivePacket takes whole packets, while sendData and
 * enqueue frame outgoing messages into sendQueue for PsSender. The int state, read and written by
 * all three threads, decides which steps may run and when the threads stop.
 */
package com.midero.aF1NetApi.ShareLib;

import android.annotation.SuppressLint;

import com.midero.aBkManager.BKErrorMsgFormat;
import com.midero.aF1NetApi.OnaF1NetApiListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import midero.LogManager.aLog;

class ClientConnection
{
	private Socket psSocket = null;
	private Socket nmSocket = null;

	/**
	 * Holds one of the codes 0 to 5 returned by the state methods at the end of the class; the
	 * receiver and sender threads read and write it to decide when to stop.
	 */
	public int state = 0;
	private String nmHost = null;
	private int nmPort = 443;
	private String dcKey = null;
	private String psIp = null;
	private int psPort = 443;
	private int psAltPort = 6214;
	/**
	 * Counts PS connect attempts since the last NM reply; retryConnect compares it with maxRetries
	 * and uses its parity to pick the port.
	 */
	private int retryCount = 0;
	private String userName = null;
	private String userRealIp = "";
	private boolean useTls = false;

	private static final byte[] zeroBytes = { (byte) 0, (byte) 0, (byte) 0 };
	private static int maxRetries = 6;

	private long queuedPackets = 0;
	public long psBytesSent = 0;
	private long packetsReceived = 0;
	/**
	 * Added to by both NmReceiver and PsReceiver for each accepted read.
	 */
	public long nmBytesReceived = 0;

	public DataInputStream nmIn = null;
	private DataOutputStream nmOut = null;

	public DataInputStream psIn = null;
	public DataOutputStream psOut = null;
	private NmReceiver nmReceiver = null;
	private PsReceiver psReceiver = null;
	private PsSender psSender = null;

	public Queue sendQueue = null;

	private OnaF1NetApiListener listener = null;
	public PacketHandler packetHandler = null;
	private PacketData packetBuffer = null;

	public ClientConnection()
	{
		sendQueue = new Queue();
		packetHandler = new PacketHandler();
		packetBuffer = new PacketData();
	}

	/**
	 * Returns -5 at once while disconnected; otherwise waits in packetHandler for up to
	 * timeoutMillis (retrieveData passes 0, the init handlers 8000) and counts each positive
	 * result.
	 */
	private int receivePacket(PacketData packet, long timeoutMillis)
	{
		int result = -1;

		if (DisconnectedState() == state)
			return -5;

		result = packetHandler.receivePacket(packet, timeoutMillis);
		if (result > 0)
			packetsReceived++;

		return result;
	}

	int getPhase()
	{
		return this.computePhase();
	}

	/**
	 * Folds the six states into three phases: idle or disconnected give 0, either connecting state
	 * gives 1, either connected state gives 2, and any other value also gives 0.
	 */
	private int computePhase()
	{
		int result = 0;
		if (state == IdleState() || state == DisconnectedState())
			result = 0;

		if (state == ConnectingState() || state == ConnectingPSState())
			result = 1;

		if (state == ConnectedState() || state == ConnectedPSState())
			result = 2;

		return result;
	}

	/**
	 * Writes a header byte, the flag, a checksum of the first msgSize bytes and msgSize itself
	 * ahead of the payload, then copies the frame into f1Message and returns its length. f1Message
	 * must hold the whole frame or System.arraycopy throws IndexOutOfBoundsException; callers
	 * allocate 70*1024+16 bytes.
	 */
	private static int frameMessage(final byte[] f1Message, byte[] msg, int msgSize, byte flag)
	{
		int result = 0;
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		bOut.write(-103); // frame header byte
		bOut.write(flag);
		MsgBuilder.PutShort(bOut, (int) MsgBuilder.CheckSum(msg, 0, msgSize));
		MsgBuilder.PutDWord(bOut, msgSize);
		bOut.write(msg, 0, msgSize);
		byte[] tmpMessage = bOut.toByteArray();
		System.arraycopy(tmpMessage, 0, f1Message, 0, tmpMessage.length);
		result = tmpMessage.length;
		tmpMessage = null;
		return result;
	}

	/**
	 * Scans the whole reply body, so a later marker moves the start and a later 0x10 moves the
	 * end. Bytes 0x0D 'a' 'b' 0x10 give head 1, tail 3 and the string "ab". If no 0x10 follows the
	 * last marker, the length is 0 or less and userRealIp keeps its previous value.
	 */
	private void parseRealIp(ByteArrayInputStream byarIn)
	{
		if (null == byarIn)
		{
			aLog.e("RDLog", "byarIn 是空的");
			return;
		}
		int iDataLenOfResponse = byarIn.available();
		byte[] byData = new byte[iDataLenOfResponse];
		char[] achData = new char[iDataLenOfResponse];
		byarIn.read(byData, 0, iDataLenOfResponse);
		int iAddrHeadPos = 0;
		int iAddrTailPos = 0;

		// the address starts after the last 0x0C/0x0D/0x0E and ends at the last 0x10
		for (int i = 0; i < iDataLenOfResponse; i++)
		{
			int itmp = byData[i] & 0xFF;
			achData[i] = (char) itmp;

			if (achData[i] == 0x0E || achData[i] == 0x0D || achData[i] == 0x0C)
				iAddrHeadPos = i + 1;
			if (achData[i] == 0x10)
				iAddrTailPos = i;
		}
		int iIPLen = iAddrTailPos - iAddrHeadPos;
		if (iIPLen > 0)
		{
			char[] newaChar = new char[iIPLen];
			int inewPos = 0;
			for (int j = iAddrHeadPos; j < iAddrTailPos; j++)
			{
				newaChar[inewPos] = (char) achData[j];
				inewPos++;
			}
			userRealIp = new String(newaChar);
			aLog.d("RDLog", "[m_sUserRealIP]" + userRealIp + "[iIPLen]" + iIPLen);
		}
	}

	/**
	 * Message code 6, the literal NewDCDKey and dcKey make the body. It is framed with flag 0 and
	 * sent after an HTTP/1.1 POST header whose Content-Length is the frame size, and the reply is
	 * then read on this thread by handleNmInitResp.
	 */
	private void sendDcKeyRequest()
	{
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

		MsgBuilder.PutShort(bOut, 6);
		MsgBuilder.PutStr(bOut, "NewDCDKey");
		MsgBuilder.PutStr(bOut, dcKey);

		byte[] inMsg = bOut.toByteArray();
		int inSize = inMsg.length;
		final byte[] f1Msg = new byte[70*1024 + 16];// + 16 bytes for safety

		int f1Size;
		f1Size = frameMessage(f1Msg, inMsg, inSize, (byte) 0);
		byte[] nmRequest = new byte[f1Size];

		for (int i=0 ; i<f1Size ; i++)
			nmRequest[i] = (byte)(f1Msg[i]&0xFF);

		String strRTML = String.format("POST / HTTP/1.1\r\nContent-Type: text/plain\r\nUser-Agent: SysWareF1NetV1\r\n" +
				"Content-Length: %d\r\nConnection: keep-alive\r\n\r\n", f1Size);
		byte[] strRTMLByte = strRTML.getBytes();
		byte[] tempn = new byte[strRTMLByte.length + f1Size];
		System.arraycopy(strRTMLByte, 0, tempn, 0, strRTMLByte.length);
		System.arraycopy(nmRequest, 0, tempn, strRTMLByte.length, f1Size);
		try
		{
			// The parse state is reset before writing so the reply that NmReceiver feeds in is
			// parsed from state 0.
			packetHandler.setParseState(0);
			nmOut.write(tempn, 0, tempn.length);

		}
		catch (Exception ex)
		{
			aLog.printException("RDLog", ex);
			notifyError(1);
		}

		// f1Size is positive whether or not the write succeeded, so the reply is awaited in both
		// cases.
		if (f1Size > 0)
		{
			handleNmInitResp();
		}

	}

	/**
	 * Waits up to 8 seconds for the reply that NmReceiver hands to packetHandler. The body is read
	 * as a short message code (any value other than 1011 is only logged) and a result byte. That
	 * is followed either by an int reason when the result is not 1, or by a DWord PS address, two
	 * ints, a flag byte and an optional string. Any failure disconnects and reports code 1.
	 */
	private void handleNmInitResp()
	{

		int recvSize = receivePacket(packetBuffer, 8000L);

		if (recvSize <= 0)
		{
			disconnectAll();
			notifyError(1);
			return;
		}

		ByteArrayInputStream bIn = new ByteArrayInputStream(packetBuffer.m_byData, 0, packetBuffer.m_byData.length);

		int msgCode = MsgBuilder.GetShort(bIn);
		int result = MsgBuilder.GetByte(bIn);

		long psIpLong = 0;
		String reason = null;
		if (msgCode != 1011)
		{
			aLog.d("RDLog", "Recvd unknown msg " + msgCode + " from NM! suppose to be ClientNameResolvingRespMsg!");
		}

		if (1 != result)
		{ // NM return unsuccessful result
			int iReason = MsgBuilder.GetInt(bIn);
			switch (iReason)
			{
				case -997:
					reason = "NM response Max DC capacity reached!";
					break;
				case -996:
					reason = "Incorrect PS GroupName!";
					break;
				case -995:
					reason = "No running PS in the provided PSGroup!";
					break;
				default:
					reason = "Init to NM failed! reason unknown :" + iReason;
					break;
			}

			aLog.d("RDLog", reason);

			disconnectAll();
			notifyError(1);
			return;
		}

		// Get PS IP
		psIpLong = MsgBuilder.GetDWord(bIn);

		// longToIp treats the lowest byte as the first address field.
		psIp = IpAddressUtil.longToIp(psIpLong);
		aLog.d("RDLog", "Receive PS info from NM with PSIP in 'long' : \"" + psIpLong + "\", in 'String' : \"" + psIp + "\"");
		// two port values follow, not used
		MsgBuilder.GetInt(bIn);
		MsgBuilder.GetInt(bIn);

		if (1 == MsgBuilder.GetByte(bIn))
		{
			reason = MsgBuilder.GetStr(bIn);
			aLog.d("RDLog", reason);
		}

		// The NM link is closed before the PS attempt, and retryCount restarts so the coming
		// attempt counts as the first.
		disconnectAll();
		retryCount = 0;
		connectToPs(false);
	}

	private static final int connectTimeout = 5 * 1000;
	private static final int soTimeout = 5 * 1000;

	/**
	 * getSession runs the TLS handshake if it has not happened yet, and the session is checked
	 * with the platform's default hostname verifier. On a mismatch the socket is closed before
	 * SSLPeerUnverifiedException is thrown. The socket must be an SSLSocket.
	 */
	private static void verifyHost(Socket socket, String host) throws IOException
	{
		SSLSession session = ((SSLSocket) socket).getSession();
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session))
		{
			socket.close();
			throw new SSLPeerUnverifiedException("Host name does not match certificate: " + host);
		}
	}

	/**
	 * Returns at once if already connecting to PS; each other call counts an attempt, reports code
	 * 20 and uses 5-second socket and connect timeouts. PsReceiver starts before the init message
	 * so it can feed the reply into packetHandler. It reads psIn as captured at construction, so
	 * the streams must exist first. PsSender is built here but started only by handlePsInitResp.
	 * Every path that does not return after sendPsInit ends in retryConnect.
	 */
	@SuppressLint("TrulyRandom")
	private void connectToPs(boolean alternate)
	{
		if (ConnectingPSState() == state)
			return;

		state = ConnectingPSState();
		retryCount++;

		notifyError(20);

		InetSocketAddress sockAddr;
		try
		{
			Socket socket = null;
			if (useTls)
			{
				SSLContext sslContext = null;
				sslContext = SSLContext.getInstance("TLS");
				socket = sslContext.getDefault().getSocketFactory().createSocket();
			}
			else
			{
				socket = new Socket();
			}

			psSocket = socket;
			psSocket.setSoTimeout(soTimeout);
			if (!alternate)// primary PS port
			{
				sockAddr = new InetSocketAddress(psIp, psPort);
			}
			else
			{
				sockAddr = new InetSocketAddress(psIp, psAltPort);
			}
			aLog.d("RDLog", "Connecting to PS with PSIP : \"" + psIp + "\" and PSPort : \"" + sockAddr.getPort() + "\"");

			psSocket.connect(sockAddr, connectTimeout);

			psIn = new DataInputStream(psSocket.getInputStream());
			psOut = new DataOutputStream(psSocket.getOutputStream());
			psReceiver = new PsReceiver(this);
			psSender = new PsSender(this);
			psReceiver.start();
			if (psSocket.isConnected())
			{
				aLog.d("RDLog", "PS Connecting");
				sendPsInit();
				return;
			}
			else
			{
				aLog.d("RDLog", "PS Connect failed");
			}
		}
		catch (SocketException e)
		{
			aLog.printException("RDLog", e);

			// The four SocketException subclasses map to codes 12 to 15 and any other to 11,
			// matching connectToNm's 2 to 5 and 1.
			int eCode;
			if (e instanceof PortUnreachableException)
			{
				eCode = 12;
			}
			else if (e instanceof BindException)
			{
				eCode = 13;
			}
			else if (e instanceof ConnectException)
			{
				eCode = 14;
			}
			else if (e instanceof NoRouteToHostException)
			{
				eCode = 15;
			}
			else
				eCode = 11;

			notifyError(eCode);
		}
		catch (SocketTimeoutException e)
		{
			// SocketTimeoutException extends InterruptedIOException rather than SocketException,
			// so connect timeouts reach this branch.
			aLog.printException("RDLog", e);
			notifyError(16);
		}
		catch (Exception e)
		{
			aLog.printException("RDLog", e);
			notifyError(11);
		}

		retryConnect();
	}

	/**
	 * Clearing running stops NmReceiver at its next loop check, and closing the streams and socket
	 * ends any read it is blocked in. state becomes idle only when a socket was open.
	 */
	private void disconnectNm()
	{
		if (nmReceiver != null)
		{
			nmReceiver.running = false;
			nmReceiver = null;
		}

		if (nmSocket != null)
		{
			state = IdleState();
			try
			{
				if (nmIn != null)
					nmIn.close();
				if (nmOut != null)
					nmOut.close();
				nmSocket.close();
			}
			catch (Exception e)
			{
				aLog.printException("RDLog", e);
			}
			finally
			{
				nmIn = null;
				nmOut = null;
				nmSocket = null;
			}
			aLog.d("RDLog", "Disconnect to NM");
		}
	}

	/**
	 * Stops both PS threads by flag and closes the streams and socket. state becomes disconnected
	 * when a socket existed; PsReceiver breaks on that state and PsSender on any state other than
	 * PS connected.
	 */
	private void disconnectPs()
	{
		if (psSender != null)
		{
			psSender.running = false;
			psSender = null;
		}

		if (psReceiver != null)
		{
			psReceiver.running = false;
			psReceiver = null;
		}

		if (psSocket != null)
		{
			state = DisconnectedState();

			try
			{
				if (psIn != null)
					psIn.close();
				if (psOut != null)
					psOut.close();
				psSocket.close();
			}
			catch (Exception e)
			{
				aLog.printException("RDLog", e);
			}
			finally
			{
				psIn = null;
				psOut = null;
				psSocket = null;
			}
			aLog.d("RDLog", "Disconnect to PS");
		}
	}

	/**
	 * Afterwards state is disconnected if a PS socket existed, else idle if an NM socket existed,
	 * else unchanged.
	 */
	void disconnectAll()
	{
		disconnectNm();
		disconnectPs();
		packetBuffer.reset();
	}

	/**
	 * The reply, awaited for up to 8 seconds, is only used to extract userRealIp; a timeout is
	 * logged but the session still proceeds to connected.
	 */
	private void handlePsInitResp()
	{
		int result = receivePacket(packetBuffer, 8000L);

		if (result <= 0)
		{ // No PS Respond
			aLog.e("RDLog", "handlePSInitResp TimeOut" + result);
		}

		if (result > 0)
		{ // Handle the PS respond
			ByteArrayInputStream bIn = new ByteArrayInputStream(packetBuffer.m_byData, 0, packetBuffer.m_byData.length);
			parseRealIp(bIn);

		}

		try
		{
			// longer read timeout once the PS session is up
			psSocket.setSoTimeout(90000);
		}
		catch (SocketException ex)
		{
			aLog.printException("RDLog", ex);
		}

		// state must be PS connected before psSender starts, because its loop exits as soon as it
		// sees any other state.
		state = ConnectedPSState();
		psSender.start();
		aLog.d("RDLog", "PS Connected!!!!!!");
		notifyError(21);
	}

	/**
	 * The init body is message code 10008, userName, the local address as a DWord and two zero
	 * bytes. It is framed and sent inside the same HTTP POST wrapper as the NM request, and the
	 * reply is then handled on this thread.
	 */
	private void sendPsInit()
	{
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		MsgBuilder.PutShort(bOut, 10008);
		MsgBuilder.PutStr(bOut, userName);
		String localIpIp = psSocket.getLocalAddress().toString();
		long localIp = 0;
		// drop the leading '/'
		localIpIp = localIpIp.substring(1, localIpIp.toString().length());
		// If the address cannot be converted, localIp stays 0, code 11 is reported and the message
		// is still sent.
		try
		{
			localIp = IpAddressUtil.ipToLong(localIpIp);
		}
		catch (Exception e)
		{
			aLog.e("RDLog", "e=" + e.toString());
			aLog.printException("RDLog", e);
			notifyError(11);
		}
		MsgBuilder.PutDWord(bOut, localIp); // local ip
		MsgBuilder.PutByte(bOut, (byte) 0);
		MsgBuilder.PutByte(bOut, (byte) 0);

		byte[] inMsg = bOut.toByteArray();
		int inSize = inMsg.length;
		final byte[] f1Msg = new byte[70*1024 + 16];// + 16 bytes for safety

		int f1Size;
		f1Size = frameMessage(f1Msg, inMsg, inSize, (byte) 0);
		byte[] psRequest = new byte[f1Size];

		for (int i=0 ; i<f1Size ; i++)
			psRequest[i] = (byte)(f1Msg[i]&0xFF);

		String strRTML = String.format("POST / HTTP/1.1\r\nContent-Type: text/plain\r\nUser-Agent: SysWareF1NetV1\r\n" +
				"Content-Length: %d\r\nConnection: keep-alive\r\n\r\n", f1Size);
		byte[] strRTMLByte = strRTML.getBytes();
		byte[] tempn = new byte[strRTMLByte.length + f1Size];
		System.arraycopy(strRTMLByte, 0, tempn, 0, strRTMLByte.length);
		System.arraycopy(psRequest, 0, tempn, strRTMLByte.length, f1Size);
		packetHandler.setParseState(0);
		try
		{
			psOut.write(tempn, 0, tempn.length);
		}
		catch (Exception ex)
		{
			aLog.e("RDLog", "e=" + ex.toString());
			aLog.printException("RDLog", ex);
			notifyError(11);
		}

		if (f1Size > 0)
		{
			handlePsInitResp();
		}
	}

	/**
	 * Calls connectToPs, which calls back here on failure. Worked from retryCount 1 after the
	 * first attempt: 1 is odd, so attempt 2 uses psAltPort; then 2 is even, so attempt 3 uses
	 * psPort, and so on. When attempt 6 fails, retryCount equals maxRetries and everything is
	 * disconnected. With TLS the first failure disconnects everything.
	 */
	private void retryConnect()
	{
		if (useTls)
		{
			disconnectAll();
		}
		else if (maxRetries <= retryCount)
		{ // give up after maxRetries attempts
			disconnectAll();
		}
		else
		{
			// disconnectPs moves state from PS connecting to disconnected; without that the guard
			// at the top of connectToPs would return immediately.
			disconnectPs();
			// alternate between the PS port and the alternative PS port
			connectToPs(retryCount % 2 == 0 ? false : true);
		}
	}

	public String getPsIp()
	{
		return psIp;
	}

	public String getUserRealIp()
	{
		return userRealIp;
	}

	/**
	 * Passes the code through BKErrorMsgFormat to the listener. It also reports progress, for
	 * example 10 before the NM connect, 20 per PS attempt and 21 once PS is up. Without a listener
	 * only a log line is written.
	 */
	public void notifyError(int code)
	{
		if (listener != null)
		{
			listener.onMessage(BKErrorMsgFormat.strTansErrorCodeToMsg(code));
		}
		else
		{
			aLog.d("RDLog", "The interface is null");
		}
	}

	public void setListener(OnaF1NetApiListener receiver)
	{
		listener = receiver;
	}

	/**
	 * Returns -2 unless the PS socket is connected; otherwise it queues one message and returns 0
	 * whatever the queue result. The body is code 10001 (10044 for snapshots), a zero short, the
	 * source id byte twice, key, a zero byte, then valueSize and the value bytes. Only the low
	 * byte of inputSourceId is kept, so 300 gives 44. valueSize must not exceed value.length.
	 */
	int sendData(int inputSourceId, String key, byte[] value, int valueSize, boolean checksum, boolean snapshot)
	{
		byte destState = 0;
		int sourceCode = 10001;

		if (!isPsConnected())
			return -2;

		if (snapshot == true)
			sourceCode = 10044;

		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

		MsgBuilder.PutShort(bOut, sourceCode);
		MsgBuilder.PutShort(bOut, 0);
		int sourceId = (byte) inputSourceId & 0xFF;
		bOut.write(sourceId);
		bOut.write(sourceId);
		MsgBuilder.PutStr(bOut, key);
		bOut.write(0);

		// Encryption is applied to this copy, not to the caller's array.
		byte[] bValue = new byte[value.length];
		System.arraycopy(value, 0, bValue, 0, valueSize);
		if (checksum == true)
		{
			destState = (byte) 2; // encrypted payload flag
			packetHandler.m_encrypt.DoEncryption(bValue, valueSize);
		}
		MsgBuilder.PutDWord(bOut, valueSize);
		bOut.write(bValue, 0, valueSize);

		byte[] message = bOut.toByteArray();
		int size = message.length;

		enqueue(message, size, destState);

		return 0;
	}

	/**
	 * Polls once with timeout 0. Returns 8 when the PS session is not connected and 0 when no
	 * packet is ready, with m_nMsgSize left at 0; otherwise it returns whatever
	 * packetHandler.retrievePacket gives for the packet.
	 */
	int retrieveData(MsgData msgData)
	{
		if (ConnectedPSState() == state)
		{
			msgData.m_nMsgSize = 0;

			int recvSize = receivePacket(packetBuffer, 0);

			if (recvSize > 0)
			{
				return packetHandler.retrievePacket(packetBuffer, msgData);
			}
			return 0;
		}

		return 8;
	}

	/**
	 * Frames the message with src as the flag byte and hands it to sendQueue, which PsSender
	 * drains. queuedPackets counts only positive writes, but the framed size is returned either
	 * way.
	 */
	int enqueue(byte[] message, int messageSize, byte src)
	{
		final byte[] f1Message = new byte[70*1024 + 16];// + 16 bytes for safety
		int f1MessageSize = ClientConnection.frameMessage(f1Message, message, messageSize, src);
		int result = sendQueue.write(f1Message, f1MessageSize);
		if (result > 0)
			queuedPackets++;

		return f1MessageSize;
	}

	/**
	 * disconnectPs nulls psSocket, which is what makes this false after a disconnect, since
	 * Socket.isConnected stays true once a connect has succeeded.
	 */
	boolean isPsConnected()
	{
		return psSocket != null ? psSocket.isConnected() : false;
	}

	/**
	 * Stores settings for the next connectToNm; useTls is left as it was.
	 */
	boolean setConfig(String newHost, int newPort, String newKey, String newUsername, int newPsPort, int newPsAltPort)
	{
		nmHost = newHost;
		nmPort = newPort;
		userName = newUsername;
		dcKey = newKey;
		psPort = newPsPort;
		psAltPort = newPsAltPort;
		return true;
	}

	boolean setConfigTls(String newHost, int newPort, String newKey, String newUsername, int newPsPort, int newPsAltPort, boolean useTls)
	{
		nmHost = newHost;
		nmPort = newPort;
		userName = newUsername;
		dcKey = newKey;
		psPort = newPsPort;
		psAltPort = newPsAltPort;
		this.useTls = useTls;
		return true;
	}

	/**
	 * Does nothing and returns true unless idle or disconnected; otherwise the whole NM exchange
	 * and PS connect run on the caller's thread. The result is false only when nmSocket is still
	 * set but unconnected, as after a failed connect. A finished exchange ends in disconnectAll,
	 * which nulls nmSocket, so it returns true whatever the reply was.
	 */
	boolean connectToNm()
	{

		if (state == IdleState() || DisconnectedState() == state)
		{
			disconnectAll();

			try
			{
				aLog.d("RDLog", "Connecting to NM " + nmHost + ":" + nmPort);

				notifyError(10);
				Socket socket = null;
				if (useTls)
				{
					SSLContext sslContext = null;
					sslContext = SSLContext.getInstance("TLS");
					socket = sslContext.getDefault().getSocketFactory().createSocket();
				}
				else
				{
					socket = new Socket();
				}
				nmSocket = socket;
				// NM uses 10-second socket and connect timeouts, twice the PS values.
				nmSocket.setSoTimeout(10 * 1000);
				nmSocket.connect(new InetSocketAddress(nmHost, nmPort), 10 * 1000);
				if (useTls)
					verifyHost(nmSocket, nmHost);

				nmIn = new DataInputStream(nmSocket.getInputStream());
				nmOut = new DataOutputStream(nmSocket.getOutputStream());
				nmReceiver = new NmReceiver(this);
				// state leaves idle before the receiver starts, because NmReceiver's loop exits
				// while state is idle.
				state = ConnectingState();
				nmReceiver.start();
				sendDcKeyRequest();
			}
			catch (SocketException ex)
			{

				state = IdleState();
				aLog.printException("RDLog", ex);
				int eCode;
				if (ex instanceof PortUnreachableException)
				{
					eCode = 2;
				}
				else if (ex instanceof BindException)
				{
					eCode = 3;
				}
				else if (ex instanceof ConnectException)
				{
					eCode = 4;
				}
				else if (ex instanceof NoRouteToHostException)
				{
					eCode = 5;
				}
				else
					eCode = 1;

				notifyError(eCode);
			}
			catch (SocketTimeoutException ex)
			{
				state = IdleState();
				aLog.printException("RDLog", ex);
				notifyError(6);
			}
			catch (Exception e)
			{

				state = IdleState();
				aLog.printException("RDLog", e);
				notifyError(1);
			}

			return nmSocket == null || nmSocket.isConnected();
		}

		return true;
	}

	/**
	 * Called from the PS receiver or sender thread, so the retry and any reconnect run on that
	 * thread. Both flags are cleared first so the other thread also winds down.
	 */
	protected void onReceiverStopped()
	{
		if (psReceiver != null)
			psReceiver.running = false;
		if (psSender != null)
			psSender.running = false;
		retryConnect();
	}

	public String getStatusName()
	{
		switch (state)
		{
			case 0:
				return "NMDISCONNECT";
			case 1:
				return "NMCONNECTING";
			case 2:
				return "NMCONNECTED";
			case 3:
				return "PSDISCONNECT";
			case 4:
				return "PSCONNECTING";
			case 5:
				return "PSCONNECTED";
			default:
				return "UnKown";
		}
	}

	public int getRetryCount()
	{
		return retryCount;
	}

	public int getPsSocketPort()
	{
		return psSocket != null ? psSocket.getPort() : 0;
	}

	/**
	 * State codes: 0 idle, 1 NM connecting, 2 NM connected, 3 disconnected, 4 PS connecting, 5 PS
	 * connected; getStatusName gives the same order.
	 */
	int IdleState()
	{
		return 0;
	}

	private int ConnectingState()
	{
		return 1;
	}

	private int ConnectedState()
	{
		return 2;
	}

	int DisconnectedState()
	{
		return 3;
	}

	private int ConnectingPSState()
	{
		return 4;
	}

	int ConnectedPSState()
	{
		return 5;
	}
}
