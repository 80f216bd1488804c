/*
 * Base for the older searchable list screens (reports, category pick). On creation it takes the
 * shared TransactionStore, the default company and its id. initSearch puts the search row at list
 * position 0; initList loads createCursor into the subclass's adapter, whose filter query
 * provider answers the search text with searchCursor.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;

import com.actionbarsherlock.app.SherlockListActivity;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

public abstract class BaseSearchableListActivity extends SherlockListActivity {
	public MyApplication app;
	public TransactionStore db, session;
	public Company company;
	public long companyId;
	public CursorAdapter adapter;
	public Cursor listCursor;
	public String filterText;

	/** Every row of the list. */
	protected abstract Cursor createCursor();

	/** The rows that match the search text. */
	protected abstract Cursor searchCursor(String filter);

	protected abstract CursorAdapter createAdapter();

	/**
	 * Static and empty, so a tap on the search row does nothing, and the listener calls this
	 * class's version by name.
	 */
	protected static void onHeaderClick() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		db = session = app.getTransactionStore();
		company = db.getDefaultCompanyRecord();
		companyId = company.getId();
	}

	/** Back from another screen, the list shows what that screen changed. */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (adapter != null) {
			refreshList();
		}
	}

	public void onAddClick(View view) {
	}

	/** Lets a subclass write its title; the base has none. */
	public void updateTitle() {
	}

	/** Puts the search row above the list. */
	protected void initSearch() {
		final View header = LayoutInflater.from(this).inflate(R.layout.row_header_search, null);
		header.setOnClickListener(new SearchClickListener(this));
		header.setOnLongClickListener(new SearchLongClickListener(this));
		((EditText) header.findViewById(R.id.search_box)).addTextChangedListener(new SearchTextWatcher(this));
		getListView().addHeaderView(header);
	}

	/** Loads every row into a new adapter, which searches through searchCursor. */
	protected void initList() {
		listCursor = createCursor();
		adapter = createAdapter();
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			public Cursor runQuery(CharSequence constraint) {
				listCursor = AppUtils.isBlank(filterText) ? createCursor() : searchCursor(filterText);
				return listCursor;
			}
		});
		setListAdapter(adapter);
	}

	/** Shows the current listCursor. */
	public void updateList() {
		adapter.changeCursor(listCursor);
	}

	/** Queries again with the current search text. */
	public void refreshList() {
		adapter.getFilterQueryProvider().runQuery(filterText);
		updateList();
	}
}
