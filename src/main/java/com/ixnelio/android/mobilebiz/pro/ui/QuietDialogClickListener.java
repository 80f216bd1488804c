/*
 * Dialog click handler for BlockTypeDialog that does nothing; closing the dialog is left to the
 * dialog's default button behaviour.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class QuietDialogClickListener
    implements DialogInterface.OnClickListener
{
    private final BlockTypeDialog host;

    QuietDialogClickListener(BlockTypeDialog blocktypedialog)
    {
        host = blocktypedialog;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
