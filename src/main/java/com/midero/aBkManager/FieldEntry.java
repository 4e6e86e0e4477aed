/*
 * Pairs a field's position with a kind code that FieldLayout maps to a byte size.
 */
package com.midero.aBkManager;

class FieldEntry {

	public FieldEntry(int i, int value) {
		index = i;
		kind = value;
	}

	public int index;
	public int kind;
}
