/*
 * Sends an HTTP GET for stock analysis data on a background AsyncTask and parses the body,
 * together with a request key, into a StockAnalysisSSRQItem for a listener. executeQuery passes
 * the key into the new task's constructor, and doInBackground hands it to the parser with the
 * response text. onPostExecute sends the success ID with the item or the failure ID with null.
 * cancelQuery interrupts a running task, which lets the next executeQuery start a fresh one.
 */
package httpRequester.moneyLink.query;

import android.os.AsyncTask;

import httpRequester.moneyLink.MoneyLinkRequester;
import httpRequester.moneyLink.decode.StockAnalysisParser;
import httpRequester.moneyLink.item.StockAnalysisSSRQItem;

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

public class StockAnalysisSSRQQuery extends AsyncTask<URI, Void, StockAnalysisSSRQItem>
{	
	/**
	 * Set once in the constructor and read on the worker thread in doInBackground; it travels from
	 * executeQuery to the parser unchanged.
	 */
	private String requestKey;
	/**
	 * successMessage goes out with the parsed item, failureMessage with null.
	 */
	private int successMessage, failureMessage;
	private MoneyLinkRequester.OnMoneyLinkRequesterListener listener;
	
	@Override
	protected StockAnalysisSSRQItem doInBackground(URI... params) 
	{
		// Only the first URI is used; executeQuery supplies exactly one.
		URI				uri 			= params[0];
		StockAnalysisSSRQItem	return_obj		= null;
		
		HttpClient		client			= new DefaultHttpClient();
		HttpGet			getRequest 		= new HttpGet();
		HttpResponse 	getResponse 	= null;
		
		try {
			
			getRequest.setURI(uri);
			
			HttpParams httpParams = client.getParams();
			// The 1500 ms limit covers opening the connection only; a stalled response read is not
			// bounded here.
			HttpConnectionParams.setConnectionTimeout(httpParams, 1500);
			
			
			getResponse = client.execute(getRequest);
			
			// If cancelled during the request, parsing and the request key are skipped and null
			// returns through finally.
			if( isCancelled() ) 
				return null;
			
			// The parser receives both the body and this task's requestKey; a null from it is
			// reported as failure.
			return_obj = StockAnalysisParser.parserStockAnalysisSSRQ( EntityUtils.toString(getResponse.getEntity()), this.requestKey );
			
		} catch (ClientProtocolException e) {
			aLog.printException("RDLog:", e);
		} catch (IOException e) {
			aLog.printException("RDLog:", e);
		} finally {
			// Shuts the client down after success, exception or cancellation alike.
			client.getConnectionManager().shutdown();
		}
		
		return return_obj;
	}
	
	@Override
	protected void onPostExecute(StockAnalysisSSRQItem result) 
	{		
		super.onPostExecute(result);
		
		// A cancelled task never calls the listener, so a superseded request cannot overwrite
		// newer data.
		if( isCancelled() )	return;
		if( listener == null )	return;
		
		if( result == null )
			listener.sendMBkMessage(failureMessage, null);
		else
			listener.sendMBkMessage(successMessage, result);			
	}
	
	public StockAnalysisSSRQQuery(String requestKey, int onSuccessMessage, int onFailureMessage, MoneyLinkRequester.OnMoneyLinkRequesterListener listener)
	{
		super();
		
		this.requestKey = requestKey;
		this.successMessage = onSuccessMessage;
		this.failureMessage = onFailureMessage;
		this.listener = listener;
	}
	
	/*-
	 * static APIs 
	 *
	 */
	/**	@brief @~english	cancel query
	 * 	@~english	@param lastQuery	last query
	 * 	@~english	@return
	 * 	@~chinese	@return StockAnalysisSSRQQuery
	 */
	public static StockAnalysisSSRQQuery cancelQuery(StockAnalysisSSRQQuery lastQuery)
	{
		if( lastQuery == null )
			return lastQuery;
		
		if( lastQuery.isCancelled() )
			return lastQuery;
		
		// A PENDING task is not cancelled; it keeps its queued request and key.
		if( lastQuery.getStatus().equals(Status.RUNNING) )
			lastQuery.cancel(true);
		
		return lastQuery;
	}
	
	/**	@brief @~english	send query request
	 * 	@~english	@param lastQuery	current query
	 * 	@~english	@param requestKey	query key (request key)
	 * 	@~english	@param request_url	URL string
	 * 	@~english	@param successMessage	message ID
	 * 	@~english	@param failureMessage  message Id
	 * 	@~english	@param listener	send message
	 * 	@~english	@return
	 * 	@~chinese	@return StockAnalysisSSRQQuery
	 */
	public static StockAnalysisSSRQQuery executeQuery(StockAnalysisSSRQQuery lastQuery, String requestKey, String request_url,
												int successMessage, int failureMessage,
												MoneyLinkRequester.OnMoneyLinkRequesterListener listener)
	{
		StockAnalysisSSRQQuery query = lastQuery;
		
		try {
			
			// A held task that is PENDING or RUNNING and not cancelled is returned as is; the new
			// requestKey and URL are dropped, not queued.
			if( lastQuery == null )
			{
				query = new StockAnalysisSSRQQuery(requestKey, successMessage, failureMessage, listener);		    		    		    	
				query.execute(new URI(request_url)) ;
			}
			else
			if( lastQuery.isCancelled() || lastQuery.getStatus().equals(Status.FINISHED))
			{
				// Example: after cancelQuery on a RUNNING task, isCancelled is true, so a new task
				// with this call's key and URL starts.
				query = new StockAnalysisSSRQQuery(requestKey, successMessage, failureMessage, listener);		    		    		    	
				query.execute(new URI(request_url)) ;
			}
		}
		catch(URISyntaxException e)
		{
			aLog.printException("RDLog:", e);
			// The created task never ran; null is returned and the failure ID goes straight to the
			// listener.
			query = null;
			
			listener.sendMBkMessage(failureMessage, null);
		}
		
		return query;
	}
}
