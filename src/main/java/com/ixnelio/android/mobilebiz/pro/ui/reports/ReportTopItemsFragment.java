/*
 * Lists the top sold items for a period key and a row limit, showing each item's profit.
 * ReportTopItemsTask loads the rows on every resume and after applyFilter, and populateItems
 * rebuilds the list from the cursor. ReportsHomeActivity calls applyFilter with a year-offset key
 * and a limit of "10" when a year is picked.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragment;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class ReportTopItemsFragment extends BaseFragment {
    private LinearLayout contentBlock;
    
    /**
     * The defaults are ten rows over the current year ("y+0"). Both fields are package-visible.
     */
    int maxRows = 10;
    String dateRange = "y+0";
    
    private void loadItems() {
        new ReportTopItemsTask(this).execute();
    }
    
    protected final void populateItems(Cursor c) {
        // Old rows are removed first, so each load shows only the latest cursor.
        contentBlock.removeAllViews();
        // The limit check is exclusive, so with maxRows 10 up to ten rows are shown.
        for (int i = 0; i < c.getCount() && i < maxRows; i++) {
            c.moveToPosition(i);
            
            String itemName = AppUtils.getCursorString(c, "solditem");
            AppUtils.getDoubleColumn(c, "soldamt");
            // The value shown for each item is the soldprofit column, formatted through
            // BaseFragment's quantityFormat.
            double profit   = AppUtils.getDoubleColumn(c, "soldprofit");
            
            LayoutInflater inflater = getLayoutInflater(null);
            View layout = inflater.inflate(R.layout.fragment_rpt_top_records_detail, null);
            TextView item = (TextView)layout.findViewById(R.id.name);
            TextView value = (TextView)layout.findViewById(R.id.value);
            item.setText(itemName);
            value.setText(quantityFormat.format(profit));
            contentBlock.addView(layout);
        }
    }
    
    /**
     * maxRows is parsed with Integer.valueOf, so non-numeric text throws before the reload starts.
     */
    public final void applyFilter(String period, String maxRows) {
        this.dateRange  = period;
        this.maxRows    = Integer.valueOf(maxRows);
        loadItems();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_rpt_top_items, null);
        contentBlock = (LinearLayout)layout.findViewById(R.id.content_block);
        
        return layout;
    }
    
    @Override
    public void onResume() {
        super.onResume();        
        loadItems();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // One listener handles clicks anywhere on the list block.
        contentBlock.setClickable(true);
        contentBlock.setOnClickListener(new ReportTopItemsClickListener(this));
    }
}
