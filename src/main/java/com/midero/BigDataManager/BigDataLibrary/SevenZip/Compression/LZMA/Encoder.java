package com.midero.BigDataManager.BigDataLibrary.SevenZip.Compression.LZMA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;
import org.tukaani.xz.UnsupportedOptionsException;

/**
 * Raw LZMA encoder with the settings of the 7-Zip SDK interface; the compression itself is done
 * by the served XZ for Java library. The properties are written apart from the data, as the
 * five-byte LZMA header (properties byte, then the dictionary size little-endian).
 */
public class Encoder {
	private final LZMA2Options options = new LZMA2Options();
	private int lc = LZMA2Options.LC_DEFAULT;
	private int lp = LZMA2Options.LP_DEFAULT;
	private int pb = LZMA2Options.PB_DEFAULT;
	private int dictionarySize = LZMA2Options.DICT_SIZE_DEFAULT;
	private boolean endMarker = false;

	/**
	 * 0 is the fast mode, any other value the normal mode.
	 */
	public boolean SetAlgorithm(int algorithm) {
		return apply(() -> options.setMode(algorithm == 0 ? LZMA2Options.MODE_FAST : LZMA2Options.MODE_NORMAL));
	}

	public boolean SetDictionarySize(int dictionarySize) {
		this.dictionarySize = dictionarySize;
		return apply(() -> options.setDictSize(dictionarySize));
	}

	public boolean SetNumFastBytes(int numFastBytes) {
		return apply(() -> options.setNiceLen(numFastBytes));
	}

	/**
	 * 0 picks hash chains, any other value binary trees.
	 */
	public boolean SetMatchFinder(int matchFinderIndex) {
		return apply(() -> options.setMatchFinder(matchFinderIndex == 0 ? LZMA2Options.MF_HC4 : LZMA2Options.MF_BT4));
	}

	public boolean SetLcLpPb(int lc, int lp, int pb) {
		this.lc = lc;
		this.lp = lp;
		this.pb = pb;
		return apply(() -> {
			options.setLcLp(lc, lp);
			options.setPb(pb);
		});
	}

	public void SetEndMarkerMode(boolean endMarkerMode) {
		this.endMarker = endMarkerMode;
	}

	public void WriteCoderProperties(OutputStream outStream) throws IOException {
		outStream.write((pb * 5 + lp) * 9 + lc);
		for (int i = 0; i < 4; i++)
			outStream.write(dictionarySize >>> (8 * i));
	}

	/**
	 * Compresses all of inStream; the sizes and the progress listener are not used.
	 */
	public void Code(InputStream inStream, OutputStream outStream, long inSize, long outSize, Object progress)
			throws IOException {
		LZMAOutputStream encoder = new LZMAOutputStream(outStream, options, endMarker);
		byte[] buffer = new byte[8192];
		int read;
		while ((read = inStream.read(buffer)) > 0)
			encoder.write(buffer, 0, read);
		encoder.finish();
	}

	private interface OptionSetter {
		void set() throws UnsupportedOptionsException;
	}

	private static boolean apply(OptionSetter setter) {
		try {
			setter.set();
			return true;
		} catch (UnsupportedOptionsException e) {
			return false;
		}
	}
}
