/*
 * Queues outgoing requests in a 1024-slot ring buffer and sends batched symbol requests for one
 * service at a time. Callers add requests with AddInfo, which succeeds only while SetConnectStatus
 * has marked the queue connected, and a worker thread built from RequestRunner drains it with
 * GetInfo. Requests gathered into pendingInfos share the service ID of the first one and go out
 * through sendPendingRequests, either as one multi-symbol packet or as separate memory requests.
 * moveToTimeout then hands them to the shared TimeoutObj, which a second worker thread from
 * RequestTimeoutRunner is built around. A single instance lives from Init to UnInit.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.LoginManager;
import com.midero.aBkManager.market.Market;
import com.midero.aBkManager.market.MarketManager;
import com.midero.aF1NetApi.ShareLib.MsgBuilder;
import com.midero.aF1NetApi.aF1NetApi;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

public class RequestQueue {
    
    /**
     * Lists of quote item codes for each service. The constructor maps service ID bytes to these
     * arrays, and sendPendingRequests writes the chosen array into the batch packet in this exact
     * order, so reordering an array changes the packet.
     */
    private static final int[] codesForType1 = new int[] { 1057, 125, 404, 413, 129, 132, 133, 126, 130, 131, 101, 113,
            102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646, 647, 143,
            206, 207, 182, 734, 735, 736, 737, 431, 432, 433, 205, 632, 2020, 179, 1021, 1000, 257, 258, 276, 277, 743,
            745, 744, 746, 275, 235, 1005 };

    private static final int[] codesForType16 = new int[] { 1057, 505, 125, 404, 413, 129, 132, 133, 126, 130, 131,
            101, 113, 102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646,
            647, 143, 423, 483, 145, 218, 219, 220, 685, 849, 850, 2020, 290, 182, 215, 530, 531, 532, 533, 534, 535, 509,
            508, 507, 506, 501, 1021, 656, 657, 658, 659, 660, 471, 632, 179, 177, 257, 258, 276, 277, 574, 345, 344, 150,
            428, 229, 822, 275, 638, 468, 469, 340, 339, 287, 280, 878, 881, 882 };

    private static final int[] codesForType17 = new int[] { 1057, 505, 125, 401, 410, 129, 132, 133, 126, 130, 131,
            101, 113, 102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646,
            647, 143, 880, 423, 483, 145, 218, 219, 220, 685, 849, 850, 2020, 290, 182, 215, 530, 531, 532, 533, 534, 535,
            509, 508, 507, 506, 501, 1021, 656, 657, 658, 659, 660, 471, 632, 179, 177, 257, 258, 276, 277, 574, 345, 344,
            150, 428, 229, 822, 275, 638, 468, 469, 340, 339, 287, 280 };

    private static final int[] codesForType22 = new int[] { 125, 401, 413, 129, 126, 130, 131, 101, 113, 102, 114, 103,
            115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646, 647, 143, 423, 483, 721,
            182, 1057, 505, 404, 145, 849, 850, 2020, 290, 215, 530, 531, 532, 533, 534, 535, 509, 508, 507, 506, 501,
            1021, 656, 657, 658, 659, 660, 471, 632, 179, 177, 721, 182, 127, 364, 365, 366, 367, 368, 369, 370, 371, 372,
            275 };

    private static final int[] codesForType28 = new int[] { 125, 401, 413, 129, 126, 130, 131, 101, 113, 102, 114, 103,
            115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646, 647, 143, 423, 483, 721,
            182, 1057, 505, 404, 145, 849, 850, 2020, 290, 215, 530, 531, 532, 533, 534, 535, 509, 508, 507, 506, 501,
            1021, 656, 657, 658, 659, 660, 471, 632, 179, 177, 127, 275 };

    private static final int[] codesForType31 = new int[] { 125, 401, 413, 129, 126, 130, 131, 101, 113, 102, 114, 103,
            115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646, 647, 143, 423, 483, 721,
            182, 1057, 505, 404, 145, 849, 850, 2020, 290, 215, 530, 531, 532, 533, 534, 535, 509, 508, 507, 506, 501,
            1021, 656, 657, 658, 659, 660, 471, 632, 179, 177, 127, 275 };

    private static final int[] codesForType29 = new int[] { 1019, 1057, 125, 184, 185, 129, 126, 130, 131, 144, 221 };

    private static final int[] codesForType30 = new int[] { 1019, 1057, 125, 184, 185, 129, 126, 130, 131, 144, 221 };

    private static final int[] codesForType122 = new int[] { 1057, 505, 125, 404, 413, 129, 132, 133, 126, 130, 131,
            101, 113, 102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646,
            647, 143, 423, 483, 145, 218, 219, 220, 685, 849, 850, 1031, 182, 2020, 471, 632, 1021, 179, 177, 290, 275,
            343 };

    private static final int[] codesForType99 = new int[] { 1057, 505, 404, 413, 129, 126, 130, 131, 645, 646, 647, 143,
            423, 483, 182, 431, 432, 433, 144, 1019 };

    private static final int[] codesForType65 = new int[] { 1057, 125, 101, 102, 126, 130, 131, 129, 143, 431, 432, 433,
            144, 1019 };

    private static final int[] codesForType109 = new int[] { 1057, 125, 404, 413, 129, 132, 133, 126, 130, 131, 101,
            113, 102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646, 647,
            143, 206, 207, 137, 345, 138, 140, 574, 323, 324, 325, 326, 327, 182, 734, 735, 736, 737, 632, 2020, 179, 205,
            1021, 1000, 257, 258, 276, 277, 743, 745, 744, 746, 275, 235 };

    private static final int[] codesForType6 = new int[] { 1057, 125, 404, 413, 129, 132, 133, 126, 130, 131, 101, 113,
            102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646, 647, 143,
            206, 207, 182, 734, 735, 736, 737, 431, 432, 433, 205, 632, 2020, 179, 1021, 1000, 743, 745, 744, 746, 275 };

    /**
     * Created once by Init and cleared by UnInit. getInstance returns null outside that window.
     */
    private static RequestQueue instance = null;

    private BaseInfo[] infoQueue;// 尚未處理的Info, 大小為1024
    BaseInfo[] pendingInfos; // 已經出現在同一個packet的指令, 大小為30
    /**
     * Number of filled entries at the front of pendingInfos. Slots past this count may still hold
     * old requests and must not be read.
     */
    int iCurPendingCount = 0;

    private int readIndex;  // points to the slot that will be read from.
    private int writeIndex; // points to the slot that will be written to.

    /**
     * Both flags are cleared by stopThreads and can be read through the matching getters.
     */
    boolean bRecvInfoThreadStatus;
    boolean bTimeoutThreadStatus;

    private Thread RecvThread;
    private Thread timeoutThread;

    boolean connected;
    String account, password;
    String mApVersion;

    // 記錄上次送出的封包
    private byte[] lastPacket;

    /**
     * Maps a service ID to its quote code list. A service with no entry is sent as separate memory
     * requests instead of one batch packet.
     */
    private Hashtable<Byte, int[]> serviceQuoteIndex;

    byte[] packetHeader;

    /**
     * Returns false when no market exists for the service or the symbol ID is null. Otherwise the
     * market decides whether the symbol is registered.
     */
    final boolean isSymbolRegistered(BaseInfo info) {
        Market market = MarketManager.getInstance().GetMarket(info.m_byServiceID);
        return market != null && info.m_strSymbolID != null && market.checkSymbolRegister(info.m_strSymbolID);
    }

    /**
     * Needs at least one pending request, because the service ID and the routing symbol both come
     * from pendingInfos[0]. Every pending entry is sent under that one service.
     */
    final void sendPendingRequests() {
        final byte byServiceID = pendingInfos[0].m_byServiceID;
        final int[] quoteindex = serviceQuoteIndex.containsKey(byServiceID) ? serviceQuoteIndex.get(byServiceID) : null;
        if (quoteindex != null) {
            final ByteArrayOutputStream packet = new ByteArrayOutputStream();
            // Fixed header bytes, the service ID, the account padded to 16 characters, the literal
            // "MULTI" and six more fixed bytes come before the variable part.
            packet.write(0xE2);
            packet.write(pendingInfos[0].m_byServiceID); // ServiceId
            packet.write(11);
            packet.write(0);
            packet.write(1);
            packet.write(1);
            MsgBuilder.PutStrWithoutLen(packet, account, 16);
            MsgBuilder.PutStrWithoutLen(packet, "MULTI");
            packet.write(0);
            packet.write(0);
            packet.write(0);
            packet.write(0);
            packet.write(0);
            packet.write(255);

            // The code count takes one byte and each code takes a two-byte short. With
            // codesForType65 this writes 14 and then 14 shorts.
            packet.write((byte) quoteindex.length);
            for (int i : quoteindex) {
                MsgBuilder.PutShort(packet, i);
            }
            // The symbol count takes a short, and each symbol is written without a length and
            // ended by a zero byte. With two symbols this writes 2, then each symbol followed by a
            // 0 byte.
            MsgBuilder.PutShort(packet, iCurPendingCount);
            for (int index = 0; index < iCurPendingCount; index++) {
                MsgBuilder.PutStrWithoutLen(packet, pendingInfos[index].m_strSymbolID);
                packet.write(0);
            }
            final byte[] data = packet.toByteArray();
            // The finished bytes are kept in lastPacket before they are sent.
            lastPacket = data;

            aF1NetApi.SendPacket(byServiceID, pendingInfos[0].m_strSymbolID, data, data.length, true,
                    false);

        } else {
            // This path casts every pending entry to MemoryInfo, so batches for services without a
            // code list must hold only MemoryInfo requests.
            for (int index = 0; index < iCurPendingCount; index++) {
                RequestHandler.RequestMemory((MemoryInfo) pendingInfos[index], account);
            }
        }
    }

    /**
     * Hands each pending request to the shared TimeoutObj and then empties the batch by resetting
     * the count. The old slots stay filled until later writes replace them.
     */
    final void moveToTimeout() {
        for (int i = 0; i < iCurPendingCount; i++) {
            TimeoutObj timeoutObj = TimeoutObj.getInstance();
            timeoutObj.AddInfo(pendingInfos[i]);
        }
        iCurPendingCount = 0;
    }

    public RequestQueue(String _account, String _password, String _mApVersion) {
        super();

        this.account = _account;
        this.password = _password;
        this.mApVersion = _mApVersion;

        this.serviceQuoteIndex = new Hashtable<Byte, int[]>();
        serviceQuoteIndex.put((byte) 0x01, codesForType1);
        serviceQuoteIndex.put((byte) 0x10, codesForType16);
        serviceQuoteIndex.put((byte) 0x11, codesForType17);
        serviceQuoteIndex.put((byte) 0x16, codesForType22);
        // Service 0x0f shares the code list of service 0x16.
        serviceQuoteIndex.put((byte) 0x0f, codesForType22);
        serviceQuoteIndex.put((byte) 0x1c, codesForType28);
        serviceQuoteIndex.put((byte) 0x1f, codesForType31);
        serviceQuoteIndex.put((byte) 0x1e, codesForType30);

        serviceQuoteIndex.put((byte) 0x63, codesForType99);
        serviceQuoteIndex.put((byte) 0x41, codesForType65);
        serviceQuoteIndex.put((byte) 0x7a, codesForType122);
        serviceQuoteIndex.put((byte) 0x6d, codesForType109);
        serviceQuoteIndex.put((byte) 0x06, codesForType6);
        serviceQuoteIndex.put((byte) 0x1d, codesForType29);

        this.readIndex = 0;
        this.writeIndex = 0;
        connected = false;
        this.lastPacket = null;
        // Ring buffer. An empty slot is null, and readIndex equal to writeIndex means empty when
        // the slot at writeIndex is null and full when it is filled.
        infoQueue = new BaseInfo[1024];
        for (int i = 0; i < 1024; i++) {
            infoQueue[i] = null;
        }

        pendingInfos = new BaseInfo[30];
        for (int i = 0; i < 30; i++) {
            pendingInfos[i] = null;
        }

        // Both worker threads start from inside the constructor with a reference to this queue.
        RecvThread = new Thread(new RequestRunner(this));
        RecvThread.start();
        timeoutThread = new Thread(new RequestTimeoutRunner(this));
        timeoutThread.start();

        packetHeader = new byte[4];
        packetHeader[0] = (byte) 0x10;
        packetHeader[1] = (byte) 0x01;
        packetHeader[2] = (byte) 0x6d;
        packetHeader[3] = (byte) 0x7a;
    }

    /**
     * TimeoutObj.Init runs on every call, but a queue is created only when none exists. A second
     * call keeps the first account and password.
     */
    public static void Init(String _user, String _pwd, String mApVersion) {
        TimeoutObj.Init();
        if (instance == null) {
            instance = new RequestQueue(_user, _pwd, mApVersion);
        }
    }

    /**
     * Stops the threads and drops the instance before tearing down TimeoutObj.
     */
    public static void UnInit() {
        if (instance != null) {
            instance.stopThreads();
            instance = null;
        }
        TimeoutObj.UnInit();
    }

    /**
     * Clears both status flags and interrupts both threads, which wakes any thread blocked in a
     * sleep or wait.
     */
    private void stopThreads() {
        bRecvInfoThreadStatus = false;
        bTimeoutThreadStatus = false;

        if (timeoutThread != null)
            timeoutThread.interrupt();
        if (RecvThread != null)
            RecvThread.interrupt();
    }

    public static RequestQueue getInstance() {
        if (instance != null) {
            return instance;
        } else {
            return null;
        }
    }

    // ---- 放入request; 如果成功, return true. ----
    public boolean AddInfo(BaseInfo _info) {
        // Returns false while disconnected or when the buffer is full. Otherwise it stores the
        // request and advances writeIndex modulo 1024.
        boolean result = true;
        synchronized (this) {
            if (!connected) {
                result = false;
            } else if (readIndex == writeIndex && infoQueue[writeIndex] != null) {
                result = false;// queue 已滿
            } else {
                infoQueue[writeIndex] = _info;
                writeIndex = (1 + writeIndex) % 1024;
            }
        }
        return result;
    }

    // ---- 得到目前尚在等待傳送的要求個數. ----
    public int GetCount() {
        synchronized (this) {
            // The count wraps around the buffer end. With readIndex 1020 and writeIndex 4 it gives
            // 4 + (1024 - 1020) = 8, and with equal indexes over a filled slot it gives 1024.
            return writeIndex > readIndex || (writeIndex == readIndex && infoQueue[writeIndex] == null)
                    ? writeIndex - readIndex : writeIndex + (1024 - readIndex);
        }
    }

    // ---- 得到packet請求. ----
    public BaseInfo GetInfo() {
        BaseInfo pInfo = null;
        synchronized (this) {
            // Returns null when the queue is empty. A taken slot is cleared to null so the full
            // and empty test in AddInfo stays correct.
            pInfo = infoQueue[readIndex];
            if (pInfo != null) {
                infoQueue[readIndex] = null;
                readIndex = (1 + readIndex) % 1024;
            }
        }
        return pInfo;
    }

    /**
     * Passes the status on to TimeoutObj as well. On disconnect, a LoginManager status of 1 is
     * reset to 0.
     */
    public void SetConnectStatus(boolean s) {
        TimeoutObj timeoutObj = TimeoutObj.getInstance();
        timeoutObj.SetConnectStatus(s);
        connected = s;

        if (!connected && LoginManager.getInstance() != null && LoginManager.getInstance().GetStatus() == 1) {
            LoginManager.getInstance().SetStatus(0);
        }
    }

    public boolean getRecvInfoThreadStatus() {
        return this.bRecvInfoThreadStatus;
    }

    public boolean getTimeoutThreadStatus() {
        return this.bTimeoutThreadStatus;
    }
}
