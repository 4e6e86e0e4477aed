/*
 * Polls TimeoutObj once a second on its own thread and puts every timed-out info back on the
 * RequestQueue, so RequestRunner sends it again. The loop runs until bTimeoutThreadStatus is
 * cleared or the thread is interrupted.
 */
package com.midero.aBkManager.request;

import midero.LogManager.aLog;

class RequestTimeoutRunner implements Runnable {
    final RequestQueue q;

    RequestTimeoutRunner(RequestQueue q) {
        this.q = q;
    }

    @Override
    public void run() {
        q.bTimeoutThreadStatus = true;
        aLog.d("RDLog", "RequestTimeoutRunner started");
        while (q.bTimeoutThreadStatus) {
            try {
                if (TimeoutObj.getInstance().Check()) {
                    /* 取出 LIST 內的內容 */
                    BaseInfo[] info = TimeoutObj.getInstance().GetInfoAndClear();
                    if (info != null) {
                        for (int i = 0; i < info.length; i++) {
                            q.AddInfo(info[i]);
                        }
                    }
                    // Needed after requeueing, because GetInfoAndClear only copies the timed-out
                    // list and leaves it filled.
                    TimeoutObj.getInstance().Clear();
                }
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                aLog.printException("RDLog", e);
                q.bTimeoutThreadStatus = false;
                break;
            }
        }
        aLog.d("RDLog", "RequestTimeoutRunner stopped");
    }
}
