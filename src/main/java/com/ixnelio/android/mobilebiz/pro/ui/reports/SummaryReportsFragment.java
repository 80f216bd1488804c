/*
 * Shows the built-in summary reports as a clickable grid. onCreate loads the names from
 * list_rpt_summary_reports, and onViewCreated gives them to a GridAdapter and attaches
 * SummaryItemClickListener, which reads reportNames back by position. The fragment lifecycle runs
 * onCreate before onViewCreated, so the array is set by the time the grid is built.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragment;

public final class SummaryReportsFragment extends BaseFragment
{
	/**
	 * Package-private so SummaryItemClickListener can map a tapped position to its name.
	 */
	String[] reportNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reportNames = getResources().getStringArray(R.array.list_rpt_summary_reports);
		// Without this, onPrepareOptionsMenu would not be called for this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_rpt_dashboard_summaryreports, null);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hides the chart and saved-report menu groups while this fragment supplies the options
		// menu.
		menu.setGroupVisible(R.id.menu_group_charts, false);
		menu.setGroupVisible(R.id.menu_group_savedreports, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		GridAdapter gridAdapter = new GridAdapter(getActivity(), reportNames);
		GridView gridView = (GridView) view.findViewById(R.id.list);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new SummaryItemClickListener(this));
	}
	
}
