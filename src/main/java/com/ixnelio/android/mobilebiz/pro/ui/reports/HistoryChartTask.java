/*
 * Loads daily sales totals for a date range off the main thread and draws them as a one-series
 * chart with a point per day in the owner's graph_history_fragment container. onPreExecute puts a
 * progress layout in the container and keeps the container in a field; doInBackground fetches a
 * map of totals through ChartReportFragment.getDailySales; onPostExecute walks the range day by
 * day, looks each day up in that map, and hands the dates and values to drawChart, which
 * configures the renderer and replaces the progress layout with the chart view.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

final class HistoryChartTask extends AsyncTask<Void, Void, Object> {
	HistoryChartTask(ChartReportFragment owner, Date startdate, Date enddate) {
		super();
		this.owner = owner;
		this.startdate = startdate;
		this.enddate = enddate;
	}

	private void drawChart(FrameLayout container,
			List<Date[]> arg2, double[] arg3, int xstep) {
		String[] curreny_symbols = new String[] { "Daily Sales" };
		ArrayList<double[]> yvalues = new ArrayList<double[]>();
		yvalues.add(arg3);
		double maxY = ChartReportFragment.findMax(yvalues);
		int[] colors = new int[] { Color.parseColor("#0001fc") };
		org.achartengine.a.j[] pointStyles = { org.achartengine.a.j.CIRCLE,
				org.achartengine.a.j.CIRCLE };
		org.achartengine.c.d renderer = ChartReportFragment
				.buildRenderer(colors, pointStyles);

		// With hasDetails the point size is 15 instead of 10 and the value passed just below is 20
		// instead of 15.
		int pointSize = this.owner.hasDetails ? 15 : 10;
		renderer.a((float) (this.owner.hasDetails ? 20 : 15));
		renderer.b((float) pointSize);
		renderer.c((float) pointSize);
		renderer.q();
		renderer.r();
		renderer.o(this.owner.activity.getResources().getColor(
				R.color.ltgray));

		renderer.a(new int[] { 20, 30, 15, 0 });
		renderer.n(Color.parseColor("#EEEDED"));
		renderer.ax();
		renderer.aB();
		renderer.ar();
		renderer.a(Paint.Align.LEFT);
		renderer.ay();
		renderer.aE();
		renderer.f();

		renderer.b(Color.WHITE);
		renderer.u();
		renderer.Q();
		renderer.G();
		renderer.a(org.achartengine.c.e.HORIZONTAL);

		DateFormat dateFormat = DateFormat.getDateInstance(
				DateFormat.SHORT, this.owner.companyAccount
						.getLocale());
		String datestr1 = dateFormat.format(this.startdate);
		String datestr2 = dateFormat.format(this.enddate);

		// Both ends of the range in the company locale's short date format, joined with " - ".
		String txtformat = new StringBuilder(String.valueOf(datestr1))
		.append(" - ").append(datestr2).toString();

		int countSeriesTitles = renderer.c();
		for (int i = 0; i < countSeriesTitles; i++) {
			org.achartengine.c.f currentSeries = (org.achartengine.c.f) renderer
					.a(i);
			currentSeries.x();
		}
		// The x range runs from the first to the last generated date, so the date array needs at
		// least one day.
		Date[] minmaxdate = arg2.get(0);
		double min_x = minmaxdate[0].getTime();
		double max_x = minmaxdate[minmaxdate.length - 1].getTime();

		// The y bound passed here is the findMax result times 1.05, e.g. 200 gives 210.
		ChartReportFragment.setChartSettings(renderer,
				txtformat, min_x, max_x, maxY * 1.05);
		renderer.l(xstep);
		renderer.af();
		org.achartengine.b_2 templayout = org.achartengine.a_2.a(
				this.owner.activity, ChartReportFragment
						.buildDateDataset(curreny_symbols,
								arg2, yvalues),
				renderer, "MMM dd");
		// Removing all views first drops the progress layout added in onPreExecute.
		container.removeAllViews();
		container.addView(templayout);
	}

	@Override
	protected final Object doInBackground(Void... params) {
		// Runs on a worker thread; onPostExecute casts the returned object back to a map of day
		// keys to totals.
		return ChartReportFragment.getDailySales(
				this.owner, this.startdate, this.enddate);
	}

	@Override
	protected final void onPostExecute(Object curr_sales) {
		HashMap<String, Double> results = (HashMap<String, Double>) curr_sales;
		// One point per day starting at startdate; the count is whatever daysBetween returns for
		// the two dates.
		int xstep = (int) AppUtils
				.daysBetween(this.startdate, this.enddate);

		Calendar today = Calendar.getInstance();

		today.setTime(this.startdate);
		Date[] xvalues = new Date[xstep];
		double[] yvalues = new double[xstep];

		for (int i = 0; i < xstep; i++) {
			String yr = new StringBuilder(String.valueOf(today
					.get(Calendar.DAY_OF_MONTH))).toString();
			String mt = new StringBuilder(String.valueOf(today
					.get(Calendar.MONTH) + 1)).toString();
			String yy = new StringBuilder(String.valueOf(today
					.get(Calendar.YEAR))).toString();

			// The key is year, month and day concatenated without padding or separators, so the
			// fifth day of the third month of year Y gives Y followed by "35"; days with no
			// matching key plot as 0.
			String k = new StringBuilder(String.valueOf(yy)).append(mt)
					.append(yr).toString();
			Double entry = results.get(k);
			if (entry != null) {
				yvalues[i] = entry;
			} else {
				yvalues[i] = 0;
			}
			Date date = today.getTime();
			xvalues[i] = date;
			// Advancing the calendar makes the next iteration build the next day's key and date.
			today.add(Calendar.DAY_OF_MONTH, 1);
		}

		List<Date[]> xlist = new ArrayList<Date[]>();
		xlist.add(xvalues);

		drawChart(this.chartContainer, xlist,
				yvalues, xstep);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		// Runs on the main thread before the query; the container found here is reused by
		// onPostExecute.
		chartContainer = (FrameLayout) this.owner.view
				.findViewById(R.id.graph_history_fragment);
		chartContainer.removeAllViews();
		View emptyview = this.owner.activity
				.getLayoutInflater().inflate(
						R.layout.fragment_progressbar, null);
		chartContainer.addView(emptyview);
	}

	final ChartReportFragment owner;
	private final Date startdate, enddate;

	private FrameLayout chartContainer;
}
