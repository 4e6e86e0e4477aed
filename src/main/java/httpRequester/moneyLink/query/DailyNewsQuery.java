/*
 * Runs one HTTP GET for daily news off the UI thread and hands the parsed FDCDailyNewsArray to a
 * listener as a success or failure message ID. Callers use the static executeQuery and cancelQuery
 * and pass back the task reference they hold. executeQuery starts a new task only when no active
 * one exists. doInBackground fetches and parses the body, and onPostExecute maps a null result to
 * the failure ID.
 */
package httpRequester.moneyLink.query;

import android.os.AsyncTask;

import httpRequester.moneyLink.MoneyLinkRequester;
import httpRequester.moneyLink.decode.DailyNewsParser;
import httpRequester.moneyLink.item.FDCDailyNewsArray;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import midero.LogManager.aLog;

public class DailyNewsQuery extends AsyncTask<URI, Void, FDCDailyNewsArray>
{	
	/**
	 * Fixed per task at construction; the listener gets successMessage with the parsed array, or
	 * failureMessage with null.
	 */
	private int successMessage, failureMessage;
	private MoneyLinkRequester.OnMoneyLinkRequesterListener listener;
	
	@Override
	protected FDCDailyNewsArray doInBackground(URI... params) 
	{
		// Only the first URI is read; executeQuery always supplies exactly one.
		URI				uri 			= params[0];
		FDCDailyNewsArray	return_obj		= null;
		
		// No connection timeout is set on this client, unlike the stock analysis queries, so waits
		// follow the client's defaults.
		HttpClient		client			= new DefaultHttpClient();
		HttpGet			getRequest 		= new HttpGet();
		HttpResponse 	getResponse 	= null;
		
		try {
			
			getRequest.setURI(uri);
			getResponse = client.execute(getRequest);
			
			// Checked after the blocking execute so a cancel issued while waiting skips parsing;
			// the finally block still shuts the client down on this early return.
			if( isCancelled() ) 
				return null;
			
			return_obj = DailyNewsParser.parserDailyNews(EntityUtils.toString(getResponse.getEntity()));
			
		} catch (ClientProtocolException e) {
			aLog.printException("RDLog:", e);
		} catch (IOException e) {
			aLog.printException("RDLog:", e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		return return_obj;
	}
	
	@Override
	protected void onPostExecute(FDCDailyNewsArray result) 
	{		
		super.onPostExecute(result);
		
		if( isCancelled() )	return;
		if( listener == null )	return;
		
		// A null here covers a network exception, cancellation and a parser that yields null
		// alike, so the listener cannot tell these apart.
		if( result == null )
			listener.sendMBkMessage(failureMessage, null);
		else
			listener.sendMBkMessage(successMessage, result);			
	}
	
	public DailyNewsQuery(int onSuccessMessage, int onFailureMessage, MoneyLinkRequester.OnMoneyLinkRequesterListener listener)
	{
		super();
		
		this.successMessage = onSuccessMessage;
		this.failureMessage = onFailureMessage;
		this.listener = listener;
	}
	
	/*-
	 * staticAPI 
	 *
	 */
	/**	@brief @~english cancel current query
	 * 	@~english	@param lastQuery 之前調用query任務
	 * 	@~english	@return
	 * 	@~chinese	@return DailyNewsQuery
	 */
	public static DailyNewsQuery cancelQuery(DailyNewsQuery lastQuery)
	{
		if( lastQuery == null )
			return lastQuery;
		
		if( lastQuery.isCancelled() )
			return lastQuery;
		
		// Only a RUNNING task is cancelled, with interruption; a PENDING or FINISHED task is left
		// as is, and the same reference comes back either way.
		if( lastQuery.getStatus().equals(Status.RUNNING) )
			lastQuery.cancel(true);
		
		return lastQuery;
	}
	
	
	/**	@brief @~english execute query	
	 * 	@~english	@param lastQuery 之前調用query任務
	 * 	@~english	@param request_url   query的URL
	 * 	@~english	@param successMessage query成功的message ID
	 * 	@~english	@param failureMessage query失敗的message ID
	 * 	@~english	@param listener     MoneyLinkRequester.OnMoneyLinkRequesterListener
	 * 	@~english	@return
	 * 	@~chinese	@return DailyNewsQuery
	 */
	public static DailyNewsQuery executeQuery(DailyNewsQuery lastQuery, String request_url,
												int successMessage, int failureMessage,
												MoneyLinkRequester.OnMoneyLinkRequesterListener listener)
	{
		DailyNewsQuery query = lastQuery;
		
		try {
			
			// A held task that is still PENDING or RUNNING and not cancelled is kept: no new
			// request starts, and the new URL, IDs and listener are ignored.
			if( lastQuery == null )
			{
				query = new DailyNewsQuery(successMessage, failureMessage, listener);		    		    		    	
				query.execute(new URI(request_url)) ;
			}
			else
			if( lastQuery.isCancelled() || lastQuery.getStatus().equals(Status.FINISHED))
			{
				query = new DailyNewsQuery(successMessage, failureMessage, listener);		    		    		    	
				query.execute(new URI(request_url)) ;
			}
		}
		catch(URISyntaxException e)
		{
			aLog.printException("RDLog:", e);
			// new URI throws before execute, so the task just built never runs; the caller gets
			// null and the failure ID is sent at once on the calling thread.
			query = null;
			
			listener.sendMBkMessage(failureMessage, null);
		}
		
		return query;
	}
}
