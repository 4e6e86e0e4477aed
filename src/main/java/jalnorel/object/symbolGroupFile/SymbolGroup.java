/*
 * Holds one numbered, named list of SymbolGroupItem entries. The list rejects duplicates and,
 * unless the limit is NO_LIMIT_ITEM_SIZE, stops taking items once the limit is reached. Items
 * enter through insertItem, at the front or the end, and SymbolGroupItem.equals decides what
 * counts as a duplicate. toJSONObject and the JSONObject constructor convert the group to and from
 * an object with GroupIndex, GroupName and GroupItems. The limit is not written, so the caller
 * supplies it again on load.
 */
package jalnorel.object.symbolGroupFile;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SymbolGroup {

    /**
     * Value of itemLimit that turns the size check off. Any other negative limit makes
     * uiIsItemFull true even for an empty group, and a limit of 0 also blocks every add.
     */
    public static final int NO_LIMIT_ITEM_SIZE = -2;

    private ArrayList<SymbolGroupItem> items = new ArrayList<SymbolGroupItem>();
    private int groupIndex;

    private String groupName;

    private int itemLimit;

    public SymbolGroup(int index, String groupName, int limitSize) {
        groupIndex = index;
        this.groupName = groupName;
        itemLimit = limitSize;
    }

    /**
     * Rejects the item when the group is full or already holds an equal item, so a full group also
     * reports false for a duplicate. The index must be from 0 to the current size, as
     * ArrayList.add requires.
     */
    private boolean insertItem(int index, SymbolGroupItem symbolGroupItem) {
        if (uiIsItemFull() == true)
            return false;

        if (uiIsItemExist(symbolGroupItem) == true)
            return false;

        items.add(index, symbolGroupItem);
        return true;
    }

    /**
     * The bounds check turns an empty group, which gives index -1 from
     * uiRemoveSymbolGroupItemFromLast, into false instead of an exception.
     */
    private boolean removeItemAt(int index) {
        if (index < 0 || index >= items.size())
            return false;

        items.remove(index);
        return true;
    }

    JSONObject toJSONObject() {
        JSONObject jSymbol = new JSONObject();
        try {
            jSymbol.put("GroupIndex", groupIndex);
            jSymbol.put("GroupName", groupName);
            JSONArray jList = new JSONArray();
            for (SymbolGroupItem item : items) {
                jList.put(item.getJSONObject());
            }
            jSymbol.put("GroupItems", jList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jSymbol;
    }

    public int getHoldingCount() {
        return items.size();
    }

    public boolean uiAddSymbolGroupItemToFront(SymbolGroupItem symbolGroupItem) {
        return insertItem(0, symbolGroupItem);
    }

    public boolean uiAddSymbolGroupItemToLast(SymbolGroupItem symbolGroupItem) {
        return insertItem(items.size(), symbolGroupItem);
    }

    public int uiGetGroupIndex() {
        return groupIndex;
    }

    public String uiGetGroupName() {
        return groupName;
    }

    /**
     * Returns the live list, so changes made through it bypass the limit and the duplicate check.
     */
    public ArrayList<SymbolGroupItem> uiGetSymbolGroupItems() {
        return items;
    }

    public boolean uiIsItemExist(SymbolGroupItem symbolGroupItem) {
        return items.contains(symbolGroupItem);
    }

    /**
     * With itemLimit 3, sizes 0 to 2 accept another item and size 3 reports full.
     */
    public boolean uiIsItemFull() {
        if (NO_LIMIT_ITEM_SIZE == itemLimit)
            return false;
        else
            return items.size() >= itemLimit;
    }

    /**
     * Removes the first item that equals the argument, which means the same service ID and the
     * same symbol ID ignoring case.
     */
    public boolean uiRemoveSymbolGroupItem(SymbolGroupItem symbolGroupItem) {
        return items.remove(symbolGroupItem);
    }

    public boolean uiRemoveSymbolGroupItemFromLast() {
        return removeItemAt(items.size() - 1);
    }

    public void uiReplaceSymbolGroupItems(ArrayList<SymbolGroupItem> items) {
        // The count is taken before clear(). The incoming list is copied first, so a list from
        // uiGetSymbolGroupItems is not emptied by clear() and its items are re-added.
        if (items != null)
            items = new ArrayList<SymbolGroupItem>(items);
        int itemCount = (items != null) ? items.size() : 0;
        this.items.clear();
        if (itemCount != ((items != null) ? items.size() : 0))
            Log.e("RDLog", "自選股異常清空");

        if (null == items)
            return;

        // Each item goes through the normal add path. With a limit of 2 and five incoming items,
        // only the first two are kept, and repeats are dropped.
        for (SymbolGroupItem symbolGroupItem : items)
            uiAddSymbolGroupItemToLast(symbolGroupItem);
    }

    public void uiSetGroupName(String name) {
        groupName = name;
    }

    /**
     * Items are added through uiAddSymbolGroupItemToLast, so the given limit and the duplicate
     * check apply while loading. A JSONException stops the loop and keeps whatever was read up to
     * that point. If the keys were missing, groupIndex stays 0 and groupName stays null.
     */
    public SymbolGroup(JSONObject jGroup, int iLimit) {

        itemLimit = iLimit;
        try {
            groupIndex = jGroup.getInt("GroupIndex");
            groupName = jGroup.getString("GroupName");
            // GroupItems is read as text and then parsed again into an array.
            JSONArray jItems = new JSONArray(jGroup.getString("GroupItems"));
            for (int i = 0; i < jItems.length(); i++) {
                JSONObject jObj = jItems.getJSONObject(i);
                uiAddSymbolGroupItemToLast(new SymbolGroupItem(jObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
