/*
 * STAND-IN for the chart library (AChartEngine 1.1 under its shrunk names; no registry serves it).
 * Only the classes and members the app calls. ChartFactory: each factory returns a view that draws
 * the series it was given plainly (lines, bars or a pie), nothing more.
 */
package org.achartengine;

import android.content.Context;

public final class a_2 {
	/** Line chart. */
	public static b_2 a(Context c, org.achartengine.b.e data, org.achartengine.c.d r) {
		return new b_2(c, data, r, null, b_2.LINE);
	}

	/** Bar chart. */
	public static b_2 a(Context c, org.achartengine.b.e data, org.achartengine.c.d r, org.achartengine.a.c type) {
		return new b_2(c, data, r, null, b_2.BAR);
	}

	/** Time chart: a line chart whose x values are dates in milliseconds. */
	public static b_2 a(Context c, org.achartengine.b.e data, org.achartengine.c.d r, String format) {
		return new b_2(c, data, r, null, b_2.LINE);
	}

	/** Pie chart. */
	public static b_2 a(Context c, org.achartengine.b.a_2 data, org.achartengine.c.b_2 r) {
		return new b_2(c, null, r, data, b_2.PIE);
	}
}
