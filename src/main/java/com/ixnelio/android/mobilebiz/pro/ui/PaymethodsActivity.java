/*
 * Shows the company's payment methods as a searchable two-column list of name and description, and
 * the base list activity loads and filters it through loadCursor and searchCursor. Tapping a row
 * or choosing Edit opens the editor for that row's id. The context menu offers Delete only for
 * rows whose issystem column is false. A delete that throws AppContextHolder shows dialog 1, whose
 * Yes button gets the row id kept in selectedId, and that id is saved in the instance state so the
 * dialog can still be built with it after the activity is recreated.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.actionbarsherlock.view.Menu;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSearchableListActivity_;
import com.ixnelio.android.mobilebiz.pro.util.AppContextHolder;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class PaymethodsActivity extends BaseSearchableListActivity_ {
	/**
	 * Row id of the last Delete request, read when dialog 1 is built; written to and restored from
	 * the saved state bundle.
	 */
	private long	selectedId;

	@Override
	protected CursorAdapter createAdapter() {
		String[] aFrom = { "name", "description" };
		// Maps the cursor's name and description columns, in that order, onto text1 and text2 of
		// each row.
		return new SimpleCursorAdapter(this, R.layout.row_2col, listCursor, aFrom, new int[] { R.id.text1, R.id.text2 });
	}

	@Override
	protected Cursor searchCursor(String filter) {
		return dataService.queryPaymentMethods(companyInfo, filter);
	}

	@Override
	protected Cursor loadCursor() {
		return dataService.queryPaymentMethods(companyInfo);
	}

	@Override
	public void onAddClick(View view) {
		AppUtils.openNewPaymethod(this);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean selected;

		switch (item.getItemId()) {
			case 1:
				// Moves the shared list cursor onto the pressed row before the editor is opened.
				listCursor.moveToPosition(menuInfo.position);
				AppUtils.openPaymethodEditor(this, menuInfo.id);
				selected = true;
				break;
			case 2:
				// Stored before the delete is tried, so the warning dialog shown on failure can
				// reach the same id.
				selectedId = menuInfo.id;
				try {
					this.dataService.deletePaymethod(menuInfo.id, false);
					// The list is reloaded only when the delete did not throw.
					refreshList();
				} catch (AppContextHolder e) {
					removeDialog(1);
					showDialog(1);
				}
				selected = true;
				break;
			default:
				selected = super.onContextItemSelected(item);
		}

		return selected;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView so the theme is in place when the views
		// are inflated.
		Screens.applyTheme(this);

		super.onCreate(savedInstanceState);
		final com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(Screens.isLogoShown(this));

		if (savedInstanceState != null) {
			selectedId = savedInstanceState.getLong("selectedId");
		}

		setContentView(R.layout.activity_paymethod_list);
		setTitle(R.string.title_paymethods);
		addListHeader();
		// Long presses on list rows now reach onCreateContextMenu below.
		registerForContextMenu(getListView());
		initList();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Position 0 gets no menu, and the adapter row is read at position minus one, so list
		// positions run one ahead of adapter positions: a long press at position 3 reads adapter
		// row 2.
		if (info.position > 0) {
			menu.setHeaderTitle("Actions");
			menu.add(0, 1, 0, "Edit").setIcon(R.drawable.ic_menu_edit);

			// system payment methods cannot be deleted
			Cursor cr = (Cursor) listAdapter.getItem(info.position - 1);
			if (!AppUtils.getBooleanColumn(cr, "issystem")) {
				menu.add(1, 2, 1, "Delete").setIcon(R.drawable.ic_menu_delete);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case 1:
				// Copied into a final local so the listener keeps the id as it was when this
				// dialog was built.
				final long mySelectedID = selectedId;
				dialog = new AlertDialog.Builder(this).setTitle(R.string.warning)
					.setMessage(R.string.dialog_cannot_delete_paymethod)
					.setPositiveButton(R.string.yes, new PaymethodsDeleteListener(this, mySelectedID))
					.setNegativeButton(R.string.no, new PaymethodsCancelListener(this))
					.create();

				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// Item ids 1 and 2 here are the ones onOptionsItemSelected switches on.
		menu.add(Menu.NONE, 1, Menu.NONE, "Add").setIcon(R.drawable.actbar_content_new)
			.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, 2, Menu.NONE, "Lists").setIcon(R.drawable.actbar_list)
			.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	public void onListClick(View view) {
		AppUtils.openListsMenu(this);
		// Closes this screen after the lists menu is opened.
		finish();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		AppUtils.openPaymethodEditor(this, id);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				AppUtils.openHomeScreen(this);
				break;
			case 1: // Add
				onAddClick(null);
				break;
			case 2: // Lists
				onCancelClick(null);
				break;
		}
		// Returns true for every item, including ids not handled above.
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("selectedId", selectedId);
	}

}
