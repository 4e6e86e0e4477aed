/*
 * Holds five short values in package-private fields, without behavior.
 */
package com.midero.aBkManager.X1Format;

class FieldIdTable {
	short first;
	short second;
	short third;
	short fourth;
	short fifth;
}
