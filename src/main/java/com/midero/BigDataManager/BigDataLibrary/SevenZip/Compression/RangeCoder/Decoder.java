package com.midero.BigDataManager.BigDataLibrary.SevenZip.Compression.RangeCoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Binary range decoder of LZMA: each bit is decoded against an 11-bit probability that adapts
 * by 1/32 of its distance towards the decoded value.
 */
public class Decoder {
	static final int kTopMask = ~((1 << 24) - 1);
	static final int kNumBitModelTotalBits = 11;
	static final int kBitModelTotal = 1 << kNumBitModelTotalBits;
	static final int kNumMoveBits = 5;

	int Range;
	int Code;
	InputStream Stream;

	public final void SetStream(InputStream stream) {
		Stream = stream;
	}

	/**
	 * Reads the five start bytes of the coded data.
	 */
	public final void Init() throws IOException {
		Code = 0;
		Range = -1;
		for (int i = 0; i < 5; i++)
			Code = (Code << 8) | Stream.read();
	}

	public int DecodeBit(short[] probs, int index) throws IOException {
		int prob = probs[index];
		int newBound = (Range >>> kNumBitModelTotalBits) * prob;
		int bit;
		if ((Code ^ 0x80000000) < (newBound ^ 0x80000000)) {
			Range = newBound;
			probs[index] = (short) (prob + ((kBitModelTotal - prob) >>> kNumMoveBits));
			bit = 0;
		} else {
			Range -= newBound;
			Code -= newBound;
			probs[index] = (short) (prob - (prob >>> kNumMoveBits));
			bit = 1;
		}
		if ((Range & kTopMask) == 0) {
			Code = (Code << 8) | Stream.read();
			Range <<= 8;
		}
		return bit;
	}

	public static void InitBitModels(short[] probs) {
		for (int i = 0; i < probs.length; i++)
			probs[i] = (kBitModelTotal >>> 1);
	}
}
