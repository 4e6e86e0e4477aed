/*
 * Turns a raw byte stream into decoded messages. parseBytes runs each byte through a state
 * machine: an HTTP header up to a blank line, then an 8-byte message header, then a body of the
 * length the header gives; parseState and the position fields carry partial progress across calls.
 * A finished body is validated, then queued whole in packetDecoder or, for split pieces, gathered
 * in splitPacketQueue until the last piece. receivePacket takes a whole message from
 * packetDecoder, and retrievePacket decodes its type and fields into a MsgData.
 */
package com.midero.aF1NetApi.ShareLib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

// Retrieve MsgData from packet (including SplitPacket, HTTP data)
public class PacketHandler {
	public static final boolean DEBUG = true;
	public static final String TAG = "Packet Handler";

	byte parseState;
	int headerPos;
	int msgHeaderPos;
	int msgBodyPos;
	int msgBodySize;

	// for read http header
	byte httpBuffer[];

	// for msg header & body
	byte msgHeader[];
	byte msgBody[];

	PacketQueue packetDecoder;
	PacketQueue splitPacketQueue;
	public Encrypt m_encrypt;

	public PacketHandler() {
		parseState = (byte) aF1InternalDefine.PACKET_STATE_MSGHEADER;
		headerPos = 0;
		msgHeaderPos = 0;
		msgBodyPos = 0;
		msgBodySize = 0;

		// for read http header
		httpBuffer = new byte[aF1InternalDefine.MAX_HTTP_HEAD_SIZE];

		// for msg header & body
		msgHeader = new byte[aF1InternalDefine.MSG_HEADER_SIZE];
		msgBody = new byte[aF1Define.MAX_DATA_SIZE];

		packetDecoder = new PacketQueue();
		splitPacketQueue = new PacketQueue();
		m_encrypt = new Encrypt();
	}

	// Input: the message
	int parseBytes(byte inBytes[], int len) {
		// Returns -1 at the first rejected byte; the remaining bytes stay unread and the state
		// stays where it failed.
		for (int i = 0; i < len; i++) {
			byte data = inBytes[i];
			switch (parseState) {
			case aF1InternalDefine.PACKET_STATE_HTTP:
				if (readHttpByte(data) == false)
					return -1;
				break;
			case aF1InternalDefine.PACKET_STATE_MSGHEADER:
				if (readMsgHeaderByte(data) == false)
					return -1;
				break;
			case aF1InternalDefine.PACKET_STATE_MSGBODY:
				if (readMsgBodyByte(data) == false)
					return -1;
			}
		}
		return len;
	}

	int parseSplitPacket(byte inBytes[], int len, int mode) {
		int nRst = 0;
		int posData = 0;
		if (len < 2 || inBytes.length < 2)
			return -1;
		// Each piece opens with a little-endian piece number that must equal
		// splitPacketQueue.getUsedSize(); a mismatch drops the pieces gathered so far.
		int iPacket = MsgBuilder.Unsigned(inBytes[posData]) + 256
				* MsgBuilder.Unsigned(inBytes[posData + 1]);
		posData += 2;
		len -= 2;

		if (iPacket != splitPacketQueue.getUsedSize()) {
			splitPacketQueue.clear();
			return -1;
		}

		splitPacketQueue.writeBytes(inBytes, posData, len, mode);

		// The joined message takes the last piece's mode flags; pieces before it return 0.
		if ((mode & aF1InternalDefine.NP_FL_PACKET_END) > 0) {
			ByteArrayOutputStream byteout = new ByteArrayOutputStream();
			PacketData packetData = new PacketData();
			while (splitPacketQueue.dequeue(packetData) > 0)
				byteout.write(packetData.m_byData, 0, packetData.size());

			splitPacketQueue.clear();

			nRst = packetDecoder.enqueue(byteout, mode);
		}
		return nRst;
	}

	void resetState() {
		parseState = aF1InternalDefine.PACKET_STATE_MSGHEADER;
		msgHeaderPos = 0;
		msgBodyPos = 0;
		msgBodySize = 0;
		headerPos = 0;
	}

	void readDataMessage(ByteArrayInputStream inputstream, MsgData msgData) {
		// Layout after the 2-byte type is an entitlement byte, a service byte, a length-prefixed
		// symbol, a 4-byte payload size and then the payload, which must exactly fill the rest of
		// the packet or the message is left with size 0.
		msgData.m_nMsgType = aF1Define.eBroadcastDataMsg;
		msgData.m_nEntitlement = inputstream.read();
		msgData.m_nServiceID = inputstream.read();
		msgData.m_szSymbolID = MsgBuilder.GetStr(inputstream);
		msgData.m_nMsgSize = (int) MsgBuilder.GetDWord(inputstream);

		// received enough message body
		int nSize = inputstream.available();
		if (msgData.m_nMsgSize != nSize || nSize > msgData.m_byMsgData.length) {
			msgData.m_nMsgSize = 0;
			return;
		}
		for (int i = 0; i < nSize; i++) {
			msgData.m_byMsgData[i] = (byte) inputstream.read();
		}
		//decrypt data
		if ((msgData.m_nMode & aF1InternalDefine.NP_FL_ENCRYPTION) > 0) {
			m_encrypt.DoDecryption(msgData.m_byMsgData, msgData.m_nMsgSize);
		}
		if ((msgData.m_nMode & aF1InternalDefine.NP_FL_COMPRESSION) > 0) {
			// prepare for decompression, skip the first four bytes
			MsgBuilder.UncompressMsg(msgData);
		}
		// m_nMsgDataSize reports the buffer capacity, while m_nMsgSize counts the valid bytes.
		msgData.m_nMsgDataSize = msgData.m_byMsgData.length;
	}

	boolean readHttpByte(byte data) {
		if (headerPos >= aF1InternalDefine.MAX_HTTP_HEAD_SIZE)
			return false;
		httpBuffer[headerPos++] = data;
		if (headerPos <= 4)
			return true;

		byte end[] = "\r\n\r\n".getBytes();
		int endSize = end.length;
		byte check[] = new byte[endSize];
		System.arraycopy(httpBuffer, headerPos - endSize, check, 0,
				check.length);

		// The four bytes just stored end the HTTP header, so reading switches to a message header.
		if (true == MsgBuilder.ByteCompare(check, end, check.length)) {
			new String(httpBuffer);
			parseState = aF1InternalDefine.PACKET_STATE_MSGHEADER;

			Arrays.fill(httpBuffer, (byte) 0);
		}
		return true;
	}

	void readResponseMessage(ByteArrayInputStream inputstream, MsgData msgData) {
		msgData.m_nMsgType = 2;
		// Unlike a broadcast, a response carries an extra 2-byte field, skipped here, and a node
		// name after the symbol.
		MsgBuilder.GetShort(inputstream);
		msgData.m_nEntitlement = inputstream.read();
		msgData.m_nServiceID = inputstream.read();
		msgData.m_szSymbolID = MsgBuilder.GetStr(inputstream);
		msgData.m_szNodeName = MsgBuilder.GetStr(inputstream);
		msgData.m_nMsgSize = (int) MsgBuilder.GetDWord(inputstream);

		// received enough message body
		int nSize = inputstream.available();
		if (msgData.m_nMsgSize != nSize || nSize > msgData.m_byMsgData.length) {
			msgData.m_nMsgSize = 0;
			return;
		}
		for (int i = 0; i < nSize; i++) {
			msgData.m_byMsgData[i] = (byte) inputstream.read();
		}

		//decrypt data
		if ((msgData.m_nMode & aF1InternalDefine.NP_FL_ENCRYPTION) > 0) {
			m_encrypt.DoDecryption(msgData.m_byMsgData, msgData.m_nMsgSize);
		}

		if ((msgData.m_nMode & aF1InternalDefine.NP_FL_COMPRESSION) > 0) {
			MsgBuilder.UncompressMsg(msgData);
		}
		msgData.m_nMsgDataSize = msgData.m_byMsgData.length;
	}

	// return FALSE if state error
	boolean readMsgHeaderByte(byte data) {
		if (msgHeaderPos >= aF1InternalDefine.MSG_HEADER_SIZE)
			return false;

		msgHeader[msgHeaderPos++] = data;
		if (msgHeaderPos == aF1InternalDefine.MSG_HEADER_SIZE) {
			parseState = aF1InternalDefine.PACKET_STATE_MSGBODY;
			// With all header bytes in, the size from bytes 4-7 decides when readMsgBodyByte
			// finishes the body.
			msgBodySize = MsgBuilder.GetMsgSize(msgHeader,
					aF1InternalDefine.MSG_HEADER_SIZE);
			if (msgBodySize < 0 || msgBodySize > aF1Define.MAX_DATA_SIZE) {
				return false;
			}
		}
		return true;
	}

	boolean readMsgBodyByte(byte data) {
		if (msgBodyPos >= aF1Define.MAX_DATA_SIZE)
			return false;

		msgBody[msgBodyPos++] = data;
		if (msgBodyPos == msgBodySize) {
			// received enough msg body, parse message

			boolean bValidate = MsgBuilder.ValidateMsg(msgHeader, msgBody,
					msgBodySize);
			if (!bValidate) {
				return false;
			}

			// Header byte 1 holds the mode flags; a non-zero mode must include compression,
			// encryption or packet-end.
			int msgMode = (int) (MsgBuilder.Unsigned(msgHeader[1]));
			if (msgMode != 0) {
				if ((msgMode & aF1InternalDefine.NP_FL_COMPRESSION) == 0)
					if ((msgMode & aF1InternalDefine.NP_FL_ENCRYPTION) == 0)
						if ((msgMode & aF1InternalDefine.NP_FL_PACKET_END) == 0)
							return false;
			}

			int result = -1;
			// A raw signed compare works here because 0x11 fits in a positive byte, unlike 0x99 in
			// ValidateMsg.
			if (msgHeader[0] == aF1InternalDefine.NP_PROTOCOL_SPLIT_PKT) {
				result = parseSplitPacket(msgBody, msgBodyPos, msgMode);
			} else {
				result = packetDecoder.writeBytes(msgBody, 0, 
						msgBodyPos, msgMode);
			}
			// A full queue (-2) drops only this message; the framing stays in step, so parsing
			// goes on.
			if (result < 0 && result != -2)
			{
				return false;
			}

			// Positions are reset only after a message is accepted.
			resetState();
		}

		return true;
	}

	void setParseState(int state) {
		parseState = (byte) state;
	}

	int receivePacket(PacketData packetData, long nTime)// Returns the number of bytes read, or -3 on timeout
	{
		int length = 0;
		// With a positive timeout, this polls without sleeping until dequeue returns non-zero or
		// nTime milliseconds pass; a non-zero result, even a negative one, ends the wait, and the
		// packet's size is returned.
		if (nTime > 0) {
			
			long startTime = System.currentTimeMillis();

			do {
				if (System.currentTimeMillis() - startTime > nTime) {
					return -3;
				}

				length = packetDecoder.dequeue(packetData);
			} while (0 == length);
			if (null == packetData)
				return 0;
			return packetData.size();
		}
		length = packetDecoder.dequeue(packetData);
		return length;
	}

	public int retrievePacket(PacketData packetData, MsgData msgData) {
		// m_nMsgSize stays 0 for ack messages, unknown types and rejected payloads, so callers
		// test it; the return value is always 0.
		msgData.m_nMsgSize = 0;
		ByteArrayInputStream inputstream = new ByteArrayInputStream(
				packetData.m_byData, 0, packetData.m_byData.length);
		msgData.m_nMode = packetData.m_nMode;

		// The first two packet bytes, read low byte first, give the message type.
		msgData.m_nMsgType = MsgBuilder.GetShort(inputstream);
		switch (msgData.m_nMsgType) {
		case aF1Define.eClientInitAckMsg:
			msgData.m_nMsgSize = 0;
			break;
		case aF1Define.eResponseDataMsg:
			readResponseMessage(inputstream, msgData);
			break;
		case aF1Define.eBroadcastDataMsg:
			readDataMessage(inputstream, msgData);
			break;
		}

		return 0;
	}
}
