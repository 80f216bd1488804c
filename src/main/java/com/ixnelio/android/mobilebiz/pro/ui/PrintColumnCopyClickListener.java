/*
 * When an entry in the column list dialog is picked, copies that column's name in braces to the
 * clipboard. For example, total becomes {total}. It then shows a toast and closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class PrintColumnCopyClickListener implements DialogInterface.OnClickListener {

    PrintColumnCopyClickListener(PrintColumns a) {
        columns = a;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        ClipboardManager clipboardmanager = (ClipboardManager)columns.getSystemService("clipboard");
        // Index i must be within columnNames.
        clipboardmanager.setText("{" + columns.columnNames[i] + "}");
        AppUtils.showToast(columns, "Copied to clipboard");
        dialoginterface.dismiss();
    }

    final PrintColumns columns;
}
