package com.midero.aBkManager;

import java.util.ArrayList;

// Referenced classes of package com.midero.aBkManager:
//            FieldEntry

class FieldLayout {

	/**
	 * Kinds outside 0 to 5 add no bytes. Kinds 0, 2 and 5 together give 1 + 4 + 8 = 13. count is
	 * fixed here, so later changes to the list do not update count or size.
	 */
	public FieldLayout(ArrayList<FieldEntry> arraylist) {
		count = 0;
		size = 0;
		fields = arraylist;
		count = fields.size();
		
		// total byte size of all fields, by field kind
		for(int i=0; i<count; i++) {
			int kind = ((FieldEntry)fields.get(i)).kind;
			if(kind==0)
				size = size + 1;
			else if(kind==1)
				size = size + 2;
			else if(kind==2 || kind==3 || kind==4)
				size = size + 4;
			else if(kind==5)
				size = size + 8;
		}
	}

	public ArrayList<FieldEntry> fields;
	public int count;
	public int size;
}
