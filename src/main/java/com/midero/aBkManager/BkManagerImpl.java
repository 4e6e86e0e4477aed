/*
 * Turns caller requests into numbered request objects on the shared RequestQueue singleton, and
 * reads cached per-service data from the markets held by MarketManager. init must run first: it
 * derives the user, node and app names, starts the managers and the network API, and launches a
 * PacketReceiver thread bound to this instance. initNetplatform depends on the userId that init
 * sets. Incoming info is buffered in infoQueue, filled by AddInfo and drained by getNextInfo, and
 * uninit drops that queue before it tears down the network and managers. Market getters return
 * null, false or 0 when the service has no market.
 */
package com.midero.aBkManager;

import android.text.TextUtils;

import com.midero.aBkManager.X1Format.X1Format;
import com.midero.aBkManager.dataobj.BrokerObject;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.market.JPriceData;
import com.midero.aBkManager.market.Market;
import com.midero.aBkManager.market.MarketManager;
import com.midero.aBkManager.market.MarketStatusObj;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.InfoQueue;
import com.midero.aBkManager.request.NotifyItem;
import com.midero.aBkManager.request.RequestAuthKeywordSearchInfo;
import com.midero.aBkManager.request.RequestBigDataLoginInfo;
import com.midero.aBkManager.request.RequestHeadlineInfo;
import com.midero.aBkManager.request.RequestHeadlineTableInfo;
import com.midero.aBkManager.request.RequestNotifyListInfo;
import com.midero.aBkManager.request.RequestNotifyUpdateInfo;
import com.midero.aBkManager.request.RequestQueue;
import com.midero.aBkManager.request.RequestSortedKeywordSearchInfo;
import com.midero.aBkManager.request.RequestStoryInfo;
import com.midero.aBkManager.request.RequestSymbolCateInfo;
import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.FullTickData;
import com.midero.aBkManager.symbol.Headline;
import com.midero.aBkManager.symbol.HeadlineTable;
import com.midero.aBkManager.symbol.HistoryData;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.TickData;
import com.midero.aBkManager.symbol.TickPriceVolumeData;
import com.midero.aF1NetApi.OnaF1NetApiListener;
import com.midero.aF1NetApi.aF1NetApi;

import java.util.ArrayList;

import midero.LogManager.aLog;

class BkManagerImpl implements IaBkManager {
    /**
     * Shared by AddInfo and getNextInfo and set to null by uninit. Both read it into a local
     * first, so a concurrent uninit cannot null it between their check and their use.
     */
    private InfoQueue infoQueue = new InfoQueue();
    private String nodeName = null;
    private String userId = null;
    private String productId = null;
    private String serverName = null;
    private String nodeId = null;
    private String apName = null;
    private boolean alive = true;
    boolean quoteEnabled = false;
    private Thread worker = null;
    boolean running = true;
    // created last so the packet handler sees the other fields already set up
    aBkManager_packet packet = new aBkManager_packet(this);

    /**
     * The suffix goes in front despite the parameter names: joinPrefix("N", "U") returns "UN".
     */
    private String joinPrefix(String account, String suffix) {
        return suffix + account;
    }

    /**
     * Returns a new list in the same order with each item mapped by X1Format.TransItemNo; a null
     * list throws.
     */
    private ArrayList<Integer> transItemNos(ArrayList<Integer> items) {
        ArrayList<Integer> out = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            out.add(X1Format.TransItemNo(items.get(i)));
        }
        return out;
    }

    /**
     * Marks the queue connected first, the same step reconnect takes, then re-subscribes the
     * markets; any exception is logged and swallowed, so the calling thread keeps going.
     */
    final void resubscribeAll() {
        try {
            RequestQueue.getInstance().SetConnectStatus(true);
            MarketManager.getInstance().ReSubscribe();
        } catch (Exception e) {
            aLog.printException("RDLog:", e);
        }
    }

    /**
     * Null, empty and whitespace-only ids all count as blank: "  " trims to "" and returns true.
     */
    private boolean isBlank(String symbolId) {
        if (symbolId == null) {
            return true;
        }
        return true == TextUtils.isEmpty(symbolId.trim());
    }


    /**
     * Queues a code 56 login request carrying product, company id and app version; no connection
     * check is made here.
     */
    public void loginBigData(int product, int bktId, String AP_Version) {
        RequestBigDataLoginInfo oLIBgData = new RequestBigDataLoginInfo(56);
        oLIBgData.iProductID = product;
        oLIBgData.iCompanyID = bktId;
        oLIBgData.sApVersion = AP_Version;
        RequestQueue.getInstance().AddInfo(oLIBgData);
    }

    /**
     * Uses the userId built by init, which is still null if init has not run. The SSL branch is
     * taken only when the flag is true, so it always receives true.
     */
    public void initNetplatform(String nmIp, String sServerName, int nmPort, int iServerMainPort, int iServerSubPort, boolean isSslConnection) {
        if (true != isSslConnection) {
            aF1NetApi.InitNetplatform(userId, nmIp, nmPort, sServerName, iServerMainPort, iServerSubPort);
        } else {
            aF1NetApi.InitSSLNetplatform(userId, nmIp, nmPort, sServerName, iServerMainPort, iServerSubPort, isSslConnection);
        }

        aLog.i("RDLog", String.format("報價 UserID :%s NMIP :%s PSName :%s NMPort: %s PSPort:%s PSPortBackup:%s", userId, nmIp, sServerName, nmPort, iServerMainPort, iServerSubPort));
    }

    /**
     * Does nothing when the service has no market.
     */
    public void setDelayQuote(byte btService) {
        Market market = MarketManager.getInstance().GetMarket(btService);
        if (null == market) {
            return;
        }
        market.SetDelayQuote();
    }

    /**
     * The same listener is registered on both the packet handler and the network API.
     */
    public void setListener(OnaF1NetApiListener listener) {
        packet.SetOnaF1NetApiListener(listener);
        aF1NetApi.SetOnaF1NetApiListener(listener);
    }

    /**
     * Blank symbols are ignored silently; otherwise a code 58 request is queued with the service
     * list and terms.
     */
    public void searchSymbolKeyword(String symbol, byte[] m_byServiceArray, ArrayList<String> terms) {
        if (isBlank(symbol)) {
            return;
        }
        RequestSortedKeywordSearchInfo oIR = new RequestSortedKeywordSearchInfo(58);
        oIR.m_strSymbolID = symbol;
        oIR.m_byServiceArray = m_byServiceArray;
        oIR.m_Terms = terms;
        RequestQueue.getInstance().AddInfo(oIR);
    }

    /**
     * The prefix picks the request code: "R_AB" gives 18, "RK_AB" gives 48 and anything else gives
     * 16. "RK_" never matches "R_" because its second character is K. A null symbolId throws, and
     * the item list is left null.
     */
    public void requestSymbolCateForService(byte btService, String symbolId) {
        RequestSymbolCateInfo oIR = null;

        if (true == symbolId.startsWith("R_")) {
            oIR = new RequestSymbolCateInfo(18);
        } else if (true == symbolId.startsWith("RK_")) {
            oIR = new RequestSymbolCateInfo(48);
        } else {
            oIR = new RequestSymbolCateInfo(16);
        }

        oIR.setMemX1Items(null);
        oIR.m_byServiceID = btService;
        oIR.m_strSymbolID = symbolId;
        RequestQueue.getInstance().AddInfo(oIR);
    }

    /**
     * Same prefix-to-code mapping as requestSymbolCateForService, with the page passed into the
     * request.
     */
    public void requestSymbolCatePaged(byte btService, String symbolId, int page) {
        RequestSymbolCateInfo oIR = null;

        if (true == symbolId.startsWith("R_")) {
            oIR = new RequestSymbolCateInfo(18, page);
        } else if (true == symbolId.startsWith("RK_")) {
            oIR = new RequestSymbolCateInfo(48, page);
        } else {
            oIR = new RequestSymbolCateInfo(16, page);
        }

        oIR.setMemX1Items(null);
        oIR.m_byServiceID = btService;
        oIR.m_strSymbolID = symbolId;
        RequestQueue.getInstance().AddInfo(oIR);
    }

    /**
     * Same prefix mapping, but no service id is set on the request.
     */
    public void requestSymbolCate(String symbolId) {
        RequestSymbolCateInfo oIR = null;

        if (true == symbolId.startsWith("R_")) {
            oIR = new RequestSymbolCateInfo(18);
        } else if (true == symbolId.startsWith("RK_")) {
            oIR = new RequestSymbolCateInfo(48);
        } else {
            oIR = new RequestSymbolCateInfo(16);
        }

        oIR.setMemX1Items(null);
        oIR.m_strSymbolID = symbolId;
        RequestQueue.getInstance().AddInfo(oIR);
    }

    /**
     * Always uses code 16, whatever the prefix, and sends the translated item numbers.
     */
    public void requestSymbolCateItems(byte btService, String symbolId, ArrayList<Integer> items) {
        RequestSymbolCateInfo oIR;
        oIR = new RequestSymbolCateInfo(16);
        oIR.setMemX1Items(transItemNos(items));
        oIR.m_byServiceID = btService;
        oIR.m_strSymbolID = symbolId;
        RequestQueue.getInstance().AddInfo(oIR);

    }

    /**
     * Queues a code 10 request; blank symbols are ignored.
     */
    public void requestBaseInfo(String symbol) {
        if (isBlank(symbol)) {
            return;
        }
        BaseInfo oIR = new BaseInfo(10);
        oIR.m_strSymbolID = symbol;
        RequestQueue.getInstance().AddInfo(oIR);
    }

    /**
     * Like requestBaseInfo, but it also carries the list of services to query.
     */
    public void requestBaseInfoForService(String m_strSymbolID, byte[] m_byServiceArray) {
        if (isBlank(m_strSymbolID)) {
            return;
        }
        BaseInfo oIR = new BaseInfo(10);
        oIR.m_strSymbolID = m_strSymbolID;
        oIR.m_byServiceArray = m_byServiceArray;
        RequestQueue.getInstance().AddInfo(oIR);
    }


    /**
     * Dropping infoQueue first turns AddInfo and getNextInfo into no-ops at once. The network is
     * then closed and uninitialized before the managers are released, in roughly the reverse of
     * init's order.
     */
    public void uninit() {
        infoQueue = null;
        running = false;
        alive = false;

        aF1NetApi.CloseNetplatform();
        aF1NetApi.UnInitialize();

        RequestQueue.UnInit();
        SectionTimeManager.UnInit();
        NearSymbolManager.UnInit();
        MarketManager.UnInit();
        LoginManager.UnInit();
        MinMapManager.UnInit();
        aLog.i("RDLog", "aBkManager uninit");
    }


    /**
     * After uninit the info is dropped without error.
     */
    @Override
    public void AddInfo(BaseInfo oIR) {
        InfoQueue queue = infoQueue;
        if (null == queue) {
            return;
        }
        queue.AddInfo(oIR);
    }

    /**
     * Broker info always goes to service 122, the only service getBrokers serves.
     */
    @Override
    public void SetBrokerInfo(SymbolObj[] oBInfo) {
        byte btService = 122;
        Market market = MarketManager.getInstance().GetMarket(btService);
        if (null == market) {
            return;
        }
        market.SetBrokerInfo(oBInfo);

    }

    /**
     * Returns false only when the service has no market; true means the market was told to
     * unregister.
     */
    public boolean unregSymbol(byte serviceId, String symbolId) {
        Market market = MarketManager.getInstance().GetMarket(serviceId);
        if (null == market) {
            return false;
        }
        market.UnRegSymbol(symbolId);
        return true;

    }

    /**
     * The nShow argument is sent as the client id of a code 44 update.
     */
    public void updateNotify(int nShow, ArrayList<NotifyItem> itemList) {
        RequestNotifyUpdateInfo oIR = new RequestNotifyUpdateInfo(44);
        oIR.m_ClientID = nShow;
        oIR.m_listNotifyItems = itemList;
        RequestQueue.getInstance().AddInfo(oIR);

    }

    /**
     * Returns null, not an empty list, when the service has no market.
     */
    public ArrayList<String> getRegSymbols(byte btService) {
        Market market = MarketManager.getInstance().GetMarket(btService);
        if (null == market) {
            return null;
        }
        return market.oGetRegSymbol();
    }


    public String getNodeId() {
        return this.nodeId;
    }

    /**
     * Blank symbols are ignored; otherwise a code 54 request is queued with the services and
     * section ids.
     */
    public void keywordSearchAuth(String symbol, byte[] m_byServiceArray, ArrayList<String> m_alSectionId) {
        if (isBlank(symbol)) {
            return;
        }
        RequestAuthKeywordSearchInfo oIR = new RequestAuthKeywordSearchInfo(54);
        oIR.m_strSymbolID = symbol;
        oIR.m_byServiceArray = m_byServiceArray;
        oIR.m_alSectionId = m_alSectionId;
        RequestQueue.getInstance().AddInfo(oIR);

    }

    public String getApName() {
        return this.apName;
    }

    public int getConnectStatus() {
        return aF1NetApi.ConnectStatus();
    }

    public String getProductId() {
        return this.productId;
    }

    public void disconnect() {
        aF1NetApi.DisConnect();
    }

    public BasicANData getBasicAN(byte serviceId, String AsOnumber, int page, int itemCount) {
        Market market = MarketManager.getInstance().GetMarket(serviceId);
        if (null == market) {
            return null;
        }
        return market.GetBasicAN(AsOnumber, page, itemCount);
    }

    /**
     * Only service 122 is served; other services get null. When the market reports that brokers
     * still need requesting, a category request for the fixed symbol "7A_O0" is queued (no prefix,
     * so code 16) and null is returned. A null result can therefore mean that the data is still
     * pending.
     */
    public BrokerObject[] getBrokers(byte serviceId, String AsOnumber) {
        Market market;
        byte btService = 122;
        if (serviceId != btService) {
            return null;
        }

        market = MarketManager.getInstance().GetMarket(serviceId);
        if (null == market) {
            return null;
        }

        if (true == market.IsRequetBroker()) {
            requestSymbolCate("7A_O0");
            return null;
        }

        return market.GetBroker(AsOnumber);

    }

    public MemoryData getMemoryData(byte serviceId, String AsOnumber) {
        Market market = MarketManager.getInstance().GetMarket(serviceId);
        if (null == market) {
            return null;
        }
        return market.GetData(AsOnumber);
    }

    public DividendData getDividend(byte serviceId, String AsOnumber) {
        Market market = MarketManager.getInstance().GetMarket(serviceId);
        if (null == market) {
            return null;
        }
        return market.GetDividend(AsOnumber);
    }

    public FullTickData getFullTick(byte serviceId, String AsOnumber) {
        Market market = MarketManager.getInstance().GetMarket(serviceId);
        if (null == market) {
            return null;
        }
        return market.GetFullTick(AsOnumber);
    }


    /**
     * Both the service id and the request code are 32.
     */
    public void requestHeadline(ArrayList<HeadlineTable> htArrayList) {
        byte btService = 32;
        RequestHeadlineInfo oIR = new RequestHeadlineInfo(32);
        oIR.m_byServiceID = btService;
        oIR.htArrayList = htArrayList;

        RequestQueue.getInstance().AddInfo(oIR);
    }

    /**
     * Builds a code 30 table request on service 32 with search type 0, op type 1 and the topic as
     * its only keyword.
     */
    public void requestHeadlineTable(String topic) {
        byte btService = 32;
        RequestHeadlineTableInfo oIR = new RequestHeadlineTableInfo(30);

        oIR.m_byServiceID = btService;
        oIR.bySearchType = 0;
        oIR.byOpType = 1;
        oIR.keywordArray = new String[1];
        oIR.keywordArray[0] = topic;
        RequestQueue.getInstance().AddInfo(oIR);
    }

    public HistoryData getHistory(byte serviceId, String AsOnumber, int iCateId) {
        Market market = MarketManager.getInstance().GetMarket(serviceId);
        if (null == market) {
            return null;
        }
        return market.GetHistory(AsOnumber, iCateId);
    }

    /**
     * Returns null once uninit has dropped the queue.
     */
    public BaseInfo getNextInfo() {
        InfoQueue queue = infoQueue;
        if (null == queue) {
            return null;
        }

        return queue.GetInfo();
    }

    public JPriceData getJPriceData(byte serviceId) {
        Market market = MarketManager.getInstance().GetMarket(serviceId);
        if (null == market) {
            return null;
        }
        return market.GetJPriceData();
    }


    public MarketStatusObj getMarketStatus(byte serviceId, String symbolId) {
        Market market = MarketManager.getInstance().GetMarket(serviceId);
        if (null == market) {
            return null;
        }
        return market.GetMarketStatus(symbolId);

    }

    public MinData getMin(byte serviceId, String AsOnumber) {
        Market market = MarketManager.getInstance().GetMarket(serviceId);
        if (null == market) {
            return null;
        }
        return market.GetMin(AsOnumber);
    }

    public void requestNotifyList(int nShow) {
        RequestNotifyListInfo oIR = new RequestNotifyListInfo(42);
        oIR.m_ClientID = nShow;
        RequestQueue.getInstance().AddInfo(oIR);
    }

    public String getRealId(byte serviceId, String AsOnumber) {
        Market market = MarketManager.getInstance().GetMarket(serviceId);
        if (null == market) {
            return null;
        }
        return market.GetRealID(AsOnumber);

    }

    /**
     * Returns 0 when the service has no market.
     */
    public int getRegCount(byte serviceId, String symbolId) {
        Market market = MarketManager.getInstance().GetMarket(serviceId);
        if (null == market) {
            return 0;
        }
        return market.GetRegCount(symbolId);
    }

    /**
     * The service id is taken from the headline itself, so a null headline throws.
     */
    public void requestStory(Headline Hadline) {
        RequestStoryInfo oIR = new RequestStoryInfo(34);
        oIR.m_byServiceID = Hadline.m_serviceID;
        oIR.m_hadline = Hadline;
        RequestQueue.getInstance().AddInfo(oIR);

    }

    public TickData getTick(byte serviceId, String AsOnumber) {
        Market market = MarketManager.getInstance().GetMarket(serviceId);
        if (null == market) {
            return null;
        }
        return market.GetTick(AsOnumber);
    }

    public TickPriceVolumeData getTickPriceVolume(byte serviceId, String symbolId) {
        Market market = MarketManager.getInstance().GetMarket(serviceId);
        if (null == market) {
            return null;
        }
        return market.GetTickPriceVolume(symbolId);
    }

    public boolean isConnected() {
        return aF1NetApi.IsConnected();
    }

    /**
     * Errors are logged, not thrown.
     */
    public void resubscribeMarketStatus() {
        try {
            MarketManager.getInstance().ReSubscribeMarketStatus();
        } catch (Exception e) {
            aLog.printException("RDLog:", e);
        }
    }

    /**
     * Also returns true when no attempt is made; only a non-zero result from Reconnect yields
     * false.
     */
    public boolean reconnect() {
        boolean bSuc = true;
        // reconnect only when a login manager exists and its status is not 3
        if (null != LoginManager.getInstance()) {
            if (LoginManager.getInstance().GetStatus() != 3) {
                bSuc = (0 == aF1NetApi.Reconnect());
                // The service announces the connection as this returns and its listeners ask for
                // data then, so the queue takes requests from here, before the receiver thread's
                // resubscribeAll.
                if (bSuc) {
                    RequestQueue.getInstance().SetConnectStatus(true);
                }
            }
        }
        return bSuc;
    }

    /**
     * Example: nodeName "N", userId "U", indentId "I" gives nodeName "UN", apName "UI" and userId
     * "UI", so apName and the stored userId are equal. RequestQueue is given the combined id. The
     * receiver thread starts last, once every manager is initialized.
     */
    public void init(String nodeName, String productId, String userId,
                     String indentId, String apVersion) {
        this.nodeName = joinPrefix(nodeName, userId);
        apName = joinPrefix(indentId, userId);
        this.userId = userId + indentId;
        this.productId = productId;
        aLog.i("RDLog", "init NodeName :" + this.nodeName + ", UserID :" + this.userId + ", ProductID" + this.productId + ", " + "strAPVersion" + apVersion);

        MinMapManager.Init();
        LoginManager.Init();

        RequestQueue.Init(this.userId, this.productId, apVersion);

        MarketManager.Init();
        NearSymbolManager.Init();
        SectionTimeManager.Init();
        aF1NetApi.Initialize();

        worker = new Thread(new PacketReceiver(this));
        worker.start();
    }

    /**
     * Returns false only when the service has no market.
     */
    public boolean joinSymbol(byte serviceId, String symbolId) {
        Market market = MarketManager.getInstance().GetMarket(serviceId);
        if (null == market) {
            return false;
        }
        market.JoinSymbol(symbolId);
        return true;

    }

}
