/*
 * Process-wide singleton that fetches intraday chart data for one symbol and range with an
 * OAuth-signed GET and hands the outcome to registered listeners.
 * RequestInternFinanceStockOverViewTick builds the chart URL. Its callback parses the response and
 * posts message 1028 with the parsed data, or 1029 with a YFinanceMinData carrying only the symbol
 * and range. The static handler then calls every listener in the copy-on-write list. Listeners
 * register through uiRegApiListener, and GetInstance must have run so that httpRequest exists when
 * the callback parses.
 */
package jalnorel.object.yahooApi;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import httpRequester.ImHttpRequest;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;

import jalnorel.object.yahooApi.Decode.YApiIntFinaceParse;
import jalnorel.object.yahooApi.Listener.OnYahooApiListener;
import jalnorel.object.yahooApi.define.InternFinanceSymbol;
import jalnorel.object.yahooApi.item.YFinanceMinData;

public class YahooApi {

    public static final String YAHOO_INTERN_TYPE_NONE = "";
    public static final String YAHOO_INTERN_TYPE_INDEX = "Index";
    public static final String YAHOO_INTERN_TYPE_ETF = "E";
    public static final String YAHOO_INTERN_TYPE_STOCK = "Stock";
    public static final String YAHOO_INTERN_TYPE_MUTUALFUND = "MutualFund";
    public static final String YAHOO_INTERN_TYPE_FUTURES = "Futures";

    private static YahooApi instance = null;

    /**
     * Guards the creation of instance and httpRequest in GetInstance.
     */
    private static byte[] lock = new byte[1];

    /**
     * Created together with instance; it is null until the first GetInstance call.
     */
    private static ImHttpRequest httpRequest;

    private static String deviceParams = "";

    //回應監聽者
    private static CopyOnWriteArrayList<OnYahooApiListener> listeners = new CopyOnWriteArrayList<OnYahooApiListener>();

    /**
     * Created on first use by getOAuthConsumer and reused to sign every request.
     */
    private static OkHttpOAuthConsumer oAuthConsumer;

    /**
     * The no-argument Handler binds to the looper of the thread that initializes YahooApi, so
     * listener callbacks run on that thread.
     */
    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Message codes other than these two are ignored.
            switch (msg.what) {
                // 走勢資料取得成功
                case 1028:
                    YFinanceMinData tick = (YFinanceMinData) msg.obj;
                    // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener may
                    // unregister during its own callback.
                    for (OnYahooApiListener listener : listeners) {
                        if (listener != null) {
                            listener.onRequestInterFinanceStockOverViewTickRecovery(tick);
                        }
                    }
                    break;

                // 走勢資料取得失敗
                case 1029:
                    // Only the symbol and range are filled, which lets listeners tell which
                    // request failed.
                    YFinanceMinData fialedTick = (YFinanceMinData) msg.obj;
                    for (OnYahooApiListener listener : listeners) {
                        if (listener != null) {
                            listener.onRequestInterFinanceStockOverViewTickError(fialedTick);
                        }
                    }
                    break;
            }
        }
    };

    public static YahooApi GetInstance() {

        synchronized (lock) {
            if (instance == null) {

                instance = new YahooApi();
                httpRequest = new ImHttpRequest();
            }

            deviceParams = "device=android&appver=257302283";

            return instance;
        }
    }

    static ImHttpRequest getHttpRequest() {
        return httpRequest;
    }

    static CopyOnWriteArrayList getListenerList() {
        return listeners;
    }

    static Handler getHandler() {
        return handler;
    }

    private static OkHttpOAuthConsumer getOAuthConsumer() {

        if (oAuthConsumer == null) {
            oAuthConsumer = new OkHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
        }

        return oAuthConsumer;
    }

    public synchronized void RequestInternFinanceStockOverViewTick(final String iYSymbol, final String iRange) {

        //TEST CODE
        final String testURL = String.format("%sq=%s&format=json&jsonCompat=new", "https://finance.query.yahoo.com/v1/yql?", Uri.encode(String.format("select * from ymedia.finance.v1.quotes_history where ticker = '%s' and range='%s' and type='quote' and lang = 'zh-Hant-TW' and region = 'TW'", iYSymbol, iRange)));

        // Example: symbol AAPL with range 1d gives
        // .../chart?symbol=AAPL&region=TW&lang=zh-Hant-TW&formatted=true&range=1d&interval=
        // followed by the interval InternFinanceSymbol returns for 1d. Only the symbol is
        // URL-encoded.
        String domain = String.format("%s/chart?symbol=%s&region=TW&lang=zh-Hant-TW&formatted=true&range=%s&interval=%s", "https://partner-query.finance.yahoo.com/v7/finance/partner", Uri.encode(iYSymbol), iRange, InternFinanceSymbol.GetInstance().getInterval(iRange));

        boolean rlt = ImHttpRequest.okGetDataWithOAuth(domain, getOAuthConsumer(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                getHandler().obtainMessage(1029, new YFinanceMinData(iYSymbol, iRange)).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A null result from the parser counts as a failure.
                YFinanceMinData rltData = YApiIntFinaceParse.parseItemStockOverViewTick(getHttpRequest().ResponseToJSONObject(response), iRange);

                //無異常
                if (rltData != null) {

                    getHandler().obtainMessage(1028, rltData).sendToTarget();

                } else {
                    //失敗回應 send empty
                    getHandler().obtainMessage(1029, new YFinanceMinData(iYSymbol, iRange)).sendToTarget();
                }
            }
        });

        // A false return from okGetDataWithOAuth is reported to listeners as a failure through the
        // same 1029 message.
        if (!rlt) {
            handler.obtainMessage(1029, new YFinanceMinData(iYSymbol, iRange)).sendToTarget();
        }
    }


    /**
     * UI 註冊回覆接盒的自定義回傳listener
     */
    public void uiRegApiListener(OnYahooApiListener iListener) {
        // A listener already in the list is not added again, so it is notified once per message.
        if (listeners.contains(iListener)) {
            return;
        }
        listeners.add(iListener);
    }

    /**
     * UI 註銷回覆接盒的自定義回傳listener
     */
    public void uiUnRegApiListener(OnYahooApiListener iListener) {
        // Removing a listener that is not registered does nothing.
        if (listeners.contains(iListener)) {
            listeners.remove(iListener);
        }
    }

    /**
     * Returns the live list, so changes made through it change who gets notified.
     */
    public List<OnYahooApiListener> getListeners() {
        return listeners;
    }
}
