/*
 * Dialog click handler that hands the clicked index to the export screen as its selected export
 * type and then closes the dialog.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class ExportCsvDialogListener implements OnClickListener 
{
	final ExportCsvActivity exportCsvActivity;
	
	ExportCsvDialogListener(ExportCsvActivity activity)
	{
		exportCsvActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		exportCsvActivity.setSelectedExportType(which);
        dialog.dismiss();
	}
}
