/*
 * List adapter that reads a customer's projects once, in its constructor, into an in-memory list
 * and serves rows from that list. The query uses the company id from the activity's settings, the
 * activity's customer id, and the caller's join and selection strings. The cursor is closed after
 * copying, so showing changed data needs a new adapter. Each row shows the name, status and start
 * date in a three-text layout.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public final class CustomerProjectsAdapter extends BaseAdapter {
	private ArrayList<CustomerProjectItem> items = new ArrayList<CustomerProjectItem>();
	final CustomerProjectsActivity activity;
	
	CustomerProjectsAdapter(CustomerProjectsActivity activity, String joins, String selection) {
		this.activity = activity;
		Cursor mCursor = activity.db.queryProjects(activity.settings.getCompanyId(),
				activity.customerId, joins, selection);
		// An empty result skips the loop and leaves the list empty, but the cursor is still closed
		// below.
		if (mCursor.moveToFirst()) {
			for (int i = 0; i < mCursor.getCount(); i++) {
				mCursor.moveToPosition(i);
				long id = AppUtils.getLongColumn(mCursor, "_id");
				String name = AppUtils.getCursorString(mCursor,
						"pr_name");
				String status = AppUtils.getCursorString(mCursor,
						"STATUS_NAME");
				// Projects without a start date show the not-set string instead of a formatted
				// date.
				String startDate = activity.getString(R.string.notset);
				Calendar calendar = AppUtils.readCalendar(mCursor,
						"pr_startdate");
				if (calendar != null) {
					startDate = AppUtils.formatDate(activity.settings,
							calendar.getTime());
				}
				CustomerProjectItem item = new CustomerProjectItem(activity,
						id, name, status, startDate);
				items.add(item);
			}
		}
		mCursor.close();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The row id is the project's database id, not its position.
		return items.get(position).id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.row_3text, null);
		}
		
		CustomerProjectItem item = items.get(position);
		
		TextView text1 = (TextView) convertView.findViewById(R.id.text1);
		TextView text2 = (TextView) convertView.findViewById(R.id.text2);
		TextView text3 = (TextView) convertView.findViewById(R.id.text3);
		
		text1.setText(item.name);
		text2.setText(item.status);
		text3.setText(item.startDate);
		
		return convertView;
	}
}
