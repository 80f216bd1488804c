/*
 * The sales chart on a screen of its own (tapping the chart on the reports home). The extras
 * (fullview, charttype, chartreporttype, month, quarter, year) become the chart fragment's
 * arguments.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;

public class ReportSalesGraphActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_sales_graph);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (savedInstanceState == null) {
			SalesGraphFragment fragment = new SalesGraphFragment();
			fragment.setArguments(intentToFragmentArguments(getIntent()));
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_1, fragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
