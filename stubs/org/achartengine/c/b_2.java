/*
 * STAND-IN (see org.achartengine.a_2): the chart renderer: the series renderers in order; the
 * text sizes, margins and look switches are kept or ignored, the stand-in draws plainly.
 */
package org.achartengine.c;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
	private final List<c> renderers = new ArrayList<c>();
	private String title;

	public void a(c r) {
		renderers.add(r);
	}

	public c a(int index) {
		return renderers.get(index);
	}

	public int c() {
		return renderers.size();
	}

	/** Chart title. */
	public void a(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void a(float size) {
	}

	public void b(float size) {
	}

	public void c(float size) {
	}

	public void a(int[] margins) {
	}

	public void b(int color) {
	}

	public void E() {
	}

	public void G() {
	}

	public void L() {
	}

	public void T() {
	}

	public void n() {
	}
}
