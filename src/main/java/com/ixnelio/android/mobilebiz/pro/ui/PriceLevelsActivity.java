/*
 * Lists the current company's price levels, searchable by name and description; the base list
 * activity loads and filters them through loadCursor and searchCursor, and PriceLevelRowViewBinder
 * shows each name with its percentage in percentFormat. Tapping a row or choosing Edit opens the
 * price level editor, Add opens it for a new level. Delete is offered for levels that are not
 * system levels; a level still used by customers or transaction lines is kept and dialog 1, closed
 * by PriceLevelsNoOpListener, says why. The base list reloads when the screen returns.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSearchableListActivity_;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.text.DecimalFormat;

public class PriceLevelsActivity extends BaseSearchableListActivity_ {

	private static final int DLG_CANNOT_DELETE = 1;

	/** Read by PriceLevelRowViewBinder for the pl_pct column. */
	DecimalFormat percentFormat = new DecimalFormat("0.##");

	@Override
	protected CursorAdapter createAdapter() {
		String[] from = { "pl_name" };
		int[] to = { R.id.text1 };
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.simple_list_item_1, listCursor, from, to);
		adapter.setViewBinder(new PriceLevelRowViewBinder(this));
		return adapter;
	}

	@Override
	protected Cursor loadCursor() {
		return db.listPriceLevels(company);
	}

	@Override
	protected Cursor searchCursor(String filter) {
		return db.searchPriceLevels(company, filter);
	}

	@Override
	public void onAddClick(View view) {
		AppUtils.openNewPriceLevel(this);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case 1:
			AppUtils.openPriceLevelEditor(this, info.id);
			return true;
		case 2:
			if (db.isPriceLevelUnused(info.id)) {
				db.deletePriceLevel(info.id);
				AppUtils.showToast((Context) this, "Record was deleted.");
				refreshList();
			} else {
				showDialog(DLG_CANNOT_DELETE);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setDisplayShowHomeEnabled(Screens.isLogoShown(this));

		setContentView(R.layout.activity_pricelevel_list);
		setTitle(R.string.title_pricelevels);
		addListHeader();
		registerForContextMenu(getListView());
		initList();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The search row at position 0 gets no menu.
		if (info.id > 0) {
			menu.setHeaderTitle("Actions");
			menu.add(0, 1, 0, "Edit");

			// system price levels (base and custom price) cannot be deleted
			Cursor level = db.getPriceLevel(info.id);
			if (level.moveToFirst() && !AppUtils.getBooleanColumn(level, "issystem")) {
				menu.add(0, 2, 1, "Delete");
			}
			level.close();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_CANNOT_DELETE:
			return new AlertDialog.Builder(this)
					.setMessage("Cannot delete. Price level is used by other records.")
					.setNegativeButton(R.string.ok, new PriceLevelsNoOpListener(this))
					.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 1 is Add and item 2 is Lists, as onOptionsItemSelected switches on them.
		menu.add(Menu.NONE, 1, Menu.NONE, "Add").setIcon(R.drawable.actbar_content_new)
			.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, 2, Menu.NONE, "Lists").setIcon(R.drawable.actbar_list)
			.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (id > 0) {
			AppUtils.openPriceLevelEditor(this, id);
		}
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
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
