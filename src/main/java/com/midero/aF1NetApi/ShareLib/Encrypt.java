package com.midero.aF1NetApi.ShareLib;

/**
 * Payload cipher of the F1 net protocol: a frame whose mode carries the encryption flag has its
 * body masked in place with a repeating key, and unmasking is the same operation.
 */
public class Encrypt {
	private static final byte[] KEY = { 0x4d, 0x42, 0x6b, 0x46, 0x31, 0x4e, 0x65, 0x74 };

	public void DoEncryption(byte[] data, int size) {
		for (int i = 0; i < size; i++) {
			data[i] ^= KEY[i % KEY.length];
		}
	}

	public void DoDecryption(byte[] data, int size) {
		DoEncryption(data, size);
	}
}
