package com.midero.BigDataManager.BigDataLibrary.SevenZip.Compression.LZMA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.tukaani.xz.LZMAInputStream;

/**
 * Raw LZMA decoder with the 7-Zip SDK interface; the decompression is done by the served XZ for
 * Java library.
 */
public class Decoder {
	private byte propertiesByte;
	private int dictionarySize;

	/**
	 * Takes the five-byte header: properties byte, then the dictionary size little-endian.
	 * Returns false when the properties are out of range.
	 */
	public boolean SetDecoderProperties(byte[] properties) {
		if (properties.length < 5 || (properties[0] & 0xFF) >= 9 * 5 * 5)
			return false;
		propertiesByte = properties[0];
		dictionarySize = 0;
		for (int i = 0; i < 4; i++)
			dictionarySize |= (properties[1 + i] & 0xFF) << (8 * i);
		return dictionarySize >= 0;
	}

	/**
	 * Decodes outSize bytes (-1: up to the end marker). Returns false on corrupt data.
	 */
	public boolean Code(InputStream inStream, OutputStream outStream, long outSize) throws IOException {
		try {
			LZMAInputStream decoder = new LZMAInputStream(inStream, outSize, propertiesByte, dictionarySize);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = decoder.read(buffer)) > 0)
				outStream.write(buffer, 0, read);
			return true;
		} catch (org.tukaani.xz.CorruptedInputException | org.tukaani.xz.UnsupportedOptionsException e) {
			return false;
		}
	}
}
