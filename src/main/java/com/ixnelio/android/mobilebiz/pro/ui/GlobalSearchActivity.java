/*
 * Handles a search intent by querying the TransactionStore and listing the matching rows'
 * "entityid" and "email" columns.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.MyApplication;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public class GlobalSearchActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);

		// Get the intent, verify the action and get the query
		Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

			TransactionStore store = ((MyApplication) getApplication())
					.getTransactionStore();
			Cursor cursor = null;

			String query = intent.getStringExtra(SearchManager.QUERY);

			Bundle appData = intent
					.getBundleExtra(SearchManager.APP_DATA);
			// The "context" value in APP_DATA chooses the source. Only "sales" runs a query;
			// otherwise the cursor stays null and the list is empty.
			if (appData != null) {
				String searchType = appData.getString("context");
				if ("contacts".equals(searchType)) {

				} else if ("items".equals(searchType)) {

				} else if ("sales".equals(searchType)) {
					cursor = store.searchTransactions(query);
				}
			}

			// With DEFAULT_KEYS_SEARCH_LOCAL, typing on this screen starts a new local search.
			this.setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

			// columns[i] is shown in the view at the same index of the id array.
			String[] columns = { "entityid", "email" };

			setListAdapter(new SimpleCursorAdapter(this,
					R.layout.simple_list_item_1, cursor, columns, new int[] {
							R.id.text1, R.id.text2 }));
		}
	}
	

}
