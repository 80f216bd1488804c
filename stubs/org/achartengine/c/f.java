/* STAND-IN (see org.achartengine.a_2): how one line series is drawn. */
package org.achartengine.c;

public class f extends c {
	public void a(org.achartengine.a.j style) {
	}

	public void a(float lineWidth) {
	}

	public void x() {
	}
}
