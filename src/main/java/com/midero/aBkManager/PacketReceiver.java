/*
 * Runs the receive loop that drains packets from aF1NetApi into the owning BkManagerImpl until its
 * running flag is cleared. Each pass calls RecvPacket up to 2000 times and then sleeps 5 ms. A
 * pass ends early on a lost link, an empty message or a failed TransferData. The shared
 * quoteEnabled flag tracks the price-server link. A drop resets the MarketManager and RequestQueue
 * status, and the first data after a drop starts a PsConnectRunner thread that resubscribes.
 */
package com.midero.aBkManager;

import com.midero.aBkManager.market.MarketManager;
import com.midero.aBkManager.request.RequestQueue;
import com.midero.aF1NetApi.ShareLib.MsgData;
import com.midero.aF1NetApi.aF1NetApi;

import midero.LogManager.aLog;

// Referenced classes of package com.midero.aBkManager:
//            BkManagerImpl

class PacketReceiver implements Runnable {

    PacketReceiver(BkManagerImpl paramBkManagerImpl) {
        client = paramBkManagerImpl;
    }

    public void run() {
    	
    	// One MsgData is reused for every RecvPacket call, so its size and buffer are overwritten
    	// on each receive.
    	MsgData msgData = new MsgData();
    	int i = 0;
        
    	client.running = true;
    	
        aLog.i("RDLog", "RecvPacket runner started");
        
        while(client.running){
            i = 0;
            while(i<2000) {
                int j = aF1NetApi.RecvPacket(msgData);
                // The break ends only the current batch, so after the 5 ms sleep the loop polls
                // again.
                if(j==8) {
                    // 8: the link to the price server went down
                	if(client.quoteEnabled){
                        client.quoteEnabled = false;
                        try{                            	
                            MarketManager.getInstance().ResetStatus();
                            RequestQueue.getInstance().SetConnectStatus(client.quoteEnabled);
                            aLog.i("RDLog","connect to ps is dead ");
                        }catch(Exception ex) {
                            aLog.printException("RDLog:", ex);
                        }
                    }
                    break;
                }else if(j!=3){
                    // 3 only counts towards the batch, anything else carries a packet
                	if(!client.quoteEnabled) {
                        aLog.i("RDLog", "connected to ps");
                        (new Thread(new PsConnectRunner(this))).start();
                    }
                    // The flag is set after the check above, so the resubscribe thread starts only
                    // on the change from disabled to enabled, not on every packet.
                    client.quoteEnabled = true;
                    if(msgData.m_nMsgSize>0 && msgData.m_byMsgData!=null) {
                        try{
                            client.packet.TransferData(msgData.m_byMsgData, msgData.m_nMsgSize);
                        }catch (Exception ex) {
                            aLog.printException("RDLog:", ex);
                            break;
                        }
                    }else{
                        // An empty or null message also ends the batch early.
                        break;
                    }
                }
                i++;
            }
            try {
                Thread.sleep(5);
            }catch (Exception ex) {
                aLog.printException("RDLog:", ex);
                // A failed sleep leaves the outer loop, so the receiver stops even while running
                // is still true.
                break;
            }
        }
        
        aLog.i("RDLog", "RecvPacket runner stopped");
    }

    final BkManagerImpl client;
}
