/*
 * Packs a batch of rendered messages into one compressed payload and deals it out as packets.
 * SetFixMessages must run first to build the payload. Either ReadPacket overload then copies
 * successive slices, each behind a 9-byte header: the 8-byte random report id, then a sequence
 * byte. Both overloads share offset, sequence and payload, so calls can be mixed. The payload is
 * dropped after the final slice.
 */
package com.midero.BigDataManager.BigDataLibrary.BigDataAPI;

import java.math.BigInteger;
import java.util.List;
import java.util.Random;

import midero.LogManager.aLog;

public class CBAReport
{
	public static final int FIX_SOH = 0x01;
	public static final int HEAD_LEN = 9;

	private BigInteger	randomId = null;
	byte[]	payload = null;
	int offset = 0;
	private int packetSize;
	private int sequence = 0;

	public CBAReport(int bigDataPacketSize)
	{
		packetSize = bigDataPacketSize;
		Random rand=new Random();
		randomId = new BigInteger(64, rand);
	}

	/**
	 * Left-pads a shorter id with zero bytes so the header always gets 8 bytes.
	 */
	private byte[] idBytes()
	{
		byte[] id = randomId.toByteArray();
		if (id.length >= 8)
			return id;
		byte[] padded = new byte[8];
		System.arraycopy(id, 0, padded, 8 - id.length, id.length);
		return padded;
	}

	public boolean SetFixMessages(List<String> FixMessages)
	{
		synchronized(this)
		{
			if (FixMessages.size() > 0)
			{
				/**---Control data field -----------**/
				String strControlData = new String();

				String strTag_5 = "";
				// The tag-5 text is "5=N," followed by each message's byte length and a comma,
				// then all messages back to back, so a reader can split them.
				strTag_5 += "5="+Integer.toString(FixMessages.size()) + ",";

				for(int k=0;k<FixMessages.size(); k++)
				{
					strTag_5 += Integer.toString(FixMessages.get(k).getBytes().length) + ",";
				}

				for(int j=0;j<FixMessages.size();j++)
				{
					strTag_5 += FixMessages.get(j);
				}
				// Transform Tag_5 strings into bytes
				byte[] tag_5_in = strTag_5.getBytes();

				/*****LZMA compress*************/
				LZMA codec = new LZMA();
				byte[] outDatacodec = null;

				try
				{
					outDatacodec = codec.compress(tag_5_in);

					strControlData +="6="+Integer.toString(outDatacodec.length)+",";
					strControlData +=Integer.toString(tag_5_in.length)+",";
					strControlData +="Z";
					/*****Compress Finish!!**********/
					// Add 7 Tag
					strControlData +="^"+"7=";
					strControlData = strControlData.replace('^', (char)FIX_SOH);

					// The control text is plain ASCII digits and letters, so its char count equals
					// its byte count.
					payload = new byte[strControlData.length()+outDatacodec.length];
					System.arraycopy(strControlData.getBytes(), 0, payload, 0, strControlData.length());
					System.arraycopy(outDatacodec, 0, payload, strControlData.length(), outDatacodec.length);
					return true;
				}
				catch(Exception e)
				{
					aLog.printException("RDLog:", e);
					return false;
				}
			}
		}
		return false;
	}

	public byte[] ReadPacket()
	{
		synchronized(this)
		{
			byte[] retPacket = null;
	
			if(null != payload && (offset < payload.length))
			{

				int nDataLength, nOffset, nCopySize;
	
				nDataLength = payload.length - offset;
				nOffset = offset;
				nCopySize = packetSize - 9;//HEAD_LEN

				boolean bIsEnd=true;
				// Example: packetSize 1024 and 2000 bytes left give 1015 data bytes and not the
				// end. The next call has 985 left, and 994 ≤ 1024, so it is the last packet.
				if(nDataLength + 9 > packetSize)
				{
					//Dispatch DATA
					nCopySize = packetSize - 9;//HEAD_LEN
					bIsEnd = false;
				}
				else
				{
					nCopySize = nDataLength;
					bIsEnd = true;
				}

				retPacket = new byte[nCopySize+9];//HEAD_LEN
				randomId.toByteArray();
				System.arraycopy(idBytes(), 0, retPacket, 0, 8);

				// Sequence counts 1..127 and then wraps to 0. The last packet adds 128, so its
				// high bit marks the end; for example, a second and final packet stores 130.
				if (++sequence > 127)
					sequence = 0;

				if (true == bIsEnd)
					sequence += 128;

				retPacket[8] = (byte)sequence;
				System.arraycopy(payload, nOffset, retPacket, 9, nCopySize);

				offset += nCopySize;
	
				if (true == bIsEnd)
				{
					payload = null;
				}
			}

			return retPacket;
		}
	}

	/**
	 * Writes one packet into the caller's buffer at the given offset. Returns the index just past
	 * it (offset + 9 + data), -1 if the buffer cannot hold a full packetSize from there, and 0
	 * once the payload is used up.
	 */
	public int ReadPacket(byte[] nInputBuffer, int nInputBufferOffset)
	{
		int nRet = 0;

		synchronized(this)
		{
			if (null == payload)
			{
				aLog.e("RDLOG", "ret 0");
				return 0;
			}

			if((null != nInputBuffer) && (nInputBuffer.length >= (nInputBufferOffset + packetSize)))
			{
				if(offset < payload.length)
				{
	
					int nDataLength = payload.length - offset;
					int nCopySize = 0;
	
					boolean bIsEnd = true;
					if(nDataLength + HEAD_LEN > packetSize)
					{
						//Dispatch DATA
						nCopySize = packetSize - HEAD_LEN;
						bIsEnd = false;
					}
					else
					{
						nCopySize = nDataLength;
						bIsEnd = true;
					}

					randomId.toByteArray();
					System.arraycopy(idBytes(), 0, nInputBuffer, nInputBufferOffset, 8);	// 00-07
					if (++sequence > 127)
						sequence = 0;

					if (true == bIsEnd)
						sequence += 128;

					nInputBuffer[nInputBufferOffset+8] = (byte)sequence;	// 08
					System.arraycopy(payload, offset, nInputBuffer, nInputBufferOffset+9, nCopySize);	// 09~

					nRet = nCopySize + HEAD_LEN + nInputBufferOffset;//Return total data length (Head + Compressed data and Original Length)
					offset += nCopySize;

					if (true == bIsEnd)
					{
						payload = null;
					}

					aLog.e("RDLOG", "ret ="+nInputBufferOffset+9+nCopySize);
					return nRet;
				}
			}
			else
			{
				aLog.e("RDLOG", "ret -1");
				return -1;
			}
		}
		aLog.e("RDLOG", "ret 0");
		return nRet;
	}
}
