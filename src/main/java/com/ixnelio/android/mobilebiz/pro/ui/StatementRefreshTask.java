/*
 * Background task that renders a sale text for a key off the UI thread and stores the result as
 * the note on the given StatementSale. It then shows the result in the given TextView from
 * onPostExecute, which runs on the UI thread.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.AsyncTask;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.util.StatementSale;

public final class StatementRefreshTask extends AsyncTask<Object, Object, Object> {
	final CustomerStatementActivity activity;
	String key;
	String value;
	TextView view;
	StatementSale callback;
	boolean flag;

	public StatementRefreshTask(CustomerStatementActivity activity,
			StatementSale callback, TextView view, String value, String key,
			boolean flag) {
		this.activity = activity;
		this.key = key;
		this.value = value;
		this.view = view;
		this.callback = callback;
		this.flag = flag;
	}

	@Override
	public final Object doInBackground(Object... arg0) {
		// The rendered text replaces the input value, so onPostExecute shows the rendered result
		// rather than the original.
		value = activity.renderSaleText(key, value);
		callback.setNote(value);
		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		view.setText(value);
	}
}
