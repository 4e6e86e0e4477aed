/*
 * Mutable holder for one boolean, false until a caller sets it.
 */
package com.midero.aBkManager.X1Format;

public class X1UsableFlag {
	public boolean m_bUsable = false;
}
