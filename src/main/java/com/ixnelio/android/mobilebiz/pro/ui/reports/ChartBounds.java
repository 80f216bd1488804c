/*
 * Holds the lower and upper limits and the step sizes of both chart axes for one
 * SalesGraphFragment.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

final class ChartBounds {
    double minX;
    double maxX;
    double minY;
    double maxY;
    double stepY;
    double stepX;
    final SalesGraphFragment fragment;

    ChartBounds(SalesGraphFragment fragment) {
        this.fragment = fragment;
    }
}
