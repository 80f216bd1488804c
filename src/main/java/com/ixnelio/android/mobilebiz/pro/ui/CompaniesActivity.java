/*
 * Lists the companies and manages them. Tapping a row makes that company the default and opens the
 * home screen. The action bar adds a company or cancels, and a long press offers edit, copy or
 * delete. The built-in system company cannot be deleted, and a delete blocked by attached records
 * asks whether to remove the records too. The four copy flags are kept across restarts through the
 * saved state.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity_;
import com.ixnelio.android.mobilebiz.pro.util.AppContextHolder;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;

public class CompaniesActivity extends BaseSimpleListActivity_ {
  /**
   * Set before the delete-confirm or copy dialog is shown, so the chosen id is still available
   * after the context menu closes.
   */
  long deleteId;
  boolean copySettings;
  boolean copyLists;
  boolean copyItems;
  boolean copyCustomers;

  /**
   * Builds a new cursor and adapter on every call. The old cursor is closed only after the new
   * adapter is installed, and only when it is a different object, so the list never shows a closed
   * cursor.
   */
  final void refreshList() {
    Cursor cursor = db.queryCompanies();
    String[] from = new String[] { "co_name", "co_isdefault" };
    int[] to = new int[] { R.id.text1, R.id.text2 };
    SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.simple_list_item_1, cursor,
        from, to);
    adapter.setViewBinder(new CompaniesViewBinder(this));
    Cursor oldCursor = getListAdapter() instanceof SimpleCursorAdapter
        ? ((SimpleCursorAdapter) getListAdapter()).getCursor() : null;
    setListAdapter(adapter);
    if (oldCursor != null && oldCursor != cursor) {
      oldCursor.close();
    }
  }

  protected final void startCopy() {
    // The copy itself runs in CompanyCopyTask, started without arguments.
    new CompanyCopyTask(this).execute();
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    // The clicked row's id becomes the default company before the home screen opens. This screen
    // then finishes, so Back does not return to it.
    db.setDefaultCompany(id);
    AppUtils.openHomeScreen(this);
    finish();
  }

  public void onAddClick(View unused) {
    AppUtils.openNewCompanyAddress(this, Integer.valueOf(1));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      com.actionbarsherlock.view.MenuItem addItem = menu.add(Menu.NONE, MENU_ADD, 0, "Add");
      addItem.setIcon(R.drawable.actbar_content_new);
      // Both action items are always shown with their text next to the icon.
      addItem.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS
              | com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);

      com.actionbarsherlock.view.MenuItem cancelItem = menu.add(Menu.NONE, MENU_CANCEL, 0, "Cancel");
      cancelItem.setIcon(R.drawable.actbar_content_remove);
      cancelItem.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS
              | com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);

      return true;
  }

  @Override
  public boolean onOptionsItemSelected(
          com.actionbarsherlock.view.MenuItem item) {
      switch (item.getItemId()) {
      case MENU_ADD:
          // Each action item forwards to its click handler with a null view.
          onAddClick(null);
          break;
      case MENU_CANCEL:
          onCancelClick(null);
          break;
      case android.R.id.home:
          AppUtils.openHomeScreen(this);
          break;
      }
      // Every item, including an unknown id, reports that it was handled.
      return true;
  }

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate, so it is in place before any view is inflated.
    Screens.applyTheme(this);
    super.onCreate(savedInstanceState);
    ActionBar ac = this.getSupportActionBar();
    ac.setHomeButtonEnabled(true);
    ac.setDisplayHomeAsUpEnabled(false);
    ac.setDisplayShowHomeEnabled(Screens.isLogoShown(this));

    setContentView(R.layout.activity_company_list);
    setTitle(R.string.title_manage_companies);
    registerForContextMenu(getListView());
    // Only the copy flags are restored. The list itself is reloaded from the database by
    // refreshList.
    if (savedInstanceState != null) {
      copySettings = savedInstanceState.getBoolean("copySettings");
      copyLists = savedInstanceState.getBoolean("copyLists");
      copyCustomers = savedInstanceState.getBoolean("copyCustomers");
      copyItems = savedInstanceState.getBoolean("copyItems");
    }
    refreshList();
    AppUtils.attachSideMenu(this, 35, 30);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    CharSequence[] items = null;
    switch (id) {
    case COPY_FROM_COMPANY_DIALOG:
      Resources res = getResources();
      String[] temp = res.getStringArray(R.array.company_copy_options);
      items = temp;
      // Each option string becomes a checkbox, and the null checked array starts them all
      // unchecked.
      dialog = new AlertDialog.Builder(this)
          .setTitle("Copy from company")
          .setMultiChoiceItems(items, null,
              new CompanyCopyOptionsListener(this, temp))
          .setPositiveButton("Copy now", new CompaniesStartCopyListener(this))
          .setNegativeButton(R.string.cancel, new CompaniesNeutralListener(this))
          .create();
      break;
    case DELETE_SYSTEM_COMPANY_ALERT:
      dialog = new AlertDialog.Builder(this).setTitle("Delete company")
          .setMessage(
              "This is the default company that comes with the app and cannot be deleted.")
          .setPositiveButton(R.string.ok, new CompaniesCopyCancelListener(this))
          .create();
      break;
    case DELETE_COMPANY_AND_RECORDS_ALERT:
      dialog = new AlertDialog.Builder(this).setTitle("Delete company")
          .setMessage(
              "Records are associated with this company. Would you like to delete the company and all its records?")
          .setPositiveButton(R.string.yes,
              new CompanyDeleteConfirmListener(this))
          .setNegativeButton(R.string.no, new CompaniesDeleteCancelListener(this))
          .create();
      break;
    default:
      dialog = super.onCreateDialog(id);
    }
    return dialog;
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("copySettings", this.copySettings);
    outState.putBoolean("copyLists", this.copyLists);
    outState.putBoolean("copyItems", this.copyItems);
    outState.putBoolean("copyCustomers", this.copyCustomers);
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshList();
  }

  /**
   * Context menu item ids. The dialog ids below reuse the same numbers, which does not clash
   * because menu items and dialogs are matched separately.
   */
  private static final int EDIT_ID = 1;
  private static final int COPY_ID = 2;
  private static final int DELETE_ID = 3;
  private static final int MENU_ADD = 1;
  private static final int MENU_CANCEL = 2;

  private static final int DELETE_SYSTEM_COMPANY_ALERT = 1;
  private static final int DELETE_COMPANY_AND_RECORDS_ALERT = 2;
  private static final int COPY_FROM_COMPANY_DIALOG = 3;

  @Override
  public void onCreateContextMenu(ContextMenu menu, View view,
      ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, view, menuInfo);
    long companyId = ((AdapterView.AdapterContextMenuInfo) menuInfo).id;
    Company company = db.getCompany(companyId, false);
    String header = company.getName();
    // A blank name falls back to a label built from the company id.
    if (AppUtils.isNotBlank(header)) {
    } else {
      header = AppUtils.getCompanyLabel(this, "" + companyId);
    }
    menu.setHeaderTitle(header);
    menu.add(1, EDIT_ID, 1, "Edit company");
    menu.add(1, COPY_ID, 2, "Copy company");
    // The system company id is looked up on each menu open, and the delete entry is left out for
    // that company.
    if (db.findSystemCompany() == companyId) {
      // System company cannot be deleted, do not show a menu
    } else {
      menu.add(1, DELETE_ID, 3, "Delete company");
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    switch (item.getItemId()) {
    case EDIT_ID:
      AppUtils.openCompanyAddressEditor(this, info.id, Integer
          .valueOf(1));
      return true;
    case DELETE_ID:
      // The system company is checked again here and answered with an alert instead of a delete.
      if (db.findSystemCompany() == info.id) {
        showDialog(DELETE_SYSTEM_COMPANY_ALERT);
      } else {
        try {
          // With false, the result tells whether the company was deleted. The list is refreshed
          // either way.
          if (db.deleteCompany(info.id, false)) {
            AppUtils.showToast(this, "Company was deleted");
          } else {
            AppUtils.showToast(this, "Failed to delete company");
          }
          refreshList();
        } catch (AppContextHolder e) {
          deleteId = info.id;
          showDialog(DELETE_COMPANY_AND_RECORDS_ALERT);
        }
      }
      return true;
    case COPY_ID:
      // The copy source id is stored in deleteId. This case breaks and returns the superclass
      // result instead of true.
      deleteId = info.id;
      showDialog(COPY_FROM_COMPANY_DIALOG);
      break;
    }
    return super.onContextItemSelected(item);
  }
}
