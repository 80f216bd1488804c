/*
 * Negative-button handler for the top-customers filter dialog; it does nothing, so the activity's
 * OnFilterSelectedListener is not called and no new filter is applied.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.content.DialogInterface;

final class FilterCancelListener implements DialogInterface.OnClickListener {
    FilterCancelListener(TopCustomersFilterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final TopCustomersFilterFragment fragment;

    @Override
    public final void onClick(DialogInterface df, int w) {

    }
}
