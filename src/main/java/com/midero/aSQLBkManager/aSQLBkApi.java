/*
 * Static entry point over a single aSQLBkManager, held in one shared field. Each query and the
 * reply handler pass their arguments straight to that manager. Before Initialize, or after
 * UnInitialize, the query methods return false, GetRecordsetItem returns null, and ResetState does
 * nothing. Callers must therefore call Initialize before anything else and feed replies to
 * Process_SQL_Response.
 */
package com.midero.aSQLBkManager;

public class aSQLBkApi
{
  /**
   * Not synchronized: concurrent Initialize and UnInitialize calls can race on this field.
   */
  private static aSQLBkManager manager = null;

  /**
   * A false result here can mean either no manager exists or the manager's own false; callers
   * cannot tell these apart.
   */
  public static boolean GetCalendar(SRecordset paramSRecordset, byte paramByte, String paramString, long paramLong1, long paramLong2)
  {
    if (manager != null) {
      return manager.GetCalendar(paramSRecordset, paramByte, paramString, paramLong1, paramLong2);
    }
    return false;
  }

  public static boolean GetCompanyMeeting(SRecordset paramSRecordset, byte paramByte, String paramString, long paramLong)
  {
    if (manager != null) {
      // The manager method is named GetCompanyMetting; only this wrapper uses the spelling
      // GetCompanyMeeting.
      return manager.GetCompanyMetting(paramSRecordset, paramByte, paramString, paramLong);
    }
    return false;
  }

  public static boolean GetDividend(SRecordset paramSRecordset, byte paramByte, String paramString, long paramLong)
  {
    if (manager != null) {
      return manager.GetDividend(paramSRecordset, paramByte, paramString, paramLong);
    }
    return false;
  }

  public static boolean GetDrtCmpSet(SRecordset paramSRecordset, byte paramByte, String paramString, long paramLong)
  {
    if (manager != null) {
      return manager.GetDrtCmpSet(paramSRecordset, paramByte, paramString, paramLong);
    }
    return false;
  }

  public static boolean GetIPO(SRecordset paramSRecordset, long paramLong1, long paramLong2)
  {
    if (manager != null) {
      return manager.GetIPO(paramSRecordset, paramLong1, paramLong2);
    }
    return false;
  }

  public static boolean GetIncreaseStock(SRecordset paramSRecordset, byte paramByte, String paramString, long paramLong)
  {
    if (manager != null) {
      return manager.GetIncreaseStock(paramSRecordset, paramByte, paramString, paramLong);
    }
    return false;
  }

  public static boolean GetInvestorConference(SRecordset paramSRecordset, byte paramByte1, String paramString, byte paramByte2, long paramLong)
  {
    if (manager != null) {
      return manager.GetInvestorConference(paramSRecordset, paramByte1, paramString, paramByte2, paramLong);
    }
    return false;
  }

  public static boolean GetPublicBuy(SRecordset paramSRecordset, long paramLong1, long paramLong2)
  {
    if (manager != null) {
      return manager.GetPublicBuy(paramSRecordset, paramLong1, paramLong2);
    }
    return false;
  }

  /**
   * Returns null rather than an empty array when not initialized.
   */
  public static String[] GetRecordsetItem(byte paramByte)
  {
    if (manager != null) {
      return manager.GetRecordsetItem(paramByte);
    }
    return null;
  }

  public static boolean GetSaleMonth(SRecordset paramSRecordset, byte paramByte, String paramString, long paramLong)
  {
    if (manager != null) {
      return manager.GetSaleMonth(paramSRecordset, paramByte, paramString, paramLong);
    }
    return false;
  }

  public static boolean GetSaleMonthRange(SRecordset paramSRecordset, byte paramByte, String paramString, long paramLong1, long paramLong2)
  {
    if (manager != null) {
      return manager.GetSaleMonthRange(paramSRecordset, paramByte, paramString, paramLong1, paramLong2);
    }
    return false;
  }

  public static boolean GetStockBuyBack(SRecordset paramSRecordset, byte paramByte, String paramString, long paramLong)
  {
    if (manager != null) {
      return manager.GetStockBuyBack(paramSRecordset, paramByte, paramString, paramLong);
    }
    return false;
  }

  public static boolean GetWACC(SRecordset paramSRecordset, String paramString)
  {
    if (manager != null) {
      return manager.GetWACC(paramSRecordset, paramString);
    }
    return false;
  }

  /**
   * Creates the manager only once, so repeated calls keep the existing one and its state; it
   * always reports true.
   */
  public static boolean Initialize()
  {
    if (manager == null) {
      manager = new aSQLBkManager();
    }
    return true;
  }

  /**
   * Incoming reply bytes and their length go to the manager as they are; without a manager the
   * reply is dropped and false is returned.
   */
  public static boolean Process_SQL_Response(byte[] paramArrayOfByte, int paramInt)
  {
    if (manager != null) {
      return manager.Process_SQL_Response(paramArrayOfByte, paramInt);
    }
    return false;
  }

  /**
   * Passes a reset on to the manager when one exists.
   */
  public static void ResetState()
  {
    if (manager != null) {
      manager.ResetState();
    }
  }

  public static void UnInitialize()
  {
    // Dropping the reference discards the manager's state; a later Initialize builds a new one.
    if (manager != null) {
      manager = null;
    }
  }
}
