/*
 * Lists the top customers by total amount for a period key and a row limit. ReportTopCustomersTask
 * loads them on every resume and after each applyFilter, and populateCustomers rebuilds the rows
 * from the cursor. The filter button opens TopCustomersFilterFragment seeded with the current
 * limit and period. ReportsHomeActivity feeds choices back through applyFilter, both from that
 * dialog and when a year is picked.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragment;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class ReportTopCustomersFragment extends BaseFragment {
    private LinearLayout contentBlock;
    
    /**
     * The defaults are ten rows over the current year ("y+0"). Both fields are package-visible.
     */
    int maxRows = 10;
    String dateRange = "y+0";
    
    private void loadCustomers() {
        new ReportTopCustomersTask(this).execute();
    }
    
    protected final void showFilterDialog() {
        // Any earlier dialog under the same tag is removed first, so only one filter dialog
        // exists. Adding the transaction to the back stack lets Back dismiss the dialog.
        FragmentTransaction fmTrn = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_options");
        if (prev != null) {
            fmTrn.remove(prev);
        }
        fmTrn.addToBackStack(null);
        
        TopCustomersFilterFragment options = TopCustomersFilterFragment.newInstance(maxRows, dateRange);
        options.show(fmTrn, "dialog_options");
    }
    
    protected final void populateCustomers(Cursor c) {
        // Existing rows are cleared first, so a reload replaces the list instead of appending to
        // it.
        contentBlock.removeAllViews();
        // The limit check is exclusive, so with maxRows 10 up to ten rows (indices 0 to 9) are
        // shown. The loop also stops early if the cursor holds fewer rows.
        for (int i = 0; i < c.getCount() && i < maxRows; i++) {
            c.moveToPosition(i);
            
            String customerName = AppUtils.getCursorString(c, "customer");
            double amount       = AppUtils.getDoubleColumn(c, "totalamt");
            
            LayoutInflater inflater = getLayoutInflater(null);
            View layout = inflater.inflate(R.layout.fragment_rpt_top_records_detail, null);
            TextView customer = (TextView)layout.findViewById(R.id.name);
            TextView value = (TextView)layout.findViewById(R.id.value);
            customer.setText(customerName);
            // quantityFormat comes from BaseFragment and formats the amount for display.
            value.setText(quantityFormat.format(amount));
            contentBlock.addView(layout);
        }
    }
    
    /**
     * The row limit arrives as text. Integer.valueOf throws NumberFormatException for non-numeric
     * input, and in that case no reload happens.
     */
    public final void applyFilter(String period, String maxRows) {
        this.dateRange  = period;
        this.maxRows    = Integer.valueOf(maxRows);
        loadCustomers();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_rpt_top_customers, null);
        contentBlock = (LinearLayout)layout.findViewById(R.id.content_block);
        
        Button filterBtn = (Button)layout.findViewById(R.id.filter_btn);
        filterBtn.setOnClickListener(new TopCustomersClickListener(this));
        
        return layout;
    }
    
    @Override
    public void onResume() {
        super.onResume();        
        loadCustomers();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // One listener covers the whole list block, not individual rows.
        contentBlock.setClickable(true);
        contentBlock.setOnClickListener(new ReportTopCustomersClickListener(this));
    }
}
