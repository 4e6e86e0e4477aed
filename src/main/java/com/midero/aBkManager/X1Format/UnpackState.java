/*
 * UnPackTickToX1 creates one per call; decodeRecord resets both flags per record.
 */
package com.midero.aBkManager.X1Format;

// decode status
class UnpackState {
	int[] values = null;
	TickLayout layout = null;
	boolean bytLastOperType = false;
	boolean ArrayPriceMBBFlag = false;
}
