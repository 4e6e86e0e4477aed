/*
 * Fetches stock analysis data with an HTTP GET in a background AsyncTask, parses it into a
 * StockAnalysisCBItem and reports it to a listener by message ID. The static executeQuery keeps at
 * most one active task per held reference, and cancelQuery stops a running one; callers store the
 * returned reference and pass it back on the next call. doInBackground does the network and
 * parsing work. onPostExecute, on the UI thread, turns the result into the success or failure
 * message.
 */
package httpRequester.moneyLink.query;

import android.os.AsyncTask;

import httpRequester.moneyLink.MoneyLinkRequester;
import httpRequester.moneyLink.decode.StockAnalysisParser;
import httpRequester.moneyLink.item.StockAnalysisCBItem;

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

public class StockAnalysisCBQuery extends AsyncTask<URI, Void, StockAnalysisCBItem>
{	
	/**
	 * The listener receives successMessage with the parsed item, or failureMessage with null.
	 */
	private int successMessage, failureMessage;
	private MoneyLinkRequester.OnMoneyLinkRequesterListener listener;
	
	@Override
	protected StockAnalysisCBItem doInBackground(URI... params) 
	{
		URI				uri 			= params[0];
		StockAnalysisCBItem	return_obj		= null;
		
		HttpClient		client			= new DefaultHttpClient();
		HttpGet			getRequest 		= new HttpGet();
		HttpResponse 	getResponse 	= null;
		
		try {
			
			getRequest.setURI(uri);
			
			HttpParams httpParams = client.getParams();
			// Limits only the wait to open the connection, to 1500 ms; reading the response has no
			// timeout set here, so a slow server can still hold the task.
			HttpConnectionParams.setConnectionTimeout(httpParams, 1500);
			
			
			getResponse = client.execute(getRequest);
			
			// If the task was cancelled while the request was in flight, the body is never read or
			// parsed and null is returned.
			if( isCancelled() ) 
				return null;
			
			// The body goes to the parser whatever the HTTP status code; whether an error page
			// turns into null depends on the parser.
			return_obj = StockAnalysisParser.parserStockAnalysisCB( EntityUtils.toString(getResponse.getEntity()) );
			
		} catch (ClientProtocolException e) {
			aLog.printException("RDLog:", e);
		} catch (IOException e) {
			aLog.printException("RDLog:", e);
		} finally {
			// Runs on every path, including the early return on cancellation and both caught
			// exceptions, so each task's client is released.
			client.getConnectionManager().shutdown();
		}
		
		return return_obj;
	}
	
	@Override
	protected void onPostExecute(StockAnalysisCBItem result) 
	{		
		super.onPostExecute(result);
		
		// A cancelled task sends no message, and a task built with a null listener finishes
		// silently.
		if( isCancelled() )	return;
		if( listener == null )	return;
		
		if( result == null )
			listener.sendMBkMessage(failureMessage, null);
		else
			listener.sendMBkMessage(successMessage, result);			
	}
	
	public StockAnalysisCBQuery(int onSuccessMessage, int onFailureMessage, MoneyLinkRequester.OnMoneyLinkRequesterListener listener)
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
	 * 	@~chinese	@return StockAnalysisCBQuery
	 */
	public static StockAnalysisCBQuery cancelQuery(StockAnalysisCBQuery lastQuery)
	{
		if( lastQuery == null )
			return lastQuery;
		
		if( lastQuery.isCancelled() )
			return lastQuery;
		
		// cancel(true) may interrupt the worker blocked in execute; a PENDING task is not
		// cancelled and can still start later.
		if( lastQuery.getStatus().equals(Status.RUNNING) )
			lastQuery.cancel(true);
		
		return lastQuery;
	}
	
	/**	@brief @~english	send query request
	 * 	@~english	@param lastQuery	current query
	 * 	@~english	@param request_url  URL string
	 * 	@~english	@param successMessage message ID
	 * 	@~english	@param failureMessage message ID
	 * 	@~english	@param listener MBkMessage sender
	 * 	@~english	@return
	 * 	@~chinese	@return StockAnalysisCBQuery
	 */
	public static StockAnalysisCBQuery executeQuery(StockAnalysisCBQuery lastQuery, String request_url,
												int successMessage, int failureMessage,
												MoneyLinkRequester.OnMoneyLinkRequesterListener listener)
	{
		StockAnalysisCBQuery query = lastQuery;
		
		try {
			
			if( lastQuery == null )
			{
				query = new StockAnalysisCBQuery(successMessage, failureMessage, listener);		    		    		    	
				query.execute(new URI(request_url)) ;
			}
			else
			if( lastQuery.isCancelled() || lastQuery.getStatus().equals(Status.FINISHED))
			{
				query = new StockAnalysisCBQuery(successMessage, failureMessage, listener);		    		    		    	
				query.execute(new URI(request_url)) ;
			}
		}
		catch(URISyntaxException e)
		{
			aLog.printException("RDLog:", e);
			query = null;
			
			// Sent synchronously here rather than through onPostExecute, so the caller sees the
			// failure before executeQuery returns.
			listener.sendMBkMessage(failureMessage, null);
		}
		
		return query;
	}
}
