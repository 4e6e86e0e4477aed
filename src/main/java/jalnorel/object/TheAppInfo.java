/*
 * Holds app-wide state through a single instance built by the first getInstance call. That call
 * sets up two private SharedPreferences stores, the user login ID, the files directory, logging
 * and the quote service connection settings. Later calls only replace the stored context. The main
 * store's getters return defaults and its setters return early when the store is missing, and the
 * setters persist values with commit. The instance also hands out one SymAlertGroupInfo and one
 * SymbolGroupInfo and builds the directories they read and write.
 */
package jalnorel.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;

import com.yahoo.mobile.client.android.TWStock.R;
import com.yahoo.mobile.client.android.twstock.account.AccountHelper;
import com.yahoo.mobile.client.android.twstock.quote.SystexUtils;
import com.yahoo.mobile.client.android.twstock.util.BuildType;
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils;

import java.io.File;

import renvaTra.MBkServiceSettings;
import renvaTra.categoryTree.CategoryTree_Yahoo;

import midero.LogManager.aLog;

public class TheAppInfo 
{

	/**
	 * Site codes handled by configureConnectSite. The code actually used comes from SystexUtils at
	 * startup.
	 */
	public static final int ConnectSite_Yahoo 				= 11;
	public static final int ConnectSite_Yahoo_FR501_1 		= 200;
	public static final int ConnectSite_Yahoo_FR503_1 		= 201;
	public static final int ConnectSite_Yahoo_FR501_2 		= 202;
	public static final int ConnectSite_Yahoo_FR503_2 		= 203;
	public static final int ConnectSite_QA_Yahoo 			= 12;
	
	private static TheAppInfo instance = null;

	private SymbolGroupInfo symbolGroupInfo = null;
	private SymAlertGroupInfo symAlertGroupInfo = null;
	
	private String filePath = "";	
	
	private Context context = null;
	private SharedPreferences sharedPreferences = null;
	private SharedPreferences taSharedPreferences = null;
	
	/**
	 * Order matters here. The stores and the context must be set before setUserLoginID, which
	 * returns early without preferences and needs the context for getAndroidId. The login ID is
	 * rewritten as "AN" plus the Android ID on every process start, replacing any stored value.
	 */
	private void init(final Context context)
	{
		this.sharedPreferences = context.getSharedPreferences("TheAppInfo", Context.MODE_PRIVATE);
		this.taSharedPreferences = context.getSharedPreferences("TA_Info", Context.MODE_PRIVATE);
		
		this.context = context;
		this.setUserLoginID("AN" + getAndroidId());
		
		File file = context.getFilesDir();
        
		if(file != null) {
			this.filePath = file.getAbsolutePath();
		}

        // When getFilesDir gives nothing, the path is assembled from the data directory and the
        // package name instead.
        if(this.filePath == null || this.filePath.equals(""))
			this.filePath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator +  context.getPackageName() + File.separator + "files";
        
        configureLogging(context);
	}
	
	private void configureLogging(Context context) {
		aLog.vSetEnable(EnvironmentUtils.INSTANCE.getBuildType() != BuildType.Release);
		configureConnectSite(SystexUtils.INSTANCE.getQuoteConnectSiteCode());
	}
	
	/**
	 * Chooses the server address and app key for the site code, and an unknown code leaves both
	 * empty. These values, the category tree, a version string and the socket ports then go into
	 * the object from MBkServiceSettings.getInstance. Each backup port equals its main port.
	 */
	private void configureConnectSite(int connectSite) {
		String address;
		String appKey;
		
		switch (connectSite) {
		case ConnectSite_QA_Yahoo:
			address = String.format("2%s0.%s7.1%s.1%s%s", "1", "6", "4", "7", "2");
			appKey = String.format("%sQ201-%sS3", "D", "P");
			break;
		case ConnectSite_Yahoo_FR501_1:
			address = String.format("f%s5%s1.f%sna%sce.t%s1.y%sh%so.n%st", "r", "0", "i", "n", "w", "a", "o", "e");
			appKey = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
			break;
		case ConnectSite_Yahoo_FR501_2:
			address = String.format("f%s5%s%s.f%sna%sce.t%s2.y%sh%so.n%st", "r", "0", "1", "i", "n", "p", "a", "o", "e");
			appKey = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
			break;
		case ConnectSite_Yahoo_FR503_1:
			address = String.format("f%s5%s%s.f%sna%sce.t%s1.y%sh%so.n%st", "r", "0", "3", "i", "n", "w", "a", "o", "e");
			appKey = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
			break;
		case ConnectSite_Yahoo_FR503_2:
			address = String.format("f%s5%s%s.f%sna%sce.t%s2.y%sh%so.n%st", "r", "0", "3", "i", "n", "p", "a", "o", "e");
			appKey = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
			break;
		case ConnectSite_Yahoo:
			address = String.format("t%s.s%sock%spp.%sin%snce.ya%soo.%se%s", "w","t", "a", "f", "a", "h", "n", "t");
			appKey = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
			break;
		default:
			address = "";
			appKey = "";
			break;
		}
		
		MBkServiceSettings bkService = MBkServiceSettings.getInstance(context);
		bkService.setCategoryTree(new CategoryTree_Yahoo());

		bkService.setConnectInfoSSL(context.getString(R.string.jalnorel_app_function_id) , address, appKey);
		bkService.setAPVersion(String.format("%s", "2.68.0"));
		
		bkService.setNMSocketMainPort(6215);
		bkService.setNMSocketBackUpPort(6215);
		
		bkService.setPSSocketMainPort(6214);
		bkService.setPSSocketBackUpPort(6214);
	}
	
	public static TheAppInfo getInstance(final Context context)
	{
		if(instance == null) {
			instance = new TheAppInfo();
			instance.init(context);
		}
		
		// Runs on every call, so getAndroidId uses the latest context. The preferences stores stay
		// bound to the first call's context.
		instance.context = context;
		
		return instance;
	}
	
	public String getAndroidId()
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public String getFilePath()
	{
		return filePath;
	}
	
	public String getNotifySettingFilePath()
	{
		String sPath = getFilePath() + File.separator + "NotifySetting" + File.separator;
		File file = new File(sPath);
		
		if(!file.exists()) 
			file.mkdirs();
		
		return sPath;
	}
	
	public SharedPreferences getSharedPreferences()
	{
		return sharedPreferences;
	}
	
	public SharedPreferences getTASharedPreferences()
	{
		return taSharedPreferences;
	}
	
	/**
	 * The directory is named after the current login ID, so each ID gets its own files, such as
	 * the temporary symbol list.
	 */
	public String getUserFilesPath()
	{
		String sPath = getFilePath() + File.separator + getUserLoginID() + File.separator;
		File file = new File(sPath);
		
		if(!file.exists())
			file.mkdirs();
		
		return sPath;
	}
	
	/**
	 * With no stored ID, this falls back to the bare Android ID, without the "AN" prefix that init
	 * writes.
	 */
	public String getUserLoginID()
	{
		return sharedPreferences == null ? getAndroidId() : sharedPreferences.getString("KEY_UserLoginID", getAndroidId());
	}
	
	/**
	 * True while a user is signed in to the app's account.
	 */
	public boolean uiGetIsLogin()
	{
		return AccountHelper.INSTANCE.isUserLoggedIn();
	}

	public void setUserLoginID(String userLoginID) 
	{
		if(sharedPreferences == null)
			return ;
		// commit writes to disk before returning.
		sharedPreferences.edit().putString("KEY_UserLoginID", userLoginID).commit();
	}
	
	public String uiGetAppGuid()
	{
		return sharedPreferences == null ? "" : sharedPreferences.getString("KEY_AppGuid", "");
	}
	
	public void uiSetAppGuid(String appGuid)
	{
		if(sharedPreferences == null)
			return ;
		sharedPreferences.edit().putString("KEY_AppGuid", appGuid).commit();
	}
	
	public long uiGetSendMsgDateAlert()
	{
		return sharedPreferences == null ? 0 : sharedPreferences.getLong("KEY_SendMsgDateAlert", 0);
	}
	
	public void uiSetSendMsgDateAlert(long sendMsgDate)
	{
		if(sharedPreferences == null)
			return ;
		sharedPreferences.edit().putLong("KEY_SendMsgDateAlert", sendMsgDate).commit();
	}
	
	public int uiGetFinanceDatabaseVersion()
	{
		return sharedPreferences == null ? 0 : sharedPreferences.getInt("KEY_StringFinanceVersion", 0);
	}
	
	/**
	 * Created lazily and kept, so every caller shares one SymAlertGroupInfo and its loaded file
	 * state.
	 */
	public SymAlertGroupInfo uiGetSymAlertGroupInfo()
	{
		if(symAlertGroupInfo == null) 
			symAlertGroupInfo = new SymAlertGroupInfo(this);
		
		return symAlertGroupInfo;
	}
	
	public SymbolGroupInfo uiGetSymbolGroupInfo()
	{
		if(symbolGroupInfo == null) 
			symbolGroupInfo = new SymbolGroupInfo(this);
		
		return symbolGroupInfo;
	}
	
	public void uiSetFinanceDatabaseVersion(int finance_version)
	{
		if(sharedPreferences == null)
			return ;
		sharedPreferences.edit().putInt("KEY_StringFinanceVersion", finance_version).commit();
	}

}
