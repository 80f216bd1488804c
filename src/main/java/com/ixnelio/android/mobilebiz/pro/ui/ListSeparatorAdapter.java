/*
 * Supplies the section header rows for ListsMenu's sectioned list. A recycled row is reused, or,
 * when there is none, simple_list_separator is inflated; the header text is then set on it.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.SectionedAdapterHolder;

final class ListSeparatorAdapter extends SectionedAdapterHolder {
	
	final ListsMenu menu; 

	ListSeparatorAdapter(ListsMenu menu) {
		this.menu = menu;
	}
	
	@Override
	protected View getHeaderView(String text, View row) {
        TextView separator = (TextView) row;
        // A recycled row must be a TextView, otherwise the cast above fails.
        if (row == null) {
          separator = (TextView) menu.getLayoutInflater().inflate(R.layout.simple_list_separator, null);
        }
        separator.setText(text);
        return separator;
	}
}
