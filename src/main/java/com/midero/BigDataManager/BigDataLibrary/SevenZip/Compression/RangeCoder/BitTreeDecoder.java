/*
 * Decodes fixed-width symbols from a range decoder by walking a binary tree of adaptive bit
 * probabilities, one per node, either most-significant bit first or least-significant bit first.
 */
package com.midero.BigDataManager.BigDataLibrary.SevenZip.Compression.RangeCoder;

import java.io.IOException;

public class BitTreeDecoder {
	short[] probs;
	int numBits;

	public BitTreeDecoder (int numBits) {
		this.numBits = numBits;
		probs = new short[1 << numBits];
	}

	public void Init () {
		Decoder.InitBitModels(probs);
	}

	public int Decode (Decoder rangeDecoder) throws IOException {
		int m = 1;
		for (int bitIndex = numBits; bitIndex != 0; bitIndex--)
			m = rangeDecoder.DecodeBit(probs, m) + (m << 1);
		return m - (1 << numBits);
	}

	public int ReverseDecode (Decoder rangeDecoder) throws IOException {
		int m = 1;
		int symbol = 0;
		for (int bitIndex = 0; bitIndex < numBits; bitIndex++) {
			int bit = rangeDecoder.DecodeBit(probs, m);
			m = (m << 1) + bit;
			symbol |= (bit << bitIndex);
		}
		return symbol;
	}

	static public int ReverseDecode (short[] Probs, int startIndex,
		Decoder rangeDecoder, int NumBits) throws IOException {
		int m = 1;
		int symbol = 0;
		for (int bitIndex = 0; bitIndex < NumBits; bitIndex++) {
			int bit = rangeDecoder.DecodeBit(Probs, startIndex + m);
			m = (m << 1) + bit;
			symbol |= (bit << bitIndex);
		}
		return symbol;
	}
}
