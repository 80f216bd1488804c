/*
 * Loads a list of Dropbox files in the background for a caller that supplies a LoaderCallback.
 * onStart runs on the UI thread before the load, then PrintTemplates.listDropboxFiles runs with
 * the configured filter, and onResult receives the list afterwards. Setters return the task, so it
 * can be configured in one chained expression before execute.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.util.PrintTemplates;

import java.util.ArrayList;

public final class ListLoaderTask extends AsyncTask
{

	private String filter;
	private int mode;
	private int pageNumber;
	private Activity activity;
	private ProgressDialog progressDialog;
	private SharedPreferences preferences;
	private LoaderCallback callback;

	public ListLoaderTask(android.app.Activity activity, SharedPreferences preferences)
	{
		super();
		this.activity = activity;
		this.preferences = preferences;
	}


	public final ListLoaderTask reset()
	{
		this.mode = 1;
		this.pageNumber = 1;
		return this;
	}

	/**
	 * Must be set before execute, because onPreExecute and onPostExecute call the callback without
	 * a null check.
	 */
	public final ListLoaderTask setCallback(LoaderCallback loaderCallback)
	{
		this.callback = loaderCallback;
		return this;
	}

	public final ListLoaderTask setFilter(String string)
	{
		filter = string;
		return this;
	}


	protected final Object doInBackground(Object[] paramArrayOfObject)
	{
		int k = this.pageNumber;
		// file names, not full paths: the CSV and IIF imports show them and join the chosen one to their folder
		ArrayList localArrayList = PrintTemplates.listDropboxFiles(this.activity, this.preferences, this.filter, false);
		return localArrayList;
	}

	protected final void onPostExecute(Object paramObject)
	{
		ArrayList localArrayList = (ArrayList)paramObject;
		// Any exception from dismissing the progress dialog is swallowed, so onResult still runs.
		try
		{
			ProgressDialog localProgressDialog = this.progressDialog;
			localProgressDialog.dismiss();
			
		} catch (Exception localException)
		{
		}
		LoaderCallback localLoaderCallback = this.callback;
		localLoaderCallback.onResult(localArrayList);
	}

	protected final void onPreExecute()
	{
		LoaderCallback localLoaderCallback = this.callback;
		localLoaderCallback.onStart();
	}
}
