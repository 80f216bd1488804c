/*
 * Shows sales totals per quarter for one year and lets a quarter open the sales-by-month report.
 * ReportSalesQuarterLoadTask runs on every resume and whenever setYear changes the year. The
 * task's cursor comes back through populateQuarters, which collects the rows into a map and has
 * ReportSalesQuarterBinder fill four quarter slots. The year starts as the current calendar year
 * and is shared by loading and openSalesByMonth.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragment;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;
import java.util.HashMap;

public class ReportSalesQuarterFragment extends BaseFragment {
    private View progressView;
    
    private LinearLayout blockQuarters;
    
    /**
     * This field is package-visible, so other classes in this package can read the selected year
     * directly.
     */
    int year;

    private void loadTotals() {
        new ReportSalesQuarterLoadTask(this).execute();
    }
    
    /**
     * The quarter and year are passed as strings, in the same format ReportRouterActivity uses for
     * the sales_by_month link parameters.
     */
    protected final void openSalesByMonth(int quarter) {
        Bundle extras = new Bundle();
        extras.putString("quarter", Integer.toString(quarter));
        extras.putString("year", Integer.toString(year));
        AppUtils.openReportByType(getActivity(), ReportType.SALES_BY_MONTH, extras);
    }
    
    /**
     * Rows are keyed by their "month" column parsed as an int, so a repeated key overwrites the
     * earlier amount. The finally block closes the cursor even if parsing throws.
     */
    protected final void populateQuarters(Cursor c) {
        try {
            HashMap<Integer, Double> q = new HashMap<Integer, Double>();
            
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                double amount = AppUtils.getDoubleColumn(c, "totalamt");
                int month = Integer.valueOf(AppUtils.getCursorString(c, "month"));
                q.put(month, amount);
            }
            
            ReportSalesQuarterBinder binder = new ReportSalesQuarterBinder(this, q);
            
            // The binder is always called for indices 0 to 3, whether or not the map holds data
            // for them.
            for (int i = 0; i < 4; i++)
                binder.bindQuarter(i);
        } finally {
            c.close();
        }
    }
    
    /**
     * Changing the year reloads the totals at once rather than waiting for the next resume.
     */
    public final void setYear(int year) {
        this.year = year;
        loadTotals();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        year = Calendar.getInstance().get(Calendar.YEAR);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout     = inflater.inflate(R.layout.fragment_rpt_dashboard_quarter_totals, null);
        progressView    = inflater.inflate(R.layout.fragment_progressbar, null);
        
        blockQuarters    = (LinearLayout)layout.findViewById(R.id.block_quarters);
        
        return layout;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        loadTotals();
    }

}
