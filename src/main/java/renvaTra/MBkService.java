/*
 * Runs a bound Android service that keeps a quote connection alive on a background thread and
 * serves quote data, category lookups, SQL queries and HTTP data requests through
 * OnMBkServiceInterface, mostly by forwarding to aBkApi, the category objects and three requester
 * objects. onCreate builds the binder, the category tree and the requesters, and posts a
 * foreground notification. resetConnection calls aBkApi.Initialize and starts a QuoteThread when
 * none is alive; stopQuoteThread interrupts that thread and calls aBkApi.UnInitialize. The thread
 * checks connection status every 100 ms, reconnects by rotating ports and sites, feeds incoming
 * infos to the category tree and the binder, and unregisters symbols after a delay. The thread
 * writes connected, startTime and lastTime, which isConnected and the debug text read from other
 * threads.
 */
package renvaTra;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.ServiceSectionTime;
import com.midero.aBkManager.market.JPriceData;
import com.midero.aBkManager.market.MarketStatusObj;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.MarketStatusInfo;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.Headline;
import com.midero.aBkManager.symbol.HeadlineTable;
import com.midero.aBkManager.symbol.HistoryData;
import com.midero.aBkManager.symbol.MemoryData;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.TickData;
import com.midero.aBkManager.symbol.TickPriceVolumeData;
import com.midero.aF1NetApi.OnaF1NetApiListener;
import com.midero.aF1NetApi.aF1NetApi;
import com.midero.aSQLBkManager.SRecordset;
import com.midero.renvaTra.R;

import define.DeviceInfo;

import httpRequester.FDC.FDCRequester;
import httpRequester.iWow.IWowRequester;
import httpRequester.moneyLink.MoneyLinkRequester;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import renvaTra.categoryTree.BaseCategoryTree;
import renvaTra.serviceInterface.OnMBkServiceInterface;
import renvaTra.stockCategory.CategoryItem;
import renvaTra.stockCategory.StockCategory;

import midero.LogManager.aLog;

public class MBkService extends Service implements OnMBkServiceInterface
{
	/**
	 * Returning true makes Android call onRebind instead of onBind when a client binds again after
	 * every client has unbound.
	 */
	@Override
	public boolean onUnbind(Intent intent)
	{
		return true;
	}

	@Override
	public void onRebind(Intent intent)
	{
		// Called for clients that bind again after onUnbind returned true; nothing is done beyond
		// the base call.
		super.onRebind(intent);
	}

	/**
	 * A new instance is created on every startQuoteThread and dropped on stop, so the reconnect
	 * counter and the unregister queue start empty each time.
	 */
	private class QuoteThread extends Thread
	{
		/**
		 * Attempt counter kept modulo 12. Values 0–5 use the first site and PS name, 6–11 the
		 * second, and even values use the NM main port while odd values use the backup. Example:
		 * count 7 uses the second site with the backup NM port.
		 */
		private int m_iReConnectCount = 0;
		/**
		 * Pending unregistrations in queue order. The thread-safe queue lets UnRegSymbol callers
		 * offer from other threads while this thread peeks and polls. removeExpiredSymbols expects
		 * entries in stamp order and stops at the first one that is not yet due.
		 */
		private Queue<QueuedSymbol> mlst_UnRegSymbol = new LinkedBlockingQueue<QueuedSymbol>();

		/**
		 * Chooses site, PS name and NM port from settings and the attempt counter, applies them
		 * with aBkApi.SetConnectSite, and returns the result of aBkApi.Reconnect. Message 5001 is
		 * sent before every attempt and 5002 only after a success.
		 */
		private boolean reconnect()
		{
			serviceBinder.sendMBkMessage(5001, null);

			MBkServiceSettings settings = MBkServiceSettings.getInstance(MBkService.this);

			int iNMMainPort = settings.getNMSocketMainPort();
			int iNMBackUpPort = settings.getNMSocketBackUpPort();
			int iPSMainPort = settings.getPSSocketMainPort();
			int iPSBackUpPort = settings.getPSSocketBackUpPort();

			String strDomainName = "";
			String strPSName = "";
			// Within each cycle of twelve attempts, the first six go to the primary site and the
			// next six to the secondary.
			if (m_iReConnectCount < 6)
			{
				strDomainName = settings.getConnectSite();
				strPSName = settings.getPSName();
			}
			else
			{
				strDomainName = settings.getConnectSite2();
				strPSName = settings.getPSName2();
			}

			// The NM port alternates on each attempt, while both PS ports are always passed and
			// aBkApi receives the pair.
			int iNMPort = (m_iReConnectCount % 2 == 0) ? iNMMainPort : iNMBackUpPort;

			boolean bUseSSLConnect = settings.isUseSSLConnect();
			// The setting twstock.quote (host:port) points the connection at a quote server on this machine.
			String quoteServer = System.getProperty("twstock.quote");
			if (quoteServer != null)
			{
				// The value is split at its last colon, so "host:7000" gives host "host" and port
				// 7000. That port is used for NM and for both PS ports. A value with no colon or a
				// non-numeric port throws here.
				strDomainName = quoteServer.substring(0, quoteServer.lastIndexOf(':'));
				iNMPort = iPSMainPort = iPSBackUpPort = Integer.parseInt(quoteServer.substring(quoteServer.lastIndexOf(':') + 1));
				bUseSSLConnect = false;
			}
			aBkApi.SetConnectSite(strDomainName, strPSName, iNMPort, iPSMainPort, iPSBackUpPort, bUseSSLConnect);

			// The counter moves on whether or not the attempt succeeds, and it wraps from 11 to 0
			// so the site cycle repeats.
			m_iReConnectCount = (m_iReConnectCount + 1) % 12;

			if (true == aBkApi.Reconnect())
			{
				// When aF1NetApi reports that the connection landed on the backup NM or PS port,
				// the stored main/backup pair for that port is swapped in settings.
				if (iNMBackUpPort == aF1NetApi.iGetNMPort())
					settings.swapNMSocketPorts();

				if (iPSBackUpPort == aF1NetApi.iGetPSPort())
					settings.swapPSSocketPorts();

				serviceBinder.sendMBkMessage(5002, null);
				return true;
			}
			else
			{
				aLog.d("RDLog", "QuoteBKThread 連線失敗 " + m_iReConnectCount);
				return false;
			}
		}

		/**
		 * Maps queue length to a delay in ms: under 1000 entries gives 10000, from 1000 gives
		 * 5000, from 3000 gives 3000, from 5000 gives 1000, and from 10000 gives 500. Example:
		 * 4000 queued gives 3000 ms, so longer queues are drained faster.
		 */
		private int getSleepInterval(int iQueSize)
		{
			int nInterval = 10000;

			if (iQueSize >= 10000)
				nInterval = 500;
			else if (iQueSize >= 5000)
				nInterval = 1000;
			else if (iQueSize >= 3000)
				nInterval = 3000;
			else if (iQueSize >= 1000)
				nInterval = 5000;

			return nInterval;
		}

		/**
		 * Polls from the head while the head is older than the delay for the current size. The
		 * size is re-read on each pass, so the threshold can grow as the queue shrinks. Example:
		 * 1000 entries use 5000 ms, but after one removal 999 entries use 10000 ms.
		 */
		private void removeExpiredSymbols()
		{
			while (true)
			{
				// peek leaves the entry in place, so an entry that is not yet due stays queued for
				// a later loop pass.
				QueuedSymbol uqs = mlst_UnRegSymbol.peek();
				if (uqs != null)
				{
					long lNow = Calendar.getInstance().getTimeInMillis();
					long lUnRegStamp = uqs.m_longUnRegStamp;

					// 檢查時間差 若超過依佇列長度決定的間隔則UnReg否則break
					long lVal = lNow - lUnRegStamp;
					if (lVal > getSleepInterval(mlst_UnRegSymbol.size()))
					{
						QueuedSymbol qs = mlst_UnRegSymbol.poll();
						aBkApi.UnRegSymbol(qs.m_byServiceID, qs.m_sSymbol);
					}
					else
						break;
				}
				else
					break;
			}
		}

		/**
		 * Drains at most 200 infos per call so that one loop pass stays bounded, and stops early
		 * when aBkApi.GetInfo returns null. Each info updates the category tree according to its
		 * type and is then sent to the binder.
		 */
		private void processBaseInfos()
		{
			for (int i = 0; i < 200; i++)
			{
				BaseInfo baseinfo = aBkApi.GetInfo();
				if (baseinfo == null)
					break;

				// 依資訊類型更新分類樹
				switch (baseinfo.m_iInfoType)
				{
					// Types 4 and 51 are cast to MarketStatusInfo. An info of another class with
					// these types throws, and run's catch then ends the thread.
					case 4:
					case 51:
					{
						categoryTree.onNewMarketstatus((MarketStatusInfo) baseinfo);
						break;
					}
					// After the tree absorbs the info, the object sent on is the tree's entry for
					// the info's category id, which may be null.
					case 17:
					case 19:
					case 21:
					case 49:
					{
						categoryTree.onCatalogListRecovery(baseinfo);
						baseinfo = categoryTree.GetSymbolCateByKeyword(((RecoverySymbolCateInfo) baseinfo).getCategoryId());
						break;
					}
					// Type 60 clears the cached keys for the info's service and commodity. Every
					// other type is forwarded unchanged.
					case 60:
					{
						categoryTree.clearKeyCacheByCommodity(baseinfo.m_byServiceID, baseinfo.m_strCommodityID);
						break;
					}
				}

				serviceBinder.sendQuoteBKMessage(baseinfo);
			}
		}

		@Override
		public void run()
		{
			// Records the start, makes a first connect attempt, then loops every 100 ms until
			// interrupted. Status 0 clears connected and runs the reconnect path. Status 1 does
			// nothing. Any other status sets connected, drains infos and expires unregistrations.
			// Any exception, including an interrupt during sleep, ends the thread.
			long lStartTime = System.currentTimeMillis();
			setStartTime(lStartTime);

			reconnect();

			long lConnectTime = 0;
			while (true)
			{
				if (this.isInterrupted())
					break;

				// While auto logout is enabled, the ten-minute timer is recreated on every pass,
				// which pushes its deadline back. It fires only after ten minutes with no restart.
				if (true == MBkServiceSettings.getInstance(MBkService.this).isAutoLogoutTimerEnabled())
					startReconnectTimer();

				try
				{
					Thread.sleep(100);
					int iStatus = aBkApi.ConnectStatus();
					switch (iStatus)
					{
						case 0:
						{
							// lConnectTime marks when the outage began. It is set on the first
							// disconnected pass after being connected, or after a reset to 0, and
							// kept across failed attempts so the timeout measures the whole
							// outage.
							if (true == connected || lConnectTime == 0)
								lConnectTime = System.currentTimeMillis();

							connected = false;

							long lNow = System.currentTimeMillis();
							int iReconnectTimeout = MBkServiceSettings.getInstance(MBkService.this).getReConnectInterval();
							// An interval of -1 retries without limit. Any other value is compared
							// against the outage length before each attempt.
							if (iReconnectTimeout == -1)
							{
								if (!reconnect())
								{
									// A failed attempt leaves lConnectTime unchanged, so the next
									// pass retries and the outage keeps accumulating.
									break;
								}
							}
							else
							{
								// Example: with an interval of 30000 and an outage that began at
								// t=0, a pass at t=30100 sends 5003 and ends the thread instead of
								// retrying.
								if (lNow - lConnectTime >= iReconnectTimeout)
								{
									// 斷線超過設定時間則通知並結束執行緒
									serviceBinder.sendMBkMessage(5003, null);
									this.interrupt();
									return;
								}

								if (!reconnect())
								{
									break;
								}
							}

							// After a successful reconnect, the connected-time clock restarts and
							// the outage mark clears.
							setStartTime(lNow);
							lConnectTime = 0;
							break;
						}
						case 1:
							break;
						default:
						{
							// This is the only place that sets connected to true, so isConnected
							// stays false after a reconnect until a status other than 0 or 1 is
							// seen.
							connected = true;

							processBaseInfos();
							removeExpiredSymbols();
							break;
						}
					}

				}
				catch (InterruptedException e)
				{
					aLog.printException("RDLog", e);
					break;
				}
				catch (Exception e)
				{
					aLog.printException("RDLog", e);
					break;
				}
			}
		}

		/**
		 * Runs on the caller's thread. The symbol is stamped now and unregistered later by this
		 * thread. Returns false only if building or offering the entry throws.
		 */
		public boolean queueUnRegSymbol(byte byServiceID, String sSym)
		{
			try
			{
				QueuedSymbol qs = new QueuedSymbol(byServiceID, sSym);
				mlst_UnRegSymbol.offer(qs);

				return true;
			}
			catch (Exception exception)
			{
				return false;
			}
		}

		/**
		 * One pending unregistration plus the epoch-ms time at which it was queued.
		 */
		private class QueuedSymbol
		{
			byte m_byServiceID;
			String m_sSymbol;
			long m_longUnRegStamp;

			public QueuedSymbol(byte byServiceID, String sSymbol)
			{
				m_byServiceID = byServiceID;
				m_sSymbol = sSymbol;
				m_longUnRegStamp = Calendar.getInstance().getTimeInMillis();
			}
		}
	}

	/**
	 * Created in onCreate. Each one reports results back through serviceBinder via its listener
	 * below.
	 */
	private FDCRequester fdcRequester;
	private IWowRequester wowRequester;
	private MoneyLinkRequester moneyLinkRequester;

	/**
	 * Pending ten-minute stop timer, or null when none is scheduled. cancelReconnectTimer resets
	 * it to null.
	 */
	private Timer reconnectTimer = null;

	private StockCategory stockCategory = new StockCategory();
	/**
	 * Loaded from settings in onCreate and used by processBaseInfos and the category lookups.
	 */
	private BaseCategoryTree categoryTree;

	public MBkService()
	{
		categoryTree = null;
	}

	private MBkServiceBinder serviceBinder = null;
	/**
	 * Written only by QuoteThread; read by isConnected and getElapsedTime on other threads.
	 */
	private boolean connected = false;
	private QuoteThread quoteThread;
	
	/**
	 * Both fields are -1 until the thread first records a start. setStartTime sets both to the
	 * same value, so the elapsed time reads 0 right after each connect.
	 */
	private long startTime = -1;
	private long lastTime  = -1;
	private void setStartTime(long startTime)
	{
		this.startTime = startTime;
		this.lastTime = startTime;
	}
	private void setLastTime(long lastTime)
	{
		this.lastTime = lastTime;
	}

	// ----------------------------------------------------------------------------
	private IWowRequester.OnIWowRequesterListener l_IWowRequesterListener = new IWowRequester.OnIWowRequesterListener()
	{
		// Each of the three listeners passes requester results unchanged to
		// serviceBinder.sendMBkMessage.
		@Override
		public void sendMBkMessage(int iReturnID, Object data)
		{
			serviceBinder.sendMBkMessage(iReturnID, data);
		}
	};

	private MoneyLinkRequester.OnMoneyLinkRequesterListener l_MoneyLinkRequesterListener = new MoneyLinkRequester.OnMoneyLinkRequesterListener()
	{
		@Override
		public void sendMBkMessage(int iReturnID, Object data)
		{
			serviceBinder.sendMBkMessage(iReturnID, data);
		}
	};

	private FDCRequester.OnFDCRequesterListener l_FDCRequesterListener = new FDCRequester.OnFDCRequesterListener()
	{
		@Override
		public void sendMBkMessage(int iReturnID, Object data)
		{
			serviceBinder.sendMBkMessage(iReturnID, data);
		}
	};

	// ------------------------------------------------------------------------------

	@Override
	public String getDebugString_SystemInfo()
	{
		// Builds multi-line debug text: connected duration, login user and broker ids, the NM host
		// with its PS group name, and the PS host with its first two octets masked.
		String strDebug = "";

		strDebug += "\n\n【F1Net】";

		strDebug += "\n【連線時間】" + formatConnectedDuration();

		strDebug += "\n【使用者代碼】" + aBkApi.sGetLoginUserId();
		strDebug += "\n【券商代碼】" + aBkApi.sGetBrokerFunctionID();

		strDebug += "\n【NM主機】\n"
				+ aF1NetApi.sGetNMIP() + ":"
				+ aF1NetApi.iGetNMPort() + "("
				+ aF1NetApi.sGetPSGroupName() + ")";

		strDebug += "\n【PS主機】\n"
				+ (maskIpAddress(aF1NetApi.sGetPSIP()) + ":"
				+ aF1NetApi.iGetPSPort());

		strDebug += "\n";
		return strDebug;
	}

	@Override
	public String getDebugString_ConnectInfo()
	{
		String strDebug = "";

		// Status text and PS reconnect count come straight from aF1NetApi.
		strDebug += "\n【連線狀態】" + aF1NetApi.sGetConnectStatus();
		strDebug += "\n【PS重新連線次數】" + aF1NetApi.getPSconnetCount();

		return strDebug;
	}

	@Override
	public String getDebugString_RegSymbol()
	{
		String strDebug = "";

		// One block is added per service id in a fixed order. Services with no registered symbols
		// add nothing, and if every service is empty the fixed no-symbols text is used.
		strDebug += buildRegSymbolText(aBkDefine.SERV_TWSE, "上市櫃");
		strDebug += buildRegSymbolText(aBkDefine.SERV_EMER, "興櫃");
		strDebug += buildRegSymbolText(aBkDefine.SERV_FUSA, "期貨");
		strDebug += buildRegSymbolText(aBkDefine.SERV_SPFU, "價差");
		strDebug += buildRegSymbolText(aBkDefine.SERV_TWOP, "選擇權");
		strDebug += buildRegSymbolText(aBkDefine.SERV_NCMDM, "原物料");
		strDebug += buildRegSymbolText(aBkDefine.SERV_IDXM, "國際指數");
		strDebug += buildRegSymbolText(aBkDefine.SERV_FORX2, "外匯");
		strDebug += buildRegSymbolText(aBkDefine.SERV_HKSE, "港股即時");
		strDebug += buildRegSymbolText(aBkDefine.SERV_USSE, "美股");
		strDebug += buildRegSymbolText(aBkDefine.SERV_ODDLOT, "零股");

		if (strDebug.length() == 0)
			strDebug = "無註冊商品";

		return "\n\n【F1Net Reg】" + strDebug + "\n";
	}

	private String buildRegSymbolText(byte btServiceID, String strName)
	{
		// Returns "" for a null or empty list. Otherwise returns a header with the name and count,
		// then one symbol per line after sorting the returned list in place.
		String strDebug = "";

		ArrayList<String> listRegSymbol = aBkApi.oGetRegSymbol(btServiceID);
		if (listRegSymbol != null && listRegSymbol.size() > 0)
		{
			// 排序一下
			Collections.sort(listRegSymbol);
			strDebug += "\n【" + strName + " " + listRegSymbol.size() + "支】";

			for (String sSym : listRegSymbol)
			{
				strDebug += "\n" + sSym;
			}
		}

		return strDebug;
	}

	private String maskIpAddress(String strIP)
	{
		// null becomes "". Four dot-separated parts keep only the last two, so "a.b.c.d" becomes
		// "XXX.XXX.c.d". Any other form, such as a host name, is returned as given.
		strIP = strIP == null ? "" : strIP;

		String[] strParts = strIP.split("\\.");
		if (strParts.length == 4)
			strIP = String.format("XXX.XXX.%s.%s", strParts[2], strParts[3]);

		return strIP;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void startForegroundNotification()
	{
		// Posts notification id 1 as the foreground notification; tapping it opens this package's
		// launcher activity. Callers are onCreate, onStartCommand and startQuoteThread, and each
		// repeat call replaces the notification that has the same id.
		String strPackageName = getPackageName();
		PendingIntent pendingIntent = createLaunchPendingIntent(getApplicationContext(), strPackageName);

		Notification.Builder builder;
		// From API 26, notifications need a channel, so one is created with the id package +
		// "_MBkService" and IMPORTANCE_NONE, then attached to the builder by that id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			String channel = getPackageName() + "_" + "MBkService";
			{
				NotificationChannel notificationChannel = new NotificationChannel(channel,
						"Background Quote Service",
						NotificationManager.IMPORTANCE_NONE);

				notificationChannel.setLightColor(Color.BLUE);
				notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

				NotificationManager notificationManager =
						(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				if (notificationManager != null)
					notificationManager.createNotificationChannel(notificationChannel);
			}

			builder = new Notification.Builder(getApplicationContext())
					.setContentTitle(getString(R.string.mbroker_app_name))
					.setContentText("報價服務持續運作中…")
					.setContentIntent(pendingIntent)
					.setChannelId(channel);
		}
		else
		{
			builder = new Notification.Builder(getApplicationContext())
					.setContentTitle(getString(R.string.mbroker_app_name))
					.setContentText("報價服務持續運作中…")
					.setContentIntent(pendingIntent);
		}

		Notification notification = builder.setSmallIcon(R.drawable.mbroker_app_notification)
				.setWhen(System.currentTimeMillis())
				.build();

		notification.flags = Notification.FLAG_NO_CLEAR; // 使用者清除全部通知時不清除此notification

		// 開始前景服務
		startForeground(1, notification);
	}

	private void stopForegroundNotification()
	{
		// The true argument removes the notification along with the foreground state.
		stopForeground(true);
	}

	private long getElapsedTime()
	{
		//計算已連線的時間
		if (connected)
			setLastTime(System.currentTimeMillis());
		
		return lastTime - startTime;
	}
	@Override
	public IBinder onBind(Intent intent)
	{
		// Every client gets the one binder created in onCreate.
		return serviceBinder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		startForegroundNotification();

		// The binder must exist before any requester or aF1NetApi callback fires, because the
		// listeners call it directly.
		serviceBinder = new MBkServiceBinder(this);
		categoryTree = MBkServiceSettings.getInstance(MBkService.this).getCategoryTree();

		wowRequester = new IWowRequester(l_IWowRequesterListener);
		moneyLinkRequester = new MoneyLinkRequester(l_MoneyLinkRequesterListener);
		fdcRequester = new FDCRequester(l_FDCRequesterListener);
	}

	@Override
	public void onDestroy()
	{
		// The timer is cancelled and auto logout is stopped before the thread is stopped, so no
		// pending timer task is left after shutdown.
		cancelReconnectTimer();
		MBkServiceSettings.getInstance(MBkService.this).startAutoLogoutTimer(false);
		stopQuoteThread();

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Android delivers a null intent when it restarts a sticky service. Only SERVICE_KEY 6214
		// re-posts the notification and returns START_STICKY; other keys use the base result.
		if (intent == null)
			return Service.START_NOT_STICKY;

		int iQueID = intent.getIntExtra("SERVICE_KEY", -1);
		if (iQueID == 6214)
		{
			startForegroundNotification();
			return Service.START_STICKY;
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean isConnected()
	{
		// True only when a thread exists, is alive, and its last status pass set connected.
		if (quoteThread == null || false == quoteThread.isAlive() || false == connected)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	private void cancelReconnectTimer()
	{
		// Safe to call repeatedly. Timer.cancel discards any scheduled task and ends the timer
		// thread once it is idle.
		if (reconnectTimer == null)
			return;

		reconnectTimer.cancel();
		reconnectTimer = null;
	}

	private void startReconnectTimer()
	{
		//先取消原來的計時器
		cancelReconnectTimer();

		try
		{
			reconnectTimer = new Timer();
			reconnectTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					//關閉quote thread
					stopQuoteThread();
					//取消計時器
					cancelReconnectTimer();
				}
			}, 10 * 60 * 1000);

			MBkServiceSettings.getInstance(MBkService.this).startAutoLogoutTimer(false);
		}
		catch (Exception ex)
		{
			aLog.printException("RDLog", ex);

			cancelReconnectTimer();
		}
	}

	private void startQuoteThread()
	{
		// aBkApi is initialized with the device's Android id and with the product, function and
		// user ids and app version from settings. The listener is set before the thread starts,
		// because the thread's first reconnect already uses aBkApi. It is reached only through
		// checkQuoteThread.
		String UUID = DeviceInfo.getAndroidId(this);
		MBkServiceSettings settings = MBkServiceSettings.getInstance(MBkService.this);

		String productID = settings.getProductID();
		String functionID = settings.getFunctionID();
		String userID = settings.getUserID();

		String productVer = settings.getAPVersion();

		aBkApi.Initialize(UUID, productID, functionID, userID, productVer);

		aBkApi.SetOnaF1NetApiListener(l_OnaF1NetApiListener);
		quoteThread = new QuoteThread();
		quoteThread.start();

		settings.startAutoLogoutTimer(false);

		startForegroundNotification();
	}

	synchronized void resetConnection()
	{
		// Shares the object lock with stopQuoteThread, so starting and stopping do not interleave
		// on the quoteThread field. A live thread is left as it is; only a missing or dead one is
		// replaced.
		cancelReconnectTimer();
		checkQuoteThread();
	}

	private void checkQuoteThread()
	{
		if (quoteThread == null)
		{
			startQuoteThread();
		}
		else
		{
			boolean bAlive = quoteThread.isAlive();
			if (false == bAlive)
			{
				aLog.d("RDLog", "checkAndStartQuoteBKThread() m_quoteBKThread is not Alive");
				startQuoteThread();
			}
		}
	}

	synchronized void waitSync()
	{

	}

	private synchronized void stopQuoteThread()
	{
		// Interrupts the thread without waiting for it to end, then uninitializes aBkApi. Setting
		// the field to null makes isConnected false and makes UnRegSymbol return false at once.
		// Pending binder messages are dropped and the notification is removed.
		if (quoteThread != null)
		{
			quoteThread.interrupt();
			quoteThread = null;
		}

		aBkApi.UnInitialize();

		if (null != serviceBinder)
			serviceBinder.removeHandleMessage();

		stopForegroundNotification();
	}

	private OnaF1NetApiListener l_OnaF1NetApiListener = new OnaF1NetApiListener()
	{
		@Override
		public void onMessage(String msg)
		{
			// Free-text messages from aF1NetApi reach clients as message 5450.
			serviceBinder.sendMBkMessage(5450, msg);
		}
	};

	private PendingIntent createLaunchPendingIntent(Context context, String strPackageName)
	{
		// Searches launcher activities for one whose package matches case-insensitively and builds
		// an explicit intent to it with NEW_TASK; setFlags replaces the earlier flags. With no
		// match, the generic MAIN/LAUNCHER intent with NO_ANIMATION is used.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		List<ResolveInfo> resolves = getPackageManager()
				.queryIntentActivities(intent, 0);
		// 取得本身app的資訊
		for (ResolveInfo resolve : resolves)
		{
			if (resolve.activityInfo.packageName
					.equalsIgnoreCase(strPackageName))
			{
				intent = new Intent(Intent.ACTION_MAIN);
				intent.setComponent(new ComponentName(strPackageName,
						resolve.activityInfo.name));
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			}
		}

		int iPenddingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
		// Above API 30, FLAG_IMMUTABLE is used instead of FLAG_UPDATE_CURRENT, because Android 12
		// requires every PendingIntent to declare mutability.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
			iPenddingIntentFlag = PendingIntent.FLAG_IMMUTABLE;

		return PendingIntent.getActivity(context, 0, intent, iPenddingIntentFlag);
	}

	@Override
	public TickData getTick(byte byServiceID, String symbol)
	{
		// Each quote getter forwards its arguments unchanged to the matching aBkApi call and
		// returns that result.
		return aBkApi.GetTick(byServiceID, symbol);
	}

	@Override
	public TickPriceVolumeData getTickPriceVolume(byte byServiceID, String symbol)
	{
		return aBkApi.GetTickPriceVolume(byServiceID, symbol);
	}

	@Override
	public MemoryData getMemoryData(byte byServiceID, String symbol)
	{
		return aBkApi.GetData(byServiceID, symbol);
	}

	@Override
	public MinData getMin(byte byServiceID, String symbol)
	{
		return aBkApi.GetMin(byServiceID, symbol);
	}

	@Override
	public HistoryData getHistory(byte byServiceID, String symbol, int days)
	{
		return aBkApi.GetHistory(byServiceID, symbol, days);
	}
	
	@Override
	public ServiceSectionTime getSectionTime(byte byServiceID, String symbol)
	{
		return aBkApi.GetSectionTime(byServiceID, symbol);
	}

	@Override
	public DividendData getDividend(byte byServiceID, String symbol)
	{
		return aBkApi.GetDividend(byServiceID, symbol);
	}

	@Override
	public BasicANData getBasicAN(byte byServiceID, String symbol, int iPK, int iIndex)
	{
		return aBkApi.GetBasicAN(byServiceID, symbol, iPK, iIndex);
	}

	@Override
	public MarketStatusObj getMarketStatus(byte byServiceID, String symbol)
	{
		return aBkApi.GetMarketStatus(byServiceID, symbol);
	}

	@Override
	public JPriceData getJPriceData(byte byServiceID, String symbol)
	{
		return aBkApi.GetJPriceData(byServiceID, symbol);
	}

	@Override
	public boolean RegSymbol(byte byServiceID, String symbol)
	{
		// Registration happens immediately, while unregistration is queued and delayed.
		return aBkApi.RegSymbol(byServiceID, symbol);
	}

	@Override
	public boolean UnRegSymbol(byte byServiceID, String symbol)
	{
		// With no thread, nothing is queued and false is returned. Otherwise the symbol stays
		// registered until removeExpiredSymbols finds it due, which is more than 10 s when fewer
		// than 1000 are queued and the status is connected.
		if (null == quoteThread)
			return false;

		return quoteThread.queueUnRegSymbol(byServiceID, symbol);
	}

	@Override
	public void logoutF1NetServer()
	{
		// Performs the same teardown as onDestroy, but the service stays alive, so resetConnection
		// can start a new thread later.
		cancelReconnectTimer();
		MBkServiceSettings.getInstance(MBkService.this).startAutoLogoutTimer(false);
		stopQuoteThread();
	}

	@Override
	public ArrayList<CategoryItem> GetTWSE8Category()
	{
		// The category lists come from stockCategory, which is built with the service, not from
		// the connection.
		return stockCategory.GetTWSE8Category();
	}

	@Override
	public ArrayList<CategoryItem> GetTWSE28Category()
	{
		return stockCategory.GetTWSE28Category();
	}

	@Override
	public ArrayList<CategoryItem> GetOTC17Category()
	{
		return stockCategory.GetOTC17Category();
	}

	@Override
	public CategoryItem GetCategory(int catid)
	{
		return stockCategory.GetCategory(catid);
	}

	@Override
	public void SymbolKeywordSearch(String strKeyword, byte[] s)
	{
		// The keyword searches forward to aBkApi and return nothing here.
		aBkApi.SymbolKeywordSearch(strKeyword, s);
	}

	@Override
	public void AuthCateKeywordSearch(String strKeyword, byte[] s, ArrayList<String> sl)
	{
		aBkApi.AuthCateKeywordSearch(strKeyword, s, sl);
	}

	@Override
	public void SortSymbolKeywordSearch(String strKeyword, byte[] s, ArrayList<String> sl)
	{
		aBkApi.SortSymbolKeywordSearch(strKeyword, s, sl);
	}

	@Override
	public String GetIndexCategory(String symbol)
	{
		return stockCategory.GetIndexCategory(symbol);
	}

	@Override
	public RecoverySymbolCateInfo getSymbolCateList(byte byCatStatus, String strCateID)
	{
		// Returns the tree's cached entry when it has one. On a miss it starts
		// aBkApi.SymbolCateSearch and returns null; a later call can find the entry once
		// processBaseInfos has passed a matching recovery info to the tree.
		RecoverySymbolCateInfo info = categoryTree.GetSymbolCateByKeyword(strCateID);
		if (info == null)
		{
			aBkApi.SymbolCateSearch(byCatStatus, strCateID);
		}
		return info;
	}

	@Override
	public RecoverySymbolCateInfo getSymbolCateList(byte byCatStatus, String strCateID, int byIndex)
	{
		// Same as the two-argument form, with the index also passed to the search.
		RecoverySymbolCateInfo info = categoryTree.GetSymbolCateByKeyword(strCateID);
		if (info == null)
		{
			aBkApi.SymbolCateSearch(byCatStatus, strCateID, byIndex);
		}
		return info;
	}

	@Override
	public void getSymbolCateListByItems(byte byCatStatus, String strCateID, ArrayList<Integer> lstItems)
	{
		// Clears this category's cached keys in the tree before searching with the given item
		// list.
		categoryTree.clearKeyCache(byCatStatus, strCateID);
		aBkApi.SymbolCateSearchWithMemItems(byCatStatus, strCateID, lstItems);
	}

	@Override
	public boolean SQL_GetDividend(SRecordset sRecordset, byte byServiceID, String symbol, long year)
	{
		// Each SQL_ method fills the caller's recordset through aBkApi and returns aBkApi's
		// success flag.
		return aBkApi.SQL_GetDividend(sRecordset, byServiceID, symbol, year);
	}

	@Override
	public boolean SQL_GetSaleMonthRange(SRecordset sRecordset, byte byServiceID, String symbol, long year, long month)
	{
		return aBkApi.SQL_GetSaleMonthRange(sRecordset, byServiceID, symbol, year, month);
	}

	@Override
	public boolean SQL_GetIPO(SRecordset sRecordset, long startDate, long endDate)
	{
		return aBkApi.SQL_GetIPO(sRecordset, startDate, endDate);
	}

	@Override
	public boolean SQL_GetPublicBuy(SRecordset sRecordset, long startDate, long endDate)
	{
		return aBkApi.SQL_GetPublicBuy(sRecordset, startDate, endDate);
	}

	@Override
	public boolean SQL_GetIncreaseStock(SRecordset sRecordset, byte byServiceID, String symbol, long date)
	{
		return aBkApi.SQL_GetIncreaseStock(sRecordset, byServiceID, symbol, date);
	}

	@Override
	public boolean SQL_GetDrtCmpSet(SRecordset sRecordset, byte byServiceID, String symbol, long date)
	{
		return aBkApi.SQL_GetDrtCmpSet(sRecordset, byServiceID, symbol, date);
	}

	@Override
	public boolean SQL_GetCalendar(SRecordset sRecordset, byte byServiceID, String symbol, long beginDate, long endDate)
	{
		return aBkApi.SQL_GetCalendar(sRecordset, byServiceID, symbol, beginDate, endDate);
	}

	@Override
	public boolean SQL_GetInvestorConference(SRecordset sRecordset, byte byServiceID, String symbol, byte bType, long date)
	{
		return aBkApi.SQL_GetInvestorConference(sRecordset, byServiceID, symbol, bType, date);
	}

	@Override
	public boolean SQL_GetCompanyMeeting(SRecordset sRecordset, byte byServiceID, String symbol, long date)
	{
		return aBkApi.SQL_GetCompanyMeeting(sRecordset, byServiceID, symbol, date);
	}

	@Override
	public boolean SQL_GetStockBuyBack(SRecordset sRecordset, byte byServiceID, String symbol, long date)
	{
		return aBkApi.SQL_GetStockBuyBack(sRecordset, byServiceID, symbol, date);
	}

	private String formatConnectedDuration()
	{
		String strDuration = "";

		// Splits elapsed ms into days, hours, minutes, seconds and leftover ms, and shows a larger
		// unit only once it or a larger one is nonzero. Example: 3723456 ms gives " 1時 2分 3秒 456".
		// A zero middle unit still prints, as in " 1時 0分".
		long lElapsedTime = getElapsedTime();
		long lDay = lElapsedTime / (1000 * 60 * 60 * 24);
		long lRemainder = lElapsedTime % (1000 * 60 * 60 * 24);
		if (lDay > 0)
		{
			strDuration += String.format(Locale.TAIWAN, " %d日", lDay);
		}

		long lHour = lRemainder / (1000 * 60 * 60);
		lRemainder = lRemainder % (1000 * 60 * 60);
		if (lDay > 0 || lHour > 0)
		{
			strDuration += String.format(Locale.TAIWAN, " %d時", lHour);
		}

		long lMin = lRemainder / (1000 * 60);
		lRemainder = lRemainder % (1000 * 60);
		if (lDay > 0 || lHour > 0 || lMin > 0)
		{
			strDuration += String.format(Locale.TAIWAN, " %d分", lMin);
		}

		long lSecond = lRemainder / 1000;
		lRemainder = lRemainder % 1000;
		strDuration += String.format(Locale.TAIWAN, " %d秒 %d", lSecond, lRemainder);

		return strDuration;
	}

	//IWowRequester.java
	@Override
	public boolean executeRequestStockFinancialData(String strSymbol)
	{
		// Each execute/cancel pair below forwards to wowRequester, and each execute returns that
		// requester's flag unchanged.
		return wowRequester.executeRequestStockFinancialData(strSymbol);
	}

	@Override
	public void cancelRequestStockFinancialData()
	{
		wowRequester.cancelRequestStockFinancialData();
	}

	@Override
	public boolean executeRequestAfterMarketForeignBuyerRank()
	{
		return wowRequester.executeRequestAfterMarketForeignBuyerRank();
	}

	@Override
	public void cancelRequestAfterMarketForeignBuyerRank()
	{
		wowRequester.cancelRequestAfterMarketForeignBuyerRank();
	}

	@Override
	public boolean executeRequestAfterMarketPrivateBuyerRank()
	{
		return wowRequester.executeRequestAfterMarketPrivateBuyerRank();
	}

	@Override
	public void cancelRequestAfterMarketPrivateBuyerRank()
	{
		wowRequester.cancelRequestAfterMarketPrivateBuyerRank();
	}

	@Override
	public boolean executeRequestAfterMarketTrustBuyerRank()
	{
		return wowRequester.executeRequestAfterMarketTrustBuyerRank();
	}

	@Override
	public void cancelRequestAfterMarketTrustBuyerRank()
	{
		wowRequester.cancelRequestAfterMarketTrustBuyerRank();
	}

	@Override
	public boolean executeRequestAfterMarketTWSEBuySell()
	{
		return wowRequester.executeRequestAfterMarketTWSEBuySell();
	}

	@Override
	public void cancelRequestAfterMarketTWSEBuySell()
	{
		wowRequester.cancelRequestAfterMarketTWSEBuySell();
	}

	@Override
	public boolean executeRequestAfterMarketOTCBuySell()
	{
		return wowRequester.executeRequestAfterMarketOTCBuySell();
	}

	@Override
	public void cancelRequestAfterMarketOTCBuySell()
	{
		wowRequester.cancelRequestAfterMarketOTCBuySell();
	}

	@Override
	public boolean executeRequestAfterMarketOTCDeficit()
	{
		return wowRequester.executeRequestAfterMarketOTCDeficit();
	}

	@Override
	public void cancelRequestAfterMarketOTCDeficit()
	{
		wowRequester.cancelRequestAfterMarketOTCDeficit();
	}

	@Override
	public boolean executeRequestAfterMarketTWSEDeficit()
	{
		return wowRequester.executeRequestAfterMarketTWSEDeficit();
	}

	@Override
	public void cancelRequestAfterMarketTWSEDeficit()
	{
		wowRequester.cancelRequestAfterMarketTWSEDeficit();
	}

	//FDCRequester.java
	@Override
	public boolean executeRequestStockSBQuoteETF(byte byServiceID)
	{
		// fdcRequester calls are forwarded as they are. The ETF cancel methods map to differently
		// named cancelETF* methods on the requester.
		return fdcRequester.executeRequestStockSBQuoteETF(byServiceID);
	}

	@Override
	public void cancelRequestStockSBQuoteETF()
	{
		fdcRequester.cancelRequestStockSBQuoteETF();
	}

	@Override
	public boolean executeRequestStockSBQuoteStkTrs(byte byServiceID)
	{
		return fdcRequester.executeRequestStockSBQuoteStkTrs(byServiceID);
	}

	@Override
	public void cancelRequestStockSBQuoteStkTrs()
	{
		fdcRequester.cancelRequestStockSBQuoteStkTrs();
	}
	@Override
	public boolean executeRequestStocksNewContent(Context context, String strSymbolOnly, String strID, String strChannelId)
	{
		return  fdcRequester.executeRequestStocksNewContent(context, strSymbolOnly, strID, strChannelId);
	}

	@Override
	public void cancelRequestStocksNewContent()
	{
		fdcRequester.cancelRequestStocksNewContent();
	}
	@Override
	public boolean executeRequestETFInfo(byte byServiceID, String strSymbolOnly)
	{
		return fdcRequester.executeRequestETFInfo(byServiceID, strSymbolOnly);
	}

	@Override
	public void cancelRequestETFInfo()
	{
		fdcRequester.cancelETFInfo();
	}

	@Override
	public boolean executeRequestETFDR(String strSymbolOnly)
	{
		return fdcRequester.executeRequestETFDR(strSymbolOnly);
	}

	@Override
	public void cancelRequestETFDR()
	{
		fdcRequester.cancelETFDR();
	}

	@Override
	public boolean executeRequestETFRegion(String strSymbolOnly)
	{
		return fdcRequester.executeRequestETFRegion(strSymbolOnly);
	}

	@Override
	public void cancelRequestETFRegion()
	{
		fdcRequester.cancelETFRegion();
	}

	@Override
	public boolean executeRequestETFRegionCate()
	{
		return fdcRequester.executeRequestETFRegionCate();
	}

	@Override
	public void cancelRequestETFRegionCate()
	{
		fdcRequester.cancelETFRegionCate();
	}

	@Override
	public boolean executeRequestDailyNews(Context context, int iNewsType, int iMinPK, int iPageSize)
	{
		// News types 1–7 each select one of seven fdcRequester calls, all with "2" and 1 as fixed
		// arguments. Any other type returns false and sends no request.
		switch (iNewsType)
		{
			case 1:
				return fdcRequester.executeRequestDailyNews_Financia(context, "2", 1, iMinPK, iPageSize);
			case 2:
				return fdcRequester.executeRequestDailyNews_Market(context, "2", 1, iMinPK, iPageSize);
			case 3:
				return fdcRequester.executeRequestDailyNews_Chips(context, "2", 1, iMinPK, iPageSize);
			case 4:
				return fdcRequester.executeRequestDailyNews_Stock(context, "2", 1, iMinPK, iPageSize);
			case 5:
				return fdcRequester.executeRequestDailyNews_Global(context, "2", 1, iMinPK, iPageSize);
			case 6:
				return fdcRequester.executeRequestDailyNews_Option(context, "2", 1, iMinPK, iPageSize);
			case 7:
				return fdcRequester.executeRequestDailyNews_Others(context, "2", 1, iMinPK, iPageSize);
		}

		return false;
	}

	@Override
	public void cancelRequestDailyNews(int iNewsType)
	{
		// Uses the same 1–7 mapping as executeRequestDailyNews; any other value does nothing.
		switch (iNewsType)
		{
			case 1:
				fdcRequester.cancelRequestDailyNews_Financia();
				return;
			case 2:
				fdcRequester.cancelRequestDailyNews_Market();
				return;
			case 3:
				fdcRequester.cancelRequestDailyNews_Chips();
				return;
			case 4:
				fdcRequester.cancelRequestDailyNews_Stock();
				return;
			case 5:
				fdcRequester.cancelRequestDailyNews_Global();
				return;
			case 6:
				fdcRequester.cancelRequestDailyNews_Option();
				return;
			case 7:
				fdcRequester.cancelRequestDailyNews_Others();
				return;
		}
	}

	@Override
	public boolean executeRequestDailyLastNews(Context context, int iNewsType, int iPageSize)
	{
		// Uses the same type mapping and fixed arguments as executeRequestDailyNews, but without
		// the minimum PK.
		switch (iNewsType)
		{
			case 1:
				return fdcRequester.executeRequestDailyLastNews_Financia(context, "2", 1, iPageSize);
			case 2:
				return fdcRequester.executeRequestDailyLastNews_Market(context, "2", 1, iPageSize);
			case 3:
				return fdcRequester.executeRequestDailyLastNews_Chips(context, "2", 1, iPageSize);
			case 4:
				return fdcRequester.executeRequestDailyLastNews_Stock(context, "2", 1, iPageSize);
			case 5:
				return fdcRequester.executeRequestDailyLastNews_Global(context, "2", 1, iPageSize);
			case 6:
				return fdcRequester.executeRequestDailyLastNews_Option(context, "2", 1, iPageSize);
			case 7:
				return fdcRequester.executeRequestDailyLastNews_Others(context, "2", 1, iPageSize);
		}

		return false;
	}

	@Override
	public void cancelRequestDailyLastNews(int iNewsType)
	{
		// Uses the same 1–7 mapping for cancelling the latest-news requests; other values are
		// ignored.
		switch (iNewsType)
		{
			case 1:
				fdcRequester.cancelRequestDailyLastNews_Financia();
				return;
			case 2:
				fdcRequester.cancelRequestDailyLastNews_Market();
				return;
			case 3:
				fdcRequester.cancelRequestDailyLastNews_Chips();
				return;
			case 4:
				fdcRequester.cancelRequestDailyLastNews_Stock();
				return;
			case 5:
				fdcRequester.cancelRequestDailyLastNews_Global();
				return;
			case 6:
				fdcRequester.cancelRequestDailyLastNews_Option();
				return;
			case 7:
				fdcRequester.cancelRequestDailyLastNews_Others();
				return;
		}
	}

	@Override
	public boolean executeRequestBrokerOverBSRank(Context context, String strSymbolOnly, int iPageIndex)
	{
		return fdcRequester.executeRequestBrokerOverBSRank(context,strSymbolOnly,iPageIndex);
	}

	@Override
	public void cancelRequestBrokerOverBSRank()
	{
		fdcRequester.cancelRequestBrokerOverBSRank();
	}

	@Override
	public boolean executeRequestStockLastNews(Context context, String strSymbolOnly)
	{
		return fdcRequester.executeRequestStockLastNews(context, strSymbolOnly);
	}

	@Override
	public void cancelRequestStockLastNews()
	{
		fdcRequester.cancelRequestStockLastNews();
	}

	@Override
	public boolean executeRequestStockNews(Context context, String strSymbolOnly)
	{
		return fdcRequester.executeRequestStockNews(context, strSymbolOnly);
	}

	@Override
	public void cancelRequestStockNews()
	{
		fdcRequester.cancelRequestStockNews();
	}

	@Override
	public boolean executeRequestDividend(Context context, String strSymbolOnly)
	{
		return fdcRequester.executeRequestDividend(context, strSymbolOnly);
	}

	@Override
	public void cancelRequestDividend()
	{
		fdcRequester.cancelRequestDividend();
	}

	@Override
	public boolean executeRequestFocusIngredient(String strSymbolOnly)
	{
		// This interface method forwards to the requester's StockFocusIngredient request.
		return fdcRequester.executeRequestStockFocusIngredient(strSymbolOnly);
	}

	@Override
	public void cancelRequestFocusIngredient()
	{
		fdcRequester.cancelRequestStockFocusIngredient();
	}

	@Override
	public boolean executeRequestStockAnalysisSB(byte byServiceID, String strSymbolOnly)
	{
		return fdcRequester.executeRequestStockAnalysisSB(byServiceID, strSymbolOnly);
	}

	@Override
	public void cancelRequestStockAnalysisSB()
	{
		fdcRequester.cancelRequestStockAnalysisSB();
	}

	@Override
	public boolean executeRequestStockAnalysisSBSSRQ(byte byServiceID, String strSymbolOnly)
	{
		return fdcRequester.executeRequestStockAnalysisSBSSRQ(byServiceID, strSymbolOnly);
	}

	@Override
	public void cancelRequestStockAnalysisSBSSRQ()
	{
		fdcRequester.cancelRequestStockAnalysisSBSSRQ();
	}

	//MoneyLinkRequester.java
	@Override
	public boolean executeRequestStockAnalysisCB(String strSymbolOnly)
	{
		// Each moneyLinkRequester pair below is a plain forward, with execute returning the
		// requester's flag.
		return moneyLinkRequester.executeRequestStockAnalysisCB(strSymbolOnly);
	}

	@Override
	public void cancelRequestStockAnalysisCB()
	{
		moneyLinkRequester.cancelRequestStockAnalysisCB();
	}

	@Override
	public boolean executeRequestStockAnalysisFRN(String strSymbolOnly)
	{
		return moneyLinkRequester.executeRequestStockAnalysisFRN(strSymbolOnly);
	}

	@Override
	public void cancelRequestStockAnalysisFRN()
	{
		moneyLinkRequester.cancelRequestStockAnalysisFRN();
	}

	@Override
	public boolean executeRequestStockAnalysisRelation(String strSymbolOnly)
	{
		return moneyLinkRequester.executeRequestStockAnalysisRelation(strSymbolOnly);
	}

	@Override
	public void cancelRequestStockAnalysisRelation()
	{
		moneyLinkRequester.cancelRequestStockAnalysisRelation();
	}

	@Override
	public boolean executeRequestStockAnalysisSSRQ(String strSymbolOnly)
	{
		return moneyLinkRequester.executeRequestStockAnalysisSSRQ(strSymbolOnly);
	}

	@Override
	public void cancelRequestStockAnalysisSSRQ()
	{
		moneyLinkRequester.cancelRequestStockAnalysisSSRQ();
	}

	@Override
	public void GetHeadline(ArrayList<HeadlineTable> lstHeadline)
	{
		// Headline and story calls pass the caller's objects straight to aBkApi and return nothing
		// here.
		aBkApi.GetHeadline(lstHeadline);
	}

	@Override
	public void GetStory(Headline headline)
	{
		aBkApi.GetStory(headline);
	}

	@Override
	public void GetHeadlineTableSearch(String avelable)
	{
		aBkApi.GetHeadlineTableSearch(avelable);
	}

	@Override
	public void SendBigDataLogin(int iProductID, int iAppVersion, String strUserId)
	{
		// The big-data login goes straight to aBkApi with the given product id, app version and
		// user id.
		aBkApi.SendBigDataLogin(iProductID, iAppVersion, strUserId);
	}
}
