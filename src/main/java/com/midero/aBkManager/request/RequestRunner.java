/*
 * Drains the RequestQueue on a background thread, turning each queued info object into an outgoing
 * request and handing most of them to TimeoutObj so unanswered ones can be resent. run() repeats
 * processRequests() with a 50 ms pause until bRecvInfoThreadStatus is cleared. Each pass first
 * drives the login handshake through LoginManager. After login it pulls infos while connected,
 * gathers type 5 infos of one service into batches of up to 30, and sends any open batch before
 * other request types. A pass ends when the queue is empty or TimeoutObj reports no free request
 * slots.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.LoginManager;

import midero.LogManager.aLog;

class RequestRunner implements Runnable {
    /**
     * Source of infos and holder of the connection flag, login credentials, pending type 5 batch
     * and run flag used below.
     */
    final RequestQueue q;

    RequestRunner(RequestQueue q) {
        this.q = q;
    }

    @Override
    public void run() {
        // Clearing bRecvInfoThreadStatus elsewhere stops the loop after the current pass.
        q.bRecvInfoThreadStatus = true;
        aLog.d("RDLog", "RequestRunner started");
        while (q.bRecvInfoThreadStatus) {
            // An exception from one pass is logged and the loop goes on, so a bad info costs only
            // that pass and not the thread.
            try {
                processRequests();
            } catch (Exception e) {
                // log business logic exceptions and continue
                aLog.printException("RDLog", e);
            }
            try {
                // The pause keeps the outer loop from spinning while the queue is empty or no
                // request slots are free.
                Thread.sleep(50);
            } catch (Exception e) {
                aLog.printException("RDLog", e);
                // An interruption during the sleep clears the run flag and ends the thread.
                q.bRecvInfoThreadStatus = false;
                break;
            }
        }
        aLog.d("RDLog", "RequestRunner stopped");
    }

    /**
     * Returns when q.connected turns false, when no request slots remain, or when the queue is
     * empty. While login is pending it keeps polling CheckSendLogin without taking infos and
     * without pausing.
     */
    public void processRequests() {
        while (q.connected) {
            if ((LoginManager.getInstance()) != null && (LoginManager.getInstance().GetStatus() == 0)) {
                // The status is set to 1 before the login packet goes out, so the next iteration
                // takes the waiting branch instead of sending a second login.
                LoginManager.getInstance().SetStatus(1);
                RequestHandler.LoginProcess(q.password, q.account, q.mApVersion);
                LoginManager.getInstance().StartSendLogin();
            } else if ((LoginManager.getInstance()) != null && ((LoginManager.getInstance().GetStatus() == 1)
                    || (LoginManager.getInstance().GetStatus() == 3))) {
                    /*
                     * 登入等待
                     */
                LoginManager.getInstance().CheckSendLogin();
            } else {
                // GetRequestTimes is 200 minus the requests still awaiting replies. At 0 the pass
                // ends and leaves the remaining infos queued for a later run() iteration.
                if (TimeoutObj.getInstance().GetRequestTimes() <= 0) {
                    break;
                }

                BaseInfo info = q.GetInfo();
                if (info != null) {
                    // Infos already marked as got are dropped without a request.
                    if (info.m_bIsGot) {
                        continue;
                    } else {
                        // Type 5 infos are not sent one by one but collected in q.pendingInfos.
                        if (info.m_iInfoType == 5) {
                            // An info for a different service than the batch's first entry sends
                            // that batch first, so each batch holds a single service ID.
                            if (q.iCurPendingCount != 0 && q.pendingInfos[0].m_byServiceID != info.m_byServiceID) {
                                q.sendPendingRequests();
                                q.moveToTimeout();
                            }

                            // Unregistered symbols are dropped and never join the batch.
                            if (true == q.isSymbolRegistered(info)) {
                                q.pendingInfos[q.iCurPendingCount] = info;
                                q.iCurPendingCount++;
                            }

                            // At 30 entries the batch goes out at once. For example, 31 registered
                            // infos of one service send 30 together, and the 31st starts a new
                            // batch.
                            if (q.iCurPendingCount == 30) {
                                q.sendPendingRequests();
                                q.moveToTimeout();
                            }
                            continue;
                        }

                        // Any other type sends the open batch first, so earlier type 5 infos are
                        // not overtaken by later requests.
                        if (q.iCurPendingCount != 0)
                        {
                            q.sendPendingRequests();
                            q.moveToTimeout();
                        }

                        /* 依據 INFO TYPE 進入不同的 REQUEST 封包 */
                        switch (info.m_iInfoType) {
                            case 8:
                                // Types 8, 12, 14, 36 and 52 are skipped without a request when
                                // their symbol is not registered.
                                if (!q.isSymbolRegistered(info)) {
                                    continue;
                                }
                                RequestHandler.RequestLastTick_F2((TickInfo) info, q.account);
                                break;
                            case 12:
                                if (!q.isSymbolRegistered(info)) {
                                    continue;
                                }
                                RequestHandler.RequestMin((MinInfo) info, q.account);
                                break;
                            case 3:
                                RequestHandler.RequestMarketStatus((MarketStatusInfo) info, q.account);
                                break;
                            case 10:
                                // Without a queue header the plain keyword request is used.
                                // Otherwise the info's own service array takes precedence over the
                                // queue header.
                                if (q.packetHeader == null) {
                                    RequestHandler.RequestSymbolKeyword(info, q.account);
                                } else if (info.m_byServiceArray == null) {
                                    RequestHandler.RequestSymbolKeywordByAuth(info, q.packetHeader, q.account);
                                } else {
                                    RequestHandler.RequestSymbolKeywordByAuth(info, info.m_byServiceArray, q.account);
                                }
                                break;
                            case 16:
                                RequestHandler.RequestSymbolCate((RequestSymbolCateInfo) info, q.account);
                                break;
                            case 14:
                                if (!q.isSymbolRegistered(info)) {
                                    continue;
                                }
                                RequestHandler.RequestHistory((RequestHistoryInfo) info, q.account);
                                break;
                            case 36:
                                if (!q.isSymbolRegistered(info)) {
                                    continue;
                                }
                                RequestHandler.RequestBasicAN((RequestBasicANInfo) info, q.account);
                                break;
                            case 24:
                                RequestHandler.RequestSQL((RequestSQLInfo) info, q.account);
                                break;
                            case 18:
                                RequestHandler.RequestSymbolHotRank(info, q.account);
                                break;
                            case 56:
                                // Cases that end in continue rather than break skip the AddInfo
                                // after the switch, so their requests get no timeout entry and are
                                // never resent by Check.
                                RequestHandler.SendBigDataLogin((RequestBigDataLoginInfo) info);
                                continue;
                            case 50:
                                RequestHandler.RequestMultiMarketStatus((MarketStatusInfo) info, q.account);
                                break;
                            case 20:
                                RequestHandler.RequestSymbolHotRankSymbolName((RequestHotRankSymbolNameRequest) info, q.account);
                                break;
                            case 7:
                                RequestHandler.RequestDelayMemory((MemoryInfo) info, q.account);
                                continue;
                            case 58:
                                // A missing service array falls back to the queue header before
                                // the request is built.
                                if (info.m_byServiceArray == null) {
                                    info.m_byServiceArray = q.packetHeader;
                                }
                                RequestHandler.RequestSortSymbolKeyword((RequestSortedKeywordSearchInfo) info, q.account);
                                break;
                            case 27:
                                RequestHandler.SendAlive((AliveInfo) info, q.password, q.account);
                                continue;
                            case 29:
                                RequestHandler.SendPSAlive();
                                continue;
                            case 54:
                                RequestHandler.RequestSectionSymbols((RequestAuthKeywordSearchInfo) info, q.account);
                                break;
                            case 48:
                                // Type 48 registers its timeout entry itself before sending,
                                // because its continue skips the shared AddInfo below.
                                TimeoutObj.getInstance().AddInfo(info);
                                RequestHandler.RequestSymbolHotRankByService((RequestSymbolCateInfo) info, q.account);
                                continue;
                            case 38:
                                RequestHandler.RequestFullTickTradeDate(info, q.account);
                                continue;
                            case 32:
                                RequestHandler.RequestHeadline((RequestHeadlineInfo) info, q.account);
                                continue;
                            case 52:
                                if (!q.isSymbolRegistered(info)) {
                                    continue;
                                }
                                RequestHandler.RequestTickPriceVolume(info, q.account);
                                break;
                            case 34:
                                RequestHandler.RequestStory((RequestStoryInfo) info, q.account);
                                break;
                            case 40:
                                RequestHandler.RequestDividend((RequestDividendInfo) info, q.account);
                                break;
                            case 30:
                                RequestHandler.RequestHeadTable_Search((RequestHeadlineTableInfo) info, q.account);
                                continue;
                            case 42:
                                RequestHandler.RequestNotifyList((RequestNotifyListInfo) info, q.account);
                                continue;
                            case 44:
                                RequestHandler.UpdateNotifyList((RequestNotifyUpdateInfo) info, q.account);
                                continue;
                            case 46:
                                RequestHandler.RequestJPrice(info, q.account);
                                break;
                            default:
                                // Unknown types are discarded without a request.
                                continue;
                        }

                        // Registered after sending, so Check resends the request if no EraseInfo
                        // removes it in time.
                        TimeoutObj.getInstance().AddInfo(info);
                    }
                } else {
                    // info == null
                    if (q.iCurPendingCount != 0) {
                        // An empty queue sends a partly filled type 5 batch before the pass ends,
                        // so fewer than 30 infos are not held back.
                        q.sendPendingRequests();
                        q.moveToTimeout();
                    }
                    break;
                }
            }
        }
    }
}
