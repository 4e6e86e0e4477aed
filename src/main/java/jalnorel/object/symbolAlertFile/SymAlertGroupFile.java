/*
 * Stores symbol alert groups in a map keyed by integer, but every put here uses key 0, so the map
 * holds at most one group. uiGetSymbolGroup creates that default group on first use, subject to
 * maxGroupCount, where NO_LIMIT_LIST_SIZE (-1) means no cap. uiLoadJSONFile reads a JSON array
 * from a file and stores each element under key 0. uiSaveJSONFile writes the key-0 group back out
 * as a JSON array.
 */
package jalnorel.object.symbolAlertFile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*********************************************************************************************************************************
 * Handles a symbol alert group list.
 *********************************************************************************************************************************/
public class SymAlertGroupFile {
	/** Unlimited list size */
	public static final int NO_LIMIT_LIST_SIZE = -1;
	/**
	 * Cap checked by isFull before the default group is added; with a value of 0 the default group
	 * is never created.
	 */
	private int maxGroupCount;
	/**
	 * Passed to every SymAlertGroup constructed here, whether new or loaded from JSON.
	 */
	private int groupSize;
	/** Map that contains groups of symbols */
	private HashMap<Integer, SymAlertGroup> groups;

	public SymAlertGroupFile(int maximumCount, int groupSize) {
		groups = new HashMap<Integer,SymAlertGroup>();
		maxGroupCount = maximumCount;
		this.groupSize = groupSize;
	}

	private boolean addDefaultGroup() {
		if(isFull()) return false;
		SymAlertGroup group = new SymAlertGroup(groupSize);
		groups.put(0, group);
		return true;
	}


	private boolean hasDefaultGroup() {
		SymAlertGroup group = groups.get(0);
		if(null != group) return true;
		else return false;
	}

	private boolean isFull() {
		if(NO_LIMIT_LIST_SIZE == maxGroupCount) return false;
		else if(groups.size() >= maxGroupCount) return true;
		else return false;
	}

	/***********************************************************************************************************************
	 * 
	 * UI Methods
	 * 
	 ***********************************************************************************************************************/
	
	public SymAlertGroup uiGetSymbolGroup() {
		// When isFull is true, addDefaultGroup returns false and the lookup below returns null, so
		// callers can receive null (for example with maxGroupCount 0 and an empty map).
		if(false == hasDefaultGroup())
			addDefaultGroup();

		return groups.get(0);
	}



	/**************************************************************************************************************
	 * Load the group list from a local file as JSON format.
	 * @param strFileName
	 */
	public boolean uiLoadJSONFile(String strFileName) {
		FileInputStream input = null;
		try{
			input=new FileInputStream(strFileName);
			// The buffer is sized from available() and filled with a single read call.
			byte[] readBytes=new byte[input.available()];
			input.read(readBytes);		
			String strRead=new String(readBytes);

			JSONArray jsonArr = new JSONArray(strRead);
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObj = jsonArr.getJSONObject(i);

				SymAlertGroup group = new SymAlertGroup(jsonObj, groupSize);
				// Each element overwrites the previous one at key 0, so for an array of three
				// objects only the third is kept; an empty array leaves the map unchanged and
				// still returns true.
				groups.put(0, group);
			}
			return true;

		}catch(FileNotFoundException e){
			e.printStackTrace();
			return false;
		}catch(IOException e){
			e.printStackTrace();
			return false;
		}catch(JSONException e){
			e.printStackTrace();
			return false;
		}finally{
			// A failed close returns false from finally, overriding a true already returned by the
			// try block.
			if(input != null){
				try{
					input.close();
				}catch(IOException e){	
					e.printStackTrace();
					return false;
				}
			}
		}
	}

	public void uiRemoveAllSymbolGroups() {
		groups.clear();
	}

	/**
	 * Failures are only printed, so callers get no sign of whether the file was written.
	 */
	public void uiSaveJSONFile(String strFileName){	
		FileOutputStream output=null;//Declare a file output stream		
		try{			
			JSONArray jsonArr = new JSONArray();
			SymAlertGroup group = groups.get(0);
			// With no group at key 0 the file receives the empty array "[]".
			if(null != group) jsonArr.put(group.toJSONObject());
			
			output=new FileOutputStream(strFileName); //Create a file output stream object			
			output.write(jsonArr.toString().getBytes());//Write the JSON string
			output.flush();
		}catch(FileNotFoundException e){			
			e.printStackTrace();
		}catch(IOException e){			
			e.printStackTrace();
		}finally{		
			if(output!=null)
			{				
				try{					
					output.close();
				}catch(IOException e){
					e.printStackTrace();
				}				
			}					
		}
	}
}
