/*
 * Shows an expandable list of snapshot groups bound to a SnapshotsAdapter, plus a chart in the
 * R.id.chart layout. onCreate restores the remembered group index, sets the layout and divider
 * styling, and registers the list for context menus. onResume then rebinds a fresh adapter,
 * expands that group and builds the chart view from five fixed values and colors. The group index
 * is stored in the instance-state bundle under one key, so it survives recreation.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.chart.DefaultChartUtils;
import com.ixnelio.android.mobilebiz.pro.core.BaseExpandableListActivity;

import java.util.ArrayList;

public class SnapshotsActivity extends BaseExpandableListActivity {

	ExpandableListAdapter adapter;
	ArrayList<SnapshotGroup> groups;
	/**
	 * Index of the group expanded on every resume; it starts at 0, so the first group opens when
	 * no saved state exists.
	 */
	int lastExpandedGroupPosition;
	private View chartView;

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		int reportTypeId = groups.get(groupPosition).children
				.get(childPosition).number;

		// Returning true tells the list the child click was handled, so no default handling
		// follows.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			lastExpandedGroupPosition = savedInstanceState
					.getInt("lastExpandedGroupPosition");
		}

		setContentView(R.layout.activity_snapshots);

		adapter = new SnapshotsAdapter(this);
		setListAdapter(adapter);

		ExpandableListView elv = getExpandableListView();
		elv.setDivider(getResources().getDrawable(R.color.list_divider));
		elv.setDividerHeight(1);

		registerForContextMenu(elv);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_dashboard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume runs after onCreate and on each return to the screen, so the list is rebound
		// each time before the remembered group is expanded.
		adapter = new SnapshotsAdapter(this);
		setListAdapter(adapter);
		getExpandableListView().expandGroup(lastExpandedGroupPosition);

		LinearLayout ll = (LinearLayout) findViewById(R.id.chart);

		new DefaultChartUtils();

		// Values and colors pair by index, five of each; the loop below labels them Project 1 to
		// Project 5 because k is pre-incremented.
		double[] values = new double[] { 12, 14, 11, 10, 19 };
		int[] colors = new int[] { Color.BLUE, Color.GREEN, Color.MAGENTA,
				Color.YELLOW, Color.CYAN };

		org.achartengine.c.b_2 renderer = new org.achartengine.c.b_2();
		renderer.b(15f);
		renderer.c(15f);
		renderer.a(new int[] { 20, 30, 15, 0 });
		for (int color : colors) {
			org.achartengine.c.c r = new org.achartengine.c.c();
			r.a(color);
			renderer.a(r);
		}

		org.achartengine.b.a_2 distributionSeries = new org.achartengine.b.a_2("Project budget");
		int k = 0;
		for (double value : values) {
			distributionSeries.a("Project " + ++k, value);
		}

		// Adding the chart to the LinearLayout
		View barChartView = org.achartengine.a_2.a(this,
				distributionSeries, renderer);
		if (chartView != null) {
			ll.removeView(chartView);
		}
		chartView = barChartView;
		ll.addView(barChartView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same key that onCreate reads back.
		outState.putInt("lastExpandedGroupPosition", lastExpandedGroupPosition);
	}

}
