/*
 * Checks connection settings by posting them to a test address on a worker thread, then reports
 * whether the server accepted them. The first argument is the base URL. The activity's
 * PrepareParameters combines the next three into one form field. The outcome reaches the activity
 * through the inherited dialog and callback flow.
 */
package br.com.syromex.app.performance.async;

import br.com.syromex.app.performance.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class VerifyConfigTask extends BaseAsyncTask {

	public VerifyConfigTask(BaseActivity context) {
		super(context);
		this.progressMessage="Validando Configuração...";
	}

	/**
	 * Returns true only when the response's reason phrase equals a fixed marker; any other phrase
	 * or any exception yields false.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		Boolean result = false;
		
		try
		{
	         HttpParams httpParameters = new BasicHttpParams();
	 		// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 20000;
			// Connection and read timeouts are both 20000 ms, that is, 20 seconds each.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 20000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);	
			
			HttpClient httpclient = null;
			String url = params[0];
			// A URL containing the text https anywhere gets a client with explicit http (port 80)
			// and https (port 443) schemes on a single-connection manager; any other URL uses the
			// default client.
			if (url.contains("https"))
			{
			  SchemeRegistry schemeRegistry = new SchemeRegistry();
			  schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			  schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			  SingleClientConnManager mgr = new SingleClientConnManager(httpParameters, schemeRegistry);
			  httpclient = new DefaultHttpClient(mgr, httpParameters);			  
			}
			else
			{
				httpclient = new DefaultHttpClient(httpParameters);
			}
	        HttpPost httppost = new HttpPost(context.PrepareUrlTest(url));

	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	        // The request body is one URL-encoded form field named cpbase, holding the three
	        // remaining arguments as formatted by the activity.
	        nameValuePairs.add(new BasicNameValuePair("cpbase", context.PrepareParameters(params[1],params[2],params[3])));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	        HttpResponse response = httpclient.execute(httppost);
			StatusLine statusLine = response.getStatusLine();
			// Success is signalled in the HTTP reason phrase, not in the body or the status code.
			String sucesso=statusLine.getReasonPhrase();
			
			// The connection manager is shut down before the comparison, since this client is not
			// used again.
			httpclient.getConnectionManager().shutdown();
			if (sucesso.equals("CliquePerformance|Sucesso"))
			{				
				result = true;
			}
			else
			{
				result = false;
			}
			
		}
		catch (Exception e)
		{
			result = false;
			e.printStackTrace();
		}
		
		return result;
	}
	
}
