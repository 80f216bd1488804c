/*
 * Sends a PIN and its recipient to a remote service as a form POST on a background thread, through
 * the application's shared HttpClient. A progress dialog shows from construction until
 * onPostExecute. It then toasts success only when the response body equals a fixed code, and
 * failure otherwise.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.CipherUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
  Posts the PIN and its recipient to the mail service in the background.
  
*/
final class PinEmailTask extends AsyncTask {
	
	final LockHome home;
	
	private String recipient;
	private String pin;
	private Context context;
	private ProgressDialog progressDialog;
	
	PinEmailTask(LockHome lockHome, Context context, String recipient, String pin) {
		home 		 = lockHome;
		this.context = context;
		this.recipient = recipient;
		this.pin 	 = pin;
		// The dialog is shown at construction, so the task has to be created on the UI thread.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Sending to email..");
		progressDialog.show();
	}

	/**
	 * Posts recipient, pin and app name as a URL-encoded form to the URL returned by
	 * CipherUtils.decryptSecret. Returns the response body, or null if building or sending the
	 * request fails.
	 */
	private String requestPinEmail() {
		String serverUrl = CipherUtils.decryptSecret();
		// The field names are fixed, and their order matches recipient, pin and app name below.
		String[] paramNames = new String[] {"096324", "826382", "927836"};
		HttpClient httpClient 	= ((MyApplication)home.getApplication()).getHttpClient();
		HttpPost httpPost   	= new HttpPost(serverUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(paramNames[0], recipient));
		params.add(new BasicNameValuePair(paramNames[1], pin));
		params.add(new BasicNameValuePair(paramNames[2], home.getString(R.string.app_name)));
		String resp = null;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResp = httpClient.execute(httpPost);
			HttpEntity entity = httpResp.getEntity();
			resp = EntityUtils.toString(entity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return resp;
	}
	
	@Override
	protected Object doInBackground(Object... arg0) {
		return requestPinEmail();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// home supplies the application and strings, while context is used for the dialog and
		// toasts.
		String resp = (String)result;
		try {
			progressDialog.dismiss();
		} catch(Exception e) {}
		// Only a body exactly equal to this fixed code counts as success; null or any other reply
		// gives the failure toast.
		if(resp != null && resp.equals("67843")) {
			AppUtils.showToast(context, "PIN was sent to email");
		} else {
			AppUtils.showToast(context, "Failed to send PIN");
		}
	}
}
