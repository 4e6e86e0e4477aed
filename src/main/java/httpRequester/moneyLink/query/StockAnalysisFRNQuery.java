/*
 * Performs a background HTTP GET whose body is parsed into a StockAnalysisFRNItem and reported to
 * a listener as a success or failure message ID. executeQuery creates and starts a task only when
 * the caller's held task is absent, cancelled or finished. cancelQuery interrupts a running task.
 * The result travels from doInBackground to onPostExecute, where null always means failure.
 */
package httpRequester.moneyLink.query;

import android.os.AsyncTask;

import httpRequester.moneyLink.MoneyLinkRequester;
import httpRequester.moneyLink.decode.StockAnalysisParser;
import httpRequester.moneyLink.item.StockAnalysisFRNItem;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import midero.LogManager.aLog;

public class StockAnalysisFRNQuery extends AsyncTask<URI, Void, StockAnalysisFRNItem>
{	
	/**
	 * Copied from executeQuery's arguments and fixed for the task's lifetime; a later call with
	 * other IDs does not change a task that is still active.
	 */
	private int successMessage, failureMessage;
	private MoneyLinkRequester.OnMoneyLinkRequesterListener listener;
	
	@Override
	protected StockAnalysisFRNItem doInBackground(URI... params) 
	{
		// An empty params array would throw here; executeQuery always passes one URI.
		URI				uri 			= params[0];
		StockAnalysisFRNItem	return_obj		= null;
		
		HttpClient		client			= new DefaultHttpClient();
		HttpGet			getRequest 		= new HttpGet();
		HttpResponse 	getResponse 	= null;
		
		try {
			
			getRequest.setURI(uri);
			
			HttpParams httpParams = client.getParams();
			// 1500 ms bounds connection setup only, not reading the response.
			HttpConnectionParams.setConnectionTimeout(httpParams, 1500);
			
			
			getResponse = client.execute(getRequest);
			
			// Skips parsing once cancelled; the return still passes through finally, so the
			// connection manager is shut down.
			if( isCancelled() ) 
				return null;
			
			// Any ClientProtocolException or IOException from execute or from reading the body
			// leaves return_obj null, which becomes the failure message.
			return_obj = StockAnalysisParser.parserStockAnalysisFRN(EntityUtils.toString(getResponse.getEntity()));
			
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
	protected void onPostExecute(StockAnalysisFRNItem result) 
	{		
		super.onPostExecute(result);
		
		if( isCancelled() )	return;
		if( listener == null )	return;
		
		// A non-null parsed item sends the success ID with that item; a null result sends the
		// failure ID with null.
		if( result == null )
			listener.sendMBkMessage(failureMessage, null);
		else
			listener.sendMBkMessage(successMessage, result);			
	}
	
	public StockAnalysisFRNQuery(int onSuccessMessage, int onFailureMessage, MoneyLinkRequester.OnMoneyLinkRequesterListener listener)
	{
		super();
		
		this.successMessage = onSuccessMessage;
		this.failureMessage = onFailureMessage;
		this.listener = listener;
	}
	
	/*-
	 * static APIs 
	 *
	 */
	public static StockAnalysisFRNQuery cancelQuery(StockAnalysisFRNQuery lastQuery)
	{
		if( lastQuery == null )
			return lastQuery;
		
		if( lastQuery.isCancelled() )
			return lastQuery;
		
		// Tasks that are PENDING or FINISHED pass through untouched; the reference is returned so
		// the caller can keep holding it.
		if( lastQuery.getStatus().equals(Status.RUNNING) )
			lastQuery.cancel(true);
		
		return lastQuery;
	}
	
	public static StockAnalysisFRNQuery executeQuery(StockAnalysisFRNQuery lastQuery, String request_url,
												int successMessage, int failureMessage,
												MoneyLinkRequester.OnMoneyLinkRequesterListener listener)
	{
		StockAnalysisFRNQuery query = lastQuery;
		
		try {
			
			// Both branches build and start an identical task; a held task that is PENDING or
			// RUNNING and not cancelled is returned instead, and this request is dropped.
			if( lastQuery == null )
			{
				query = new StockAnalysisFRNQuery(successMessage, failureMessage, listener);		    		    		    	
				query.execute(new URI(request_url)) ;
			}
			else
			if( lastQuery.isCancelled() || lastQuery.getStatus().equals(Status.FINISHED))
			{
				query = new StockAnalysisFRNQuery(successMessage, failureMessage, listener);		    		    		    	
				query.execute(new URI(request_url)) ;
			}
		}
		catch(URISyntaxException e)
		{
			aLog.printException("RDLog:", e);
			// The unstarted task is discarded and null returned, so the caller's next executeQuery
			// begins from a fresh task.
			query = null;
			
			listener.sendMBkMessage(failureMessage, null);
		}
		
		return query;
	}
}
