/*
 * Calls the receiver's client resubscribeAll on its own thread, away from the receive loop.
 */
package com.midero.aBkManager;

class PsConnectRunner implements Runnable {
	final PacketReceiver owner;
	PsConnectRunner(PacketReceiver paramPacketReceiver) {
		owner = paramPacketReceiver;
	}
	public void run() {
		owner.client.resubscribeAll();
	}

}
