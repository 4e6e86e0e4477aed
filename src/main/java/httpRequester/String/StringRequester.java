/*
 * Sends the two string-server requests with OkHttp callbacks and reports the results through an
 * OnStringRequestListener. Each request builds its JSON body with YahooStringDefine and posts it
 * to the URL that YahooStringURL picks for the current connectSite. Inside the callback, the
 * response goes through ImHttpRequest and StringParser before a listener method is chosen.
 */
package httpRequester.String;

import android.content.Context;

import httpRequester.ImHttpRequest;
import httpRequester.String.StringResData.UpdateTokenYResData;
import httpRequester.String.StringResData.YahooStringResData;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class StringRequester
{
    private OnStringRequestListener listener;
    /**
     * Selects the server (1 QA, 0 http, 3 mirror, anything else https). It is read when each
     * request builds its URL, so uiSetConnectSite affects only later requests.
     */
    private int connectSite;
        
    /**
     * Static, so every StringRequester shares this one instance, which is used only to turn
     * responses into JSON.
     */
    private static ImHttpRequest httpRequest = new ImHttpRequest();

    public StringRequester(OnStringRequestListener listener, int connectSite)
    {
        this.listener = listener;
        this.connectSite = connectSite;
    }

    public synchronized void RequestUpdateTokenY(Context context, String token, String account)
    {
        // A null or empty token sends nothing and calls no listener method, so the caller gets no
        // reply at all.
        if(token == null)
            return;

        if(true == token.isEmpty())
            return;

        JSONObject postData = YahooStringDefine.uiGetRequestUpdateTokenY(context, token, account);
        // postData is null when building the body hit a JSONException. In that case no request is
        // made and the listener hears nothing.
        if(postData != null)
        {
            ImHttpRequest.okPostDataByJSON(YahooStringURL.strGetUpdateTokenY(connectSite), postData.toString(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onRequestUpdateTokenYError(e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    JSONObject responseJsonObj = httpRequest.ResponseToJSONObject(response);
                    UpdateTokenYResData updateResponse = StringParser.parseUpdateTokenYResData(responseJsonObj);

                    // A null parse result means no JSON object came back or reading it failed, and
                    // it is reported with a fixed error text. A parsed result reaches
                    // onReceiveUpdateTokenY even when it carries an errCode, so the caller must
                    // check uiGetErrCode itself.
                    if(updateResponse != null)
                    {
                        updateResponse.bIsShowErrorMsg();
                        listener.onReceiveUpdateTokenY(updateResponse);
                    }
                    else
                        listener.onRequestUpdateTokenYError("失敗");
                }
            });
        }

    }

    public synchronized void RequestSendMsgOnly(Context context, String guid, String sayPhone, int bControlAlarmPush, String content)
    {
        JSONObject postData = YahooStringDefine.uiGetRequestSendMsgOnly(context, guid, sayPhone, content);
        if(postData != null)
        {
            ImHttpRequest.okPostDataByJSON(YahooStringURL.strGetSendMsgOnly(connectSite), postData.toString(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    JSONObject responseJsonObj = httpRequest.ResponseToJSONObject(response);
                    YahooStringResData sendMsgOnlyResData = StringParser.parseSendMsgOnlyResData(responseJsonObj);

                    // Success is reported only when the response parsed and its errCode is empty,
                    // and the caller's bControlAlarmPush is passed back unchanged. A parse failure
                    // or server error triggers no listener method.
                    if(sendMsgOnlyResData != null)
                    {
                        if(!sendMsgOnlyResData.bIsShowErrorMsg())
                            listener.onReceiveSendMsgOnlySuccess(bControlAlarmPush);
                    }
                }
            });
        }
    }

    public int uiGetConnectSite() {
        return connectSite;
    }

    public void uiSetConnectSite(int connectSite) {
        this.connectSite = connectSite;
    }
}
