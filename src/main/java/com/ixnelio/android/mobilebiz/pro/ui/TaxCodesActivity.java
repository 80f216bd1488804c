/*
 * Lists the current company's tax codes as a searchable two-column list of name and rate; the
 * base list activity loads and filters it through loadCursor and searchCursor, and TaxRateBinder
 * shows the rate with rateFormat. Tapping a row opens the tax code editor for that row's id, Add
 * opens it for a new code, and the base list reloads when the screen returns.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSearchableListActivity_;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.text.DecimalFormat;

public class TaxCodesActivity extends BaseSearchableListActivity_ {

	/** Read by TaxRateBinder for the rate column. */
	DecimalFormat rateFormat = new DecimalFormat("0.####");

	@Override
	protected CursorAdapter createAdapter() {
		String[] from = { "name", "rate" };
		int[] to = { R.id.text1, R.id.text2 };
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.row_2col, listCursor, from, to);
		adapter.setViewBinder(new TaxRateBinder(this));
		return adapter;
	}

	@Override
	protected Cursor loadCursor() {
		return db.getTaxCodes(company);
	}

	@Override
	protected Cursor searchCursor(String filter) {
		return db.searchTaxCodes(company, filter);
	}

	@Override
	public void onAddClick(View view) {
		AppUtils.openNewTaxCode(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setDisplayShowHomeEnabled(Screens.isLogoShown(this));

		setContentView(R.layout.activity_taxcode_list);
		setTitle(R.string.title_taxcodes);
		addListHeader();
		initList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 1 is Add and item 2 is Lists, as onOptionsItemSelected switches on them.
		menu.add(Menu.NONE, 1, Menu.NONE, "Add").setIcon(R.drawable.actbar_content_new)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, 2, Menu.NONE, "Lists").setIcon(R.drawable.actbar_list)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The search row at position 0 has no tax code behind it.
		if (id > 0) {
			AppUtils.openTaxCodeEditor(this, id);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			onAddClick(null);
			break;
		case 2:
			AppUtils.openListsMenu(this);
			break;
		case android.R.id.home:
			AppUtils.openHomeScreen(this);
			break;
		}
		return true;
	}
}
