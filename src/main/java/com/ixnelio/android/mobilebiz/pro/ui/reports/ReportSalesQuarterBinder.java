/*
 * Fills one quarter panel of the quarter report view from a map of month number to sales total.
 * bindQuarter finds the panel tagged quarter_N under the fragment's view, makes it clickable so it
 * opens that quarter's monthly report, writes three month names and totals, then the quarter label
 * and sum. Months missing from the map show as zero.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.view.View;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class ReportSalesQuarterBinder {

    private String[] quarterNames;

    /**
     * Keyed by month number 1 to 12 as Integer with Double totals; the constructor stores the raw
     * map without a checked cast.
     */
    private HashMap<Integer, Double> monthlyTotals;

    private String[] monthNames;

    final ReportSalesQuarterFragment fragment;
    
    @SuppressWarnings("unchecked")
    public ReportSalesQuarterBinder(ReportSalesQuarterFragment a, HashMap map) {
        this.fragment = a;
        this.quarterNames = new String[]{"1st Quarter","2nd Quarter","3rd Quarter","4th Quarter"};
        this.monthlyTotals = map;
        // Month names for the company locale, indexed from 0, so month m reads index m-1.
        this.monthNames = AppUtils.getMonthNames(3, this.fragment.companyAccount.getLocale());
    }

    private ArrayList<MonthTotal> buildMonthEntries(int monthStart) {
        ArrayList<MonthTotal> mts = new ArrayList<MonthTotal>();
        // Three consecutive months from monthStart, e.g. 4 gives 4, 5 and 6, each with a null
        // total turned into 0.
        int monthEnd = monthStart+2;
        for(int i = monthStart; i <= monthEnd; i++) {
            Double total = this.monthlyTotals.get(i);
            total = total == null ? 0 : total;
            mts.add(new MonthTotal(this.fragment, i, total));
        }
        return mts;
    }

    public final void bindQuarter(int quarter) {
        // quarter is zero-based while the view tags and click listener use 1 to 4, e.g. 2 binds
        // quarter_3 with months 7 to 9.
        int mQuarter = quarter+1;
        View qView = this.fragment.getView().findViewWithTag("quarter_"+mQuarter);
        qView.setClickable(true);
        qView.setBackgroundResource(R.drawable.state_color_lightgray);
        qView.setOnClickListener(new ReportSalesQuarterClickListener(this, mQuarter));
        ArrayList<MonthTotal> mts = new ArrayList<MonthTotal>();
        if (quarter == 0) {
            mts = buildMonthEntries(1);
        }
        if (quarter == 1) {
            mts = buildMonthEntries(4);
        }
        if (quarter == 2) {
            mts = buildMonthEntries(7);
        }
        if (quarter == 3) {
            mts = buildMonthEntries(10);
        }
        double quarterTotal = 0;
        int lastMonth = 0;
        TextView mTitle, mValue;
        // quarter must be 0 to 3: any other value leaves mts empty and get(0) throws.
        for(int i = 0; i < 3; i++) {
            MonthTotal mt = mts.get(i);
            mTitle = (TextView) qView.findViewWithTag("month_title_"+(i+1));
            mValue = (TextView) qView.findViewWithTag("month_value_"+(i+1));
            mTitle.setText(this.monthNames[mt.month-1].toUpperCase());
            mValue.setText(this.fragment.decimalFormat.format(mt.total));
            lastMonth = mt.month;
            quarterTotal += mt.total;
        }

        // set quarter labels
        TextView sTitle, sValue;
        sTitle = (TextView) qView.findViewWithTag("quarter_title");
        String label = "";
        // The label is taken from the last month bound, e.g. month 9 gives the third name, so it
        // matches the months shown.
        switch(lastMonth) {
            case 1:
            case 2:
            case 3:
                label = this.quarterNames[0];
                break;
            case 4:
            case 5:
            case 6:
                label = this.quarterNames[1];
                break;
            case 7:
            case 8:
            case 9:
                label = this.quarterNames[2];
                break;
            case 10:
            case 11:
            case 12:
                label = this.quarterNames[3];
                break;
        }
        sTitle.setText(label);
        sValue = (TextView) qView.findViewWithTag("quarter_total");
        sValue.setText(this.fragment.decimalFormat.format(quarterTotal));
    }
}
