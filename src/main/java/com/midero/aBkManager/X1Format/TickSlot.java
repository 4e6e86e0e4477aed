/*
 * Groups two byte indexes and one int, with no methods.
 */
package com.midero.aBkManager.X1Format;

class TickSlot {
	byte indexA;
	byte indexB;
	int extra;
}
