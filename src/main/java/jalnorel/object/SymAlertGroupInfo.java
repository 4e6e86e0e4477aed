/*
 * Keeps two symbol alert settings, one for all symbols and one per symbol, each in its own JSON
 * file under the notify-settings directory of the given TheAppInfo. Each read reloads its file and
 * writes it straight back before returning the group held by the file object. Each write first
 * does such a read, swaps in the caller's items and saves again. A null group from the file object
 * makes the setters and the exists check return false.
 */
package jalnorel.object;

import java.io.File;

import jalnorel.object.symbolAlertFile.AllSymAlertGroup;
import jalnorel.object.symbolAlertFile.AllSymAlertGroupFile;
import jalnorel.object.symbolAlertFile.AllSymAlertGroupItem;
import jalnorel.object.symbolAlertFile.SymAlertGroup;
import jalnorel.object.symbolAlertFile.SymAlertGroupFile;

public class SymAlertGroupInfo
{
	public static final int GROUP_SymAlertNotify_Size = 1;
    public static final int MAX_SYMALERT_ITEM_CNT = 50;
    public static final int MAX_SYMALERT_CONDITION_CNT = -2;
	
	private TheAppInfo appInfo;
	
	private AllSymAlertGroupFile allAlertGroupFile;
	private SymAlertGroupFile alertGroupFile;
	
	public SymAlertGroupInfo(TheAppInfo appInfo)
	{
		this.appInfo = appInfo;
		
		allAlertGroupFile = new AllSymAlertGroupFile(GROUP_SymAlertNotify_Size, MAX_SYMALERT_ITEM_CNT);
		alertGroupFile = new SymAlertGroupFile(GROUP_SymAlertNotify_Size, MAX_SYMALERT_CONDITION_CNT);
	}
	
	/**
	 * Both paths build on getNotifySettingFilePath, which creates the directory when it is
	 * missing.
	 */
	private String allSymAlertSettingPath()
	{
		return appInfo.getNotifySettingFilePath() + File.separator + "allsymbolnotifysetting";
	}
	
	private String symAlertSettingPath()
	{
		return appInfo.getNotifySettingFilePath() + File.separator + "symbolnotifysetting";
	}
	
	public AllSymAlertGroup uiGetAllSymAlertNotifyGroup()
	{
		// Reloads so the group matches the file on disk, and the immediate save writes the loaded
		// state back to the same path.
		allAlertGroupFile.uiLoadJSONFile(allSymAlertSettingPath());
		allAlertGroupFile.uiSaveJSONFile(allSymAlertSettingPath());
		
		return allAlertGroupFile.uiGetSymbolGroup();
	}
	
	public SymAlertGroup uiGetSymAlertNotifyGroup()
	{
		alertGroupFile.uiLoadJSONFile(symAlertSettingPath());
		alertGroupFile.uiSaveJSONFile(symAlertSettingPath());
		
		return alertGroupFile.uiGetSymbolGroup();
	}
	
	public boolean uiIsItemExistInAllAlertNotifyGroup(AllSymAlertGroupItem item)
	{
		AllSymAlertGroup symbolGroup = uiGetAllSymAlertNotifyGroup();
		
		if(symbolGroup == null)
			return false;
		
		return symbolGroup.uiIsItemExist(item);
	}
	
	public boolean uiSetAllSymNotifyGroup(AllSymAlertGroup symbolGroup)
	{
		AllSymAlertGroup targetGroup = uiGetAllSymAlertNotifyGroup();
		
		if(targetGroup == null)
			return false;
		
		// Only the items are taken from symbolGroup, which must not be null. The group held by the
		// file object is what gets saved.
		targetGroup.uiReplaceSymbolGroupItems(symbolGroup.uiGetSymbolGroupItems());
		allAlertGroupFile.uiSaveJSONFile(allSymAlertSettingPath());
		
		return true;
	}
	
	public boolean uiSetSymNotifyGroup(SymAlertGroup symbolGroup)
	{
		SymAlertGroup targetGroup = uiGetSymAlertNotifyGroup();
		
		if(targetGroup == null)
			return false;
		
		targetGroup.uiReplaceSymbolGroupItems(symbolGroup.uiGetSymbolGroupItems());
		alertGroupFile.uiSaveJSONFile(symAlertSettingPath());
		
		return true;
	}
}
