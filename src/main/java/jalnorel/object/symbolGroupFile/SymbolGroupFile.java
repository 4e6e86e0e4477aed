/*
 * Keeps SymbolGroup instances keyed by their group index, and reads them from and writes them to a
 * file as a JSON array of group objects. Groups created through uiGetSymbolGroup(index, name) go
 * through addGroup, which keeps to the group limit unless it is NO_LIMIT_LIST_SIZE. Every group
 * gets this object's item limit. Loading adds to the groups already held, while saving writes a
 * single group chosen by index.
 */
package jalnorel.object.symbolGroupFile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SymbolGroupFile {

    public static final int NO_LIMIT_LIST_SIZE = -1;
    /**
     * Keyed by group index, so there is at most one group per index and the iteration order is not
     * defined.
     */
    private HashMap<Integer, SymbolGroup> groups = new HashMap<Integer, SymbolGroup>();

    private int groupLimit;
    private int itemLimit;

    public SymbolGroupFile(int groupLimitSize, int itemLimitSize) {
        groupLimit = groupLimitSize;
        itemLimit = itemLimitSize;
    }

    private boolean addGroup(int index, String groupName) {
        if (isGroupFull() == true)
            return false;

        SymbolGroup symbolGroup = new SymbolGroup(index, groupName, itemLimit);
        groups.put(index, symbolGroup);
        return true;
    }

    private boolean hasGroup(int index) {
        return (groups.get(index) != null);
    }

    private boolean isGroupFull() {
        if (NO_LIMIT_LIST_SIZE == groupLimit)
            return false;
        else
            return (groups.size() >= groupLimit);
    }

    /**
     * Returns null when no group has this index.
     */
    public SymbolGroup uiGetSymbolGroup(int index) {
        return groups.get(index);
    }

    /**
     * Builds a new list on each call that holds the same group objects, in the map's iteration
     * order.
     */
    public ArrayList<SymbolGroup> uiGetSymbolGroups(){
        ArrayList<SymbolGroup> symbolGroups = new ArrayList<SymbolGroup>();
        for (SymbolGroup symbolGroup: groups.values())
            symbolGroups.add(symbolGroup);
        return symbolGroups;
    }

    /**
     * Groups go straight into the map without addGroup, so the group limit is not applied here,
     * and a loaded group replaces any group already held at the same index. Groups already present
     * are not cleared first. Returns false on a missing file, a read error or malformed JSON, and
     * groups parsed before the error stay in the map.
     */
    public boolean uiLoadJSONFile(String filePath) {
        FileInputStream fIn = null;
        try {
            byte[] bufText;
            fIn = new FileInputStream(filePath);
            // The buffer is sized from available() and filled by a single read call, and the bytes
            // are decoded with the platform default charset.
            bufText = new byte[fIn.available()];
            fIn.read(bufText);

            String xml = new String(bufText);
            JSONArray jGroups = new JSONArray(xml);
            for (int i = 0; i < jGroups.length(); i++) {
                JSONObject jObj = jGroups.getJSONObject(i);
                SymbolGroup symbolGroup = new SymbolGroup(jObj, itemLimit);
                groups.put(symbolGroup.uiGetGroupIndex(), symbolGroup);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fIn != null)
                try {
                    fIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
        }
        return true;
    }

    public void uiRemoveAllSymbolGroups() {
        groups.clear();
    }

    public void uiSaveJSONFile(int index, String filePath) {
        // Writes only the group at index, as a one-element array
        FileOutputStream fos = null;
        try {
            JSONArray jSymbols = new JSONArray();
            SymbolGroup symbolGroup = groups.get(index);
            // When no group has this index, an empty array is written, which replaces the file's
            // contents.
            if (null != symbolGroup)
                jSymbols.put(symbolGroup.toJSONObject());

            fos = new FileOutputStream(filePath);
            // Encoded with the platform default charset, the same one uiLoadJSONFile decodes with.
            // Failures are only printed, and the caller is not told.
            fos.write(jSymbols.toString().getBytes());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Returns the existing group unchanged, ignoring groupName, or creates a new one. If the group
     * limit is reached, creation fails and null is returned.
     */
    public SymbolGroup uiGetSymbolGroup(int index, String groupName) {
        if (hasGroup(index) == false)
            addGroup(index, groupName);

        return groups.get(index);
    }
}
