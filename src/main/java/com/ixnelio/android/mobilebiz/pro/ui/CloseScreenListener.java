/*
 * Click handler that opens the home screen from the given Screens activity and then finishes that
 * activity, so it is removed from the back stack.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class CloseScreenListener implements View.OnClickListener {
   CloseScreenListener(Screens screen) {
      this.screen = screen;
   }
   @Override
   public final void onClick(View arg0) {
      AppUtils.openHomeScreen(screen);
      screen.finish();
   }
   final Screens screen;
}
