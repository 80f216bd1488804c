/*
 * Caches a sales row's views and the text of its optional fields, then rebuilds the row's detail
 * line from that text. addDetailRows walks the configured field names in order, picks a value and
 * label for each one, skips blank values and adds a label and value pair to optionalRow, coloring
 * date values when overdue is set.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.database.Cursor;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.Company;
import com.ixnelio.android.mobilebiz.pro.util.CustomFieldValue;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.formatColumnValue;
import static com.ixnelio.android.mobilebiz.pro.util.AppUtils.isNotBlank;

final class SalesListViewHolder
{

    SalesListViewHolder()
    {
        overdue = null;
        dateLabel = "Date";
        dueLabel = "Due";
        expiresLabel = "Expires";
    }

    final void addDetailRows(Cursor cursor, Context context, Company company, DecimalFormat decimalformat, ArrayList arraylist)
    {
        // Cleared first because the holder is reused across rows; without this, entries from
        // earlier binds would pile up.
        optionalRow.removeAllViews();
        Iterator iterator = arraylist.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            String s = (String)iterator.next();
            String s1 = null;
            String s2 = null;
            if(s.equals("trandate"))
            {
                s1 = dateText;
                s2 = dateLabel;
            }
            // For estimates the due date is labelled with expiresLabel; for every other type it
            // uses dueLabel.
            if(s.equals("tranduedate"))
            {
                s1 = dueDateText;
                if("estimate".equals(transactionType))
                    s2 = expiresLabel;
                else
                    s2 = dueLabel;
            }
            if(s.equals("billaddress"))
            {
                s1 = billAddressText;
                s2 = "Bill To";
            }
            if(s.equals("shipaddress"))
            {
                s1 = shipAddressText;
                s2 = "Ship To";
            }
            if(s.equals("tranmemo"))
            {
                s1 = memoText;
                s2 = "Memo";
            }
            // An entry such as "transactions.color" loses its prefix to give the key "color"; if
            // no CustomFieldValue has that key the value stays null and nothing is added.
            if(s.startsWith(SalesListCursorAdapter.customFieldPrefix))
            {
                String s4 = s.replace(SalesListCursorAdapter.customFieldPrefix, "");
                if(customFields != null)
                {
                    CustomFieldValue customfieldvalue = (CustomFieldValue)customFields.get(s4);
                    if(customfieldvalue != null)
                    {
                        int i = customfieldvalue.getType();
                        String s6 = customfieldvalue.getLabel();
                        // The field's key and type are passed with the cursor to
                        // formatColumnValue, which produces the shown value.
                        String s7 = formatColumnValue(context, company, cursor, customfieldvalue.getKey(), Integer.valueOf(i), decimalformat);
                        s1 = s7;
                        s2 = s6;
                    }
                }
            }
            // Unknown names and blank values add nothing, so an empty memo or a missing date
            // leaves no lone label.
            if(!isNotBlank(s1))
                continue;
            LinearLayout linearlayout = new LinearLayout(context);
            linearlayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-2, -2));
            TextView textview = new TextView(context);
            textview.setTextAppearance(context, R.style.Text);
            textview.setTextColor(context.getResources().getColor(R.color.ltgray));
            textview.setText((new StringBuilder(String.valueOf(s2))).append(": ").toString());
            TextView textview1 = new TextView(context);
            textview1.setTextAppearance(context, R.style.Text);
            textview1.setText(s1);
            textview1.setEllipsize(android.text.TextUtils.TruncateAt.END);
            textview1.setSingleLine();
            // Only date entries are colored, matched by their label: red when overdue is true,
            // green when it is false, and no change when it is null. The trandate entry gets the
            // same color as the due date entry.
            if(overdue != null && (s2.equals(expiresLabel) || s2.equals(dateLabel) || s2.equals(dueLabel)))
            {
                int j = context.getResources().getColor(R.color.red);
                int k = context.getResources().getColor(R.color.green);
                if(overdue.booleanValue())
                    textview1.setTextColor(j);
                else
                    textview1.setTextColor(k);
            }
            linearlayout.addView(textview);
            linearlayout.addView(textview1);
            optionalRow.addView(linearlayout);
        } while(true);
    }

    /**
     * Shared map from the adapter, keyed by custom field key.
     */
    Map customFields;
    String billAddressText;
    String dateLabel;
    String dateText;
    String dueDateText;
    String dueLabel;
    String expiresLabel;
    TextView amountView;
    TextView entityView;
    LinearLayout optionalRow;
    Boolean overdue;
    TextView idView;
    String memoText;
    String shipAddressText;
    String transactionType;
}
