/*
 * Forwards a click on its view to the settings screen's onLinkButtonClick, which decides whether
 * linking or unlinking happens.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class DropboxSettingsClickListener
  implements View.OnClickListener
{
  final DropboxSettings settings;

  DropboxSettingsClickListener(DropboxSettings paramDropboxSettings)
  {
    this.settings = paramDropboxSettings;
  }

  public final void onClick(View paramView)
  {
    this.settings.onLinkButtonClick();
  }
}
