/*
 * Builds the JSON request bodies for the two string-server calls. Each method fills a fixed set of
 * keys and returns null on a JSONException, and StringRequester then skips the request.
 */
package httpRequester.String;

import android.content.Context;

import com.midero.yahoolibrary.R;

import define.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class YahooStringDefine {

    public static final int CONDITION_TYPE_TEST = 0;
    public static final int CONDITION_TYPE_ALERT = 1;

    /**
     * context is not read here. Guid, SayPhone and Content come from the caller, while ToPhone and
     * AppId are fixed values.
     */
    public static JSONObject uiGetRequestSendMsgOnly(Context context, String guid, String sayPhone, String content) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("Guid", guid);
            jsonObject.put("SayPhone", sayPhone);
            jsonObject.put("ToPhone", "_robot_stock");
            jsonObject.put("AppId", "TWStock_Android_FCM");

            jsonObject.put("Content", content);
        } catch (JSONException e) {
            e.printStackTrace();

            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * Combines the caller's Account and Token with the app version from resources and device
     * details from DeviceInfo. With org.json, put with a null value removes the key, so a null
     * account is simply left out of the body.
     */
    public static JSONObject uiGetRequestUpdateTokenY(Context context, String token, String account) {
        JSONObject jsonObject = new JSONObject();

        try {
            DeviceInfo deviceInfo = new DeviceInfo();

            jsonObject.put("Account", account);
            jsonObject.put("Token", token);
            jsonObject.put("AppVersion", context.getResources().getString(R.string.mbroker_app_version_name));
            jsonObject.put("AppId", "TWStock_Android_FCM");
            jsonObject.put("TradeMark", deviceInfo.deviceTradeMark());
            jsonObject.put("ApKey", deviceInfo.uniqueDeviceIdentifier(context));
            jsonObject.put("DeviceVersion", deviceInfo.systemVersion());
            jsonObject.put("MachineNo", deviceInfo.uniqueGlobalDeviceIdentifier(context));
            jsonObject.put("Model", deviceInfo.deviceModel(context));

        } catch (JSONException e) {
            e.printStackTrace();

            jsonObject = null;
        }
        return jsonObject;
    }
}
