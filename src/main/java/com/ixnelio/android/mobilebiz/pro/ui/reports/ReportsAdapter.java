/*
 * Grid adapter that binds saved reports to rows. The report list is loaded once, when the adapter
 * is built, so ReportsFragment replaces the whole adapter to show changes instead of notifying
 * this one.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;

import java.util.ArrayList;

public final class ReportsAdapter extends BaseAdapter {

	private ArrayList<ReportItem> reports;
	private final ReportsFragment fragment;

	ReportsAdapter(ReportsFragment fragment) {
		this.fragment = fragment;
		// A snapshot of the database at construction; later edits are not seen by this adapter.
		this.reports = fragment.loadReports();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return reports.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		return reports.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		// Returns the report's database _id, so the context menu info for a row carries the report
		// ID that the fragment's menu actions use.
		return reports.get(position).id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A row is inflated only when the grid has no recycled view to reuse.
		if (rowView == null) {
			// Draw the row
			LayoutInflater mInflater = fragment.getLayoutInflater(null);
			rowView = mInflater.inflate(
					R.layout.list_item_rpt_dashboard_savedreport,
					null);
		}

		// Get references
		TextView text1 = (TextView) rowView.findViewById(R.id.text1);
		TextView text2 = (TextView) rowView.findViewById(R.id.text2);
		// Get data
		ReportItem reportItem = (ReportItem) getItem(position);
		text1.setText(reportItem.title);
		text2.setText(String.valueOf(reportItem.count));
		// The count text is shown only for reports flagged to show a summary count; otherwise it
		// is removed from the layout.
		if (reportItem.summaryCount) {
			text2.setVisibility(View.VISIBLE);
		}
		else {
			text2.setVisibility(View.GONE);
		}
		// Set text color
		if (reportItem.system) {
			text1.setTextColor(ReportsAdapter.this.fragment.getResources().getColor(
					R.color.android_blue));

		}
		else {
			text1.setTextColor(ReportsAdapter.this.fragment.getResources().getColor(
					R.color.gray));
		}
		return rowView;
	}

}
