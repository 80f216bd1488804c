/*
 * Saves the activity's current attachment through its transaction store, scoped by the company's
 * sync time value, then refreshes the attachment list.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;

final class SalesAttachmentsSaveListener
    implements DialogInterface.OnClickListener
{

    SalesAttachmentsSaveListener(SalesAttachmentsActivity salesattachmentsactivity)
    {
        activity = salesattachmentsactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        com.ixnelio.android.mobilebiz.pro.util.TransactionStore transactionstore = activity.transactionStore;
        long s = activity.company.getCompanyId();
        java.lang.String s1 = activity.attachmentId;
        java.lang.String s2 = activity.attachmentName;
        // The id and name are read from the activity when the click happens, so whatever they hold
        // at that moment is what gets saved.
        transactionstore.copyAttachments(s, Long.parseLong(s1), s2);
        activity.refreshList();
    }

    private final SalesAttachmentsActivity activity;
}
