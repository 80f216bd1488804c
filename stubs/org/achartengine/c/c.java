/* STAND-IN (see org.achartengine.a_2): how one series is drawn; only its colour is used. */
package org.achartengine.c;

public class c {
	private int color = android.graphics.Color.BLUE;
	private boolean values;

	public void a(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	/** Shows the values on the chart. */
	public void a(boolean show) {
		values = show;
	}

	public boolean isShowValues() {
		return values;
	}

	// look settings the stand-in does not draw
	public void e() {
	}

	public void j() {
	}

	public void m() {
	}

	public void p() {
	}

	public void s() {
	}
}
