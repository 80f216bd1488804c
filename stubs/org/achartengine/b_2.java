/*
 * STAND-IN (see a_2): the chart view. It keeps the data set and renderer it was made with
 * (readable through getDataset/getRenderer) and draws them plainly.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.b.f;

public class b_2 extends View {
	static final int LINE = 0, BAR = 1, PIE = 2;
	private final org.achartengine.b.e dataset;
	private final org.achartengine.c.b_2 renderer;
	private final org.achartengine.b.a_2 category;
	private final int kind;
	private float touchX = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	b_2(Context context, org.achartengine.b.e dataset, org.achartengine.c.b_2 renderer,
			org.achartengine.b.a_2 category, int kind) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.category = category;
		this.kind = kind;
		setMinimumHeight(200);
	}

	public org.achartengine.b.e getDataset() {
		return dataset;
	}

	public org.achartengine.b.a_2 getCategorySeries() {
		return category;
	}

	public org.achartengine.c.b_2 getRenderer() {
		return renderer;
	}

	/** The series and x value nearest to the last touch, or null. */
	public org.achartengine.b.c a() {
		if (dataset == null || touchX < 0 || dataset.a() == 0 || getWidth() == 0) {
			return null;
		}
		f s = dataset.a(0);
		if (s.b() == 0) {
			return null;
		}
		// Picks a point from the touch x alone and always reports series 0: with a width of 400
		// and 5 points, a touch at 250 gives index 3. AChartEngine instead finds the point nearest
		// the touch on the drawn chart, in whichever series it lies.
		int i = Math.min(s.b() - 1, (int) (touchX * s.b() / getWidth()));
		return new org.achartengine.b.c(0, s.a(i));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		return super.onTouchEvent(event);
	}

	private int color(int i) {
		return renderer != null && i < renderer.c() ? renderer.a(i).getColor() : Color.BLUE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		if (kind == PIE) {
			double total = 0;
			for (int i = 0; i < category.c(); i++) total += category.b(i);
			float start = 0;
			RectF box = new RectF(0, 0, Math.min(w, h), Math.min(w, h));
			for (int i = 0; i < category.c() && total > 0; i++) {
				float sweep = (float) (360 * category.b(i) / total);
				paint.setColor(color(i));
				canvas.drawArc(box, start, sweep, true, paint);
				start += sweep;
			}
			return;
		}
		// Scales every y value to the largest value in the data, not to the renderer's axis range.
		// It draws no axes, labels, legend or title, which AChartEngine draws from its renderer.
		double max = 0;
		int n = 0;
		for (int k = 0; k < dataset.a(); k++) {
			f s = dataset.a(k);
			n = Math.max(n, s.b());
			for (int i = 0; i < s.b(); i++) max = Math.max(max, s.c(i));
		}
		if (n == 0 || max <= 0) {
			return;
		}
		float step = w / n;
		for (int k = 0; k < dataset.a(); k++) {
			f s = dataset.a(k);
			paint.setColor(color(k));
			paint.setStrokeWidth(3);
			for (int i = 0; i < s.b(); i++) {
				float y = (float) (h - h * s.c(i) / max);
				if (kind == BAR) {
					float bw = step / dataset.a();
					canvas.drawRect(i * step + k * bw, y, i * step + (k + 1) * bw, h, paint);
				} else if (i > 0) {
					canvas.drawLine((i - 1) * step, (float) (h - h * s.c(i - 1) / max), i * step, y, paint);
				}
			}
		}
	}
}
