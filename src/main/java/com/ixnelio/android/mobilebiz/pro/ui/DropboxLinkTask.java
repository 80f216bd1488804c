/*
 * Runs the Dropbox link button's action off the UI thread. When the settings screen is linked, it
 * clears the stored token and revokes it on the server; otherwise it starts the Dropbox
 * authentication activity. onPostExecute then refreshes the screen's link display.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.v2.DbxClientV2;
import com.ixnelio.android.mobilebiz.pro.R;

final class DropboxLinkTask extends AsyncTask
{
  final DropboxSettings settings;

  DropboxLinkTask(DropboxSettings paramDropboxSettings)
  {
    this.settings = paramDropboxSettings;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    Object localObject = toggleLink();
    return localObject;
  }

  protected final void onPostExecute(Object paramObject)
  {
    // Reads settings.linked as it stands after the background work and shows the opposite state:
    // linked gives showLinkState(false).
    if (this.settings.linked)
      this.settings.showLinkState(false);
    else
      this.settings.showLinkState(true);
  }

  // Unlinks when linked, otherwise starts the Dropbox authentication flow.
  private Void toggleLink()
  {
	if (this.settings.linked)
	{
		// The token is read before clearAccessToken wipes it, because the revoke call below still
		// needs it.
		String accessToken = DropboxSettings.getAccessToken(this.settings.preferences);
		this.settings.clearAccessToken();
		try
		{         
		  DbxClientV2 client = DropboxSettings.createClient(accessToken, this.settings.getString(R.string.app_name), this.settings.preferences);
		  if (client != null)
		  {
		        client.auth().tokenRevoke();
		        
		    }
		} catch (DbxException e)
		{
		 
		  // A failed revoke is only logged; the local token stays cleared.
		  Log.e(DropboxSettings.class.getName(),  e.getMessage());
		
		}   
	} else
	{
	  Activity activity = this.settings;
	  String apiKey = DropboxSettings.getAppKey();
	  Context context = activity.getApplicationContext();
	  // Authentication starts only when checkAppBeforeAuth accepts the app key for this context.
	  if (AuthActivity.checkAppBeforeAuth(context, apiKey, true))
	  {
	    Intent intent = AuthActivity.makeIntent(context, apiKey, "www.dropbox.com", "1");
	    if (!(context instanceof Activity))
	    {
	      intent.addFlags(268435456);
	    }
	    context.startActivity(intent);
	  }
	}
	return null;
  }
}
