/*
 * Turns JSON responses from the string server into response data objects, with one static method
 * per request type. Each method copies errCode and errMsg, plus Guid for the token update, only
 * when the key is present and not JSON null, so absent fields keep their empty-string defaults. A
 * null input yields null. A JSONException while reading also yields null, and StringRequester
 * treats that as a failed parse.
 */
package httpRequester.String;

import httpRequester.String.StringResData.UpdateTokenYResData;
import httpRequester.String.StringResData.YahooStringResData;

import org.json.JSONException;
import org.json.JSONObject;

public class StringParser
{

    public static UpdateTokenYResData parseUpdateTokenYResData(JSONObject jsonObject)
    {
        UpdateTokenYResData updateTokenYResData = null;

        if(jsonObject != null)
        {
            updateTokenYResData = new UpdateTokenYResData();

            try
            {
                // optString turns a numeric code into text, so any present, non-empty errCode
                // makes bIsShowErrorMsg true later.
                if(jsonObject.has("errCode") && !jsonObject.isNull("errCode"))
                {
                    updateTokenYResData.vSetErrCode(jsonObject.optString("errCode"));
                }

                if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg"))
                {
                    updateTokenYResData.vSetErrMsg(jsonObject.getString("errMsg"));
                }

                if(jsonObject.has("Guid")&& !jsonObject.isNull("Guid"))
                {
                    updateTokenYResData.vSetGuid(jsonObject.getString("Guid"));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                return null;
            }
        }

        return updateTokenYResData;
    }

    public static YahooStringResData parseSendMsgOnlyResData(JSONObject jsonObject)
    {
        YahooStringResData sendMsgOnlyResData = null;

        if(jsonObject != null)
        {
            sendMsgOnlyResData = new YahooStringResData();

            try
            {
                if(jsonObject.has("errCode") && !jsonObject.isNull("errCode"))
                {
                    sendMsgOnlyResData.vSetErrCode(jsonObject.optString("errCode"));
                }
                if(jsonObject.has("errMsg") && !jsonObject.isNull("errMsg"))
                {
                    sendMsgOnlyResData.vSetErrMsg(jsonObject.getString("errMsg"));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                return null;
            }
        }

        return sendMsgOnlyResData;
    }

}
