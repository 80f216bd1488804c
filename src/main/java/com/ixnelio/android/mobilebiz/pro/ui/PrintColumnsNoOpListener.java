/*
 * Dialog button handler with an empty click method. It only keeps a reference to the column list
 * screen.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class PrintColumnsNoOpListener implements DialogInterface.OnClickListener {

    PrintColumnsNoOpListener(PrintColumns a) {
        columns = a;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }

    final PrintColumns columns;
}
