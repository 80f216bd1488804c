/* STAND-IN (see org.achartengine.a_2): a series whose x values are dates. */
package org.achartengine.b;

import java.util.Date;

public class d extends f {
	public d(String title) {
		super(title);
	}

	public void a(Date x, double y) {
		a(x.getTime(), y);
	}
}
