/*
 * Builds analytics records of tagged fields describing app logins and symbol actions and queues
 * them in BigDataSendManager's collector for later upload. One shared instance holds five reusable
 * field objects (app name, account, vendor, Android ID and tag 68) that every record starts with.
 * Login calls fill these fields, then append product version, OS release, model, IP and two
 * constant fields. Symbol calls append the action and symbol id instead. The constructor must run
 * init before any Add method, because the fields start out null.
 */
package com.midero.BigDataManager;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.midero.BigDataManager.BigDataLibrary.BigDataAPI.BA_FIELD;
import com.midero.aF1NetApi.aF1NetApi;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import midero.LogManager.aLog;

public class BigDataOneRecord {

	private Context					context						= null;

	/**
	 * These field objects are shared by every record. The Add methods write into them instead of
	 * creating new ones, so app name, account and vendor from the last login call also appear in
	 * later symbol records.
	 */
	private BA_FIELD				appNameField				= null;
	private BA_FIELD				accountField				= null;
	private BA_FIELD				vendorField					= null;
	private BA_FIELD				androidIdField				= null;
	private BA_FIELD				loginTimeField				= null;

	/**
	 * Initial tag data for the fields that login calls fill; symbol records sent before any login
	 * carry this value.
	 */
	private String					defaultValue				= "";
	private static BigDataOneRecord	instance;

	/**
	 * Created on first call. Later calls ignore contextIn and return the existing object.
	 */
	public static BigDataOneRecord getInstance(Context contextIn)
	{
		if (instance == null)
			instance = new BigDataOneRecord(contextIn);

		return instance;
	}

	/**
	 * Only queues the records in the send manager's collector; the send loop uploads them later
	 * while connected.
	 */
	private void uploadRecords(List<BA_FIELD> recordsIn)
	{
		BigDataSendManager.getInstance().uiAddRecordLog(recordsIn);
	}

	private String getAndroidId()
	{
		// Read once, in init, and kept in androidIdField for every record.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id;
	}

	private String getCurrentTimestamp()
	{
		Date now = new Date();

		// The pattern gives 14 digits, year through second, zero-padded, with no separators. The
		// zone is pinned to GMT+8, so the value does not depend on the device's zone setting.
		SimpleDateFormat sdfTaiwan = new SimpleDateFormat("yyyyMMddHHmmss");
		sdfTaiwan.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		return sdfTaiwan.format(now).toString();
	}

	private String getRealIp()
	{
		return aF1NetApi.sGetUserRealIP();
	}

	private String getMacAddress2()
	{
		String address = "";
		// Returns "" when there is no WifiManager or connection info, and null when the connection
		// info has no address.
		WifiManager wmgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Looks up the connection info twice, once for the null check and once for the address.
		if (wmgr != null && wmgr.getConnectionInfo() != null)
		{
			address = wmgr.getConnectionInfo().getMacAddress();
			if (address != null)
			{
				// newer systems report a fixed placeholder address instead of the real one
				if (address.equals("02:00:00:00:00:00"))
					address = randomMacAddress();

				// For example "0A:1B:2C:3D:4E:5F" becomes "0A1B2C3D4E5F".
				address = address.replace(":", "");
			}
		}

		return address;
	}

	/**
	 * Makes six independent random values from 0 to 255, each printed as two uppercase hex digits
	 * and joined by colons. Each call gives a new value, so the substitute address differs between
	 * calls.
	 */
	private String randomMacAddress() {
		return String.format("%02X:%02X:%02X:%02X:%02X:%02X",
				new SecureRandom().nextInt(256),
				new SecureRandom().nextInt(256),
				new SecureRandom().nextInt(256),
				new SecureRandom().nextInt(256),
				new SecureRandom().nextInt(256),
				new SecureRandom().nextInt(256));
	}

	/**
	 * Stamps tag 68 with the current GMT+8 time; the overload below takes the time from the caller
	 * instead.
	 */
	public void AddLoginRecordLog(String appName, String account, String vendorId, String productVer)
	{
		{
			appNameField.m_strTagData = appName;
			accountField.m_strTagData = account;
			vendorField.m_strTagData = vendorId;
			loginTimeField.m_strTagData = getCurrentTimestamp();
		}

		// The five shared fields always come first, in the same order, followed by the per-login
		// tags.
		List<BA_FIELD> records = new LinkedList<BA_FIELD>();
		records.add(appNameField);
		records.add(accountField);
		records.add(vendorField);
		records.add(androidIdField);
		records.add(loginTimeField);

		String osVersion = Build.VERSION.RELEASE;
		String phoneModel = Build.MODEL;

		records.add(new BA_FIELD(86, productVer));
		records.add(new BA_FIELD(80, osVersion));
		records.add(new BA_FIELD(81, phoneModel));
		// The log line below calls getRealIp again, so the IP it logs comes from a second query.
		records.add(new BA_FIELD(82, getRealIp()));
		records.add(new BA_FIELD(20, "1.1"));
		records.add(new BA_FIELD(21, "1.0"));

		uploadRecords(records);

		aLog.d("RDLog", String.format("登入資訊紀錄 產品名稱： %s 登入帳號: %s 劵商: %s 產品版本: %s IP: %s 手機型號: %s OS版本: %s",
				appName,
				account,
				vendorId,
				productVer,
				getRealIp(),
				phoneModel,
				osVersion));
	}

	/**
	 * Builds the same record as the overload above, except that the login time is passed in as
	 * given, with no formatting or check.
	 */
	public void AddLoginRecordLog(String appName, String account, String vendorId, String productVer, String loginTime)
	{
		{
			appNameField.m_strTagData = appName;
			accountField.m_strTagData = account;
			vendorField.m_strTagData = vendorId;
			loginTimeField.m_strTagData = loginTime;
		}

		List<BA_FIELD> records = new LinkedList<BA_FIELD>();
		records.add(appNameField);
		records.add(accountField);
		records.add(vendorField);
		records.add(androidIdField);
		records.add(loginTimeField);

		String osVersion = Build.VERSION.RELEASE;
		String phoneModel = Build.MODEL;

		records.add(new BA_FIELD(86, productVer));
		records.add(new BA_FIELD(80, osVersion));
		records.add(new BA_FIELD(81, phoneModel));
		records.add(new BA_FIELD(82, getRealIp()));
		records.add(new BA_FIELD(20, "1.1"));
		records.add(new BA_FIELD(21, "1.0"));

		uploadRecords(records);

		aLog.d("RDLog", String.format("登入資訊紀錄 產品名稱： %s 登入帳號: %s 劵商: %s 產品版本: %s IP: %s 手機型號: %s OS版本: %s 登入時間: %s",
				appName,
				account,
				vendorId,
				productVer,
				getRealIp(),
				phoneModel,
				osVersion,
				loginTime));
	}

	/**
	 * Does not set app name, account or vendor. They keep the values from the last login call, or
	 * defaultValue if no login call has been made.
	 */
	public void AddSymbolRecordLog(String symbolAction, String symbolId)
	{
		aLog.d("RDLog", "Action :" + symbolAction + " Record :" + symbolId);

		// Replaces the shared tag 68 data with getMacAddress2's result, which may be "" or null;
		// the next login call overwrites it again.
		loginTimeField.m_strTagData = getMacAddress2();

		List<BA_FIELD> records = new LinkedList<BA_FIELD>();
		records.add(appNameField);
		records.add(accountField);
		records.add(vendorField);
		records.add(androidIdField);
		records.add(loginTimeField);

		records.add(new BA_FIELD(63, symbolAction));
		records.add(new BA_FIELD(67, symbolId));

		uploadRecords(records);
	}

	public BigDataOneRecord(Context contextIn)
	{
		init(contextIn);
	}

	private void init(Context contextIn)
	{
		context = contextIn;

		appNameField = new BA_FIELD(61, defaultValue);
		accountField = new BA_FIELD(62, defaultValue);
		vendorField = new BA_FIELD(90, defaultValue);
		// The Android ID is captured once, at construction.
		androidIdField = new BA_FIELD(72, getAndroidId());
		loginTimeField = new BA_FIELD(68, defaultValue);
	}
}
