/* STAND-IN (see org.achartengine.a_2): the series index and x value of a touched point. */
package org.achartengine.b;

public class c {
	private final int series;
	private final double x;

	public c(int series, double x) {
		this.series = series;
		this.x = x;
	}

	public int a() {
		return series;
	}

	public double b() {
		return x;
	}
}
