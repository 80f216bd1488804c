/*
 * Checks in the background whether the stored Dropbox token still works and passes the answer to
 * the settings screen's showLinkState.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.v2.DbxClientV2;
import com.ixnelio.android.mobilebiz.pro.R;

final class DropboxStatusTask extends AsyncTask
{
  final DropboxSettings settings;

  DropboxStatusTask(DropboxSettings paramDropboxSettings)
  {
    this.settings = paramDropboxSettings;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    Boolean localBoolean = checkLinkStatus();
    return localBoolean;
  }

  private Boolean checkLinkStatus()
  {
	  // No stored token means not linked, without any network call.
	  boolean status=false;
	  String accessToken = DropboxSettings.getAccessToken(this.settings.preferences);
	  Log.v("xxxxxxxxx inside task",String.valueOf(accessToken != null));
	  if (accessToken != null)
		  status=true;
	  else
		  status=false;

       // With a token, fetching the current account tests it. Only an InvalidAccessTokenException
       // counts as unlinked, so other failures, e.g. no network, still report linked.
       if (status) {
	        	try {         
					  DbxClientV2 client = DropboxSettings.createClient(accessToken, this.settings.getString(R.string.app_name), this.settings.preferences);
					  if (client != null) {
					        client.users().getCurrentAccount();
					        
					    }
					} catch (Exception e)
					{
						
						status=!(e instanceof InvalidAccessTokenException);
						Log.e(DropboxSettings.class.getName(),  e.getMessage());
					} 

    }
	return status;
  }

  /**
   * Runs on the UI thread with the Boolean returned by doInBackground.
   */
  protected final void onPostExecute(Object paramObject)
  {
    Boolean localBoolean = (Boolean)paramObject;
    this.settings.showLinkState(localBoolean.booleanValue());
  }
}
