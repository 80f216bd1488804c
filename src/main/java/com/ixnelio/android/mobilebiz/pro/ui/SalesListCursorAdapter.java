/*
 * Binds one sales transaction row per cursor record: the entity id with pr_name appended, the tran
 * id with its status, the formatted amount and a line of optional detail fields. The constructor
 * loads, once, the list of extra columns, the custom field definitions keyed by field key and a
 * set of status ids. bindView reads each record, works out an overdue flag and passes the text to
 * a SalesListViewHolder kept in the view's tag, which builds the optional fields.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.CustomFieldValue;
import com.ixnelio.android.mobilebiz.pro.util.TransactionStore;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.clearTime;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatDate;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.getBooleanColumn;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.getCursorString;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.getIntColumn;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.isItemReceipt;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.isNotBlank;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.readCalendar;

final class SalesListCursorAdapter extends SimpleCursorAdapter
{
    public SalesListCursorAdapter(Context context, Cursor cursor, TransactionStore transactionstore, Company company, DecimalFormat decimalformat, String s)
    {
        // Empty from and to arrays mean SimpleCursorAdapter maps no columns itself; every view is
        // filled in bindView.
        super(context, R.layout.row_sales_list, cursor, new String[0], new int[0]);
        extraFields = new ArrayList();
        customFieldMap = new HashMap();
        // Today's date with the time cleared, fixed when the adapter is built; each row's due date
        // is compared with it.
        today = clearTime(Calendar.getInstance());
        amountFormat = decimalformat;
        fieldCatalog = transactionstore;
        userSettings = company;
        // s is a comma-separated list of column names for the optional line; for example
        // "trandate,tranmemo" gives two entries in that order, and null leaves the list empty.
        if(s != null)
        {
            String as[] = s.split(",");
            for(int i = 0; as != null && i < as.length; i++)
                extraFields.add(as[i]);

        }
        highlightDrawable = context.getResources().getDrawable(R.drawable.rounded_gray);
        CustomFieldValue customfieldvalue;
        // Each CustomFieldValue from getTransactionCustomFields is stored under its key, so a later
        // duplicate key replaces an earlier one.
        for(Iterator iterator = transactionstore.getTransactionCustomFields(company.getCompanyId()).iterator(); iterator.hasNext(); customFieldMap.put(customfieldvalue.getKey(), customfieldvalue))
            customfieldvalue = (CustomFieldValue)iterator.next();

        // Status ids for four fixed codes; rows in any of these statuses get no due date coloring.
        excludedStatuses = transactionstore.getStatusIds(company.getCompanyId(), new int[] {
            6, 10, 8, 9
        });
        redColor = context.getResources().getColor(R.color.red);
        greenColor = context.getResources().getColor(R.color.green);
    }

    public final void bindView(View view, Context context, Cursor cursor)
    {
        super.bindView(view, context, cursor);
        SalesListViewHolder saleslistviewholder = (SalesListViewHolder)view.getTag();
        // Views are recycled, so the holder is built and tagged only the first time a view is
        // bound; later binds reuse its view lookups.
        if(saleslistviewholder == null)
        {
            saleslistviewholder = new SalesListViewHolder();
            saleslistviewholder.entityView = (TextView)view.findViewById(R.id.tran_entityid);
            saleslistviewholder.idView = (TextView)view.findViewById(R.id.tran_tranid);
            saleslistviewholder.amountView = (TextView)view.findViewById(R.id.tran_totalamt);
            saleslistviewholder.optionalRow = (LinearLayout)view.findViewById(R.id.tran_optional_row);
            saleslistviewholder.customFields = customFieldMap;
            view.setTag(saleslistviewholder);
        }
        String s = cursor.getString(cursor.getColumnIndex("trantype"));
        String s1 = getCursorString(cursor, "entityid");
        String s2 = cursor.getString(cursor.getColumnIndex("pr_name"));
        // For example, entity "C100" with pr_name "P7" shows "C100 : P7"; a blank pr_name leaves
        // the entity text as it is.
        if(isNotBlank(s2))
            s1 = (new StringBuilder(String.valueOf(s1))).append(" : ").append(s2).toString();
        double d = cursor.getDouble(cursor.getColumnIndex("tranamount"));
        String s3 = amountFormat.format(d);
        boolean flag = getBooleanColumn(cursor, "tranprocessed");
        String s4 = cursor.getString(cursor.getColumnIndex("statusname"));
        String s5 = cursor.getString(cursor.getColumnIndex("tranid"));
        // Item receipts show only the tran id; other types append the status, so tran id "1001"
        // with status "Open" shows "1001 - Open".
        if(!isItemReceipt(s))
            s5 = (new StringBuilder(String.valueOf(s5))).append(" - ").append(s4).toString();
        String s6 = "";
        boolean flag1 = false;
        // A missing trandate becomes an empty string, which the detail line later skips as blank.
        Calendar calendar = readCalendar(cursor, "trandate");
        String s7;
        if(calendar != null)
        {
            clearTime(calendar);
            s7 = formatDate(userSettings, calendar.getTime());
        } else
        {
            s7 = "";
        }
        Calendar calendar1 = readCalendar(cursor, "tranduedate");
        if(calendar1 != null)
        {
            clearTime(calendar1);
            // Only a due date strictly before today counts as overdue; a date equal to today is
            // not, because both sides have their time cleared.
            if(calendar1.getTimeInMillis() < today.getTimeInMillis())
                flag1 = true;
            s6 = formatDate(userSettings, calendar1.getTime());
        }
        int i = getIntColumn(cursor, "transtatus");
        boolean flag2;
        // Due date coloring only applies to open sales transactions
        if((!"cashsale".equals(s) && !"invoice".equals(s) && !"estimate".equals(s)) || excludedStatuses.contains(Integer.valueOf(i)))
            flag2 = true;
        else
            flag2 = false;
        // overdue stays null for non-sales types and excluded statuses, which turns off red or
        // green date text; otherwise it takes flag1, so a row with no due date gets false.
        if(flag2)
            saleslistviewholder.overdue = null;
        else
            saleslistviewholder.overdue = Boolean.valueOf(flag1);
        String s8 = getCursorString(cursor, "tranmemo");
        String s9 = getCursorString(cursor, "billaddress");
        // A multi-line address is flattened so that its lines are joined by ", " on one line.
        if(s9 != null)
            s9 = s9.replaceAll("\n", ", ");
        String s10 = getCursorString(cursor, "shipaddress");
        if(s10 != null)
            s10 = s10.replaceAll("\n", ", ");
        saleslistviewholder.entityView.setText(s1);
        saleslistviewholder.entityView.setTypeface(null, 1);
        saleslistviewholder.amountView.setText(s3);
        saleslistviewholder.amountView.setText(amountFormat.format(d));
        // Processed rows get the highlight drawable behind the amount and one fixed text color;
        // the else branch resets the background to null so a recycled view does not keep a
        // previous row's highlight.
        if(flag)
        {
            saleslistviewholder.amountView.setBackgroundDrawable(highlightDrawable);
            saleslistviewholder.amountView.setTextColor(Color.WHITE);
        } else
        {
            saleslistviewholder.amountView.setBackgroundDrawable(null);
            saleslistviewholder.amountView.setTextColor(Color.BLACK);
            saleslistviewholder.amountView.setTextSize(16F);
        }
        saleslistviewholder.idView.setText(s5);
        // These values are stored on the holder rather than shown here; addDetailRows picks which
        // ones to display, following extraFields.
        saleslistviewholder.dateText = s7;
        saleslistviewholder.dueDateText = s6;
        saleslistviewholder.billAddressText = s9;
        saleslistviewholder.shipAddressText = s10;
        saleslistviewholder.memoText = s8;
        saleslistviewholder.transactionType = s;
        saleslistviewholder.customFields = customFieldMap;
        saleslistviewholder.addDetailRows(cursor, context, userSettings, amountFormat, extraFields);
    }

    /**
     * Prefix that marks an extraFields entry as a custom field; the rest of the entry is the key
     * into customFieldMap.
     */
    static String customFieldPrefix = "transactions.";
    private DecimalFormat amountFormat;
    private com.ixnelio.android.mobilebiz.pro.util.TransactionStore fieldCatalog;
    private Drawable highlightDrawable;
    private int greenColor;
    private com.ixnelio.android.mobilebiz.pro.util.Company userSettings;
    private ArrayList extraFields;
    private Map customFieldMap;
    private ArrayList excludedStatuses;
    private Calendar today;
    private int redColor;

}
