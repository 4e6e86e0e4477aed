/*
 * Combines quote, HTTP and F1Net API callbacks into one listener type, adding three
 * connection-state notifications.
 */
package renvaTra.serviceListener;

import com.midero.aF1NetApi.OnaF1NetApiListener;

public interface OnMBkServiceListener 
extends OnMBkQuoteServiceListener, OnMBkHttpServiceListener, OnaF1NetApiListener
{
	public void onF1NetServerIsConnected();
	public void onF1NetServerIsDisconnect();
	public void onF1NetServerStartConnect();
}
