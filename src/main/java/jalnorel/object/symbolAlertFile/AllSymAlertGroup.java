/*
 * Keeps an ordered list of per-symbol alert entries, at most one per symbol ID, capped at
 * maxItemSize unless that equals NO_LIMIT_ITEM_SIZE. Every addition goes through insertItem, which
 * refuses an entry when the list is full or the ID is already present, so JSON loading and bulk
 * replacement silently drop extra or duplicate entries. toJSONObject and the JSON constructor
 * share one format: an "items" array of entry objects. Lookup, removal and replacement all match
 * by exact, case-sensitive symbol ID.
 */
package jalnorel.object.symbolAlertFile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jalnorel.object.symbolGroupFile.SymbolGroupItem;

public class AllSymAlertGroup 
{
	/**
	 * Sentinel for maxItemSize meaning no cap on entries.
	 */
	public static final int NO_LIMIT_ITEM_SIZE = -2;
	
	private ArrayList<AllSymAlertGroupItem> items = new ArrayList<AllSymAlertGroupItem>();
	private int maxItemSize;
	
	public AllSymAlertGroup(int maxItemSize)
	{
		this.maxItemSize = maxItemSize;
	}
	
	/**
	 * Fullness is checked before duplication; either case returns false and leaves the list
	 * unchanged.
	 */
	private boolean insertItem(int index, AllSymAlertGroupItem item)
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
	
	/**
	 * Out-of-range indexes return false; on an empty list uiRemoveSymbolGroupItemFromLast passes
	 * -1 and gets false.
	 */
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
			for (AllSymAlertGroupItem item : items)
			{
				symbolItemsArray.put(item.getJSONObject());
			}
			
			root.put("items", symbolItemsArray);
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}
			
		return root;
	}
	
	public boolean uiAddSymbolGroupItemToFront(AllSymAlertGroupItem item)
	{
		return insertItem(0, item);
	}

	public boolean uiAddSymbolGroupItemToLast(AllSymAlertGroupItem item)
	{
		return insertItem(items.size(), item);
	}

	/**
	 * Never returns null: when no ID matches, a new placeholder item with notification off is
	 * returned and is not added to the list.
	 */
	public AllSymAlertGroupItem uiGetAllSymAlertGroupItem(SymbolGroupItem item)
	{
	    for (int i=0; i<items.size(); i++)
	    {
	        if(items.get(i).uiGetSymbolID().equals(item.uiGetSymbolID()))
	        {
	            return items.get(i);
	        }
	    }
	    
	    return new AllSymAlertGroupItem("16", "#001", false);
	}

	/**
	 * Counts only entries whose notification flag is on.
	 */
	public int uiGetGroupActItems()
	{
		int Items = 0;
        for (AllSymAlertGroupItem item : items)
        {
            if(item.uiGetNotifycation() == true)
            {
                Items ++;
            }
        }
        
        return Items;
	}

	/**
	 * Returns the live list, so changes made through it skip the size and duplicate checks.
	 */
	public ArrayList<AllSymAlertGroupItem> uiGetSymbolGroupItems()
	{
		return items;
	}

    /**
     * A null item counts as not present.
     */
    public boolean uiIsItemExist(AllSymAlertGroupItem item)
    {
        if(item == null)
        {
            return false;
        }
        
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
    	if(AllSymAlertGroup.NO_LIMIT_ITEM_SIZE == maxItemSize)
    	{
    		return false;
    	}
    	else 
    	{
			// Example: maxItemSize 3 with 3 entries is full; a maxItemSize of 0 is always full.
			return items.size() >= maxItemSize;
		}
    }

    /**
     * Stops at the first match; since insertItem keeps IDs unique, that is the only one.
     */
    public boolean uiRemoveSymbolGroupItem(AllSymAlertGroupItem item)
    {
        for(AllSymAlertGroupItem item1 : items)
        {
            if(item1.uiGetSymbolID().equals(item.uiGetSymbolID()))
            {
                return items.remove(item1);
            }
        }
        return false;
    }
    
	public boolean uiRemoveSymbolGroupItemFromLast()
	{
		return removeItemAt(items.size() - 1);
	}

	/**
	 * Keeps position: a match at index 2 is swapped for the new item at index 2.
	 */
	public boolean uiReplaceSymbolGroupItem(AllSymAlertGroupItem item)
	{
	    if(item == null)
	    {
	        return false;
	    }
	    
	    for(int i=0; i<items.size(); i++)
	    {
	        if(items.get(i).uiGetSymbolID().equals(item.uiGetSymbolID()))
	        {
	            items.remove(i);
	            items.add(i, item);
	            return true;
	        }
	    }
	    return false;
	}

	/**
	 * The list is cleared even when the argument is null; entries are re-added in order, so the
	 * first of any duplicates wins and those past the cap are dropped.
	 */
	public void uiReplaceSymbolGroupItems(ArrayList<AllSymAlertGroupItem> items)
	{
	    this.items.clear();
	    if(items == null)
	    {
	        return;
	    }
	    for(AllSymAlertGroupItem item : items)
	    {
	        uiAddSymbolGroupItemToLast(item);
	    }
	}

	/**
	 * A missing or malformed "items" array is printed and swallowed, leaving whatever entries were
	 * read before the failure.
	 */
	public AllSymAlertGroup(JSONObject root, int maxItemSize)
	{
		this.maxItemSize = maxItemSize;
		try
		{
			JSONArray symbolItemsArray = root.getJSONArray("items");
			for (int i=0; i<symbolItemsArray.length(); i++)
			{
				JSONObject item = symbolItemsArray.getJSONObject(i);
				uiAddSymbolGroupItemToLast(new AllSymAlertGroupItem(item));
			}
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same ID match as the SymbolGroupItem overload, but returns null when nothing matches.
	 */
	public AllSymAlertGroupItem uiGetAllSymAlertGroupItem(AllSymAlertGroupItem item)
	{
		for (int i=0; i<items.size(); i++)
		{
			if (items.get(i).uiGetSymbolID().equals(item.uiGetSymbolID()))
			{
				return items.get(i);
			}
		}
		
		return null;
	}
	
}
