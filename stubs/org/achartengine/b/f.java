/* STAND-IN (see org.achartengine.a_2): a series of (x, y) points. */
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class f {
	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();

	public f(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** Adds a point. */
	public void a(double x, double y) {
		points.add(new double[] { x, y });
	}

	/** The x value at index. */
	public double a(int index) {
		return points.get(index)[0];
	}

	/** The number of points. */
	public int b() {
		return points.size();
	}

	/** The y value at index. */
	public double c(int index) {
		return points.get(index)[1];
	}
}
