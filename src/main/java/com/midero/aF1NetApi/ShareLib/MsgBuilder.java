/*
 * Static helpers for the binary wire format: little-endian readers over a ByteArrayInputStream,
 * matching writers to a ByteArrayOutputStream, a 16-bit one's-complement checksum, byte-pattern
 * search and inflating of a payload. A message header is 8 bytes: byte 0 is the protocol, byte 1
 * the mode flags, bytes 2-3 the checksum and bytes 4-7 the body size. ValidateMsg checks a
 * received header against its body through GetMsgSize and CheckSum. UncompressMsg rewrites a
 * MsgData payload in place.
 */
package com.midero.aF1NetApi.ShareLib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Inflater;

import midero.LogManager.aLog;

public class MsgBuilder {

	// ByteBuffer input
	public static byte GetByte(ByteArrayInputStream in) {
		byte buffer[] = new byte[1];
		in.read(buffer, 0, 1);
		return buffer[0];
	}

	public static long GetDWord(ByteArrayInputStream in) {
		// the 0xff is implicitly inserted ....
		// that is why I use only the low byte
		long value = 0;
		// read() yields 0..255, so no sign bits spread into value; for example, bytes 78 56 34 12
		// give 0x12345678.
		for (int index = 0; index < 4; index++) {
			int byt = in.read();
			int shift = 8 * index;
			value += ((long) byt << shift);
		}
		return value;
	}

	public static int GetInt(ByteArrayInputStream in) {
		int value = 0;
		byte buffer[] = new byte[4];
		in.read(buffer, 0, 4);
		// Walks from the last byte down, so bytes 78 56 34 12 also give 0x12345678; a top byte of
		// 0x80 or more makes the int multiply wrap to the matching negative value.
		for (int index = 3; index >= 0; index--)
			value = (value * 256) + Unsigned(buffer[index]);
		return value;
	}

	/**
	 * Returns a copy of in up to the end of the first match of search, or null; for example,
	 * "AB\r\n\r\nXY" searched for "\r\n\r\n" matches at 2 and yields the first 6 bytes.
	 */
	public static byte[] GetHeader(byte in[], byte search[]) {
		if (in == null || search == null)
			return null;
		int index = ByteFind(in, search);
		if (-1 != index) {
			int size = index + search.length;
			byte out[] = new byte[size];
			System.arraycopy(in, 0, out, 0, size);
			return out;
		}
		return null;
	}

	static public int GetMsgSize(byte in[], int nSize) {
		int msgSize = 0;
		// nSize must equal MSG_HEADER_SIZE; any other value gives 0.
		if (aF1InternalDefine.MSG_HEADER_SIZE != nSize)
			return 0;
		for (int index = 4; index < aF1InternalDefine.MSG_HEADER_SIZE; index++) {
			int nHex = Unsigned(in[index]);
			// Java masks an int shift count to five bits, so index 4..7 shift by 0, 8, 16 and 24,
			// and header bytes 4-7 are read low byte first.
			int shift = 8 * index;
			msgSize += (nHex << shift);
		}
		return msgSize;
	}

	public static int GetShort(ByteArrayInputStream in) {
		int value = 0;
		for (int index = 0; index < 2; index++) {
			int byt = in.read();
			int shift = 8 * index;
			value += (byt << shift);
		}
		return value;
	}

	public static String GetStr(ByteArrayInputStream in) {
		// A single length byte of 0..255 precedes the text; -1 at end of stream gives null.
		int size = in.read();
		if (size < 0)
			return null;
		// got the size, read with string
		byte buffer[] = new byte[size];
		int len = in.read(buffer, 0, size);
		// A zero length, or nothing read, also gives null rather than an empty string; the bytes
		// decode with the platform default charset.
		if (len > 0)
			return new String(buffer, 0, len);
		return null;
	}

	public static int Unsigned(byte b) {
		return b & 0xff;
	}

	// ByteBuffer output

	public static void PutByte(ByteArrayOutputStream out, byte data) {
		data = (byte) (data & 0xff);
		out.write(data);
	}

	public static void PutDWord(ByteArrayOutputStream out, long data) {
		// Writes the low 32 bits low byte first; write(int) keeps only the low 8 bits of each
		// argument.
		out.write((int) (0xff & data));
		out.write((int) ((0xff00 & data) >> 8));
		out.write((int) ((0xff0000 & data) >> 16));
		out.write((int) ((0xff000000 & data) >> 24));
	}

	// Put String included the len
	public static void PutStr(ByteArrayOutputStream out, String string) {
		try {
			byte slen[] = string.getBytes("UTF-8");
			// Only the low 8 bits of the UTF-8 byte count are written, to match the single length
			// byte that GetStr reads.
			out.write((byte) slen.length); // use byteout be size.
			out.write(slen, 0, slen.length);
		} catch (UnsupportedEncodingException e) {
			aLog.printException("RDLog:", e);
		}
	}

	// Put BIG5 String without the len
	public static void PutStrWithoutLen(ByteArrayOutputStream out, String string) {
		try {
			byte sbytes[] = string.getBytes("BIG5");
			out.write(sbytes, 0, sbytes.length);
		} catch (UnsupportedEncodingException e) {
			aLog.printException("RDLog:", e);
		}
	}

	// Put BIG5 String without the len, padded with "0" or cut to the given length
	public static void PutStrWithoutLen(ByteArrayOutputStream out, String string, int length) {
		try {
			// Pads with the character '0' or cuts by characters first, then caps the encoded bytes
			// at length; for example, "AB" with length 4 is written as "AB00".
			if (string.length() < length) {
				int padCount = length - string.length();
				for (int i = 0; i < padCount; i++)
					string = string + "0";
			} else if (string.length() > length) {
				string = string.substring(0, length);
			}
			byte sbytes[] = string.getBytes("BIG5");
			out.write(sbytes, 0, sbytes.length <= length ? sbytes.length : length);
		} catch (UnsupportedEncodingException e) {
			aLog.printException("RDLog:", e);
		}
	}

	public static void PutInt(ByteArrayOutputStream out, int data) {
		out.write(data & 0xff);
		out.write((0xff00 & data) >> 8);
		out.write((0xff0000 & data) >> 16);
		out.write((0xff000000 & data) >> 24);
	}

	public static void PutShort(ByteArrayOutputStream out, int data) {
		out.write(data & 0xff);
		out.write((data & 0xff00) >> 8);
	}

	public static void PutFloat(ByteArrayOutputStream out, float data) {
		// Sends the IEEE 754 bit pattern of the float, low byte first.
		int value = Float.floatToIntBits(data);
		out.write(value & 0xff);
		out.write((value & 0xff00) >> 8);
		out.write((value & 0xff0000) >> 16);
		out.write((value & 0xff000000) >> 24);
	}

	/**
	 * Sums 16-bit little-endian words, adds a trailing odd byte as a low byte, folds the carries
	 * back in and returns the inverted low 16 bits; for example, bytes 01 02 03 give 0x0201 + 0x03
	 * = 0x0204, and the result is 0xFDFB.
	 */
	static public long CheckSum(byte data[], int offset, int len) {
		long checksum = 0;
		int size = 0;
		for (int ds = 0; ds < len; ds += 2) {
			if ((ds + 1) < len) {
				size++;
				int big = MsgBuilder.Unsigned(data[offset + ds]);
				int small = MsgBuilder.Unsigned(data[offset + ds + 1]);
				checksum += ((small * 256) + big);
			}
		}
		if ((size * 2) < len) {
			int big = MsgBuilder.Unsigned(data[offset + len - 1]);
			checksum += big;
		}
		checksum = (checksum >> 16) + (checksum & 0xffff);
		checksum += (checksum >> 16);
		return ((~checksum) & 0xffff);
	}

	static public void UncompressMsg(MsgData msgData) {
		// prepare for decompression, skip the first four bytes
		if (msgData.m_nMsgSize < 4
				|| msgData.m_nMsgSize > msgData.m_byMsgData.length) {
			msgData.m_nMsgSize = 0;
			return;
		}
		// The compressed bytes are copied out first because inflate writes its output over the
		// same m_byMsgData array.
		byte byWorkingBuffer[] = new byte[msgData.m_nMsgSize - 4];
		System.arraycopy(msgData.m_byMsgData, 4, byWorkingBuffer, 0,
				byWorkingBuffer.length);

		// start decompressing,,,
		Inflater decompresser = new Inflater();
		try {
			decompresser.setInput(byWorkingBuffer, 0, byWorkingBuffer.length);
			// Output is bounded by the array length, and the count of inflated bytes becomes the
			// new m_nMsgSize.
			int resultLength = decompresser.inflate(msgData.m_byMsgData, 0,
					msgData.m_byMsgData.length);
			if (resultLength >= 0)
				msgData.m_nMsgSize = resultLength;
		} catch (Exception e) {
			// Malformed compressed data ends here and leaves the message empty.
			msgData.m_nMsgSize = 0;
			aLog.printException("RDLog:", e);
		} finally {
			decompresser.end();
		}
	}

	static public boolean ValidateMsg(byte inputheader[], byte inputbody[],
			int bodysize) {
		// Unsigned is needed because 0x99 is negative as a Java byte.
		if ((Unsigned(inputheader[0]) != aF1InternalDefine.NP_PROTOCOL)
				&& (Unsigned(inputheader[0]) != aF1InternalDefine.NP_PROTOCOL_SPLIT_PKT))
			return false;
		if (GetMsgSize(inputheader, aF1InternalDefine.MSG_HEADER_SIZE) != bodysize)
			return false;

		int offset = 0;
		// For a split piece, the first two body bytes hold the piece number and are left out of
		// the checksum.
		if (Unsigned(inputheader[0]) == aF1InternalDefine.NP_PROTOCOL_SPLIT_PKT) {
			offset = 2;
			bodysize = bodysize - offset;
		}
		long checksum = CheckSum(inputbody, offset, bodysize);
		long check = MsgBuilder.Unsigned(inputheader[2])
				+ (256 * MsgBuilder.Unsigned(inputheader[3]));
		if (checksum != check)
			return false;
		return true;
	}

	static public boolean ByteCompare(byte in1[], byte in2[], int length) {
		if (in1.length < length)
			return false;
		if (in2.length < length)
			return false;
		for (int j = 0; j < length; j++)
			if (in1[j] != in2[j])
				return false;
		return true;
	}

	static public int ByteFind(byte in[], byte search[]) {
		if (in == null)
			return -1;
		if (search == null)
			return -1;
		int searchSize = search.length;
		int searchTail = search.length - 1;
		int size = in.length;
		if (size < searchSize)
			return -1;
		byte sample[] = new byte[searchSize];
		// Tries each start position, skips any whose first or last byte differs before doing the
		// full compare, and returns -1 once the window would run past the end.
		for (int i = 0; i < size; i++) {
			int index = i + searchTail;
			if (index >= size)
				return -1;
			if ((in[i] != search[0]) || (in[i + searchTail] != search[searchTail]))
				continue;
			System.arraycopy(in, i, sample, 0, searchSize);
			if (true == ByteCompare(sample, search, searchSize))
				return i;
		}
		return -1;
	}
}
