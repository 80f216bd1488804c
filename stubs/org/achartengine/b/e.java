/* STAND-IN (see org.achartengine.a_2): the series of one chart. */
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class e {
	private final List<f> series = new ArrayList<f>();

	public void a(f s) {
		series.add(s);
	}

	public int a() {
		return series.size();
	}

	public f a(int index) {
		return series.get(index);
	}
}
