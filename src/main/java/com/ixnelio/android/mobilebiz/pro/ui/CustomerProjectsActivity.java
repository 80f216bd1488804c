/*
 * Shows a customer's projects in a sortable list and lets the user open, edit or delete them. The
 * sort column and direction are read from preferences in onCreate and replaced by saved instance
 * state when the activity is recreated. They are first applied in onResume, which rebuilds the
 * adapter and writes the current choice back to preferences. Each sort button changes the fields
 * and rebuilds the list the same way. Delete is hidden from the long-press menu when the database
 * refuses it, and after deleting, the contact view is reopened to refresh.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class CustomerProjectsActivity extends BaseSimpleListActivity {

	/** ID of the customer. */
	long				customerId;
	private String		sortColumn;
	private String		sortDirection;

	/**
	 * Preference keys under which the last sort column and direction persist across launches of
	 * this screen.
	 */
	String				sortColumnPref	= "pl_scol";
	String				sortDirectionPref	= "pl_sdir";

	/**
	 * Runs on every resume and sort click, so a new adapter is built with the current sort each
	 * time and the choice is saved straight away.
	 */
	private void reloadProjects() {

		CustomerProjectsAdapter adapter =
				new CustomerProjectsAdapter(this, sortColumn, sortDirection);
		this.setListAdapter(adapter);

		prefs.edit().putString(sortColumnPref, this.sortColumn).commit();
		prefs.edit()
				.putString(sortDirectionPref, this.sortDirection)
				.commit();
	}

	// --------------------------------------- Public Api --------------------------------------- //

	public void onAddProjectClick(View v) {
		AppUtils.openDefaultEditor(this, customerId);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// Offset by one for the header row; the item can be null, which both menu branches check
		// before using its id.
		CustomerProjectItem project = (CustomerProjectItem) this.getListAdapter().getItem(mi.position - 1);

		int itemId = item.getItemId();

		switch (itemId) {
		case R.id.menu_delete:

			// delete project
			if (project != null) {
				db.deleteProject(project.id);
			}

			// refresh
			AppUtils.openContactView(this, customerId, 2, "projects");

			return true;

		case R.id.menu_edit:

			// edit project
			if (project != null) {
				AppUtils.openProjectEditor(this, project.id, customerId);
			}
			return true;

		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// apply theme
		Screens.applyTheme(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_customerprojects);

		// get parameters
		Bundle params = getIntent().getExtras();
		if (params != null) {
			this.customerId = params.getLong("entity");
		}

		// read preferences
		sortColumn = prefs.getString(sortColumnPref, "pr_name");
		sortDirection = prefs.getString(sortDirectionPref, "asc");

		// Saved state wins over preferences on recreation; onSaveInstanceState always writes both
		// keys, so neither becomes null here.
		if (savedInstanceState != null) {
			sortColumn =
					savedInstanceState.getString("sortColumn");
			sortDirection =
					savedInstanceState.getString("sortDirection");
		}

		// show header
		this.addListHeader(R.layout.row_header_projects);

		// register menus
		registerForContextMenu(this.getListView());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.ctx_list_projects, menu);

		// get data ID
		final AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// hide menu item
		if (!db.isProjectUnused(mi.id)) {
			// Checked on each long-press using the row id, so the delete entry only appears for
			// projects the database allows to be deleted.
			MenuItem miDelete = menu.findItem(R.id.menu_delete);
			miDelete.setVisible(false);
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// get data
		final CustomerProjectItem project = (CustomerProjectItem) this.getListAdapter().getItem(position - 1);

		if (project != null) {
			AppUtils.openProjectEditor(this, project.id, customerId);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on every resume also shows projects added or changed in the editors opened
		// from this screen.
		reloadProjects();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("sortColumn", sortColumn);
		outState.putString("sortDirection", sortDirection);
	}

	public void onSortByProjectClick(View v) {
		this.sortColumn = "pr_name";
		// A blank direction is treated as desc so the next line turns it into asc; otherwise desc
		// becomes asc and asc becomes desc. The direction is shared by both sort columns, so
		// switching column also flips it.
		this.sortDirection = AppUtils.isBlank(sortDirection) ? "desc" : sortDirection;
		this.sortDirection = "desc".equals(sortDirection) ? "asc" : "desc";
		reloadProjects();
	}

	public void onSortByStartDateClick(View v) {
		this.sortColumn = "pr_startdate";
		// Same toggle as the project-name sort, for example asc under pr_name becomes desc under
		// pr_startdate.
		this.sortDirection = AppUtils.isBlank(sortDirection) ? "desc" : sortDirection;
		this.sortDirection = "desc".equals(sortDirection) ? "asc" : "desc";
		reloadProjects();
	}
}
