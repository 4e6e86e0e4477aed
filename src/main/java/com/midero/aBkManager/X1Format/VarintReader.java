/*
 * readVarint stores the decoded number here and decrements the remaining-byte budget.
 */
package com.midero.aBkManager.X1Format;

class VarintReader {

	int value;
	int remaining;	
}
