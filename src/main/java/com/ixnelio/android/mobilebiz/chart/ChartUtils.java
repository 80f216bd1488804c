package com.ixnelio.android.mobilebiz.chart;

import java.util.List;

import org.achartengine.c.d;

/**
 * Chart utility helper class.
 */
public abstract class ChartUtils {

  /**
   * Returns the largest value that is not Double.MAX_VALUE, or 0 if none is larger.
   * 
   * @param values the chart values
   * @return the maximum value
   */
  public static double maxValue(List<double[]> values) {
    double max = 0;
    for (double[] value : values) {
      for (int i = 0; i < value.length; i++) {
        if (value[i] != Double.MAX_VALUE && value[i] > max) {
          max = value[i];
        }
      }
    }
    return max;
  }

  /**
   * Applies the titles and axis limits to the chart renderer.
   * 
   * @param chart the renderer
   * @param title the chart title
   * @param xTitle the X title
   * @param xMin the X Min
   * @param xMax the X Max
   * @param yMax the Y Max
   */
  public static void setupChart(d chart, 
      String title, String xTitle, double xMin, double xMax, double yMax) {
	  chart.a(title);
	  chart.b(xTitle);
	  chart.X();
	  chart.a(xMin);
	  chart.b(xMax);
	  chart.aa();
	  chart.c(yMax);
	  chart.h();
	  chart.j();
  }

}
