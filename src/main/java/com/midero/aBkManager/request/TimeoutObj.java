/*
 * Tracks requests that were sent but not answered, keyed by a string built from each info's type
 * and identifying fields, and decides when they must be resent. RequestRunner adds an entry after
 * sending. EraseInfo removes one, given either the request itself or a response whose type is
 * mapped back to the request type. RequestTimeoutRunner calls Check, then GetInfoAndClear and
 * Clear, to requeue timed-out requests. AddInfo, Check, EraseInfo and the list methods synchronize
 * on the instance, and the table size also caps outstanding requests at 200.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.market.Market;
import com.midero.aBkManager.market.MarketManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TimeoutObj
{
    /*
     * =========================================================== Singleton
     * Function
     * ===========================================================
     */
    private static TimeoutObj instance; // 唯一的instance

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized void Init()
    {
        if (instance == null)
        {
            instance = new TimeoutObj();
        }
    }

    /**
     * The next getInstance call then builds a fresh, empty instance, losing every tracked request.
     */
    public static void UnInit()
    {
        if (instance != null)
        {
            instance = null;
        }
    }

    /**
     * Init runs on every call, so a missing instance is created here.
     */
    public static TimeoutObj getInstance()
    {
        // check if singleton was instantiated or not
        Init();

        return instance;
    }

    /**
     * Outstanding requests, keyed by the string built in AddInfo.
     */
    public Hashtable<String, ResendEntry> m_htReSend = null;
    /**
     * Infos that Check found timed out, kept until Clear empties the list.
     */
    public ArrayList<BaseInfo> m_alTimeOut = null;
    /**
     * Maps a response info type to the request type whose entry it answers; -1 means no mapping.
     */
    public int[] m_MapInfoKey = null;
    /**
     * While false, Check returns false without touching any entry.
     */
    public boolean m_SetConnectStatus = false;

    // Alive timeout: 首次 5 秒，超時後改 60 秒
    private long m_aliveTimeout = 5000;
    // 同時送出 request 上限
    private int maxRequestTimes = 200;

    /**
     * iType must be 0 to 60, the table size; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private int mapInfoType(int iType)
    {
        return m_MapInfoKey[iType];
    }

    /** Constructor */
    public TimeoutObj()
    {
        m_SetConnectStatus = false;

        m_alTimeOut = new ArrayList<BaseInfo>();
        m_htReSend = new Hashtable<String, ResendEntry>();

        m_MapInfoKey = new int[61];
        for (int i = 0; i < 61; i++)
        {
            m_MapInfoKey[i] = -1;
        }

        // Every pair maps a type to the one below it, e.g. 6 to 5. Unlisted types such as 27 and
        // 29 stay -1, so no response can erase them through the mapped path.
        m_MapInfoKey[6] = 5;
        m_MapInfoKey[4] = 3;
        m_MapInfoKey[51] = 50;
        m_MapInfoKey[9] = 8;
        m_MapInfoKey[15] = 14;
        m_MapInfoKey[37] = 36;
        m_MapInfoKey[13] = 12;
        m_MapInfoKey[25] = 24;
        m_MapInfoKey[53] = 52;
        m_MapInfoKey[11] = 10;
        m_MapInfoKey[17] = 16;
        m_MapInfoKey[41] = 40;
        m_MapInfoKey[59] = 58;
        m_MapInfoKey[55] = 54;
        m_MapInfoKey[21] = 20;
        m_MapInfoKey[19] = 18;
        m_MapInfoKey[49] = 48;
        m_MapInfoKey[35] = 34;
        m_MapInfoKey[47] = 46;
    }

    /** 增加送出的 request 物件 */
    public void AddInfo(BaseInfo setinfo)
    {
        String strSymbolID = "";

        if (setinfo.m_strSymbolID != null)
            strSymbolID = setinfo.m_strSymbolID;

        // The key is the info type followed by type-specific fields; only the default key puts
        // separators between them. For example, type 24 with an identify of 7 gives "247".
        StringBuilder strKey = new StringBuilder();
        // Each key here must match the one EraseInfo builds, or the entry is never removed and
        // keeps timing out.
        if (14 == setinfo.m_iInfoType)
        {
            RequestHistoryInfo info = (RequestHistoryInfo) setinfo;
            strKey.append("").append(setinfo.m_iInfoType).append(setinfo.m_byServiceID).append(strSymbolID)
                    .append(info.m_iHistoryType);
        }
        else if (36 == setinfo.m_iInfoType)
        {
            RequestBasicANInfo info = (RequestBasicANInfo) setinfo;
            strKey.append("").append(setinfo.m_iInfoType).append(setinfo.m_byServiceID).append(strSymbolID)
                    .append(info.m_iHistoryType).append(info.m_itemNo);
        }
        else if (24 == setinfo.m_iInfoType)
        {
            RequestSQLInfo info = (RequestSQLInfo) setinfo;
            strKey.append("").append(setinfo.m_iInfoType).append(info.m_iIdentify);
        }
        else if (20 == setinfo.m_iInfoType)
        {
            RequestHotRankSymbolNameRequest info = (RequestHotRankSymbolNameRequest) setinfo;
            strKey.append("").append(setinfo.m_iInfoType).append(info.m_strKeyword);
        }
        else if (setinfo.m_iInfoType == 16 || setinfo.m_iInfoType == 48 || setinfo.m_iInfoType == 18)
        {
            // Symbol Cate and hot ranking symbcate request
            strKey.append("").append(setinfo.m_iInfoType).append(strSymbolID);
        }
        else if (setinfo.m_iInfoType == 10 || setinfo.m_iInfoType == 58 || setinfo.m_iInfoType == 54)
        {
            // Name by keyword
            strKey.append("").append(setinfo.m_iInfoType).append(strSymbolID);
        }
        else if (34 == setinfo.m_iInfoType)
        {
            RequestStoryInfo Info = (RequestStoryInfo) setinfo;
            strKey.append("").append(setinfo.m_iInfoType).append(Info.m_hadline.m_seq);
        }
        else
        {
            // The default key puts "_" between type, service ID and symbol, e.g. "8_2_ABC" for a
            // numeric service ID of 2.
            strKey.append("").append(setinfo.m_iInfoType).append("_").append(setinfo.m_byServiceID).append("_")
                    .append(strSymbolID);
        }
        String strRequest = strKey.toString();

        synchronized (this)
        {
            // 防呆，同一request只加入一次
            if (!m_htReSend.containsKey(strRequest))
            {
                // A repeat of an existing key keeps the old entry with its timestamp and retry
                // count, so requeued infos carry their resend count forward.
                ResendEntry entry = new ResendEntry();
                entry.info = setinfo;
                entry.timestamp = System.currentTimeMillis();
                m_htReSend.put(strRequest, entry);
            }
        }
    }

    /** 檢查Timeout */
    public boolean Check()
    {
        // 若沒有連接則不做timeout的動作
        if (m_SetConnectStatus == false)
            return false;

        synchronized (this)
        {
            Enumeration<ResendEntry> elements = m_htReSend.elements();
            long currentTime = System.currentTimeMillis();

            // Request timeout 6 秒
            long requestTimeout = 6000;
            long aliveRequestTimeout = 15000;

            // 判斷是否request timeout
            while (elements.hasMoreElements())
            {
                ResendEntry element = elements.nextElement();

                // After three resends the entry is dropped and the market status for that symbol
                // and type is reset. With one poll per second, a regular request times out near 6,
                // 12 and 18 s and is dropped on the following pass.
                if (element.retryCount >= 3)
                {
                    // Erased with isRequest true, so the key is built from the request itself
                    // rather than a mapped response type.
                    EraseInfo(element.info, true);
                    MarketManager mgr = MarketManager.getInstance();
                    if (mgr != null) {
                        Market m = mgr.GetMarket(element.info.m_byServiceID);
                        if (m != null && element.info.m_strSymbolID != null) {
                            m.ResetStatus(element.info.m_strSymbolID, element.info.m_iInfoType);
                        }
                    }
                    continue;
                }

                BaseInfo reInfo = element.info;

                // The 15000 ms value ends up used only by type 29, since type 27 is overridden
                // just below.
                long timeout = (reInfo.m_iInfoType == 27 || reInfo.m_iInfoType == 29)
                        ? aliveRequestTimeout : requestTimeout;

                // Alive timeout 首次 5 秒，超時後改 60 秒
                if (reInfo.m_iInfoType == 27)
                {
                    // Zeroing the count every pass means type 27 never reaches the three-resend
                    // drop and is resent at each timeout until erased.
                    timeout = m_aliveTimeout;
                    // Alive 不計重送次數
                    element.retryCount = 0;
                }

                if ((currentTime - element.timestamp) >= timeout)
                {
                    // timeout，加入重送清單，然後重起時間
                    element.timestamp = currentTime;
                    m_alTimeOut.add(reInfo);

                    // Alive timeout，執行後將 timeout 從 5 改 60
                    if (27 == element.info.m_iInfoType)
                    {
                        m_aliveTimeout = 60000;
                    }
                    element.retryCount++;
                }
            }

            // True if this pass or an earlier uncleared one found timeouts; the list is not
            // emptied here.
            boolean bRet = !(m_alTimeOut.size() == 0);

            return bRet;
        }

    }

    /** 清除逾時物件 */
    public void Clear()
    {
        synchronized (this)
        {
            m_alTimeOut.clear();
        }
    }

    /** 取得逾時物件 */
    public BaseInfo[] GetInfoAndClear()
    {
        synchronized (this)
        {
            // Returns a copy; the list itself stays filled until Clear.
            BaseInfo[] RetInfo = new BaseInfo[m_alTimeOut.size()];
            m_alTimeOut.toArray(RetInfo);
            return RetInfo;
        }
    }

    /** 取得剩下可送出的 request 數 */
    public int GetRequestTimes()
    {
        synchronized (this)
        {
            // Can reach zero or go below it; RequestRunner stops sending once it is at or below
            // zero.
            return maxRequestTimes - m_htReSend.size();
        }
    }

    /** 移除 timeout */
    public void EraseInfo(BaseInfo setinfo)
    {
        // The single-argument form treats setinfo as a response, so its type goes through
        // m_MapInfoKey first.
        EraseInfo(setinfo, false);
    }

    public void EraseInfo(BaseInfo setinfo, boolean isRequest)
    {
        int iInfoType = setinfo.m_iInfoType;
        if (true != isRequest)
        {
            iInfoType = mapInfoType(iInfoType);
        }
        // Unmapped response types leave the table untouched.
        if (iInfoType == -1)
            return;

        String strSymbolID = "";

        if (setinfo.m_strSymbolID != null)
            strSymbolID = setinfo.m_strSymbolID;

        StringBuilder strKey = new StringBuilder();
        // Each branch rebuilds the key AddInfo made. Response branches read matching values from
        // the recovery info and append the mapped type, e.g. a type 15 response with history type
        // 2 rebuilds 14, service ID, symbol and 2.
        if (14 == iInfoType)
        {
            if (true == isRequest)
            {
                RequestHistoryInfo info = (RequestHistoryInfo) setinfo;
                strKey.append("").append(setinfo.m_iInfoType).append(setinfo.m_byServiceID).append(strSymbolID)
                        .append(info.m_iHistoryType);
            }
            else
            {
                RecoveryHistoryInfo info = (RecoveryHistoryInfo) setinfo;
                strKey.append("").append(iInfoType).append(setinfo.m_byServiceID).append(strSymbolID)
                        .append(info.m_ihistoryType);
            }
        }
        else if (36 == iInfoType)
        {
            if (true == isRequest)
            {
                RequestBasicANInfo info = (RequestBasicANInfo) setinfo;
                strKey.append("").append(setinfo.m_iInfoType).append(setinfo.m_byServiceID).append(strSymbolID)
                        .append(info.m_iHistoryType).append(info.m_itemNo);
            }
            else
            {
                RecoveryBasicANInfo info = (RecoveryBasicANInfo) setinfo;
                strKey.append("").append(iInfoType).append(setinfo.m_byServiceID).append(strSymbolID)
                        .append(info.m_ihistoryType).append(info.m_itemNO);
            }
        }
        else if (24 == iInfoType)
        {
            if (true == isRequest)
            {
                RequestSQLInfo info = (RequestSQLInfo) setinfo;
                strKey.append("").append(setinfo.m_iInfoType).append(info.m_iIdentify);
            }
            else
            {
                RecoverySQLInfo info = (RecoverySQLInfo) setinfo;
                strKey.append("").append(iInfoType).append(info.m_iIdentify);
            }
        }
        else if (20 == iInfoType)
        {
            if (true == isRequest)
            {
                RequestHotRankSymbolNameRequest info = (RequestHotRankSymbolNameRequest) setinfo;
                strKey.append("").append(iInfoType).append(info.m_strKeyword);
            }
            else
            {
                RecoverySymbolCateInfo info = (RecoverySymbolCateInfo) setinfo;
                strKey.append("").append(iInfoType).append(info.getCategoryId());
            }
        }
        else if (iInfoType == 16 || iInfoType == 48 || iInfoType == 18)
        {
            if (true == isRequest)
            {
                strKey.append("").append(iInfoType).append(strSymbolID);
            }
            else
            {
                RecoverySymbolCateInfo info = (RecoverySymbolCateInfo) setinfo;
                strKey.append("").append(iInfoType).append(info.getCategoryId());
            }
        }
        else if (iInfoType == 10 || iInfoType == 58 || iInfoType == 54)
        {
            // Name by keyword
            if (true == isRequest)
            {
                strKey.append("").append(iInfoType).append(strSymbolID);
            }
            else
            {
                RecoverySymbolKeywordInfo info = (RecoverySymbolKeywordInfo) setinfo;
                strKey.append("").append(iInfoType).append(info.getKeyword());
            }
        }
        else if (34 == iInfoType)
        {
            if (true == isRequest)
            {
                RequestStoryInfo Info = (RequestStoryInfo) setinfo;
                strKey.append("").append(setinfo.m_iInfoType).append(Info.m_hadline.m_seq);
            }
            else
            {
                RecoveryStoryInfo Info = (RecoveryStoryInfo) setinfo;
                strKey.append("").append(iInfoType).append(Info.m_seq);
            }
        }
        else
        {
            strKey.append("").append(iInfoType).append("_").append(setinfo.m_byServiceID).append("_")
                    .append(strSymbolID);
        }

        // 移除該物件
        String strRequest = strKey.toString();
        synchronized (this)
        {
            // A key already dropped by Check after three resends is simply not found.
            if (m_htReSend.containsKey(strRequest))
            {
                m_htReSend.remove(strRequest);
            }
        }
    }

    /** 印出逾時物件 */
    public void DisplayTimeoutObjInfo()
    {
        // Prints the connection flag and each outstanding request's type, service ID, symbol and
        // last send time to standard output.
        System.out.println("Display timeout obj start ==================================== " + m_SetConnectStatus);
        synchronized (this)
        {
            Enumeration<ResendEntry> elements = m_htReSend.elements();
            while (elements.hasMoreElements())
            {
                ResendEntry element = elements.nextElement();
                System.out.println(element.info.m_iInfoType + ", " + element.info.m_byServiceID + ", "
                        + element.info.m_strSymbolID + ", " + element.timestamp);
            }
        }
        System.out.println("Display timeout obj stop ====================================");
    }

    /** 設定連接狀態 */
    public void SetConnectStatus(boolean bStatus)
    {
        // Not synchronized; Check reads this flag before taking its lock.
        m_SetConnectStatus = bStatus;
    }

    @Override
    public void finalize()
    {
        // Empties and drops both collections when the instance is finalized.
        m_htReSend.clear();
        m_htReSend = null;
        m_alTimeOut.clear();
        m_alTimeOut = null;
    }

}
