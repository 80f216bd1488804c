/*
 * Loads the company's saved reports off the UI thread and binds them to the fragment's list.
 * doInBackground runs the dataAccess query, and onPostExecute runs on the UI thread, where it
 * builds a SimpleCursorAdapter and hands it to the fragment.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.SimpleCursorAdapter;

import com.ixnelio.android.mobilebiz.pro.R;

final class ReportsLoadTask extends AsyncTask<Object, Void, Cursor> {

	final SavedReportsFragment listFragment;
	
	ReportsLoadTask(SavedReportsFragment listFragment) {
		this.listFragment = listFragment;
	}

	@Override
	protected Cursor doInBackground(Object... params) {
		Cursor cursor = listFragment.dataAccess.getReportsFor(listFragment.companyAccount.getCompanyId());
		return cursor;
	}

	@Override
	protected void onPostExecute(Cursor result) {
		final Cursor cursor = result;
		final String[] from = { "rpt_title", "rpt_dboard" };
		// The entries are matched to from by index: rpt_title goes to text1 and rpt_dboard to
		// text2, and ReportRowBinder formats both.
		final int[] to = { R.id.text1, R.id.text2 };
		final SimpleCursorAdapter adapter = new SimpleCursorAdapter(
				listFragment.getActivity(), R.layout.simple_list_item_2, cursor, from, to);
		adapter.setViewBinder(new ReportRowBinder(listFragment));
		listFragment.setListAdapter(adapter);
	}
	
}
