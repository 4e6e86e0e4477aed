package com.midero.aF1NetApi.ShareLib;

public interface aF1InternalDefine
{
	static int PACKET_STATE_HTTP = 0;
	static int PACKET_STATE_MSGHEADER = 1;
	static int PACKET_STATE_MSGBODY = 2;
	
	static int MAX_INDATA_SIZE = 512 * 1024;
	static int MAX_HTTP_HEAD_SIZE = 512;
	static int MSG_HEADER_SIZE = 8;
	/**
	 * Bit flags in header byte 1; the byte casts leave 1, 2 and 4 unchanged.
	 */
	static int NP_FL_COMPRESSION = (byte)0x01; // Message is compressed.
	static int NP_FL_ENCRYPTION = (byte)0x02; // Message is encrypted.
	static int NP_FL_PACKET_END = (byte)0x04; // Current part is the last part of the message.
	/**
	 * 0x99 exceeds the signed byte range, so header bytes are compared after Unsigned.
	 */
	static int NP_PROTOCOL = 0x99;
	static int NP_PROTOCOL_SPLIT_PKT = 0x11;
}
