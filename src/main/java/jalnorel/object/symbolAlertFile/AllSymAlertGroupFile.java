package jalnorel.object.symbolAlertFile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups live in a map, but this class only ever creates, loads and saves key 0.
 */
public class AllSymAlertGroupFile 
{
	public static final int NO_LIMIT_LIST_SIZE = -1;
	
	private HashMap<Integer, AllSymAlertGroup> groups = new HashMap<Integer, AllSymAlertGroup>();
	private int groupItemLimit;
	private int maxGroupCount;
	
	public AllSymAlertGroupFile(int maxGroupCount, int groupItemLimit)
	{
		this.maxGroupCount = maxGroupCount;
		this.groupItemLimit = groupItemLimit;
	}
	
	private boolean createDefaultGroup()
	{
	    // With maxGroupCount 0 no group can be created, and uiGetSymbolGroup then returns null.
	    if(isFull())
	    {
	        return false;
	    }
	    
	    AllSymAlertGroup favSymbolsGroup = new AllSymAlertGroup(groupItemLimit);
	    groups.put(0, favSymbolsGroup);
	    
		return true;
	}
	
	private boolean hasDefaultGroup()
	{
		return groups.get(0) != null;
	}
	
	private boolean isFull()
	{
		if(AllSymAlertGroupFile.NO_LIMIT_LIST_SIZE == maxGroupCount)
		{
			return false;
		}
		else
		{
			return groups.size() >= maxGroupCount;
		}
	}
	
	public AllSymAlertGroup uiGetSymbolGroup()
	{
		if(!hasDefaultGroup())
		{
			createDefaultGroup();
		}
		return groups.get(0);
	}
	
	/**
	 * Load JSON file into this AllSymAlertGroupFile. JSON file is an array of JSONObjects, each object is loaded as the group in HashMap.
	 * @param path - path of JSON file.
	 * @return true if successfully loaded, false otherwise.
	 */
	public boolean uiLoadJSONFile(String path)
	{
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(path); 
			// The buffer is sized from available() and filled with a single read.
			int size = fis.available();
			byte[] buffer = new byte[size];
			fis.read(buffer);
			// Decodes with the platform default charset, the same one getBytes uses in
			// uiSaveJSONFile.
			String content = new String(buffer);
			JSONArray root = new JSONArray(content);
			for (int i=0; i<root.length(); i++)
			{
				JSONObject groupJSON = root.getJSONObject(i);
				
				AllSymAlertGroup group = new AllSymAlertGroup(groupJSON, groupItemLimit);
				// Each array element overwrites key 0, so only the last group in the file is kept.
				groups.put(0, group);
			}
			return true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (fis != null)
			{
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A failed close makes the method return false even after a successful parse.
					return false;
				}
			}
		}
	}
	
	/**
	 * Remove all symbol groups in this file.
	 */
	public void uiRemoveAllSymbolGroups()
	{
		groups.clear();
	}
	
	/**
	 * Save the symbol group to a file in JSON format.
	 * @param realPathString Real path name of file to be saved.
	 */
	public void uiSaveJSONFile(String realPathString)
	{
		FileOutputStream fos = null;
		try
		{
			JSONArray root = new JSONArray();
			// Only the default group is written, as a one-element array. With no group, the file
			// holds an empty array.
			AllSymAlertGroup group = groups.get(0);
			if(group != null)
			{
				root.put(group.toJSONObject());
			}
			fos = new FileOutputStream(realPathString);
			fos.write(root.toString().getBytes());
			fos.flush();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != fos)
			{
				try
				{
					fos.close();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
