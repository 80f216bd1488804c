/*
 * Opens the report that a link's data URI names in its "type" query parameter, then closes itself.
 * resolvePeriod turns the year, quarter, month, from and to parameters into a period key measured
 * from the current date. onCreate loads one comma-joined status id string for the company before
 * any branch runs, and the branches share it. Each report type has its own independent check, and
 * the branch that matches builds either a parameter Bundle or a SalesFilter and starts the target
 * screen. If the type matches no branch, no screen is started and the activity only finishes.
 */
package com.ixnelio.android.mobilebiz.pro.ui.reports;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.ui.DateRange;
import com.ixnelio.android.mobilebiz.pro.ui.ReportItemProfitabilityDetails;
import com.ixnelio.android.mobilebiz.pro.ui.ReportSalesRegister;
import com.ixnelio.android.mobilebiz.pro.ui.SalesFilter;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;

public class ReportRouterActivity extends BaseFragmentActivity {
    /**
     * Turns the link's year/quarter/month/from/to parameters into a period key
     * relative to today (e.g. "y+0", "q-1", "m+2", "custom_from_to").
     */
    private static String resolvePeriod(Uri data, boolean startofYear) {
        String year = data.getQueryParameter("year");
        String quarter = data.getQueryParameter("quarter");
        String month = data.getQueryParameter("month");
        String from = data.getQueryParameter("from");
        String to = data.getQueryParameter("to");
        
        String dateRange = null;
        
        int yearOffset = 0;
        // The current year is read on every call, so the same link gives a different key as time
        // passes. For example, a year one below the current one gives an offset of -1 and the key
        // "y-1".
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        if (year != null) {
            yearOffset = Integer.valueOf(year) - currentYear;
            // A negative offset already carries its "-" through StringBuilder, so "+" is added
            // only for zero or positive offsets.
            if (yearOffset >= 0) {
                dateRange = new StringBuilder("y").append("+").append(yearOffset).toString();
            } else {
                dateRange = new StringBuilder("y").append(yearOffset).toString();
            }
        } else {
            // When no year is given, the key stays null unless a later block replaces it.
            dateRange = null;
        }
        
        if (quarter   != null) {
            // In to-date mode, the presence of a quarter (or month, below) returns "qtd" (or
            // "mtd") at once, and the parameter's value is ignored.
            if (startofYear)
                return ("qtd");
            else {
                // Calendar.MONTH is zero-based, so dividing by 3 and adding 1 gives a quarter from
                // 1 to 4. For example, month index 7 gives 7/3 = 2, and 2 + 1 = 3.
                int currentQuarter = (Calendar.getInstance().get(Calendar.MONTH)/3)+1;
                int quarterOffset = Integer.valueOf(quarter) - currentQuarter;
                if (yearOffset != 0) {
                    // Each year of offset adds four quarters. For example, quarter 4 of the
                    // previous year while the current quarter is 2 gives 4 - 2 = 2, then 2 - 4 =
                    // -2, so the key is "q-2".
                    quarterOffset += (yearOffset * 12)/3;
                }
                
                if (quarterOffset >= 0) {
                    dateRange = new StringBuilder("q").append("+").append(quarterOffset).toString();
                } else {
                    dateRange = new StringBuilder("q").append(quarterOffset).toString();
                }
            }
        }
        
        if (month != null) {
            if (startofYear)
                return ("mtd");
            else {
                int currentMonth    = Calendar.getInstance().get(Calendar.MONTH);
                // The month parameter is compared against the zero-based Calendar.MONTH index, and
                // the -1 applied when the key is built below offsets that. For example, month 5
                // while the index is 4 gives 1, which is emitted as "m+0".
                int monthOffset = Integer.valueOf(month) - currentMonth;
                if (yearOffset != 0) {
                    monthOffset += (yearOffset * 12);
                }
                if (monthOffset - 1 >= 0) {
                    dateRange = new StringBuilder("m").append("+").append(monthOffset-1).toString();
                } else {
                    dateRange = new StringBuilder("m").append(monthOffset-1).toString();
                }
            }
        }
        
        // The custom range is checked last, so a from/to pair overrides any y, q or m key built
        // above. Both values are copied into the key as raw text.
        if (from != null && to != null) {
            dateRange = new StringBuilder("custom").append("_").append(from).append("_").append(to).toString();
        }
        
        if (dateRange == null) {
            if (startofYear)
                return ("ytd");
            else
                return("y+0");
        }
        
        return dateRange;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        String type = data.getQueryParameter("type");
        Bundle params = new Bundle();
        
        // These field ids are resolved through ReportDao for the current company. The resulting
        // string becomes the status filter in the sales_journal and items_sold branches.
        int[] ids = new int[] { 6, 5, 4, 10, 12, 11, 2 };
        String statusIds = AppUtils.joinList(ReportDao.loadFieldIds(company.getId(), ids), ",");
        
        // The year and quarter strings are passed through unchanged. An absent parameter is stored
        // as null.
        if (type.equals("sales_by_month")) {
            ReportType rt = ReportType.SALES_BY_MONTH;
            String year     = data.getQueryParameter("year");
            String quarter  = data.getQueryParameter("quarter");
            params.putString("year", year);
            params.putString("quarter", quarter);
            AppUtils.openReportByType(this, rt, params);
        }
        
        if (type.equals("sales_by_quarter")) {
            ReportType rt = ReportType.SALES_BY_QTR;
            String year = data.getQueryParameter("year");
            params.putString("year", year);
            AppUtils.openReportByType(this, rt, params);
        }
        
        if (type.equals("sales_journal")) {
            String date = resolvePeriod(data, true);
            String customer     = data.getQueryParameter("customer");
            String referrer     = data.getQueryParameter("referrer");
            
            // The check is false only when month is present with an empty value, because
            // "".equals(null) is false. So the to-date key survives only in that case; a missing
            // month also switches to the relative period.
            if (!"".equals(data.getQueryParameter("month"))) {
                date = resolvePeriod(data, false);
            }
            
            SalesFilter filter = new SalesFilter(AppUtils.getDefaultTemplatesDir());
            filter.setTranDate(date);
            filter.setType("invoice,cashsale");
            filter.setStatus(statusIds);
            if (AppUtils.isNotBlank(customer)) {
                filter.setCustomer(customer);
                filter.setTranDate(date);
                filter.setDueDate("");
            }
            
            // A customer_aging referrer narrows the status ids, clears both the transaction-date
            // and due-date filters, and switches the output to due-date aging columns.
            if ("customer_aging".equals(referrer)) {
                ids = new int[] { 5, 4, 12, 11 };
                statusIds = AppUtils.joinList(ReportDao.loadFieldIds(company.getId(), ids), ",");
                filter.setStatus(statusIds);
                date = resolvePeriod(data, true);
                filter.setDueDate("");
                filter.setTranDate("");
                filter.setCols("tnxduedate,tnxtranid,customer,tnxstatus,tnxamount,tnxpaid,tnxbalance");
            }
            long id = ReportDao.getIdByType(company.getId(), 1);
            Intent screen = new Intent(this, ReportSalesRegister.class);
            screen.putExtra("id", id);
            screen.putExtra("criteria", filter.toJson());
            startActivity(screen);
        }
        
        if (type.equals("items_sold")) {
            String item = data.getQueryParameter("item");
            String date = resolvePeriod(data, false);
            
            SalesFilter filter = new SalesFilter(AppUtils.itemSoldDetailsDefaults(null));
            filter.setItem(item);
            filter.setTranDate(date);
            filter.setType("invoice,cashsale");
            filter.setSort1WithDefault("tnx_date desc");
            filter.setMaxResult("");
            filter.setStatus(statusIds);
            filter.setCols("tnx_date,tnx_tranid,item_name,item_price,line_quantity,line_grossamt,line_rate");
            
            // The screen opens only when a detail report id above zero exists. Otherwise nothing
            // is started and the router just finishes.
            long id = ReportDao.getDetailIdByType(company.getId(), 8);
            if (id > 0) {
                Intent screen = new Intent(this, ReportItemProfitabilityDetails.class);
                screen.putExtra("id", id);
                screen.putExtra("criteria", filter.toJson());
                startActivity(screen);
            }            
        }
        
        if (type.equals("profit_loss")) {
            // The relative period key goes through DateRange to a pair of millisecond bounds.
            // Index 0 is sent as FROM and index 1 as TO, together with the trimmed company name,
            // on an implicit action intent.
            String space = resolvePeriod(data, false);
            DateRange range = new DateRange(space);
            long[] millis = range.getMillis();
            
            final Intent exlistcontent = new Intent("com.mobilebizco.atworkseries.EXPENSES_LIST");
            exlistcontent.putExtra("COMPANY", company.getName().trim());
            exlistcontent.putExtra("FROM", millis[0]);
            exlistcontent.putExtra("TO", millis[1]);
            startActivity(exlistcontent);
        }
        
        // finish runs after whichever branch started its screen, so the router never stays in the
        // back stack.
        finish();
    }
}
