/*
 * STAND-IN (see org.achartengine.a_2): the renderer of an x/y chart: axis ranges and labels are
 * kept; the remaining look settings are ignored.
 */
package org.achartengine.c;

import android.graphics.Paint;

import java.util.LinkedHashMap;
import java.util.Map;

public class d extends b_2 {
	private double xMin, xMax, yMax;
	private String xTitle;
	private final Map<Double, String> xLabels = new LinkedHashMap<Double, String>();

	public void b(String title) {
		xTitle = title;
	}

	public void a(double v) {
		xMin = v;
	}

	public void b(double v) {
		xMax = v;
	}

	public void c(double v) {
		yMax = v;
	}

	public double getYMax() {
		return yMax;
	}

	/**
	 * This setter and the other empty ones ignore their argument, and the drawing never reads the
	 * stored axis values or labels, unlike AChartEngine, whose renderer settings shape the chart.
	 */
	public void d(double barSpacing) {
	}

	public void a(double x, String label) {
		xLabels.put(x, label);
	}

	public Map<Double, String> getXLabels() {
		return xLabels;
	}

	public void l(int count) {
	}

	public void a(Paint.Align align) {
	}

	public void b(Paint.Align align) {
	}

	public void n(int color) {
	}

	public void o(int color) {
	}

	public void a(e orientation) {
	}

	public void X() {
	}

	public void aa() {
	}

	public void h() {
	}

	public void j() {
	}

	public void Z() {
	}

	public void au() {
	}

	public void f() {
	}

	public void q() {
	}

	public void r() {
	}

	public void u() {
	}

	public void Q() {
	}

	public void af() {
	}

	public void ar() {
	}

	public void ax() {
	}

	public void ay() {
	}

	public void aB() {
	}

	public void aE() {
	}
}
