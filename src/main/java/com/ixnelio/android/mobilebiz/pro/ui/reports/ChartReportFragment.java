/*
 * Static helpers for date-based sales charts. getDailySales reads a day-grouped sales summary for
 * the fragment's company and builds a map of totals. buildDateDataset and buildRenderer turn
 * parallel arrays into achartengine objects, and applyChartSettings forwards to the inherited
 * setChartSettings. The helpers keep no state of their own; getDailySales reads dataAccess and
 * companyAccount from the fragment it is passed.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.database.Cursor;

import com.ixnelio.android.mobilebiz.pro.core.BaseFragment;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class ChartReportFragment extends ReportFragmentBase
{
  boolean hasDetails = false;

  public ChartReportFragment(BaseFragment paramBaseFragment)
  {
    super(paramBaseFragment);
  }

  // Daily sales totals keyed by year + month + day.
  static HashMap getDailySales(ChartReportFragment fragment, Date startDate, Date endDate)
  {
    HashMap salesByDay = new HashMap();
    // The "day" argument asks for rows grouped by day, and each row is expected to carry day,
    // month, year, totalsales and salescount columns.
    Cursor cursor = fragment.dataAccess.getSalesSummary(fragment.companyAccount.getCompanyId(), startDate, endDate, "day");
    // Each row is visited by index from 0 to getCount() - 1, so an empty result gives an empty
    // map.
    for (int i = 0; i < cursor.getCount(); i++)
    {
      cursor.moveToPosition(i);
      String day = AppUtils.getCursorString(cursor, "day");
      String month = AppUtils.getCursorString(cursor, "month");
      String year = AppUtils.getCursorString(cursor, "year");
      double totalSales = AppUtils.getDoubleColumn(cursor, "totalsales");
      AppUtils.getCursorString(cursor, "salescount");
      // The parts are joined with no separator, and a later row with the same key replaces the
      // earlier total.
      salesByDay.put(year + month + day, totalSales);
    }
    // The cursor is closed only after every row is copied, so the returned map no longer depends
    // on it.
    cursor.close();
    return salesByDay;
  }

  /**
   * titles drives the loop, so dateValues and yValues need at least titles.length entries, each a
   * Date[] and a double[] in that order, or the casts fail. Within series i, dates[k] is paired
   * with values[k], so values must be at least as long as dates.
   */
  static org.achartengine.b.e buildDateDataset(String[] titles, List dateValues, List yValues)
  {
    org.achartengine.b.e dataset = new org.achartengine.b.e();
    int length = titles.length;
    for (int i = 0; i < length; i++)
    {
      org.achartengine.b.d series = new org.achartengine.b.d(titles[i]);
      Date[] dates = (Date[]) dateValues.get(i);
      double[] values = (double[]) yValues.get(i);
      int seriesLength = dates.length;
      for (int k = 0; k < seriesLength; k++)
      {
        series.a(dates[k], values[k]);
      }
      dataset.a(series);
    }
    return dataset;
  }

  /**
   * colors drives the loop, so styles must be at least as long as colors. The i-th color and the
   * i-th style go to the same per-series object, which is added in array order.
   */
  static org.achartengine.c.d buildRenderer(int[] colors, org.achartengine.a.j[] styles)
  {
    org.achartengine.c.d renderer = new org.achartengine.c.d();
    renderer.Z();
    renderer.a(20.0F);
    renderer.b(15.0F);
    renderer.c(15.0F);
    renderer.au();
    renderer.a(new int[] { 20, 30, 15, 20 });
    int length = colors.length;
    for (int i = 0; i < length; i++)
    {
      org.achartengine.c.f seriesRenderer = new org.achartengine.c.f();
      seriesRenderer.a(colors[i]);
      seriesRenderer.a(styles[i]);
      seriesRenderer.a(3.0F);
      renderer.a(seriesRenderer);
    }
    return renderer;
  }

  static void applyChartSettings(org.achartengine.c.d renderer, String title, double lowerBound, double upperBound, double maxValue)
  {
    // null fills the argument after the title.
    setChartSettings(renderer, title, null, lowerBound, upperBound, maxValue);
  }
}
