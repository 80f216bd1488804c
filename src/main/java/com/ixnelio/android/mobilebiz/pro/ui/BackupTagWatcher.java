/*
 * Saves the backup tag field's text to the "backup_tag" preference after every edit, so the stored
 * value follows the field as it is typed; the before-change and on-change callbacks do nothing.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class BackupTagWatcher implements TextWatcher {
  
  final BackupDbActivity activity;
  
  BackupTagWatcher(BackupDbActivity activity) {
    this.activity = activity;
  }

  public final void afterTextChanged(Editable editable)
  {
    this.activity.prefs.edit().putString("backup_tag", editable.toString()).commit();
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
