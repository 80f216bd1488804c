/*
 * Sorts map entries by their values, largest first, using the values' natural order. The values
 * must be Comparable with each other.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import java.util.Comparator;
import java.util.Map;

final class DescendingValueComparator implements Comparator {
    final ReportSalesActivity activity;

    DescendingValueComparator(ReportSalesActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final int compare(Object o1, Object o2) {
        Map.Entry e1 = (Map.Entry) o1;
        Map.Entry e2 = (Map.Entry) o2;
        // Comparing e2 to e1 reverses the order, so values 9 and 5 put 9 first.
        return ((Comparable) e2.getValue()).compareTo(e1.getValue());
    }
}
