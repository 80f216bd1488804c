/* STAND-IN (see org.achartengine.a_2): a series of values with optional category names. */
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
	private final String title;
	private final List<String> names = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	public a_2(String title) {
		this.title = title;
	}

	public void a(double value) {
		a(names.size() + "", value);
	}

	public void a(String name, double value) {
		names.add(name);
		values.add(value);
	}

	public String a(int index) {
		return names.get(index);
	}

	public double b(int index) {
		return values.get(index);
	}

	public int c() {
		return values.size();
	}

	/** The values as an (index + 1, value) series. */
	public f b() {
		f s = new f(title);
		for (int i = 0; i < values.size(); i++) {
			s.a(i + 1, values.get(i));
		}
		return s;
	}
}
