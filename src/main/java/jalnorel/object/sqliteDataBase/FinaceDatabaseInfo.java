/*
 * Gives read-only lookups of a security's display name from an SQLite file that is copied from the
 * app's assets into the user files folder. GetInstance builds one shared instance, whose
 * constructor copies the asset unless a copy already exists and the stored version is 1.
 * GetInstance then opens the database on the first call and counts every call. Each GetInstance
 * should be balanced by one vCloseDatabase, which closes the shared handle when the count drops
 * back to zero.
 */
package jalnorel.object.sqliteDataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import jalnorel.object.TheAppInfo;

public class FinaceDatabaseInfo 
{
	/**
	 * Shared by all callers; opened only when openCount goes from 0 to 1, and read-only.
	 */
	private static SQLiteDatabase 		database;
	private static FinaceDatabaseInfo	instance;
	/**
	 * GetInstance calls not yet balanced by vCloseDatabase; openDatabase and vCloseDatabase both
	 * change it while holding the class monitor.
	 */
	private static int 					openCount;
	private static byte[] 				lock = new byte[1];
	private static TheAppInfo			appInfo;
	private Context						context = null;						
		
	public FinaceDatabaseInfo(Context context)
	{
		appInfo = TheAppInfo.getInstance(context);
		this.context = context;
		try 
		{
			copySourceDatabase();
		} 
		catch (IOException e) 
		{
			// Rethrown unchecked, so GetInstance fails before assigning instance, and the next
			// GetInstance call tries the copy again.
			throw new RuntimeException("Error creating source database", e);
		}
	}
	
	public static FinaceDatabaseInfo GetInstance(Context context)
	{
		synchronized (lock) 
		{
			if (FinaceDatabaseInfo.instance ==  null)
			{
				FinaceDatabaseInfo.instance = new FinaceDatabaseInfo(context);
			}
			
			// Runs on every call, not only the first, so each GetInstance raises openCount by one.
			FinaceDatabaseInfo.openDatabase();

			return FinaceDatabaseInfo.instance;
		}
	}
	
	private static String getDatabasePath()
	{
		return appInfo.getUserFilesPath() + File.separator + "YahooGlobeFinance.sql";
	}
	
	private void copySourceDatabase() throws IOException
	{
		boolean bSourceDBExists = false;
		int uiVersion = appInfo.uiGetFinanceDatabaseVersion();
		
		bSourceDBExists = (new File(FinaceDatabaseInfo.getDatabasePath())).exists();
		
        // Example: the file exists but the stored version is 0, so the asset is copied again over
        // it.
        if (bSourceDBExists  && (1 == uiVersion))
        {
        	return;
        }
        
		InputStream dbInputStream = null;
		OutputStream dbOutputStream = null;
		try
		{
	        dbInputStream = context.getAssets().open("YahooGlobeFinance.sql");
	        dbOutputStream = new FileOutputStream(FinaceDatabaseInfo.getDatabasePath());
	
	        //Assign up to 1024 data into buffer    
	        byte[] buffer = new byte[1024];
	
	        int length;
	        while((length = dbInputStream.read(buffer)) > 0) 
	        {
	        	dbOutputStream.write(buffer, 0, length);
	        }
	        
	        dbOutputStream.flush();
	        dbOutputStream.close();
	        dbInputStream.close();
	        
	        // Set only after the whole copy succeeds, so a copy that throws partway does not
	        // record version 1 here.
	        appInfo.uiSetFinanceDatabaseVersion(1);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new IOException("Error copying source database", e);
		}
		finally
		{
			// Closes the streams on the failure path; close errors are ignored so the original
			// exception still propagates.
			if (dbOutputStream != null)
			{
				try { dbOutputStream.close(); } catch (IOException e) { }
			}
			if (dbInputStream != null)
			{
				try { dbInputStream.close(); } catch (IOException e) { }
			}
		}
	}
	
	private static synchronized void openDatabase()
	{
		if (openCount == 0)
		{
			database = SQLiteDatabase.openDatabase(getDatabasePath(), null, SQLiteDatabase.OPEN_READONLY);
		}
		
		openCount ++;
	}
	
	public String strGetFinaceName(String strSymbolID)
	{
		String strName = null;

		if (null == database)
		{
			return null;
		}
		
		if (false == database.isOpen())
		{
			return null;
		}
		
		String strSQL = "select Suggested_Term from YahooGlobe where Primary_Ticker = ?";
	    // Execute Finace Name
	    Cursor cursor = database.rawQuery(strSQL, new String[] { String.valueOf(strSymbolID) });
	    // A name is read only when exactly one row matches; zero or several matches return null.
	    if (cursor.getCount() > 0) 
	    {			
	    	cursor.moveToFirst();
	    	try 
	    	{
				if (cursor.getCount() == 1)
				{
					// The column is read as raw bytes, decoded as UTF-8 and trimmed of surrounding
					// whitespace.
					byte bytetemp[] = cursor.getBlob(0);
					
					strName = new String(bytetemp,  "utf-8");
					strName = strName.trim();
				}
			} 
	    	catch (UnsupportedEncodingException e) 
	    	{
				e.printStackTrace();
			}
	    }
	    cursor.close();
	    	    
	    return strName;
	}
	
	public synchronized void vCloseDatabase()
	{
		synchronized (FinaceDatabaseInfo.class)
		{
			// The handle closes only when this call balances the last outstanding GetInstance.
			openCount --;
			
			if (openCount == 0)
			{
				if (database != null && true == database.isOpen())
				{
					database.close();
				}
			}
		}
	}
}
