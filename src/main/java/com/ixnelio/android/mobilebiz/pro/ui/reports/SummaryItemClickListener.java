/*
 * Opens a built-in report when a cell in the summary grid is tapped. The tapped position indexes
 * the fragment's reportNames, and that display name is compared with string resources to choose a
 * ReportType. Profit and loss opens only if AppUtils.isExpensesAppInstalled returns true;
 * otherwise a yes/no dialog offers the install, with InstallExpensesListener on yes and
 * DismissInstallListener on no.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

final class SummaryItemClickListener implements AdapterView.OnItemClickListener {
	final SummaryReportsFragment summaryFragment;
	
	SummaryItemClickListener(SummaryReportsFragment summaryFragment) {
		this.summaryFragment = summaryFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is valid because the grid's adapter is built from this same array in
		// SummaryReportsFragment.onViewCreated.
		String reportName = summaryFragment.reportNames[position];
		
		// The match is on display text, so an entry in list_rpt_summary_reports opens a report
		// only if it equals one of these strings exactly. A name that matches none of them does
		// nothing.
		if (reportName.equals(summaryFragment.getString(R.string.rpt_sales_by_month))){
			AppUtils.openReportByType(summaryFragment.getActivity(), ReportType.SALES_BY_MONTH, null);
		}
		
		if (reportName.equals(summaryFragment.getString(R.string.rpt_sales_by_quarter))){
			AppUtils.openReportByType(summaryFragment.getActivity(), ReportType.SALES_BY_QTR, null);
		}
		
		if (reportName.equals(summaryFragment.getString(R.string.rpt_sales_by_year))){
			AppUtils.openReportByType(summaryFragment.getActivity(), ReportType.SALES_BY_YEAR, null);
		}
		
		if (reportName.equals(summaryFragment.getString(R.string.rpt_sales_by_customer))){
			AppUtils.openReportByType(summaryFragment.getActivity(), ReportType.SALES_BY_CUSTOMER, null);
		}
		
		if (reportName.equals(summaryFragment.getString(R.string.rpt_sales_by_item))){
			AppUtils.openReportByType(summaryFragment.getActivity(), ReportType.SALES_BY_ITEM, null);
		}
		
		if (reportName.equals(summaryFragment.getString(R.string.rpt_customer_aging))){
			AppUtils.openReportByType(summaryFragment.getActivity(), ReportType.CUSTOMER_AGING, null);
		}
		
		if (reportName.equals(summaryFragment.getString(R.string.rpt_profit_loss))){
			if (AppUtils.isExpensesAppInstalled(summaryFragment.getActivity())){
				AppUtils.openReportByType(summaryFragment.getActivity(), ReportType.PROFIT_LOSS, null);
			}
			else{			
				// The prompt is built only when the check above fails; the two listeners receive
				// the fragment.
				AlertDialog.Builder adb = new AlertDialog.Builder(summaryFragment.getActivity());
				adb.setMessage("To generate this report, you need to have Expenses @t Work app on this device. Do you want to install this ?");
				adb.setPositiveButton(R.string.yes, new InstallExpensesListener(summaryFragment));
				adb.setNegativeButton(R.string.no, new DismissInstallListener(summaryFragment));
				adb.show();
			}
		}

	}

}
