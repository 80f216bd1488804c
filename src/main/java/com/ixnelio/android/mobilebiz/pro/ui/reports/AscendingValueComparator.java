/*
 * Sorts map entries by their values, smallest first, using the values' natural order. The values
 * must be Comparable with each other, or the cast throws ClassCastException.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import java.util.Comparator;
import java.util.Map;

final class AscendingValueComparator implements Comparator {
    final ReportSalesActivity activity;

    AscendingValueComparator(ReportSalesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Map.Entry e1 = (Map.Entry) o1;
        Map.Entry e2 = (Map.Entry) o2;
        return ((Comparable) e1.getValue()).compareTo(e2.getValue());
    }
}
