/*
 * Keeps one FieldLayout per service ID and side in a 512-slot table, with client entries at 0 to
 * 255 and server entries at 256 to 511; reads and writes lock on the instance, and each slot is
 * set at most once.
 */
package com.midero.aBkManager;

import java.util.ArrayList;

public class MinMapManager {

	static public final int MIN_MAP_ITEM_TYPE_BYTE = 0;
	static public final int MIN_MAP_ITEM_TYPE_WORD = 1;
	static public final int MIN_MAP_ITEM_TYPE_LONG = 2;
	static public final int MIN_MAP_ITEM_TYPE_DWORD = 3;
	static public final int MIN_MAP_ITEM_TYPE_FLOAT = 4;
	static public final int MIN_MAP_ITEM_TYPE_DOUBLE = 5;

	static private MinMapManager instance = null;

	private FieldLayout maps[] = null;
	
	public MinMapManager() {
		maps = new FieldLayout[512];
		for(int i=0; i<512; i++)
			maps[i] = null;
	}

	static public void Init() {
		if (null == instance) {
			instance = new MinMapManager();
		}
	}
	
	static public void UnInit() {
		if (null != instance) {
			instance = null;
		}
	}
	
	static public MinMapManager getInstance() {
		MinMapManager returnObj = null;
		returnObj = instance;
	                
		return returnObj;
	}

	public FieldLayout GetMapByService(byte serviceID, boolean bServer) {
		// Masking makes the signed byte unsigned, so serviceID -1 maps to 255, or to 511 for a
		// server map.
		int iIndex = serviceID & 0xFF;
		
		// server maps occupy the upper half of the table
		if(bServer)
			iIndex += 256;

		synchronized(this) {
			return maps[iIndex];
		}
	}

	public boolean IsMinMapExist(byte serviceID, boolean bServer) {
		return (GetMapByService(serviceID, bServer) != null) ? true : false;
	}

	public void SetMapByService(byte serviceID, boolean bServer, ArrayList<FieldEntry> itemlist) {
		int iIndex = serviceID & 0xFF;

		if(bServer)
			iIndex += 256;

		synchronized(this) {
			// The first layout stored wins; later calls for the same slot ignore their item list.
			if(maps[iIndex] == null)
				maps[iIndex] = new FieldLayout(itemlist);
		}
	}

}
