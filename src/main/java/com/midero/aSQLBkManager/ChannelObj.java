/*
 * Tracks one channel's request and turns the binary reply into rows of DataObject. GetData either
 * hands the caller a copy of the decoded rows, reports that a reply is still pending, or queues a
 * new request on RequestQueue under a fresh request number. RecoverySQL takes a reply carrying
 * that number, reads optional column names and then the rows, decoding each field with decodeItem
 * and decodeNumeric and adjusting it by column with setItemAttr, and marks the channel ready.
 * status moves from 0 to 1 in GetData and from 1 to 2 in RecoverySQL, and ResetState sets it back
 * to 0.
 */
package com.midero.aSQLBkManager;

import com.midero.aBkManager.X1Format.X1Format;
import com.midero.aBkManager.dataobj.DataObject;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.request.RecoverySQLInfo;
import com.midero.aBkManager.request.RequestQueue;
import com.midero.aBkManager.request.RequestSQLInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import midero.LogManager.aLog;

public class ChannelObj
{
  public static final int STATUS_NOTREADY = 0;
  public static final int STATUS_READY = 2;
  public static final int STATUS_REQUESTING = 1;
  /**
   * Static, so request numbers are drawn from one sequence for all channels.
   */
  static int requestSeq;
  private byte channelType;
  private ArrayList<DataObject> dataList = null;
  private ArrayList<String> itemNames = null;
  private int requestNo;
  private int status;
  private byte version;

  public ChannelObj(Byte paramByte)
  {
    this.channelType = paramByte;
    this.version = 1;
    this.status = 0;
    this.requestNo = 0;
    this.dataList = new ArrayList<DataObject>();
  }

  // 解析數字欄位，回傳所佔的 byte 數（含格式 byte）
  private int decodeNumeric(ItemUnit paramItemUnit, byte[] paramArrayOfByte, int paramInt)
  {
    // The low two bits of the format byte choose the payload width: 0 gives 1 byte, 1 gives 2
    // bytes, 2 gives 4 bytes and 3 gives 8 bytes, plus the format byte itself.
    int type = (0xFF & paramArrayOfByte[paramInt]) % 4;
    int size = (type == 0) ? 2 : (type == 1) ? 3 : (type == 2) ? 5 : 9;
    if (paramInt + size > paramArrayOfByte.length) {
      // On a short buffer it reports the remaining bytes as used, so the caller's offset lands on
      // the end and the item stays invalid.
      return paramArrayOfByte.length - paramInt;
    }
    // The remaining bits hold sign and scale: k = j/2 is the number of decimals and an odd j
    // negates. Example: format byte 13 gives width type 1, j 3, k 1; payload bytes 0x39 0x30 read
    // 12345, which becomes 1234.5 and then -1234.5.
    int j = paramArrayOfByte[paramInt] / 4;
    int k = j / 2;
    double dPow = Math.pow(10.0D, k);
    int len = 1;
    switch ((0xFF & paramArrayOfByte[paramInt]) % 4)
    {
    case 0:
      paramItemUnit.m_dValue = (0xFF & paramArrayOfByte[(paramInt + 1)]);
      len = 2;
      break;
    case 1:
    {
      int i = (0xFF & paramArrayOfByte[(paramInt + 1)]) | (0xFF & paramArrayOfByte[(paramInt + 2)]) << 8;
      paramItemUnit.m_dValue = i;
      len = 3;
      break;
    }
    case 2:
    {
      long l1 = readLongValue(paramArrayOfByte, paramInt + 1);
      double d5 = -1.0D;
      try
      {
        d5 = Long.valueOf(l1).doubleValue();
      }
      catch (Exception localException1)
      {
      }
      len = 5;
      paramItemUnit.m_dValue = d5;
      break;
    }
    case 3:
    {
      long l2 = (long)(0xFF & paramArrayOfByte[(paramInt + 1)]) | (long)(0xFF & paramArrayOfByte[(paramInt + 2)]) << 8 | (long)(0xFF & paramArrayOfByte[(paramInt + 3)]) << 16 | (long)(0xFF & paramArrayOfByte[(paramInt + 4)]) << 24 | (long)(0xFF & paramArrayOfByte[(paramInt + 5)]) << 32 | (long)(0xFF & paramArrayOfByte[(paramInt + 6)]) << 40 | (long)(0xFF & paramArrayOfByte[(paramInt + 7)]) << 48 | (long)(0xFF & paramArrayOfByte[(paramInt + 8)]) << 56;
      len = 9;
      // The 8 bytes are the little-endian bits of a double, from which 1.0 is subtracted.
      paramItemUnit.m_dValue = Double.longBitsToDouble(l2) - 1.0D;
      break;
    }
    }
    double d1 = paramItemUnit.m_dValue /= dPow;
    paramItemUnit.m_byDecimal = ((byte)k);
    paramItemUnit.m_bIsValid = true;
    if (j % 2 == 1) {
      paramItemUnit.m_dValue = (d1 * -1.0D);
    }
    return len;
  }

  private void setItemAttr(ItemUnit paramItemUnit, int paramInt)
  {
    // Each channel type marks certain column indexes with attribute bit 64: a case that breaks
    // instead of returning falls through to the OR at the end. Unlisted channel types leave the
    // item unchanged.
    switch (this.channelType) {
    default:
      return;
    case 73:
      if ((paramInt == 2) || ((paramInt >= 6) && (paramInt <= 16))){
    	  paramItemUnit.m_iAttr |= 64;
      }
      
      if((paramInt == 22 || paramInt == 24) && true == paramItemUnit.m_bIsValid){    	  
    	  // Columns 22 and 24 of channel 73 are scaled down by 1000, but only when a value was
    	  // decoded.
    	  paramItemUnit.m_dValue /= 1000d;
      }
      return;
    case 74:
      if ((paramInt != 2) && (paramInt != 3)) return;
      break;
    case 75:
      if (3 != paramInt) {
     	return;
      }
      break;
    case 76:
      if ((paramInt != 2) && (paramInt != 6) && (paramInt != 7)) return;
      break;
    case 77:
      if (paramInt != 2) return;
      break;
    case 78:
      // For channel 78 only columns 0, 10, 11, 13, 14 and 15 get bit 64, and columns 4 and 5 are
      // forced to 2 decimals instead.
      if (paramInt != 0 && paramInt != 10 && paramInt != 11 && paramInt != 13 && paramInt != 14 && paramInt != 15) {
	        if(paramInt == 4 || paramInt == 5){
	        	paramItemUnit.m_byDecimal = 2;
	        }
	        return;
      }
      break;
    case 79:
      if (paramInt != 2) return;
      break;
    }
    paramItemUnit.m_iAttr |= 64;
  }

  /**
   * Counts bytes up to a zero byte or the end of the array; the terminator is not counted, so
   * callers add 1 to step past it.
   */
  private int stringLength(byte[] paramArrayOfByte, int paramInt)
  {
    int i = 0;
    int j = paramArrayOfByte.length;
    while (true)
    {
      if ((paramInt >= j) || (paramArrayOfByte[paramInt] == 0)) {
        return i;
      }
      i++;
      paramInt++;
    }
  }
  
  // 解析單一欄位，回傳所佔的 byte 數
  private int decodeItem(ItemUnit paramItemUnit, byte[] paramArrayOfByte, int i)
  {
      byte code_type = 0;
      
      if (paramArrayOfByte == null) {
          return 0;
      }

      if (paramItemUnit == null) {
          return 0;
      }

      if (i < 0 || i >= paramArrayOfByte.length) {
          return 0;
      }

      // Every field is reset first, so a field marked as having no data, or one cut short, leaves
      // the unit invalid with value 0.
      paramItemUnit.m_iSeq = 0;
      paramItemUnit.m_dValue = 0;
      paramItemUnit.m_byDecimal = 0;
      paramItemUnit.m_iAttr = 0;
      paramItemUnit.m_bIsValid = false;

      code_type = paramArrayOfByte[i];
      int j = i + 1; // 下一個讀取位置
      
      // code_type is a signed byte, so the 251 to 255 markers are matched as byte casts; every
      // other value is itself the format byte of a number.
      switch(code_type)    
      {    
          case (byte)255: {   // x1格式数据
                              int nLen = 0 ;
                              nLen = X1Format.GetX1Format(paramItemUnit, paramArrayOfByte, j , paramArrayOfByte.length);
                              if(nLen > 0) {
                                  // j is advanced only when X1Format reports a positive length, so
                                  // a failed parse consumes just the type byte.
                                  j += nLen ;
                              }
                              break ;
                          }                           
          case (byte)254: {   // 無資料
                              break ;
                          }
          case (byte)253: {    
                              // The type byte is followed by year, month and day bytes, all three
                              // needed.
                              if (i + 4 > paramArrayOfByte.length) {
                                  return paramArrayOfByte.length - i;
                              }
                              int nYear = (int)(paramArrayOfByte[j] & 0xFF)+1900; 
                              int nMouth = (int)(paramArrayOfByte[i + 2] & 0xFF);
                              j = i + 4 ;
                              int nDay = (int)(paramArrayOfByte[i + 3] & 0xFF);  
                              paramItemUnit.m_bIsValid = true;
                              // Year 1900 plus the stored byte, packed as year*10000 + month*100 +
                              // day and tagged with attribute 64.
                              paramItemUnit.m_dValue = nYear*10000+nMouth*100+nDay;
                              paramItemUnit.m_iAttr = 64;
                              break;    
                         }    
          case (byte)252: {
                              if (i + 4 > paramArrayOfByte.length) {
                                  return paramArrayOfByte.length - i;
                              }
                              // Same packing as above, but the year byte is used without the 1900
                              // offset and the attribute is 4.
                              int nYear = (int)(paramArrayOfByte[j] & 0xFF) ; 
                              int nMouth = (int)(paramArrayOfByte[i + 2] & 0xFF);
                              j = i + 4 ;
                              int nDay = (int)(paramArrayOfByte[i + 3] & 0xFF);  
                              paramItemUnit.m_bIsValid = true;
                              paramItemUnit.m_dValue = nYear*10000+nMouth*100+nDay;
                              paramItemUnit.m_iAttr = 4;
                              break; 
                            }    
          case (byte)251: {    
                              String str = readBig5String(paramArrayOfByte, j);
                              // Skips the string and its zero terminator.
                              j += stringLength(paramArrayOfByte, j) + 1;
                              paramItemUnit.m_bIsValid = true;
                              paramItemUnit.m_strData = str;
                              paramItemUnit.m_iAttr |= 256;
                              break; 
                            }
          default: { // 數字
                              // decodeNumeric starts at i, so its count already includes the
                              // format byte.
                              j = i + this.decodeNumeric(paramItemUnit, paramArrayOfByte, i);
                              break ;    
                            } 
      }
      return j - i ;
  }
  
  private String readBig5String(byte[] paramArrayOfByte, int paramInt)
  {
    int i = 0;
    // An offset equal to the length is allowed and decodes as an empty string.
    if (paramInt < 0 || paramInt > paramArrayOfByte.length) {
      return "";
    }
    while (true)
    {
      if ((paramInt + i >= paramArrayOfByte.length) || (paramArrayOfByte[(paramInt + i)] == 0)) {
        try
        {
          // Bytes up to the zero terminator or the end of the array are decoded as BIG5 text.
          String str = new String(paramArrayOfByte, paramInt, i, "BIG5");
          return str;
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
          aLog.printException("RDLog:", localUnsupportedEncodingException);
          return "";
        }
      }
      i++;
    }
  }

  // 讀取 4 bytes little-endian 整數，失敗回傳 -1
  private long readLongValue(byte[] paramArrayOfByte, int paramInt)
  {
    long l1 = -1L;
    try {
      // The shifts bind after the additions, so this builds b3<<24 | b2<<16 | b1<<8 | b0; bytes
      // 1,0,0,0 give 1. Reading past the array lands in the catch and yields -1.
      long l2 = ((long)(0xFF & paramArrayOfByte[(paramInt + 3)]) << 8) + (0xFF & paramArrayOfByte[(paramInt + 2)]) << 8;
      long l3 = l2 + (0xFF & paramArrayOfByte[(paramInt + 1)]) << 8;
      l1 = l3 + (0xFF & paramArrayOfByte[paramInt]);
    } catch (Exception e) {
    }
    return l1;
  }

  private int nextRequestNo()
  {
    requestSeq += 1;
    // Wraps from 29999 back to 1, so 0 is never issued and requestNo 0 can mean no request yet.
    if (requestSeq >= 30000) {
      requestSeq = 1;
    }
    return requestSeq;
  }

  public boolean GetData(SRecordset paramSRecordset, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    // Ready and the recordset holds the current number: the caller gets a shallow copy of the
    // list, so a later clear of dataList in RecoverySQL does not empty it.
    if ((this.status == 2) && (this.requestNo != 0) && (paramSRecordset.getReqNo() == this.requestNo))
    {
      paramSRecordset.setDataArrayList((ArrayList)this.dataList.clone());
      return true;
    }
    // Still waiting for the reply to this recordset's request, so nothing is returned and no new
    // request is queued.
    if ((this.status == 1) && (this.requestNo != 0) && (paramSRecordset.getReqNo() == this.requestNo))
    {
      return false;
    }
    // Any other case, including a fresh recordset whose number is -1, starts a new request and
    // stamps its number into the recordset for the next poll.
    this.requestNo = nextRequestNo();
    RequestSQLInfo localRequestSQLInfo = new RequestSQLInfo(24);
    localRequestSQLInfo.m_byType = this.channelType;
    localRequestSQLInfo.m_byVersion = this.version;
    localRequestSQLInfo.m_iIdentify = this.requestNo;
    localRequestSQLInfo.m_KeyArray = paramArrayOfString;
    localRequestSQLInfo.m_PosArray = paramArrayOfInt;
    paramSRecordset.setReqNo(this.requestNo);
    this.status = 1;
    if (!RequestQueue.getInstance().AddInfo(localRequestSQLInfo)) {
      // If the queue refuses the request, status drops back to not ready so the next call sends it
      // again.
      this.status = 0;
    }
    return false;
  }

  public boolean RecoverySQL(RecoverySQLInfo paramRecoverySQLInfo)
  {
    // Replies whose number is not the current requestNo are dropped, so a reply to an older
    // request cannot overwrite newer rows.
    if (paramRecoverySQLInfo.m_iIdentify != this.requestNo)
    {
        return false;
    }
    else 
    {
        if (paramRecoverySQLInfo.m_iConfigBufLen > 0 && paramRecoverySQLInfo.m_byConfigBuf.length > 0)
        {
          ArrayList localArrayList2 = new ArrayList();
          // The config buffer holds a count byte followed by that many zero-terminated BIG5 column
          // names.
          byte byteCount = paramRecoverySQLInfo.m_byConfigBuf[0];
          int byteIndex=1;
          for (byte i = 0; i < byteCount; ++i) 
          {
              String str = readBig5String(paramRecoverySQLInfo.m_byConfigBuf, byteIndex);
              byteIndex += (1 + stringLength(paramRecoverySQLInfo.m_byConfigBuf, byteIndex));
              localArrayList2.add(str);
          }
          SetItemArray(localArrayList2);
        }
        if (this.dataList!= null) {
          this.dataList.clear();
        }
        // The first data byte counts leading strings that each block repeats; they are read only
        // to move past them.
        byte count2 = paramRecoverySQLInfo.m_byBuf.length > 0 ? paramRecoverySQLInfo.m_byBuf[0] : 0 ;
        int i = 1 ;
        parse:
        for (int j = 0 ; j < paramRecoverySQLInfo.m_iItemCount ; j++) {
            for(int m = 0 ; m < count2 ; m ++) {
                readBig5String(paramRecoverySQLInfo.m_byBuf, i);
                i += (1 + stringLength(paramRecoverySQLInfo.m_byBuf, i));
            }
            // Each of the m_iItemCount blocks needs at least 4 more bytes for its column and row
            // counts, each 2 bytes little-endian.
            if (i + 4 > paramRecoverySQLInfo.m_byBuf.length) {
                break;
            }
            int cols = (int)(paramRecoverySQLInfo.m_byBuf[i++]&0xFF)|(int)(paramRecoverySQLInfo.m_byBuf[i++]&0xFF)<<8 ;    // 行
            int rows = (int)(paramRecoverySQLInfo.m_byBuf[i++]&0xFF)|(int)(paramRecoverySQLInfo.m_byBuf[i++]&0xFF)<<8 ;    // 列
            for(int r = 0; r < rows ; r++) { 
                DataObject dataObject = new DataObject(cols);     
                for (int b = 0 ; b<cols; b++) { 
                    if (i >= paramRecoverySQLInfo.m_byBuf.length) {
                        // Running out of bytes leaves all loops; the row under construction is
                        // never added, so only complete rows are kept.
                        break parse;
                    }
                    ItemUnit itemUnit = new ItemUnit();
                    i = i + decodeItem(itemUnit, paramRecoverySQLInfo.m_byBuf, i);
                    // Column attributes depend on the column index b, so field order in the reply
                    // must match the channel's column layout.
                    setItemAttr(itemUnit, b);
                    dataObject.setItemUnit(b, itemUnit);
                }
                this.dataList.add(dataObject);
            }
        }  
        // The reply object gets the live list, not a copy, so it changes when the next reply is
        // parsed.
        paramRecoverySQLInfo.m_DataArray = this.dataList;
        paramRecoverySQLInfo.m_ItemArray = this.itemNames;
        if (this.requestNo != paramRecoverySQLInfo.m_iIdentify) {
          this.dataList.clear();
        }
        // Ready: the next GetData with the matching number returns these rows.
        this.status = 2;
        return true;
    }
  }

  public void ResetState()
  {
    // With status 0, the next GetData queues a fresh request even for a recordset holding the
    // current number.
    this.status = 0;
  }

  public void SetItemArray(ArrayList<String> paramArrayList)
  {
    this.itemNames = paramArrayList;
  }
}
