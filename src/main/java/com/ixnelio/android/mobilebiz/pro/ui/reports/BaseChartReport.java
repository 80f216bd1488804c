/*
 * Gives chart report fragments shared builders for the chart library's dataset and renderer
 * objects. buildSeries turns a list of titles and a list of value arrays into one series per
 * title. Each renderer builder adds one series renderer per colour. createLabeledRenderer also
 * reads the largeText flag that subclasses set.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import com.ixnelio.android.mobilebiz.pro.core.BaseFragment;

import java.util.List;

public abstract class BaseChartReport extends BaseFragment {
    /**
     * When true, createLabeledRenderer draws series lines with a stroke width of 6 instead of 3.
     */
    protected boolean largeText;

    protected static org.achartengine.b.e buildSeries(
            String[] titles, List<double[]> x) {
        org.achartengine.b.e dataset = new org.achartengine.b.e();
        int length = titles.length;
        // The titles drive the loop, so x needs at least titles.length arrays or get throws
        // IndexOutOfBoundsException; extra arrays are ignored.
        for (int i = 0; i < length; i++) {
            org.achartengine.b.a_2 series = new org.achartengine.b.a_2(titles[i]);
            double[] v = x.get(i);
            for (double aV : v) {
                series.a(aV);
            }
            dataset.a(series.b());
        }
        return dataset;
    }

    protected final org.achartengine.c.d createRenderer(int[] color) {
        final boolean largeText = this.largeText;
        org.achartengine.c.d renderer = new org.achartengine.c.d();
        renderer.d(0.20f);
        int length = color.length;
        for (int i = 0; i < length; i++) {
            org.achartengine.c.c seriesRendered = new org.achartengine.c.c();
            seriesRendered.a(color[i]);
            renderer.a(seriesRendered);
        }
        return renderer;
    }

    protected final org.achartengine.c.d createLabeledRenderer(
            int[] color, org.achartengine.a.j[] pointStyle) {
        final boolean largeText = this.largeText;
        final float stokeWidth = largeText ? 6f : 3f;
        org.achartengine.c.d renderer = new org.achartengine.c.d();
        renderer.Z();
        float size = 20f;
        renderer.a(size);
        size = 15f;
        renderer.b(size);
        renderer.c(size);
        renderer.au();
        renderer.a(new int[]{20, 30, 15, 20});
        int length = color.length;
        // pointStyle is read at the same index as color, so it must be at least as long as color.
        for (int i = 0; i < length; i++) {
            org.achartengine.c.f xRenderer = new org.achartengine.c.f();
            xRenderer.a(color[i]);
            xRenderer.a(pointStyle[i]);
            xRenderer.a(stokeWidth);
            renderer.a(xRenderer);
        }
        return renderer;
    }
}
