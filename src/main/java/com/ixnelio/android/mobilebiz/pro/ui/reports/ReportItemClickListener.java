/*
 * Opens the report tapped in the reports grid.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.view.View;
import android.widget.AdapterView;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class ReportItemClickListener implements AdapterView.OnItemClickListener {

	private final ReportsFragment fragment;

	ReportItemClickListener(ReportsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long parentId) {
		// Load the summary page or report dialog for the
		// selected report
		ReportItem reportItem = ((ReportItem) fragment.gridView.getAdapter().getItem(position));
		// The item is fetched by position from the grid's current adapter, and its database ID and
		// report type decide what AppUtils opens.
		AppUtils.openReport(fragment.getActivity(), reportItem.id, reportItem.type);
	}

}
