/*
 * Shows a fixed menu of report titles split into "Sales" and "Financial" sections, built with a
 * SectionedAdapterHolder that is used as the list adapter. Tapping an item has no effect, and the
 * home button returns to the home screen.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.SectionedAdapterHolder;

public class ReportsActivity_ extends BaseSimpleListActivity {

	private String[] salesReports;
	private String[] financialReports;
	SectionedAdapterHolder tabs = new SectionTabsListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_lists);
		setTitleText("Reports");
		
		salesReports = new String[] { "Sales summary by customer",
				"Sales register by customer", "Sales by item" };

		financialReports = new String[] { 				
				"Customer Statement",
				"Monthly Tax Report",
				"Customer Profitability",
				"Item Profitability" };
		
		// Each section is backed by its own array adapter, and the sections appear in the order
		// they are added: Sales first, then Financial.
		tabs.addSection("Sales", new ArrayAdapter<String>(this,
						R.layout.simple_list_item_1, salesReports));
		tabs.addSection("Financial", new ArrayAdapter<String>(this,
						R.layout.simple_list_item_1, financialReports));

		setListAdapter(tabs);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	/**
	 * Closes this screen after opening home, so Back does not return to it.
	 */
	public void onHomeClick(View v) {
		AppUtils.openHomeScreen(this);
		finish();
	}
}
