/*
 * Supplies the section header views for a sectioned list. It reuses convertView when one is given,
 * otherwise inflates simple_list_separator, and then sets the caption. A reused view is cast to
 * TextView, so only header views may be passed back in.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.SectionedAdapterHolder;

final class SectionTabsListener extends SectionedAdapterHolder {
	final ReportsActivity_ activity;

	@Override
	protected final View getHeaderView(String caption, View convertView) {
		TextView result = (TextView) convertView;

		if (convertView == null) {
			result = (TextView) this.activity.getLayoutInflater().inflate(
					R.layout.simple_list_separator, null);
		}

		result.setText(caption);

		return result;
	}

	SectionTabsListener(ReportsActivity_ activity) {
		this.activity = activity;
	}
}
