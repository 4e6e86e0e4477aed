/*
 * Stores the symbol list the user is working with as group 0 of a JSON file in TheAppInfo's
 * per-login user directory. uiSetCurrentSymnbolList turns each SymbolObj into a SymbolGroupItem
 * and passes the list to saveTemporaryGroup. That method reloads the file, renames group 0,
 * replaces its items and saves it back.
 */
package jalnorel.object;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.io.File;
import java.util.ArrayList;

import jalnorel.object.symbolGroupFile.SymbolGroup;
import jalnorel.object.symbolGroupFile.SymbolGroupFile;
import jalnorel.object.symbolGroupFile.SymbolGroupItem;

public class SymbolGroupInfo
{
	public static final int MAX_SEARCH_HIS_ITEM_CNT = 15;
	
	private TheAppInfo appInfo;
	
	private SymbolGroupFile temporaryFile;
	private SymbolGroupFile searchHistoryFile;
	
	public SymbolGroupInfo(TheAppInfo appInfo)
	{
		this.appInfo = appInfo;
		
		temporaryFile = new SymbolGroupFile(1, -2);
		searchHistoryFile = new SymbolGroupFile(2, MAX_SEARCH_HIS_ITEM_CNT);
	}
	
	private String temporaryFilePath()
	{
		return appInfo.getUserFilesPath() + File.separator + "temporary.data";
	}
	
	/**
	 * Reloads the file on every call. Only index 0 is served, using a fixed default group name
	 * passed to the file object, and any other index yields null.
	 */
	private SymbolGroup getTemporaryGroup(int index)
	{
		temporaryFile.uiLoadJSONFile(temporaryFilePath());
		
		if(index == 0)
			return temporaryFile.uiGetSymbolGroup(0, "\u7576\u4e0b\u66ab\u5b58\u7d00\u9304");
		
		return null;
	}
	
	private boolean saveTemporaryGroup(int index, String groupName, ArrayList<SymbolGroupItem> symbolGroupItemList) 
	{
		SymbolGroup symbolGroup = getTemporaryGroup(index);
		
		if(symbolGroup == null)
			return false;
		
		symbolGroup.uiSetGroupName(groupName);
		symbolGroup.uiReplaceSymbolGroupItems(symbolGroupItemList);
		temporaryFile.uiSaveJSONFile(index, temporaryFilePath());
		
		return true;
	}
	
	public boolean uiSetCurrentSymnbolList(String groupName, ArrayList<SymbolObj> selectItemList) 
	{
		// A null list is rejected, while an empty list saves group 0 with no items.
		if(selectItemList == null)
			return false;
		
		ArrayList<SymbolGroupItem> symbolGroupItemList = new ArrayList<SymbolGroupItem>();
		
		for(SymbolObj symbolObj:selectItemList) {
			SymbolGroupItem symbolGroupitem = new SymbolGroupItem(symbolObj.getServiceId(), symbolObj.getSymbolId(), symbolObj.getSymbolName());
			symbolGroupItemList.add(symbolGroupitem);
		}
		
		return saveTemporaryGroup(0, groupName, symbolGroupItemList);
	}	
	
}
