/*
 * Carries a request number and the returned rows between a caller and ChannelObj.GetData; the
 * starting reqNo of -1 never matches an issued number, which runs 1 to 29999.
 */
package com.midero.aSQLBkManager;

import com.midero.aBkManager.dataobj.DataObject;

import java.util.ArrayList;

public class SRecordset
{
  private ArrayList<DataObject> dataList = null;
  private int reqNo = -1;

  public ArrayList<DataObject> getDataArrayList()
  {
    return this.dataList;
  }

  public int getReqNo()
  {
    return this.reqNo;
  }

  public void setDataArrayList(ArrayList<DataObject> paramArrayList)
  {
    this.dataList = paramArrayList;
  }

  public void setReqNo(int paramInt)
  {
    this.reqNo = paramInt;
  }
}
