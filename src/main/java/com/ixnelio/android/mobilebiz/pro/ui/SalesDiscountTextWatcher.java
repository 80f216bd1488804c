/*
 * Recalculates the discount activity's totals after every edit of the watched text; the before and
 * on change callbacks do nothing.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SalesDiscountTextWatcher
    implements TextWatcher
{

    SalesDiscountTextWatcher(SalesApplyDiscountActivity salesapplydiscountactivity)
    {
        activity = salesapplydiscountactivity;
    }

    public final void afterTextChanged(Editable editable)
    {
        // Runs once per change, so each typed character triggers a full totals update.
        activity.updateTotals();
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    private final SalesApplyDiscountActivity activity;
}
