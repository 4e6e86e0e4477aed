/*
 * Callback interface through which a client receives string messages.
 */
package com.midero.aF1NetApi;

public interface OnaF1NetApiListener
{
	public void onMessage(String message);
}
