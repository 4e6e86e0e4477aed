/*
 * Holds one framed message's bytes plus the mode flags from its header. Each constructor and copy
 * fill a fresh array, so a PacketData never shares storage with its source; size is the array
 * length, and reset empties it to zero bytes.
 */
package com.midero.aF1NetApi.ShareLib;

import java.io.ByteArrayOutputStream;

public class PacketData {
	public byte m_byData[];
	public int m_nMode;

	public PacketData() {
		m_byData = new byte[0];
		m_nMode = 0;
	}

	public PacketData(ByteArrayOutputStream stream, int nMode) {
		m_byData = stream.toByteArray();
		m_nMode = nMode;
	}

	public PacketData(byte byData[], int nOffset, int nLen, int nMode) {
		m_byData = new byte[nLen];
		System.arraycopy(byData, nOffset, m_byData, 0, m_byData.length);
		m_nMode = nMode;
	}

	public int size() {
		return m_byData.length;
	}

	public void copy(PacketData packetData) {
		this.m_byData = new byte[packetData.m_byData.length];
		System.arraycopy(packetData.m_byData, 0, this.m_byData, 0,
				packetData.m_byData.length);
		this.m_nMode = packetData.m_nMode;
	}

	public void reset() {
		m_byData = new byte[0];
		m_nMode = 0;
	}
}
