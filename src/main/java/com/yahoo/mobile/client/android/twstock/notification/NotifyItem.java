/*
 * Turns one push notification, given as display text plus a JSON settings string, into a screen
 * type and a map of parameters for opening the matching screen. setData reads the cmd field to
 * pick the screen and copies the fields that screen needs into the map. The price-alert case
 * instead pulls the symbol id and name out of the display text. strGetFurryTickerid builds an
 * exchange-suffixed ticker from a service id and a symbol, and the remaining accessors expose the
 * parsed result and a title set by the caller.
 */
package com.yahoo.mobile.client.android.twstock.notification;

import android.content.Context;

import com.midero.aBkManager.ServiceIdDefine;
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import jalnorel.object.yahooApi.define.GlobalDefine;

public class NotifyItem implements Serializable {
  public static final String BUNDLE_PARA_ITEM = "NotifyItem";
  public static final String MAP_KEY_STRING_ARTICLE_UUID = "uuid";
  public static final String MAP_KEY_STRING_ARTICLE_NOUUID = "nouuid";
  public static final String MAP_KEY_STRING_ARTICLE_SymbolId = "SymbolId";
  public static final String MAP_KEY_STRING_ARTICLE_SymbolName = "SymbolName";
  public static final String MAP_KEY_STRING_ARTICLE_SymbolType = "SymbolType";
  public static final String MAP_KEY_STRING_ARTICLE_URL = "url";
  public static final String MAP_KEY_INT_ARTICLE_ServiceId = "ServiceId";
  public static final int NOTIFY_TYPE_UNKNOW = -1;
  public static final int NOTIFY_TYPE_GCM_NEWS01 = 0;
  public static final int NOTIFY_TYPE_GCM_NEWS02 = 1;
  public static final int NOTIFY_TYPE_GCM_NEWS04 = 2;
  public static final int NOTIFY_TYPE_PRICE_ALERT = 3;
  public static final int NOTIFY_TYPE_STOCK_OVERVIEW = 4;
  public static final int NOTIFY_TYPE_WEBVIEW = 5;
  /**
   * Maps short type keys to the screen type constants. It is filled once in the static block
   * below.
   */
  private static Map<String, Integer> toOldType;
  private Map<String, Object> m_mapParameter = null;
  private int m_nScreenType = NOTIFY_TYPE_UNKNOW;
  private String m_strTitle = "";
  private String m_strContent = "";
  private String m_strActionBarTitle = "";

  static {
    toOldType = new HashMap<String, Integer>();
    toOldType.put("news", NOTIFY_TYPE_GCM_NEWS01);
    toOldType.put("quote", NOTIFY_TYPE_STOCK_OVERVIEW);
    toOldType.put("web", NOTIFY_TYPE_WEBVIEW);
  }

  public NotifyItem() {
    m_mapParameter = new HashMap<String, Object>();
    m_mapParameter.clear();
  }

  /**
   * Returns false only when cmd 01, 02, 04, 05 or 06 arrives while breaking-news notifications are
   * disabled, and by then the map is already cleared and the content stored. Missing settings,
   * malformed JSON and unknown cmd values all return true with an empty map. Because m_nScreenType
   * is not reset here, it keeps the value from any earlier call.
   */
  public boolean setData(Context context, String strContent, String strSetting) {
    boolean bReturn = true;
    String strUuid = "";
    String strCmd = "";
    String strSymbId = "";
    String strSymbName = "";
    String strtypeid = "NONE";
    String strtypeid_backup = "";
    String url = "";

    byte cServiceID = 0;

    m_mapParameter.clear();
    m_strContent = strContent;
    if ((strSetting != null) && (strSetting.length() > 0)) {
      try {
        JSONObject jsPayload = new JSONObject(strSetting);
        if ((jsPayload.has("cmd")) && (!jsPayload.isNull("cmd"))) {
          strCmd = jsPayload.getString("cmd");
        }

        if ((jsPayload.has("data")) && (!jsPayload.isNull("data"))) {
          strUuid = jsPayload.getString("data");
        }

        if ((jsPayload.has(MAP_KEY_INT_ARTICLE_ServiceId)) && (!jsPayload.isNull(MAP_KEY_INT_ARTICLE_ServiceId))) {
          // The ServiceId is read as an int, narrowed to a byte and converted by ServiceIdDefine.
          // Without the key, cServiceID stays 0.
          int nServiceID = jsPayload.optInt(MAP_KEY_INT_ARTICLE_ServiceId);
          cServiceID = ServiceIdDefine.TransServiceIdToCustom((byte) nServiceID);
        }

        if ((jsPayload.has("SymbolId")) && (!jsPayload.isNull("SymbolId"))) {
          strSymbId = jsPayload.getString("SymbolId");
        }

        if ((jsPayload.has("SymbolName")) && (!jsPayload.isNull("SymbolName"))) {
          strSymbName = jsPayload.getString("SymbolName");
        }

        if ((jsPayload.has("SymbolType")) && (!jsPayload.isNull("SymbolType"))) {
          strtypeid_backup = jsPayload.getString("SymbolType");
          // The type is translated through GlobalDefine, and only the translated value goes into
          // the map. Without the key, strtypeid stays NONE.
          strtypeid =
              GlobalDefine.GetInstance().strGetTypeIdByOldType(strtypeid_backup);
        }

        if ((jsPayload.has(MAP_KEY_STRING_ARTICLE_URL))
            && (!jsPayload.isNull(MAP_KEY_STRING_ARTICLE_URL))) {
          url = jsPayload.getString(MAP_KEY_STRING_ARTICLE_URL);
        }

        if ("01".equals(strCmd)) {
          if (!StockPreferenceManager.INSTANCE.isBreakingNewsNotificationEnabled()) {
            return false;
          }

          m_nScreenType = NOTIFY_TYPE_GCM_NEWS01;
          m_mapParameter.put("uuid", strUuid);
        } else if ("02".equals(strCmd)) {
          if (!StockPreferenceManager.INSTANCE.isBreakingNewsNotificationEnabled()) {
            return false;
          }

          m_nScreenType = NOTIFY_TYPE_GCM_NEWS02;
          m_mapParameter.put(MAP_KEY_STRING_ARTICLE_NOUUID,
              MAP_KEY_STRING_ARTICLE_NOUUID);
        } else if ("04".equals(strCmd)) {
          if (!StockPreferenceManager.INSTANCE.isBreakingNewsNotificationEnabled()) {
            return false;
          }

          m_nScreenType = NOTIFY_TYPE_GCM_NEWS04;
          m_mapParameter.put(MAP_KEY_STRING_ARTICLE_NOUUID,
              MAP_KEY_STRING_ARTICLE_NOUUID);

        } else if ("05".equals(strCmd)) {
          if (!StockPreferenceManager.INSTANCE.isBreakingNewsNotificationEnabled()) {
            return false;
          }

          m_nScreenType = NOTIFY_TYPE_STOCK_OVERVIEW;
          m_mapParameter.put(MAP_KEY_INT_ARTICLE_ServiceId, (int)cServiceID);
          m_mapParameter.put(MAP_KEY_STRING_ARTICLE_SymbolId, strSymbId);
          m_mapParameter.put(MAP_KEY_STRING_ARTICLE_SymbolName, strSymbName);
          m_mapParameter.put(MAP_KEY_STRING_ARTICLE_SymbolType, strtypeid);
        } else if ("06".equals(strCmd)) {
          if (!StockPreferenceManager.INSTANCE.isBreakingNewsNotificationEnabled()) {
            return false;
          }

          m_nScreenType = NOTIFY_TYPE_WEBVIEW;
          m_mapParameter.put(MAP_KEY_STRING_ARTICLE_URL, url);
        } else if ("1000".equals(strCmd)) {
          m_nScreenType = NOTIFY_TYPE_PRICE_ALERT;
          // A null content makes indexOf throw, and that exception is swallowed. The screen type
          // then stays set to price alert, but the map stays empty.
          try {
        	// Uses the first '(' and the first ')'. For content 1234567TSMC(2330), '(' is at 11
        	// and ')' is at 16, so the id is 2330. A '(' at index 0 or a ')' before it gives an
        	// empty id.
        	int indexSymboId_L = m_strContent.indexOf("(");
        	int indexSymboId_R = m_strContent.indexOf(")");
        	int contentLength = m_strContent.length();
        	if ( indexSymboId_L > 0 && indexSymboId_L < indexSymboId_R &&  indexSymboId_R < contentLength)
        	  strSymbId = m_strContent.substring(m_strContent.indexOf("(") + 1, m_strContent.indexOf(")"));
        	else
        	  strSymbId = "";
        	
        	// the symbol name follows a fixed 7-character prefix of the content
        	int indexSymboName = m_strContent.indexOf("(");
            // With '(' at 11, the name is characters 7 to 10, which is TSMC. A '(' at or before
            // index 7 leaves the name empty.
            if ( 7 < indexSymboName &&  indexSymboName < contentLength){
              strSymbName = m_strContent.substring(7, m_strContent.indexOf("("));
            } else {
              strSymbName = "";
            }
            // price alerts always refer to the TWSE service id
            m_mapParameter.put(MAP_KEY_INT_ARTICLE_ServiceId, -126);
            m_mapParameter.put(MAP_KEY_STRING_ARTICLE_SymbolId, strSymbId);
            m_mapParameter.put(MAP_KEY_STRING_ARTICLE_SymbolName, strSymbName);

          } catch (NullPointerException e) {
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return bReturn;
  }

  /**
   * Appends the exchange suffix that matches the service id; for example, (-124, 0005) gives
   * 0005.HKSE. A null symbol, or an id not listed here, returns .TWSE with no symbol in front.
   */
  public String strGetFurryTickerid(byte cServiceID,String strSymbID) {
    if (strSymbID != null) {
      switch (cServiceID) {
        case -126:
          return String.format("%s.TWSE", strSymbID);
        case -124:
          return String.format("%s.HKSE", strSymbID);
        case -122:
          return String.format("%s.SZSE", strSymbID);
        case -121:
          return String.format("%s.SHSE", strSymbID);
        case -120:
          return String.format("%s.NYSE", strSymbID);
        case -117:
          return String.format("%s.FORX", strSymbID);
        case -116:
          return String.format("%s.IDXM", strSymbID);
      }
    }

    return ".TWSE";
  }

  public String getActionBarTitle() {
    return m_strActionBarTitle;
  }

  public String getContent() {
    return m_strContent;
  }

  /**
   * Returns the live map rather than a copy, so a later setData call clears and refills what
   * callers already hold.
   */
  public Map<String, Object> getMapParameter() {
    return m_mapParameter;
  }

  public int getScreenType() {
    return m_nScreenType;
  }

  public String getTitle() {
    return m_strTitle;
  }

  public void setActionBarTitle(String strTitle) {
    m_strActionBarTitle = strTitle;
  }

  public void setTitle(String strTitle) {
    m_strTitle = strTitle;
  }
}
