/*
 * Keeps an ordered list of alert conditions, each a SymAlertGroupItem, at most one per symbol ID
 * and capped at maxItemSize unless that equals NO_LIMIT_ITEM_SIZE. All additions pass through
 * insertItem, which rejects entries when full or when the ID is already present. Its JSON form is
 * an object holding a "Conditions" array, written by toJSONObject and read by the JSON
 * constructor. Lookup walks from the end and returns null on no match, and removal takes a bare
 * symbol ID string.
 */
package jalnorel.object.symbolAlertFile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jalnorel.object.symbolGroupFile.SymbolGroupItem;

public class SymAlertGroup 
{
	public static final int NO_LIMIT_ITEM_SIZE = -2;
	
	private ArrayList<SymAlertGroupItem> items = new ArrayList<SymAlertGroupItem>();
	private int maxItemSize;
	
	public SymAlertGroup(int maxItemSize)
	{
		this.maxItemSize = maxItemSize;
	}
	
	/**
	 * Fullness is checked before duplication; either case returns false without inserting.
	 */
	private boolean insertItem(int index, SymAlertGroupItem item)
	{
		boolean isOK = false;
		if (uiIsItemFull())
		{
			isOK = false;
		}
		else if (uiIsItemExist(item))
		{
			isOK = false;
		}
		else
		{
			items.add(index, item);
			isOK = true;
		}
		return isOK;
	}
	
	private boolean removeItemAt(int index)
	{
		boolean isOK = false;
		if (index >= 0 && index < items.size())
		{
			items.remove(index);
			isOK = true;
		}
		return isOK;
	}
	
	JSONObject toJSONObject()
	{
		JSONObject root = new JSONObject();
		try
		{
			JSONArray symbolItemsArray = new JSONArray();
			for (SymAlertGroupItem item : items)
			{
				symbolItemsArray.put(item.getJSONObject());
			}
			
			root.put("Conditions", symbolItemsArray);
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}
			
		return root;
	}
	
	public boolean uiAddSymbolGroupItemToFront(SymAlertGroupItem item)
	{
		return insertItem(0, item);
	}

	public boolean uiAddSymbolGroupItemToLast(SymAlertGroupItem item)
	{
		return insertItem(items.size(), item);
	}

	/**
	 * Scans from the last entry back to the first, so i-1 is the index checked; returns null when
	 * no ID matches.
	 */
	public SymAlertGroupItem uiGetSymAlertGroupItem(SymbolGroupItem item)
	{
	    for (int i=items.size(); i>0; i--)
	    {
	        if(items.get(i-1).uiGetSymbolID().equals(item.uiGetSymbolID()))
	        {
	            return items.get(i-1);
	        }
	    }
	    
		return null;
	}

	/**
	 * Returns the live list; edits through it skip the cap and duplicate checks.
	 */
	public ArrayList<SymAlertGroupItem> uiGetSymbolGroupItems()
	{
		return items;
	}

    /**
     * Matches by exact, case-sensitive ID; a null item throws NullPointerException.
     */
    public boolean uiIsItemExist(SymAlertGroupItem item)
    {
        for(int i=0; i<items.size(); i++)
        {
            if(items.get(i).uiGetSymbolID().equals(item.uiGetSymbolID()))
            {
                return true;
            }
        }
        return false;
    }
	
    public boolean uiIsItemFull()
    {
    	if(SymAlertGroup.NO_LIMIT_ITEM_SIZE == maxItemSize)
    	{
    		return false;
    	}
    	else 
    	{
			// Example: maxItemSize 5 with 5 entries is full.
			return items.size() >= maxItemSize;
		}
    }

    /**
     * Returns true whether or not any entry matched symID.
     */
    public boolean uiRemoveSymbolGroupItem(String symID)
    {
    	// Aliases the same list rather than copying it.
    	ArrayList<SymAlertGroupItem> conditionItems = items;
        for(int i=0; i<items.size(); i++)
        {
            if(conditionItems.get(i).uiGetSymbolID().equals(symID))
            {
                items.remove(conditionItems.get(i));
            }
        }
        return true;
    }
    
	/**
	 * On an empty list this passes -1 and returns false.
	 */
	public boolean uiRemoveSymbolGroupItemFromLast()
	{
		return removeItemAt(items.size() - 1);
	}

	/**
	 * Clears first even for a null argument; entries are re-added in order under the cap and
	 * duplicate rules.
	 */
	public void uiReplaceSymbolGroupItems(ArrayList<SymAlertGroupItem> items)
	{
	    this.items.clear();
	    if(items == null)
	    {
	        return;
	    }
	    for(SymAlertGroupItem item : items)
	    {
	        uiAddSymbolGroupItemToLast(item);
	    }
	}

	/**
	 * A missing "Conditions" array is printed and swallowed, leaving the entries read before the
	 * failure.
	 */
	public SymAlertGroup(JSONObject root, int maxItemSize)
	{
		this.maxItemSize = maxItemSize;
		try
		{
			JSONArray symbolItemsArray = root.getJSONArray("Conditions");
			for (int i=0; i<symbolItemsArray.length(); i++)
			{
				JSONObject item = symbolItemsArray.getJSONObject(i);
				uiAddSymbolGroupItemToLast(new SymAlertGroupItem(item));
			}
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}
	}
	
}
