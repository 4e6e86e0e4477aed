/*
 * Compresses and decompresses byte arrays with the LZMA coder, XORing the coded bytes with a
 * 16-byte mask. The shared encoder, decoder and table make both methods lock the instance.
 */
package com.midero.BigDataManager.BigDataLibrary.BigDataAPI;

import com.midero.BigDataManager.BigDataLibrary.SevenZip.Compression.LZMA.Decoder;
import com.midero.BigDataManager.BigDataLibrary.SevenZip.Compression.LZMA.Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LZMA
{
	Encoder encoder = new Encoder();
	Decoder decoder = new Decoder();
	char[][] xorTable = new char[2][8];

	/**
	 * Bit 3 of the index picks the row and the low 3 bits the column, so the mask repeats every 16
	 * bytes; for example, i = 9 uses row 1, column 1.
	 */
	private char maskAt(int i) {
		return xorTable[(i>>3)&1][i&7];
	}

	private void applyXorMask(byte[] data) {
		for (int i=0; i<data.length; i++) {
			data[i] ^= maskAt(i);
		}
	}

	public LZMA()
	{
		// Initialize the xor mask (placeholder key values)
		xorTable[0][0] = '*';
		xorTable[0][1] = '*';
		xorTable[0][2] = 0;
		xorTable[0][3] = 0;
		xorTable[0][4] = 0;
		xorTable[0][5] = 0;
		xorTable[0][6] = 0;
		xorTable[0][7] = 0;
		xorTable[1][0] = 0;
		xorTable[1][1] = 0;
		xorTable[1][2] = 0;
		xorTable[1][3] = 0;
		xorTable[1][4] = 0;
		xorTable[1][5] = 0;
		xorTable[1][6] = 0;
		xorTable[1][7] = 0;
	}

	public byte[] compress(byte[] inData) throws IOException
	{

		synchronized(this)
		{
			byte[] outData = null;

			ByteArrayInputStream infile  = null;
			ByteArrayOutputStream outfile = null;

			infile = new ByteArrayInputStream(inData);
			outfile = new ByteArrayOutputStream();

			encoder.SetAlgorithm(2);	// Default 2
			encoder.SetDictionarySize(8388608); // Dict Values => 256,512,1024,2048,4096,8192,16384,32768,65536,128 * 1024,256 * 1024,512 * 1024, 1 << 20, 1 << 22,1 << 24,1 << 25,1 << 26.  Original: 1 << 23
			encoder.SetNumFastBytes(128);	// Options are [5-273] Original: 128
			encoder.SetMatchFinder(1);	// 0 = BT2, BT4, HC4
			encoder.SetLcLpPb(3, 0, 2);	// [0-4] => 0, [0-8] => 2  Original: 3, 0, 2
			encoder.SetEndMarkerMode(false);

			// Output starts with the coder's property bytes, then the coded stream, all written
			// before masking.
			encoder.WriteCoderProperties(outfile);

			encoder.Code(infile, outfile, -1, -1, null);

			outfile.flush();
			outfile.close();
			infile.close();

			outData = outfile.toByteArray();

			applyXorMask(outData);

			return outData;
		}
	}

	public byte[] decompress(byte[] inData) throws IOException
	{
		byte[] outData;

		synchronized(this)
		{
			// Masks the caller's array in place, so the input array is changed by this call.
			applyXorMask(inData);

			ByteArrayInputStream	infile = null;
			ByteArrayOutputStream	outfile = null;

			infile = new ByteArrayInputStream(inData);
			outfile = new ByteArrayOutputStream();

			byte[] properties = new byte[5];
			if (infile.read(properties, 0, 5) != 5)
				throw new IOException("input .lzma file is too short");
			if (!decoder.SetDecoderProperties(properties))
				throw new IOException("Incorrect stream properties");
			long outSize = 0;
			// Reads an 8-byte little-endian length; for example, bytes 0x10, 0x02 and then six
			// zeros give 0x0210 = 528.
			for (int i = 0; i < 8; i++)
			{
				int v = infile.read();
				if (v < 0)
					throw new IOException("Can't read stream size");
				outSize |= ((long)v) << (8 * i);
			}
			if (!decoder.Code(infile, outfile, outSize))
				throw new IOException("Error in data stream");

			outData = outfile.toByteArray();
		}

		return outData;
	}
}
