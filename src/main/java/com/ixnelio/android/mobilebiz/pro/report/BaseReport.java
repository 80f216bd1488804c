/*
 * Base of the chart reports: the chart settings and the largest value of the series, as the
 * chart helper (ChartUtils) gives them.
 */
package com.ixnelio.android.mobilebiz.pro.report;

import com.ixnelio.android.mobilebiz.chart.ChartUtils;

import java.util.List;

public abstract class BaseReport {

	public static void setChartSettings(org.achartengine.c.d renderer, String title, String xTitle,
			double xMin, double xMax, double yMax) {
		ChartUtils.setupChart(renderer, title, xTitle, xMin, xMax, yMax);
	}

	/** The same without an X title. */
	public static void setChartSettings(org.achartengine.c.d renderer, String title, double xMin,
			double xMax, double yMax) {
		ChartUtils.setupChart(renderer, title, null, xMin, xMax, yMax);
	}

	public static double findMax(List<double[]> values) {
		return ChartUtils.maxValue(values);
	}

	public static double getMaxValue(List<double[]> values) {
		return ChartUtils.maxValue(values);
	}
}
