package com.midero.aBkManager.X1Format;

// positions of the special fields within a record
class TickLayout {
	byte count;
	int offset;
	/**
	 * Each position is an index within one record, or -1 when absent.
	 */
	int pos143;
	int pos101;
	int pos102;
	int pos125;
}
