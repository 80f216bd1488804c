/*
 * Spinner listener that reloads the fragment's chart with animation whenever any entry is picked;
 * the index is ignored because loadChart reads the spinner's selected item itself.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.view.View;
import android.widget.AdapterView;

final class ChartTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    ChartTypeSelectedListener(SalesGraphFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final SalesGraphFragment fragment;

    @Override
    public final void onItemSelected(AdapterView<?> adapter, View arg1, int index,
            long arg3) {
        this.fragment.loadChart(true);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
    }

}
