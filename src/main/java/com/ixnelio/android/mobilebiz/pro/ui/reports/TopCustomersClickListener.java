/*
 * Click handler that opens the top customers fragment's filter dialog; the clicked view is not
 * used.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.view.View;

final class TopCustomersClickListener implements View.OnClickListener {

    final ReportTopCustomersFragment fragment;
    
    TopCustomersClickListener(ReportTopCustomersFragment a) {
        this.fragment = a;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.showFilterDialog();
    }

}
