/*
 * Callback contract through which StringRequester hands back token-update results or failures, and
 * send-message success, to its caller.
 */
package httpRequester.String;

import httpRequester.String.StringResData.UpdateTokenYResData;

public interface OnStringRequestListener
{
    void onReceiveUpdateTokenY(UpdateTokenYResData updateTokenYResData);
    void onReceiveSendMsgOnlySuccess(int bControlAlarmPush);

    void onRequestUpdateTokenYError(String errorString);
}
