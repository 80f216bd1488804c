/*
 * Lets the user pick one of the current company's categories from a searchable list and returns it
 * to the caller as RESULT_OK with the extras "category" and "categoryname". The caller gets a
 * result from a row tap, from the none button, or when a category is saved in the editor that the
 * add and new buttons open. The list is reloaded on every resume, so changes made elsewhere show
 * up.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSearchableListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class CategoryItemPickActivity extends BaseSearchableListActivity {

  /**
   * Read from the "type" extra in onCreate; it stays 0 when no extras were passed.
   */
  private int pickType;

  public void onNoneClick(View unused) {
    // Clears the selection, so the caller gets category 0 and an empty name.
    Intent resultIntent = new Intent();
    resultIntent.putExtra("category", 0);
    resultIntent.putExtra("categoryname", "");
    setResult(RESULT_OK, resultIntent);
    finish();
  }

  @Override
  public void onAddClick(View unused) {
    // Request code 1 is the only code onActivityResult handles, so a category saved in the editor
    // is returned at once.
    AppUtils.openCategoryEdit(this, 1);
  }
  
  private void setResultAndFinish(long id, String name) {
    Intent resultIntent = new Intent();
    resultIntent.putExtra("category", id);
    resultIntent.putExtra("categoryname", name);
    setResult(RESULT_OK, resultIntent);
    finish();
  }

  public void onNewClick(View unused) {
    AppUtils.openCategoryEdit(this, Integer.valueOf(1));
  }

  public void onListClick(View unused) {
    AppUtils.openListsMenu(this);
    finish();
  }
  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);

    setContentView(R.layout.activity_category_pick);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      pickType = extras.getInt("type");
    }
    initSearch();

    View headerView = this.findViewById(R.id.header);
    if (headerView != null) {
      headerView.setBackgroundResource(Screens.getActionBarSolidDrawable(this));
    }
    registerForContextMenu(getListView());
    initList();
  }

  @Override
  protected final Cursor searchCursor(String filter) {
    return db.searchCategories(company, filter);
  }

  @Override
  protected final CursorAdapter createAdapter() {
    String[] from = new String[] { "name", "type" };
    int[] to = new int[] { R.id.text1, R.id.text2 };
    SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
        R.layout.simple_list_item_1, listCursor, from, to);
    return adapter;
  }

  @Override
  protected final Cursor createCursor() {
    return db.searchCategories(company, null);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshList();
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);

    // The adapter row is read one place before the clicked list position. The id argument, not
    // that row, becomes the returned category id.
    Cursor cursor = (Cursor) getListAdapter().getItem(position - 1);
    setResultAndFinish(id, AppUtils.getCursorString(cursor, "name"));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
      Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // A missing intent, or an id of 0 or less, leaves this screen open without a result.
    switch (requestCode) {
    case 1:
      if (intent != null) {
        long id = intent.getLongExtra("category", 0L);
        if (id > 0) {
          Cursor cursor = db.getCategory(id);
          try {
            if (cursor.moveToFirst()) {
              // The id and name are read back from the stored row. The cursor is closed in finally
              // even if reading it fails.
              setResultAndFinish(AppUtils.getLongColumn(cursor, BaseColumns._ID),
                  AppUtils.getCursorString(cursor, "name"));
            }
          } finally {
            cursor.close();
          }
        }
      }
      break;
    }
  }
}
