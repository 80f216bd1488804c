/*
 * Base for the list screens with a search row. On creation it takes the shared TransactionStore,
 * the default company record and the preferences into fields under the names its subclasses
 * read. initList loads the subclass's cursor into its adapter; addListHeader puts the search row
 * at list position 0, whose text watcher runs searchCursor through the adapter's filter query
 * provider and shows the result.
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public abstract class BaseSearchableListActivity_ extends SherlockListActivity {
	public MyApplication app;
	public TransactionStore db, dao, dataService, customRecordDao;
	public Company company, currentCompany, companyInfo, session;
	public long companyId;
	public SharedPreferences prefs;
	public CursorAdapter adapter, listAdapter;
	public Cursor listCursor;
	public String filterText;

	/** Every row of the list. */
	protected abstract Cursor loadCursor();

	/** The rows that match the search text. */
	protected abstract Cursor searchCursor(String filter);

	protected abstract CursorAdapter createAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		db = dao = dataService = customRecordDao = app.getTransactionStore();
		company = currentCompany = companyInfo = session = db.getDefaultCompanyRecord();
		companyId = company.getId();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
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

	public void onCancelClick(View view) {
		finish();
	}

	/** A tap on the search row does nothing. */
	protected void handleHeaderClick() {
	}

	/** Puts the search row above the list. */
	protected void addListHeader() {
		final View header = LayoutInflater.from(this).inflate(R.layout.row_header_search, null);
		header.setOnClickListener(new SearchableClickListener(this));
		header.setOnLongClickListener(new SearchableLongClickListener(this));
		((EditText) header.findViewById(R.id.search_box)).addTextChangedListener(new SearchableTextWatcher(this));
		getListView().addHeaderView(header);
	}

	/** Loads every row into a new adapter, which searches through searchCursor. */
	protected void initList() {
		listCursor = loadCursor();
		adapter = listAdapter = createAdapter();
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			public Cursor runQuery(CharSequence constraint) {
				listCursor = AppUtils.isBlank(filterText) ? loadCursor() : searchCursor(filterText);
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
