/*
 * Carries market-data and fundamentals events from producers to every registered listener, and
 * delivers them on the thread of one Android Handler. Producers call sendQuoteBKMessage with a
 * BaseInfo whose m_iInfoType picks the event, or sendMBkMessage with an event code and a payload.
 * Each method drops codes outside its own list and posts the rest to the handler's queue. The
 * handler's switch then casts msg.obj to the type that code expects and calls the matching
 * callback on each listener in turn. The listener list is shared by registration, removal and
 * dispatch, and removeHandleMessage clears pending events for every code the two send methods
 * accept.
 */
package renvaTra;

import android.annotation.SuppressLint;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;

import com.midero.aBkManager.aBkApi;
import com.midero.aBkManager.request.AliveInfo;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.JPriceInfo;
import com.midero.aBkManager.request.LoginInfo;
import com.midero.aBkManager.request.MemoryInfo;
import com.midero.aBkManager.request.MinInfo;
import com.midero.aBkManager.request.RecoveryBasicANInfo;
import com.midero.aBkManager.request.RecoveryDividendInfo;
import com.midero.aBkManager.request.RecoveryHeadlineInfo;
import com.midero.aBkManager.request.RecoveryHeadlineTableInfo;
import com.midero.aBkManager.request.RecoveryHistoryInfo;
import com.midero.aBkManager.request.RecoveryMinInfo;
import com.midero.aBkManager.request.RecoverySQLInfo;
import com.midero.aBkManager.request.RecoveryStoryInfo;
import com.midero.aBkManager.request.RecoverySymbolCateInfo;
import com.midero.aBkManager.request.RecoverySymbolKeywordInfo;
import com.midero.aBkManager.request.RecoveryTickInfo;
import com.midero.aBkManager.request.TickInfo;
import com.midero.aBkManager.request.TickPriceVolInfo;

import httpRequester.FDC.item.ETF.FDCETFDRArray;
import httpRequester.FDC.item.ETF.FDCETFInfoItem;
import httpRequester.FDC.item.ETF.FDCETFRegionArray;
import httpRequester.FDC.item.ETF.FDCETFRegionCateArray;
import httpRequester.FDC.item.FDCBrokerOverBSRankArray;
import httpRequester.FDC.item.FDCDailyNewsArray;
import httpRequester.FDC.item.FDCDividendArray;
import httpRequester.FDC.item.FDCSBQuoteItem;
import httpRequester.FDC.item.StockAnalysisSBItem;
import httpRequester.FDC.item.StockAnalysisSBSSRQItem;
import httpRequester.FDC.item.StockFocusIngredientItem;
import httpRequester.iWow.item.StockFinancialItem;
import httpRequester.moneyLink.item.StockAnalysisCBItem;
import httpRequester.moneyLink.item.StockAnalysisFRNItem;
import httpRequester.moneyLink.item.StockAnalysisRelationItem;
import httpRequester.moneyLink.item.StockAnalysisSSRQItem;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import renvaTra.serviceInterface.OnMBkServiceInterface;
import renvaTra.serviceListener.OnMBkServiceListener;

/**
 * Binder that keeps a reference to its MBkService. Clients register listeners through it and get
 * that same service back, typed as OnMBkServiceInterface.
 */
public class MBkServiceBinder extends Binder
{
	/**
	 * Set once in the constructor. Both registration paths return it, a new registration calls
	 * resetConnection on it, and a successful removal calls waitSync on it.
	 */
	private MBkService service;
	/**
	 * Copy-on-write list. Each for loop in the handler walks a snapshot, so a listener that
	 * registers or unregisters while an event is being delivered causes no
	 * ConcurrentModificationException and does not change the current loop. The changed set
	 * applies from the next message on.
	 */
	private CopyOnWriteArrayList<OnMBkServiceListener> listeners;

	/**
	 * The handler field initializer runs after super() and before the two assignments below. The
	 * Handler therefore binds to the Looper of the thread that constructs this binder, and
	 * Handler() throws if that thread has none.
	 */
	public MBkServiceBinder( MBkService service )
	{
		super();

		this.service = service;
		this.listeners = new CopyOnWriteArrayList<OnMBkServiceListener>();
	}

	/**
	 * Returns the same service object whether or not the listener is new. Only a listener not
	 * already in the list triggers resetConnection. Example: registering listener A twice adds A
	 * once and resets the connection once.
	 */
	public OnMBkServiceInterface registerMBkServiceListener( OnMBkServiceListener listener )
	{
		// contains compares with equals. Without this check a listener could sit in the list twice
		// and receive every event twice.
		if( true == this.listeners.contains( listener ))
			return ( OnMBkServiceInterface )this.service;
		
		// The listener joins the list before resetConnection runs. Every message the handler
		// delivers from here on reaches it, including any message posted while resetConnection
		// runs.
		this.listeners.add( listener );

		this.service.resetConnection();

		// This is the same object as in the early return above. Returning it without a cast
		// compiles only because MBkService is assignable to OnMBkServiceInterface.
		return service;
	}

	/**
	 * Removes every queued, not yet delivered message with the listed codes, whatever its payload.
	 * A message already inside handleMessage still finishes. Checked against both send methods,
	 * the list covers all 29 quote types of sendQuoteBKMessage and all codes of sendMBkMessage, so
	 * no accepted event can arrive after this returns unless it is posted again.
	 */
	public void removeHandleMessage(){
		handler.removeMessages(5001);
		handler.removeMessages(5002);
		handler.removeMessages(5003);
		handler.removeMessages(4);
		handler.removeMessages(51);
		handler.removeMessages(0);
		handler.removeMessages(6);
		handler.removeMessages(2);
		handler.removeMessages(9);
		handler.removeMessages(1);
		handler.removeMessages(52);
		handler.removeMessages(53);
		handler.removeMessages(13);
		handler.removeMessages(15);
		handler.removeMessages(37);
		handler.removeMessages(41);
		handler.removeMessages(11);
		handler.removeMessages(59);
		handler.removeMessages(55);
		handler.removeMessages(17);
		handler.removeMessages(19);
		handler.removeMessages(21);
		handler.removeMessages(49);
		handler.removeMessages(26);
		handler.removeMessages(28);
		handler.removeMessages(25);
		handler.removeMessages(31);
		handler.removeMessages(33);
		handler.removeMessages(35);
		handler.removeMessages(47);
		handler.removeMessages(57);
		handler.removeMessages(60);
		
		//for 基本面 message
		handler.removeMessages(5101);
		// Fundamentals codes 5101 and 5102 are accepted by sendMBkMessage but have no case in
		// handleMessage. They are cleared here together with their handled neighbours.
		handler.removeMessages(5102);
		handler.removeMessages(5103);
		handler.removeMessages(5104);
		handler.removeMessages(5105);
		handler.removeMessages(5106);
		handler.removeMessages(5107);
		handler.removeMessages(5108);
		handler.removeMessages(5109);
		handler.removeMessages(5110);
		handler.removeMessages(5111);
		handler.removeMessages(5112);
		handler.removeMessages(5113);
		handler.removeMessages(5114);
		handler.removeMessages(5115);
		handler.removeMessages(5116);
		handler.removeMessages(5117);
		handler.removeMessages(5118);
		handler.removeMessages(5119);
		handler.removeMessages(5120);
		handler.removeMessages(5121);
		handler.removeMessages(5122);
		handler.removeMessages(5123);
		handler.removeMessages(5124);
		
		// Codes 5145 to 5148 also pass sendMBkMessage's filter and fall to the default branch of
		// handleMessage. Removing them keeps the list aligned with that filter.
		handler.removeMessages(5145);
		handler.removeMessages(5146);
		handler.removeMessages(5147);
		handler.removeMessages(5148);

		handler.removeMessages(5125);
		handler.removeMessages(5126);
		handler.removeMessages(5137);
		handler.removeMessages(5138);
		handler.removeMessages(5127);
		handler.removeMessages(5128);
		handler.removeMessages(5139);
		handler.removeMessages(5140);
		handler.removeMessages(5129);
		handler.removeMessages(5130);
		handler.removeMessages(5131);
		handler.removeMessages(5132);
		handler.removeMessages(5133);
		handler.removeMessages(5134);
		handler.removeMessages(5135);
		handler.removeMessages(5136);
		
		handler.removeMessages(5141);
		handler.removeMessages(5142);
		handler.removeMessages(5143);
		handler.removeMessages(5144);

		handler.removeMessages(5152);
		handler.removeMessages(5153);
		handler.removeMessages(5154);
		handler.removeMessages(5155);
		handler.removeMessages(5156);
		handler.removeMessages(5157);
		handler.removeMessages(5158);
		handler.removeMessages(5159);
		
		handler.removeMessages(5150);
		handler.removeMessages(5151);

		handler.removeMessages(5160);
		handler.removeMessages(5161);
		handler.removeMessages(5162);
		handler.removeMessages(5163);

		// Code 5450 carries a String that is handed to onMessage.
		handler.removeMessages(5450);
	}

	// Dispatches each service event to all registered listeners
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() 
	{
		// Runs on the handler's Looper thread, one message at a time, so listeners are called
		// there in list order and never concurrently with each other. If a listener or a cast
		// throws, the remaining listeners for that message are skipped and the exception leaves
		// the Looper.
		@Override
		public void handleMessage ( final Message msg )
		{
		    // Each case casts msg.obj to the one type its sender must use for that code. A
		    // mismatch throws ClassCastException here, on the handler thread, and not at the send
		    // call.
		    switch ( msg.what )
		    {
		    	// Codes below 100 come through sendQuoteBKMessage, so msg.obj is the BaseInfo
		    	// subclass whose m_iInfoType equals msg.what. Here it is a MemoryInfo, and its
		    	// service ID, symbol and item numbers are passed on.
		    	case 0 :
		    	{
    	    		MemoryInfo info = ( MemoryInfo ) msg.obj;
    	    		// The iterator is taken from the copy-on-write list at this point. Listeners
    	    		// added after this line miss this message.
    	    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) 
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
    	    			listener.onNewMemory( info.m_byServiceID, info.m_strSymbolID, info.m_alItemNo );
	    		    }
    	    		break;
		    	}
		    	// Codes 1 and 2 pass only the service ID and symbol of the TickInfo or MinInfo,
		    	// not any price fields.
		    	case 1 :
		    	{
    	    		TickInfo info = ( TickInfo ) msg.obj;
    	    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) 
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
    	    			listener.onNewTick( info.m_byServiceID, info.m_strSymbolID );
	    		    }
    	    		break;
		    	}
			
		    	case 2 :
		    	{
    	    		MinInfo info = ( MinInfo )msg.obj;
    	    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) 
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
    	    			listener.onNewMinTick( info.m_byServiceID, info.m_strSymbolID );
	    		    }
    	    		break;
		    	}
		    	// Reads the same MemoryInfo fields as code 0 but calls onMemoryRecovery instead of
		    	// onNewMemory.
		    	case 6 :
		    	{
    	    		MemoryInfo info = ( MemoryInfo ) msg.obj;
    	    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) 
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
    	    			listener.onMemoryRecovery( info.m_byServiceID, info.m_strSymbolID, info.m_alItemNo );
	    		    }
    	    		break;
		    	}
		    	// SQL recovery passes the info's identifier and type, not a service ID and symbol.
		    	case 25 :
		    	{
		    		RecoverySQLInfo sqlInfo = ( RecoverySQLInfo ) msg.obj;
		    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) 
		    		{
		    			OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
		    			listener.onSQLRecovery( sqlInfo.m_iIdentify, sqlInfo.m_byType );
		    		}
		    		break;
		    	}
		    	// The whole LoginInfo is handed over, so every listener receives the same
		    	// instance.
		    	case 26 :
		    	{
		    		LoginInfo info = ( LoginInfo ) msg.obj;

		    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) 
		    		{
		    			OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
		    			listener.onLoginRecovery( info );
		    		}
		    		break;
		    	}
		    	// Codes 11, 55 and 59 all carry a RecoverySymbolKeywordInfo and all reach
		    	// onSymbolKeywordRecovery. The code itself is not passed on.
		    	case 11 :
		    	case 55 :
		    	case 59 :
		    	{
		    		RecoverySymbolKeywordInfo symbolKeyword = ( RecoverySymbolKeywordInfo ) msg.obj;
		    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) 
		    		{
		    			OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
		    			listener.onSymbolKeywordRecovery( symbolKeyword );
		    		}
		    		break;
		    	}
		    	// Likewise, codes 17, 19, 21 and 49 all carry a RecoverySymbolCateInfo and reach
		    	// onCatalogListRecovery without the code.
		    	case 17 :
		    	case 19 :
		    	case 21 :
		    	case 49 :
		    	{
		    		RecoverySymbolCateInfo cateInfo = ( RecoverySymbolCateInfo ) msg.obj;
		    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) 
		    		{
		    			OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
		    			listener.onCatalogListRecovery( cateInfo );
		    		}
		    		break;
		    	}
		    	
		    	// Only the m_bIsGot flag of a plain BaseInfo is read.
		    	case 57 :
		    	{
		    		BaseInfo info = ( BaseInfo ) msg.obj;
		    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) 
		    		{
		    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
		    			listener.onBigDataLoginRecovery( info.m_bIsGot );
		    		}
		    		break;
		    	}
		    	case 47 :			// JPrice 
		    	{
		    		JPriceInfo info = (JPriceInfo) msg.obj;
		    		for(Iterator iterator = listeners.iterator(); iterator.hasNext(); )
		    		{
		    			OnMBkServiceListener listener = (OnMBkServiceListener) iterator.next();
		    			// Passes the service ID and the m_JPGroupSet field of the JPriceInfo.
		    			listener.onJPriceRecovery( info.m_byServiceID , info.m_JPGroupSet ) ;
		    		}
		    		break;
		    	}
		    	// The cast to TickPriceVolInfo checks the runtime type even though only BaseInfo
		    	// fields are read afterwards. An object sent with type 53 that is not a
		    	// TickPriceVolInfo throws here. Cases 13, 9 and 41 follow the same pattern with
		    	// their own subclasses.
		    	case 53 :
		    	{
    	    		BaseInfo info = ( TickPriceVolInfo ) msg.obj;
    	    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) 
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
    	    			listener.onTickPriceVolumeRecovery( info.m_byServiceID, info.m_strSymbolID );
	    		    }
    	    		break;
		    	}
		    	case 28 :
		    	{
		    		AliveInfo info = ( AliveInfo) msg.obj;
		    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) 
		    		{
		    			OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
		    			listener.onAliveRecovery( info );
		    		}
		    		break;
		    	}
		    	// Codes 31, 33 and 35 hand the whole headline-table, headline or story object to
		    	// each listener without unpacking it.
		    	case 31 :
		    	{
		    		RecoveryHeadlineTableInfo info = (RecoveryHeadlineTableInfo) msg.obj;
		    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) 
		    		{
		    			OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
		    			listener.onHeadlineTableRecovery( info );
		    		}
		    		break;
		    	}
		    	case 33 :
		    	{
		    		RecoveryHeadlineInfo info = (RecoveryHeadlineInfo) msg.obj;
		    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) 
		    		{
		    			OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
		    			listener.onHeadlineRecovery( info );
		    		}
		    		break;
		    	}
		    	case 35 :
		    	{
		    		RecoveryStoryInfo info = (RecoveryStoryInfo) msg.obj;
		    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) 
		    		{
		    			OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
		    			listener.onStoryRecovery( info );
		    		}
		    		break;
		    	}
		    	// Adds the history type and item number to the usual service ID and symbol. Code
		    	// 15 below passes the history type but no item number.
		    	case 37 :
		    	{
		    		RecoveryBasicANInfo info = (RecoveryBasicANInfo) msg.obj;
		    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
		    		{
		    			OnMBkServiceListener listener = (OnMBkServiceListener) iterator.next();
		    			listener.onBasicANRecovery( info.m_byServiceID, info.m_strSymbolID, info.m_ihistoryType, info.m_itemNO) ;
		    		}
		    		break;
		    	}
		    	case 15 :
		    	{
		    		RecoveryHistoryInfo info = (RecoveryHistoryInfo) msg.obj;
		    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
		    		{
		    			OnMBkServiceListener listener =	(OnMBkServiceListener) iterator.next();
		    			listener.onHistoryRecovery( info.m_byServiceID, info.m_strSymbolID, info.m_ihistoryType) ;
		    		}
		    		break;
		    	}
		    	case 13 :
		    	{
		    		BaseInfo info = (RecoveryMinInfo) msg.obj;
		    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
		    		{
		    			OnMBkServiceListener listener = (OnMBkServiceListener) iterator.next();
		    			listener.onMinTickRecovery( info.m_byServiceID, info.m_strSymbolID);
		    		}
		    		break;
		    	}
		    	case 9 :
		    	{
		    		BaseInfo info = (RecoveryTickInfo) msg.obj;
		    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
		    		{
		    			OnMBkServiceListener listener = (OnMBkServiceListener) iterator.next();
		    			listener.onTickRecovery( info.m_byServiceID, info.m_strSymbolID);
		    		}
		    		break;
		    	}
		    	case 41 : 
		    	{
		    		BaseInfo info = (RecoveryDividendInfo) msg.obj;
		    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
		    		{
		    			OnMBkServiceListener listener = (OnMBkServiceListener) iterator.next();
		    			listener.onDividendRecovery( info.m_byServiceID, info.m_strSymbolID);
		    		}
		    		break;
		    	}
		    	// Reads m_strCommodityID, not m_strSymbolID, from a plain BaseInfo, together with
		    	// the service ID.
		    	case 60 :
		    	{
		    		BaseInfo futInfo = ( BaseInfo ) msg.obj;
		    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); ) 
		    		{
		    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
		    			listener.onFutureStatusExpireRecovery( futInfo.m_byServiceID, futInfo.m_strCommodityID );
		    		}
		    		break;
		    	}
		    	// Connection events 5001 to 5003 carry no payload. sendMBkMessage posts them as
		    	// empty messages when obj is null, and these cases never read msg.obj.
		    	case 5001 :
    	    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
    	    		{
	    	    		OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
	    	    		listener.onF1NetServerStartConnect();
    	    		}
    	    		break;
    	    		
    	    	case 5002 :
    	    		// 重新訂閱市場狀態
    	    		aBkApi.ReSubscribeMarketStatus();
    	    		
    	    		// The resubscription call just above runs on the handler thread before this
    	    		// loop. Listeners hear onF1NetServerIsConnected only after that call returns.
    	    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
    	    		{
	    	    		OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
	    	    		listener.onF1NetServerIsConnected();
    	    		}
    	    		break;
    	    	case 5003 :
    	    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
    	    		{
	    	    		OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
	    	    		listener.onF1NetServerIsDisconnect();
    	    		}
    	    		break;
    	    		
    	    	// The cast to String accepts null. If sendMBkMessage was given a null obj, each
    	    	// listener receives null.
    	    	case 5450 :
    	    		for ( Iterator iterator = listeners.iterator(); iterator.hasNext(); )
    	    		{
	    	    		OnMBkServiceListener listener = ( OnMBkServiceListener )iterator.next();
	    	    		listener.onMessage(( String )msg.obj );
    	    		}
    	    		break;
		    	// 基本面資訊
    	    	case 5103 :
    	    	{
    	    		// The fundamentals codes handled here come in pairs. The lower code carries
    	    		// the result and the next code reports failure. For example, 5103 gives its
    	    		// Vector to onRequestAfterMarketTWSEBuySellRecovery and 5104 calls
    	    		// onRequestAfterMarketTWSEBuySellError.
    	    		Vector vecAfterMarketInfoSet = ( Vector ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestAfterMarketTWSEBuySellRecovery( vecAfterMarketInfoSet );
    	    		} 
    	    		break;
    	    	}
    	    	// Error cases like this one never read msg.obj, so they work with an empty
    	    	// message.
    	    	case 5104 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestAfterMarketTWSEBuySellError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5105 : 
    	    	{
    	    		Vector vecAfterMarketInfoSet = ( Vector ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestAfterMarketOTCBuySellRecovery( vecAfterMarketInfoSet );
    	    		} 
    	    		break;
    	    	}
    	    	case 5106 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestAfterMarketOTCBuySellError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5107 : 
    	    	{
    	    		Vector vecAfterMarketInfoSet = ( Vector ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestAfterMarketTWSEDeficitRecovery( vecAfterMarketInfoSet );
    	    		} 
    	    		break;
    	    	}
    	    	case 5108 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestAfterMarketTWSEDeficitError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5109 : 
    	    	{
    	    		Vector vecAfterMarketInfoSet = ( Vector ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestAfterMarketOTCDeficitRecovery( vecAfterMarketInfoSet );
    	    		} 
    	    		break;
    	    	}
    	    	case 5110 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestAfterMarketOTCDeficitError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5111 : 
    	    	{
    	    		Vector vecAfterMarketInfoSet = ( Vector ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestAfterMarketForeignBuyerRankRecovery( vecAfterMarketInfoSet );
    	    		} 
    	    		break;
    	    	}
    	    	case 5112 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestAfterMarketForeignBuyerRankError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5113 : 
    	    	{
    	    		Vector vecAfterMarketInfoSet = ( Vector ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestAfterMarketTrustBuyerRankRecovery( vecAfterMarketInfoSet );
    	    		} 
    	    		break;
    	    	}
    	    	case 5114 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestAfterMarketTrustBuyerRankError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5115 : 
    	    	{
    	    		Vector vecAfterMarketInfoSet = ( Vector ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestAfterMarketPrivateBuyerRankRecovery( vecAfterMarketInfoSet );
    	    		} 
    	    		break;
    	    	}
    	    	case 5116 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestAfterMarketPrivateBuyerRankError();
    	    		} 
    	    		break;
    	    	}
    	    	// Code 5117 carries one StockFinancialItem. Its partner 5118 reports failure with
    	    	// no detail.
    	    	case 5117 :
    	    	{
    	    		StockFinancialItem stockFinancialItem = ( StockFinancialItem ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockFinancialDataRecovery( stockFinancialItem );
    	    		} 
    	    		break;
    	    	}
    	    	case 5118 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockFinancialDataError();
    	    		} 
    	    		break;
    	    	}
    	    	// Codes 5119 and 5121 each pass a raw List through unchanged. Code 5123 carries
    	    	// the news body as a String.
    	    	case 5119 :
    	    	{
    	    		List stocksNews = ( List ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockLastNewsRecovery( stocksNews );
    	    		} 
    	    		break;
    	    	}
    	    	case 5120 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockLastNewsError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5121 :
    	    	{
    	    		List stocksNews = ( List ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockNewsRecovery( stocksNews );
    	    		} 
    	    		break;
    	    	}
    	    	case 5122 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockNewsError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5123 :
    	    	{
    	    		String stocksNewsContent = ( String ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStocksNewContentRecovery( stocksNewsContent );
    	    		} 
    	    		break;
    	    	}
    	    	case 5124 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStocksNewContentError();
    	    		} 
    	    		break;
    	    	}
    	    	// The cases are not in numeric order: the 5137 to 5140 pairs sit among the 5125 to
    	    	// 5130 pairs. A switch matches by value, so the placement has no effect.
    	    	case 5125 : 
    	    	{
    	    		StockAnalysisCBItem StockAnalysisCBItem = ( StockAnalysisCBItem ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockAnalysisCBRecovery( StockAnalysisCBItem );
    	    		} 
    	    		break;
    	    	}
    	    	case 5137 : 
    	    	{
    	    		StockAnalysisSBItem stockAnalysisSBItem = ( StockAnalysisSBItem ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockAnalysisSBRecovery( stockAnalysisSBItem );
    	    		} 
    	    		break;
    	    	}
    	    	case 5126 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockAnalysisCBError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5138 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockAnalysisSBError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5127 : 
    	    	{
    	    		StockAnalysisSSRQItem stockAnalysisSSRQItem = ( StockAnalysisSSRQItem ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockAnalysisSSRQRecovery( stockAnalysisSSRQItem );
    	    		} 
    	    		break;
    	    	}
    	    	case 5139 : 
    	    	{
    	    		StockAnalysisSBSSRQItem StockAnalysisSBSSRQItem = ( StockAnalysisSBSSRQItem ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockAnalysisSBSSRQRecovery( StockAnalysisSBSSRQItem );
    	    		} 
    	    		break;
    	    	}
    	    	case 5129 : 
    	    	{
    	    		StockAnalysisRelationItem stockAnalysisRelationItem = ( StockAnalysisRelationItem ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockAnalysisRelationRecovery( stockAnalysisRelationItem );
    	    		} 
    	    		break;
    	    	}
    	    	case 5128 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockAnalysisSSRQError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5140 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockAnalysisSBSSRQError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5130 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockAnalysisRelationError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5131 : 
    	    	{
    	    		StockAnalysisFRNItem stockAnalysisFRNItem = ( StockAnalysisFRNItem ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockAnalysisFRNRecovery( stockAnalysisFRNItem );
    	    		} 
    	    		break;
    	    	}
    	    	case 5132 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockAnalysisFRNError();
    	    		} 
    	    		break;
    	    	}
    	    	// The daily-news array is unpacked, and its category ID and news list go out as
    	    	// two arguments. Code 5135 does the same for the last-news variant.
    	    	case 5133 : 
    	    	{
    	    		FDCDailyNewsArray dailyNewsArray = (FDCDailyNewsArray) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestDailyNewsRecovery( dailyNewsArray.m_nCategoryId, dailyNewsArray.m_DailyNewsList );
    	    		} 
    	    		break;
    	    	}
    	    	// Unlike most error codes, 5134, 5136 and 5144 carry an Integer error ID, so the
    	    	// sender must pass a non-null Integer. sendMBkMessage turns a null obj into an
    	    	// empty message, and unboxing that null here would throw NullPointerException.
    	    	case 5134 : 
    	    	{
    	    		int iErrorId = ( Integer ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestDailyNewsError( iErrorId );
    	    		} 
    	    		break;
    	    	}
    	    	case 5135 : 
    	    	{
    	    		FDCDailyNewsArray dailyNewsArray = (FDCDailyNewsArray) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestDailyLastNewsRecovery( dailyNewsArray.m_nCategoryId, dailyNewsArray.m_DailyNewsList );
    	    		} 
    	    		break;
    	    	}
    	    	case 5136 : 
    	    	{
    	    		int iErrorId = ( Integer ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestDailyLastNewsError( iErrorId );
    	    		} 
    	    		break;
    	    	}
    	    	case 5141 : 
    	    	{
    	    		FDCDividendArray dividendArray = (FDCDividendArray) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestDividendRecovery( dividendArray );
    	    		} 
    	    		break;
    	    	}
    	    	case 5142 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestDividendError();
    	    		} 
    	    		break;
    	    	}
    	    	// Passes the array's iDays field alongside the array itself.
    	    	case 5143 : 
    	    	{
    	    		FDCBrokerOverBSRankArray brokerOverBSArray = (FDCBrokerOverBSRankArray) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestBrokerOverBSRankRecovery( brokerOverBSArray.iDays, brokerOverBSArray );
    	    		} 
    	    		break;
    	    	}
    	    	case 5144 : 
    	    	{
    	    		int iErrorId = ( Integer ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestBrokerOverBSRankError( iErrorId );
    	    		} 
    	    		break;
    	    	}
    	    	// The pairing still holds from here on: 5150 carries the result and 5151 reports
    	    	// the error, and 5152/5153 through 5162/5163 follow the same pattern.
    	    	case 5150 : 
    	    	{
    	    		StockFocusIngredientItem stockFocusIngredientItem = ( StockFocusIngredientItem ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockFocusIngredientRecovery( stockFocusIngredientItem );
    	    		} 
    	    		break;
    	    	}
    	    	case 5151 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockFocusIngredientError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5152 : 
    	    	{
    	    		FDCETFInfoItem fdcEtfInfoItem = ( FDCETFInfoItem ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestETFInfoRecovery( fdcEtfInfoItem );
    	    		} 
    	    		break;
    	    	}
    	    	case 5153 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestETFInfoError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5154 : 
    	    	{
    	    		FDCETFDRArray fdcEtfDRArray = ( FDCETFDRArray ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestETFDRRecovery( fdcEtfDRArray );
    	    		} 
    	    		break;
    	    	}
    	    	case 5155 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestETFDRError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5156 : 
    	    	{
    	    		FDCETFRegionCateArray fdcEtfRegionCateArray = ( FDCETFRegionCateArray ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestETFRegionCateRecovery( fdcEtfRegionCateArray );
    	    		} 
    	    		break;
    	    	}
    	    	case 5157 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestETFRegionCateError();
    	    		} 
    	    		break;
    	    	}
    	    	case 5158 : 
    	    	{
    	    		FDCETFRegionArray fdcEtfRegionArray = ( FDCETFRegionArray ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestETFRegionRecovery( fdcEtfRegionArray );
    	    		} 
    	    		break;
    	    	}
    	    	case 5159 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestETFRegionError();
    	    		} 
    	    		break;
    	    	}
    	    	// Codes 5160 and 5162 both carry an FDCSBQuoteItem but reach different callbacks,
    	    	// the ETF one and the StkTrs one. Only the code tells them apart, so a sender must
    	    	// choose the code carefully.
    	    	case 5160 : 
    	    	{
    	    		FDCSBQuoteItem fdcSBQuoteItem = ( FDCSBQuoteItem ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockSBQuoteETFRecovery( fdcSBQuoteItem );
    	    		} 
    	    		break;
    	    	}
    	    	case 5161 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockSBQuoteETFError();
    	    		} 
    	    		break;
    	    	}
    	    	
    	    	case 5162 : 
    	    	{
    	    		FDCSBQuoteItem fdcSBQuoteItem = ( FDCSBQuoteItem ) msg.obj;
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockSBQuoteStkTrsRecovery( fdcSBQuoteItem );
    	    		} 
    	    		break;
    	    	}
    	    	case 5163 : 
    	    	{
    	    		for ( Iterator	iterator = listeners.iterator(); iterator.hasNext();)
    	    		{
    	    			OnMBkServiceListener listener = ( OnMBkServiceListener ) iterator.next();
    	    			listener.onRequestStockSBQuoteStkTrsError();
    	    		} 
    	    		break;
    	    	}
		    	// Accepted codes with no case above end up here: 4, 51 and 52 from
		    	// sendQuoteBKMessage, and 5101, 5102 and 5145 to 5148 from sendMBkMessage.
		    	// Handler's own handleMessage does nothing, so no listener is called.
		    	default :
		    	{
		    		super.handleMessage( msg );
		    		break;
		    	}
		    }
		}
	};
	/**
	 * Posts an event code and an optional payload to the handler. Handler queues accept posts from
	 * any thread, and this method returns before any listener runs.
	 */
	public void sendMBkMessage( int iWhat, Object obj )
	{
		// The accepted codes are 5001 to 5003, 5450, 5101 to 5148 and 5150 to 5163; every other
		// code returns without posting. Example: sendMBkMessage(5149, x) is dropped, and
		// sendMBkMessage(47, info) is dropped as well, because quote types must go through
		// sendQuoteBKMessage.
		switch ( iWhat ) 
		{
			case 5001:
			case 5002:
			case 5003:
			case 5450:
			case 5101:
			case 5102:
			case 5103:
			case 5104:
			case 5105:
			case 5106:
			case 5107:
			case 5108:
			case 5109:
			case 5110:
			case 5111:
			case 5112:
			case 5113:
			case 5114:
			case 5115:
			case 5116:
			case 5117:
			case 5118:
			case 5119:
			case 5120:
			case 5121:
			case 5122:
			case 5123:
			case 5124:
			case 5125:
			case 5126:
			case 5127:
			case 5128:
			case 5129:
			case 5130:
			case 5131:
			case 5132:
			case 5133:
			case 5134:
			case 5135:
			case 5136:
			case 5137:
			case 5138:
			case 5139:
			case 5140:
			case 5141:
			case 5142:
			case 5143:
			case 5144:
			case 5145:
			case 5146:
			case 5147:
			case 5148:
			case 5150:
			case 5151:
			case 5152:
			case 5153:
			case 5154:
			case 5155:
			case 5156:
			case 5157:
			case 5158:
			case 5159:
			case 5160:
			case 5161:
			case 5162:
			case 5163:
				break;
    						
			default :
    				return;
		}
		
		// A null payload becomes an empty message whose obj is null. Cases that cast obj, such as
		// 5103's Vector, then pass null on to the listeners.
		if ( null == obj )
		{
			this.handler.sendEmptyMessage( iWhat );
		}
		else
		{
			// obtainMessage takes a Message from the shared pool with what and obj set, and
			// sendToTarget queues it on this handler.
			this.handler.obtainMessage( iWhat, obj ).sendToTarget();
		}
	}
	/**
	 * On this path the info object is both the payload and, through m_iInfoType, the message code.
	 * The handler's cast for that code must therefore match the object's runtime class; for
	 * example, an object sent as type 9 must be a RecoveryTickInfo.
	 */
	public void sendQuoteBKMessage(BaseInfo baseInfo)
	{
		// A null info is ignored, because there is no type to read.
		if (null == baseInfo)
			return;

		// Types outside these 29 values fall out of the switch without posting, since there is no
		// default branch.
		switch (baseInfo.m_iInfoType)
		{
			case 0:
			case 1:
			case 2:
			case 4:
			case 6:
			case 9:
			case 11:
			case 13:
			case 15:
			case 17:
			case 19:
			case 21:
			case 25:
			case 26:
			case 28:
			case 31:
			case 33:
			case 35:
			case 37:
			case 41:
			case 47:
			case 49:
			case 51:
			case 52:
			case 53:
			case 55:
			case 57:
			case 59:
			case 60:
				// Codes 4, 51 and 52 pass this filter and are posted, but handleMessage has no
				// case for them and calls no listener.
				this.handler.obtainMessage( baseInfo.m_iInfoType, baseInfo ).sendToTarget();
				break;
		}
	}
	
	/**
	 * Removes the listener if it is present, and only then calls waitSync on the service. An
	 * unknown listener is a no-op. Because dispatch walks a snapshot, a message already being
	 * delivered may still reach a listener that was just removed.
	 */
	public void unregisterMBkServiceListener( OnMBkServiceListener listener )
	{
		if( true == this.listeners.contains( listener ))
		{
			this.listeners.remove( listener );
			// waitSync runs on the calling thread, after the listener has left the list, and not
			// on the handler thread.
			this.service.waitSync();
		}
	}
}
