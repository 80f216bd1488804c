/*
 * Lets the user switch the app to another SQLite database file. onCreate lists matching files from
 * the app's database folder and its databases dir, skipping the one now open, and builds a
 * parallel list of display names. A single-choice dialog sets the selected index, and the change
 * button runs this class's run on a worker thread behind a progress dialog that cannot be
 * cancelled. run closes every connection, stores the chosen path under "def_db_pref_file", reopens
 * and messages the handler. finishDatabaseSwitch dismisses the dialog, saves the open path again
 * and closes the screen.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class ChangeDbActivity extends BaseActivity implements Runnable {

  private static final int DB_SELECT_DIALOG_ID = 1;
  private static final int DB_OPEN_PROGRESS_DIALOG_ID = 2;

  private ArrayList<File> files = new ArrayList<File>();
  private ArrayList<String> filenames = new ArrayList<String>();

  /**
   * Index into both files and filenames, or -1 for no selection. It is kept in the saved state,
   * and updateViews enables the change button only when it is 0 or more.
   */
  int selectedfilei = -1;

  private TextView fileTo;
  private TextView fileFrom;

  FilenameFilter filter = new SqliteFileFilter(this);

  private Handler handler = new ChangeDbRefreshHandler(this);

  /**
   * Set on the UI thread just before the worker starts, so run reads a choice that cannot change
   * during the switch.
   */
  private File filetoopen;

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      this.files = (ArrayList<File>) savedInstanceState.getSerializable("filePaths");
      this.filenames = (ArrayList<String>) savedInstanceState.getSerializable("fileNames");
      this.selectedfilei = savedInstanceState.getInt("selectedFileIndex");
    }

    setContentView(R.layout.activity_dbchange);
    fileTo = (TextView) findViewById(R.id.dbchange_fileto);
    fileFrom = (TextView) findViewById(R.id.dbchange_filefrom);
    // Both lists are rebuilt from disk on every create, so the indexes match what the folders hold
    // now.
    files.clear();
    filenames.clear();
    File dbf = db.getDatabaseFile();
    String dbpath = dbf.getPath();
    File f = AppUtils.getDatabaseFolder(this);
    if (f != null) {
      File[] fileList = f.listFiles(filter);
      for (int i = 0; fileList != null && i < fileList.length; i++) {
        File nf = fileList[i];
        // The case-insensitive path comparison keeps the currently open database out of the
        // choices.
        if (!nf.getPath().equalsIgnoreCase(dbpath))
          files.add(nf);
      }
    }
    f = AppUtils.getDatabasesDir(this);
    if (f != null) {
      File[] fileList = f.listFiles(filter);
      for (int i = 0; fileList != null && i < fileList.length; i++) {
        File nf = fileList[i];
        if (!nf.getPath().equalsIgnoreCase(dbpath))
          files.add(nf);
      }
    }
    
    // Add file name to the filenames list, "E-" for files under /sdcard, "I-" otherwise
    for (int i = 0; i < files.size(); i++) {
      f = files.get(i);
      String filename = f.getName();
      // For example, "/sdcard/data/shop.db" is shown as "E-shop.db", and any other path gets the
      // "I-" prefix.
      if (f.getPath().startsWith("/sdcard")) {
        filenames.add("E-" + filename);
      } else {
        filenames.add("I-" + filename);
      }
    }
    updateViews();
  }

  final void updateViews() {
    File dbf = db.getDatabaseFile();
    if (dbf != null) {
      fileFrom.setText(dbf.getPath());
    } else {
      fileFrom.setText("Not connected");
    }
    if (selectedfilei >= 0) {
      // The selected index must be valid for files, because this lookup has no range check.
      File f = (File) files.get(selectedfilei);
      fileTo.setText(f.getPath());
      AppUtils.setViewEnabled(this, R.id.dbchange_changebtn, true);
    } else {
      fileTo.setText("");
      AppUtils.setViewEnabled(this, R.id.dbchange_changebtn, false);
    }
  }

  /**
   * Closes the progress dialog, stores the current database file in the
   * preferences and closes the screen.
   */
  static void finishDatabaseSwitch(ChangeDbActivity activity) {
    activity.dismissDialog(DB_OPEN_PROGRESS_DIALOG_ID);
    activity.selectedfilei = -1;
    activity.updateViews();
    // Stores the path of the database that is open now, the same key run wrote just before
    // reopening.
    activity.preferences.edit().putString("def_db_pref_file", activity.db.getDatabaseFile().getPath()).commit();
    AppUtils.showToast(activity, "Database was changed.");
    activity.finish();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putSerializable("filePaths", this.files);
    outState.putSerializable("fileNames", this.filenames);
    // The selection index is saved together with both lists under fixed keys that onCreate reads
    // back.
    outState.putInt("selectedFileIndex", this.selectedfilei);
  }

  /**
   * The callback for the select db button.
   * 
   * @param unused ignored view
   */
  public void onSelectDbClick(View unused) {
    showDialog(DB_SELECT_DIALOG_ID);
  }

  /**
   * The click on the change db button
   * 
   * @param unused ignored view
   */
  public void onChangeDbClick(View unused) {
    if (selectedfilei >= 0) {
      // Nothing happens without a selection. Otherwise the file is captured, the progress dialog
      // is shown and the switch runs off the UI thread.
      filetoopen = files.get(selectedfilei);
      showDialog(DB_OPEN_PROGRESS_DIALOG_ID);
      Thread importThread = new Thread(this);
      importThread.start();
    }
  }
  private String[] dialogItems;
  
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    AlertDialog.Builder builder = null;
    switch (id) {
    case DB_SELECT_DIALOG_ID:
      builder = new AlertDialog.Builder(this);
      builder.setTitle("Choose a database");
      // The display names are copied into an array each time this dialog is built. The current
      // index preselects an entry, and -1 preselects none.
      dialogItems = filenames.toArray(new String[filenames.size()]);
      builder.setSingleChoiceItems(dialogItems, selectedfilei,
          new ChangeDbChoiceListener(this));
      builder.setNegativeButton("Cancel", new ChangeDbCancelListener(this));
      dialog = builder.create();
      break;
    case DB_OPEN_PROGRESS_DIALOG_ID:
      ProgressDialog pdialog = new ProgressDialog(this);
      dialog = pdialog;
      pdialog.setMessage("Switching database...");
      pdialog.setIndeterminate(true);
      // The switch cannot be interrupted from the dialog while connections are closed.
      pdialog.setCancelable(false);
      break;
    default:
      dialog = super.onCreateDialog(id);
    }
    return dialog;
  }

  @Override
  public void run() {
    // The connections are closed first, then the new path is stored before reopen2, and only after
    // that is the handler messaged.
    db.closeAll();
    File filetoimport = filetoopen;
    preferences.edit().putString("def_db_pref_file", filetoimport.getPath()).commit();
    db.reopen2();
    handler.sendEmptyMessage(0);
  }
}
