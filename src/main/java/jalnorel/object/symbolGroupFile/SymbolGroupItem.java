/*
 * Describes one symbol entry by service ID, symbol ID, name and type, and converts it to and from
 * a JSON object. Each constructor passes the service ID through
 * ServiceIdDefine.TransServiceIdToCustom. getJSONObject applies TransServiceIdBack before writing,
 * so the held value and the written value go through different mappings. Equality depends only on
 * the service ID and the case-insensitive symbol ID, and SymbolGroup relies on this to reject
 * duplicates.
 */
package jalnorel.object.symbolGroupFile;

import com.midero.aBkManager.ServiceIdDefine;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import jalnorel.object.yahooApi.define.GlobalDefine;

public class SymbolGroupItem  implements Serializable {
    private static final String KEY_ServiceID = "ServiceID";
    private static final String KEY_SymbolID = "SymbolID";
    private static final String KEY_SymbolName = "SymbolName";
    private static final String KEY_SymbolType = "SymbolType";

    private int m_iServiceID;
    private String m_strSymbolID;
    private String m_strSymbolName;
    private String m_strSymbolType;

    public SymbolGroupItem(int serviceID, String symbolID, String symbolName) {
        m_iServiceID = serviceID;
        m_strSymbolID = symbolID;
        m_strSymbolName = symbolName;
        // Items built without a type get the placeholder type NONE.
        m_strSymbolType = "NONE";
        // The ID is cast to a byte before mapping, so only its low 8 bits count (300 becomes 44).
        // The result is masked with 0xFF to give 0 to 255 instead of a negative int.
        m_iServiceID = ServiceIdDefine.TransServiceIdToCustom((byte)(serviceID))&0xFF;
    }

    public SymbolGroupItem(int serviceID, String symbolID, String symbolName, String StypeID) {
        m_iServiceID = serviceID;
        m_strSymbolID = symbolID;
        m_strSymbolName = symbolName;
        m_strSymbolType = StypeID;
        m_iServiceID = ServiceIdDefine.TransServiceIdToCustom((byte)(serviceID))&0xFF;
    }

    /**
     * Requires a non-zero service ID and a non-empty symbol ID, and m_strSymbolID must not be
     * null.
     */
    public boolean IsValidItem() {
        return m_iServiceID != 0 && !m_strSymbolID.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        // Two items with service ID 5 and symbol IDs abc and ABC are equal. Otherwise the check
        // falls back to Object identity.
        SymbolGroupItem item = (SymbolGroupItem) o;
        if (m_iServiceID == item.uiGetServiceID() && m_strSymbolID.equalsIgnoreCase(item.uiGetSymbolID()))
            return true;
        else
            return super.equals(o);
    }

    JSONObject getJSONObject() {
        JSONObject jItem = new JSONObject();
        byte byteServiceID = ServiceIdDefine.TransServiceIdBack((byte)(m_iServiceID));
        try {
            // Masked so the byte is written as 0 to 255.
            jItem.put(KEY_ServiceID, byteServiceID&0xFF);
            jItem.put(KEY_SymbolID, m_strSymbolID);
            jItem.put(KEY_SymbolName, m_strSymbolName);
            jItem.put(KEY_SymbolType, m_strSymbolType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jItem;
    }

    public SymbolGroupItem(JSONObject jItem) {
        try {
            /* Document Backward Compatible */
            m_iServiceID = jItem.getInt(KEY_ServiceID);
            m_strSymbolID = jItem.getString(KEY_SymbolID);
            m_strSymbolName = jItem.getString(KEY_SymbolName);
            // Files without SymbolType get NONE, and every type, whether read or defaulted, is
            // then passed through strGetTypeIdByOldType.
            if (jItem.has(KEY_SymbolType))
                m_strSymbolType = jItem.getString(KEY_SymbolType);
            else
                m_strSymbolType = "NONE";
            GlobalDefine globalDefine = GlobalDefine.GetInstance();
            m_strSymbolType = globalDefine.strGetTypeIdByOldType(m_strSymbolType);

        } catch (JSONException e) {
            // On a missing or malformed key every field is reset to zero or empty text, which
            // discards anything already read.
            m_iServiceID = 0;
            m_strSymbolID = "";
            m_strSymbolName = "";
            m_strSymbolType = "";
            e.printStackTrace();
        }
        // Runs after both the success and the failure path, so values read from the file are
        // mapped the same way as in the other constructors.
        m_iServiceID = ServiceIdDefine.TransServiceIdToCustom((byte)(m_iServiceID))&0xFF;
    }

    public int uiGetServiceID() {
        return m_iServiceID;
    }

    public String uiGetSymbolID() {
        return m_strSymbolID;
    }

    public String uiGetSymbolName() {
        return m_strSymbolName;
    }

    public String uiGetSymbolType() {
        return m_strSymbolType;
    }
}
