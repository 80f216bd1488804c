/*
 * Callbacks for a list screen: supply the item names, handle a reset click and refresh.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

public interface ListCallbacks {

    String[] getItemNames();

    void onResetClick();

   void refresh();

}
