/*
 * A final, empty subclass whose only members are the static chart helpers it inherits from
 * ChartUtils.
 */
package com.ixnelio.android.mobilebiz.chart;

public final class DefaultChartUtils extends ChartUtils {

}
