/*
 * Loads stock analysis relation data over HTTP on an AsyncTask worker thread, parses the body into
 * a StockAnalysisRelationItem and posts it to a listener under a caller-chosen message ID. Callers
 * keep the task returned by executeQuery and give it back to executeQuery or cancelQuery. A new
 * request starts only once the previous one is cancelled or finished. doInBackground returns null
 * on any caught network error or cancellation, and onPostExecute turns that null into the failure
 * message.
 */
package httpRequester.moneyLink.query;

import android.os.AsyncTask;

import httpRequester.moneyLink.MoneyLinkRequester;
import httpRequester.moneyLink.decode.StockAnalysisParser;
import httpRequester.moneyLink.item.StockAnalysisRelationItem;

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

public class StockAnalysisRelationQuery extends AsyncTask<URI, Void, StockAnalysisRelationItem>
{	
	/**
	 * Message IDs that the listener receives: successMessage carries the parsed item,
	 * failureMessage carries null.
	 */
	private int successMessage, failureMessage;
	private MoneyLinkRequester.OnMoneyLinkRequesterListener listener;
	
	@Override
	protected StockAnalysisRelationItem doInBackground(URI... params) 
	{
		// Reads only the first URI; executeQuery always starts the task with exactly one.
		URI				uri 			= params[0];
		StockAnalysisRelationItem	return_obj		= null;
		
		// A new client is made per task and shut down in finally, so no connection state is shared
		// between requests.
		HttpClient		client			= new DefaultHttpClient();
		HttpGet			getRequest 		= new HttpGet();
		HttpResponse 	getResponse 	= null;
		
		try {
			
			getRequest.setURI(uri);
			
			HttpParams httpParams = client.getParams();
			// Caps connection setup at 1500 ms; an unreachable host then fails through the caught
			// IOException and yields the failure message.
			HttpConnectionParams.setConnectionTimeout(httpParams, 1500);
			
			
			getResponse = client.execute(getRequest);
			
			// A cancel arriving during execute is honoured here, before the body is read and
			// parsed.
			if( isCancelled() ) 
				return null;
			
			// The HTTP status is not inspected; the whole body string, error pages included, goes
			// to the parser.
			return_obj = StockAnalysisParser.parserStockAnalysisRelation( EntityUtils.toString(getResponse.getEntity()) );
			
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
	protected void onPostExecute(StockAnalysisRelationItem result) 
	{		
		super.onPostExecute(result);
		
		// Stops delivery once the task was cancelled, so a replaced or abandoned request never
		// reaches the listener.
		if( isCancelled() )	return;
		// With a null listener the result is dropped silently.
		if( listener == null )	return;
		
		if( result == null )
			listener.sendMBkMessage(failureMessage, null);
		else
			listener.sendMBkMessage(successMessage, result);			
	}
	
	public StockAnalysisRelationQuery(int onSuccessMessage, int onFailureMessage, MoneyLinkRequester.OnMoneyLinkRequesterListener listener)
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
	/**	@brief @~english	cancel query
	 * 	@~english	@param lastQuery	last query
	 * 	@~english	@return
	 * 	@~chinese	@return StockAnalysisRelationQuery
	 */
	public static StockAnalysisRelationQuery cancelQuery(StockAnalysisRelationQuery lastQuery)
	{
		if( lastQuery == null )
			return lastQuery;
		
		if( lastQuery.isCancelled() )
			return lastQuery;
		
		// Only RUNNING tasks are cancelled, with interruption of the worker thread; a PENDING task
		// stays queued.
		if( lastQuery.getStatus().equals(Status.RUNNING) )
			lastQuery.cancel(true);
		
		return lastQuery;
	}
	
	/**	@brief @~english	send the query request
	 * 	@~english	@param lastQuery	current query
	 * 	@~english	@param request_url	URL string
	 * 	@~english	@param successMessage	message ID
	 * 	@~english	@param failureMessage  message ID
	 * 	@~english	@param listener	MBkMessage sender
	 * 	@~english	@return
	 * 	@~chinese	@return StockAnalysisRelationQuery
	 */
	public static StockAnalysisRelationQuery executeQuery(StockAnalysisRelationQuery lastQuery, String request_url,
												int successMessage, int failureMessage,
												MoneyLinkRequester.OnMoneyLinkRequesterListener listener)
	{
		StockAnalysisRelationQuery query = lastQuery;
		
		try {
			
			// Example: the first call has lastQuery null and starts a task; a second call while
			// that task is RUNNING returns the same task, and its own URL is ignored; a call after
			// FINISHED starts a new one.
			if( lastQuery == null )
			{
				query = new StockAnalysisRelationQuery(successMessage, failureMessage, listener);		    		    		    	
				query.execute(new URI(request_url)) ;
			}
			else
			if( lastQuery.isCancelled() || lastQuery.getStatus().equals(Status.FINISHED))
			{
				query = new StockAnalysisRelationQuery(successMessage, failureMessage, listener);		    		    		    	
				query.execute(new URI(request_url)) ;
			}
		}
		catch(URISyntaxException e)
		{
			aLog.printException("RDLog:", e);
			query = null;
			
			// The failure is reported immediately, on the calling thread, because no task exists
			// to report it later.
			listener.sendMBkMessage(failureMessage, null);
		}
		
		return query;
	}
}
