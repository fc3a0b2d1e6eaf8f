package com.zalvolia.utils.alertDialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import com.zalvolia.NotificationWeatherLib.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Shows an optional notice page fetched from a URL in a dialog; the dialog appears only when the
 * downloaded page carries the expected title tag.
 */
public class ServiceAlertDialog {

    	private Activity fActivity;
    	AlertDialog.Builder serviceAlert;
	    /**
	     * Static, so every instance shares one buffer; each task shows the page it downloaded
	     * itself.
	     */
	    static String changelogHTML;
	    WebView webview;
	    downloadAndShowServiceAlert mDownloadAndShowServiceAlert;
    	
        public ServiceAlertDialog(Activity context)
        {   
                fActivity = context;
                serviceAlert = new AlertDialog.Builder(fActivity);
                serviceAlert.setTitle(fActivity.getResources().getString(R.string.title_ServiceAlert));
        		serviceAlert.setPositiveButton(fActivity.getResources().getString(android.R.string.ok), null);
        }
        
        /**
         * The context and title parameters are not used; the title set in the constructor is what
         * the dialog shows.
         */
        public void showDialog(Context context, String title, String url) {
        	// Cleared before the task starts so a stale page from an earlier call cannot be shown
        	// if this download fails.
        	changelogHTML = "";
    		mDownloadAndShowServiceAlert = new downloadAndShowServiceAlert();
			// The thread pool executor lets this download run in parallel with other AsyncTasks
			// instead of queuing behind them on the serial executor.
			mDownloadAndShowServiceAlert.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
        
        /**
         * Cancelling before onPostExecute runs stops the dialog from appearing; after it has
         * appeared, this has no effect on the dialog.
         */
        public void cancelDialog() {
        	if (mDownloadAndShowServiceAlert!=null)
        	{
        		mDownloadAndShowServiceAlert.cancel(true);
        	}
        }
        
       // download the data from the server using asynctask
        public class downloadAndShowServiceAlert extends AsyncTask<String, Void, String> {
        	@Override
        	protected String doInBackground(String... url) {
        		// On a network or protocol error the field stays empty, which onPostExecute treats
        		// as no alert.
        		changelogHTML = "";
        		try {
        			changelogHTML = getHtml(url[0]);
        		} catch (ClientProtocolException e1) {
        			e1.printStackTrace();
        		} catch (IOException e1) {
        			e1.printStackTrace();
        		}
        		return changelogHTML;
        	}

        	@Override
        	protected void onPostExecute(String result) {
        	       boolean error = true;

        			// An empty or unrelated page, such as an error page, lacks this title and is
        			// never shown.
        			if (result.contains("<title>NotificationWeatherPro</title>")) //Check if the file is downloaded
        			{
        				error = false;
        			} else {
        				error = true;
        			}

            		Log.d("error", error?"No Service Alert found": "Service Alert Found");
                    // no errors so show the service alert
        			if (!error) {

                    // Each dialog gets its own web view, since a view can have only one parent.
                    webview = new WebView(fActivity);
                    // A null encoding means the HTML is passed as plain, non-base64 data.
                    webview.loadData(result, "text/html", null);
                    webview.setHorizontalScrollBarEnabled(false);
    				serviceAlert.setView(webview);
    				serviceAlert.show();
        			}
            	}
        		}
        		 
            /**
             * Runs on the background thread; blocks until the whole response body is read, one
             * line at a time.
             */
            public String getHtml(String url) throws ClientProtocolException, IOException {
            	// Create an http client
            	HttpClient httpClient = new DefaultHttpClient();

            	// Create a http context
            	HttpContext localContext = new BasicHttpContext();

            	// Create an http get
            	HttpGet httpGet = new HttpGet(url);

            	// Execute and get the response
            	HttpResponse httpResponse = httpClient.execute(httpGet,
            			localContext);


            	String html = "";
            	String line = null;

            	BufferedReader reader = new BufferedReader(new InputStreamReader(
            			httpResponse.getEntity().getContent()));

            	try {
            		while ((line = reader.readLine()) != null) {
            			// Line breaks are normalised to "\n", and a trailing one is always added.
            			html += line+"\n";
            		}
            	} finally {
            		reader.close();
            	}

            	return html;
            }

}
