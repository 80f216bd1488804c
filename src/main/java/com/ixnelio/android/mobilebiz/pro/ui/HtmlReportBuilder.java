/*
 * Builds an HTML report table from database cursors. The constructor fixes the column order, and
 * the add methods register body, totals and footer column definitions. The render methods append
 * thead, tbody and tfoot markup to one shared buffer, which toHtml wraps in a page. For each key
 * in order, a render step uses the first definition in its group whose header key matches ignoring
 * case, and it skips keys without a match. renderHeader sets the sort column and column count used
 * by renderRows, and renderTotals leaves a tbody open that renderRows fills.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.TableLayout;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class HtmlReportBuilder
{
    private Context context;
    private DecimalFormat numberFormat;
    /**
     * Passed to AppUtils.formatDate whenever a type 2 (date) cell is written.
     */
    private Company dateFormatter;
    /**
     * Source of body rows. renderTotals and renderFooter only check its row count, and renderRows
     * closes it when done.
     */
    private Cursor dataCursor;
    /**
     * Source of the totals and footer rows, set through setCursor; renderFooter closes it.
     */
    private Cursor totalsCursor;
    /**
     * Data key taken from the first word of renderHeader's argument. Body cells whose data key
     * equals it exactly get the highlight class.
     */
    private String sortColumn;
    private List<ReportColumn> bodyColumns;
    private List<ReportColumn> bodyTotals;
    private List<ReportColumn> footerColumns;
    /**
     * Set once renderTotals has opened a tbody, so renderRows writes its rows into that same body
     * instead of opening another.
     */
    private boolean bodyOpened;
    /**
     * Incremented by renderHeader once per header cell written. renderRows uses it as the colspan
     * of the no-records row, so it stays 0 if no header was rendered.
     */
    private int columnCount;
    ArrayList<String> columnKeys;
    StringBuffer html;
    private String appScheme;

    /**
     * s is split on commas to give the column order. The three definition lists start empty and
     * are filled by the add methods before rendering.
     */
    public HtmlReportBuilder(Context context1, Company company, Cursor cursor, DecimalFormat decimalformat, String s)
    {
        bodyColumns = new ArrayList<ReportColumn>();
        bodyTotals = new ArrayList<ReportColumn>();
        footerColumns = new ArrayList<ReportColumn>();

        columnKeys = new ArrayList<String>();
        html = new StringBuffer();

        dataCursor = cursor;
        context = context1;
        numberFormat = decimalformat;
        dateFormatter = company;
        // Entries are not trimmed, so "name, amount" yields the key " amount", which does not
        // match a header key "amount".
        String columns[] = s.split(",");
        for(int i = 0; columns != null && i < columns.length; i++)
        {
            String cname = columns[i];
            columnKeys.add(cname);
        }

        // The scheme read here starts every sort and record link written by renderHeader and
        // renderRows.
        appScheme = context.getString(R.string.app_scheme);
    }

    /**
     * Reads one cursor value by column name and type and returns it as HTML-encoded text. Nothing
     * is read when the type is null or AppUtils.isNotBlank rejects the name. Any exception while
     * reading is swallowed. In these cases the result is an empty string.
     */
    private String formatCell(Cursor cursor, String s, Integer integer)
    {
        String s1 = null;
        try
        {
            if(integer != null && AppUtils.isNotBlank(s))
            {
                // strip the table alias prefix from the column name
                if(s.startsWith("t."))
                    s = s.replaceFirst("t.", "");
                else
                if(s.startsWith("c."))
                    s = s.replaceFirst("c.", "");
                else
                if(s.startsWith("i."))
                    s = s.replaceFirst("i.", "");
                else
                if(s.startsWith("pr."))
                    s = s.replaceFirst("pr.", "");
                else
                if(s.startsWith("tl."))
                    s = s.replaceFirst("tl.", "");
                // Type codes are 1 for trimmed text, 2 for a date through the company formatter, 3
                // for a localized yes/no, 5 for an integer and 7 for a number through
                // numberFormat. Any other code falls back to trimmed text.
                switch(integer.intValue())
                {
                case 1:
                    s1 = AppUtils.trimToEmpty(AppUtils.getCursorString(cursor, s));
                    break;

                case 2:
                	Calendar calendar = AppUtils.readCalendar(cursor, s);
                	if(calendar != null)
                        s1 = AppUtils.formatDate(dateFormatter, calendar.getTime());
                    break;

                case 5:
                    s1 = (new StringBuilder(String.valueOf(AppUtils.getIntColumn(cursor, s)))).toString();
                    break;

                case 7:
                    s1 = numberFormat.format(AppUtils.getDoubleColumn(cursor, s));
                    break;

                case 3:
                    if(AppUtils.getBooleanColumn(cursor, s))
                        s1 = context.getString(R.string.yes);
                    else
                        s1 = context.getString(R.string.no);
                    break;

                default:
                    s1 = AppUtils.trimToEmpty(AppUtils.getCursorString(cursor, s));
                    break;
                }
            }
        }
        catch(Exception exception)
        {
        }
        // A null value becomes "". Encoding then turns characters such as & and < into entities,
        // so "A&B" is written as "A&amp;B".
        if(s1 == null)
            s1 = "";
        return TextUtils.htmlEncode(s1);
    }

    /**
     * Same as renderRows with a null station id, so every record link ends in "|null".
     */
    public final HtmlReportBuilder renderData()
    {
        return renderRows(null);
    }

    /**
     * Stores the totals cursor used by renderTotals and renderFooter. renderFooter closes it.
     */
    public final HtmlReportBuilder setCursor(Cursor cursor)
    {
        totalsCursor = cursor;
        return this;
    }

    /**
     * Registers a totals cell with an empty title, type 1, alignment 3 and no data key. Because
     * its type is set, it goes through formatCell with a null name. That either reads nothing or
     * fails and is swallowed, so the cell is empty.
     */
    public final HtmlReportBuilder addTotalColumn(String s)
    {
        ReportColumn reportColumn = new ReportColumn(this, s, null, "", Integer.valueOf(1), Integer.valueOf(3), 1, null, null);
        bodyTotals.add(reportColumn);
        return this;
    }
    
    /**
     * Body column whose header key is also the cursor column name. s1 is the header title and i is
     * the value type, and the alignment is 3.
     */
    public final HtmlReportBuilder addColumn(String s, String s1, int i)
    {
        ReportColumn reportColumn = new ReportColumn(this, s, s1, i);
        bodyColumns.add(reportColumn);
        return this;
    }

    /**
     * Same as the three-argument form, except that j sets the alignment: 5 gives right, 17 gives
     * center, and anything else adds no style.
     */
    public final HtmlReportBuilder addColumn(String s, String s1, int i, int j)
    {
        ReportColumn reportColumn = new ReportColumn(this, s, s, s1, Integer.valueOf(i), Integer.valueOf(j), 1, null, null);
        bodyColumns.add(reportColumn);
        return this;
    }

    /**
     * Totals cell matched by header key s but read from cursor column s1, with type integer and
     * alignment integer1.
     */
    public final HtmlReportBuilder addTotalColumn(String s, String s1, Integer integer, Integer integer1)
    {
        ReportColumn reportColumn = new ReportColumn(this, s, s1, null, integer, integer1, 1, null, null);
        bodyTotals.add(reportColumn);
        return this;
    }

    /**
     * Body column rendered as a link. s is both the header key and the data key, s1 is the title
     * and integer is the type. s2 names the cursor column holding the record type, and s3 names
     * the one holding the record id.
     */
    public final HtmlReportBuilder addLinkColumn(String s, String s1, Integer integer, String s2, String s3)
    {
    	ReportColumn reportColumn = new ReportColumn(this, s, s, s1, integer, Integer.valueOf(3), 2, s2, s3);
        bodyColumns.add(reportColumn);
        return this;
    }

    /**
     * Writes one total row per totals-cursor row, using the totals definitions in column-key
     * order. Nothing is written unless the data cursor has more than 10 rows. With exactly 10 rows
     * no totals row appears; with 11 rows it does.
     */
    public final HtmlReportBuilder renderTotals()
    {
        if(dataCursor != null && dataCursor.getCount() > 10)
        {
            if(totalsCursor != null && totalsCursor.moveToFirst())
            {
                int i = 0;
                int j = totalsCursor.getCount();
                while (i < j)
                {
                    totalsCursor.moveToPosition(i);
                    // The tbody opened here is not closed in this method. Setting bodyOpened makes
                    // renderRows append its rows inside it and write the closing tag.
                    html.append("<tbody><tr>");
                    bodyOpened = true;
                    for(Iterator<String> iterator = columnKeys.iterator(); iterator.hasNext();)
                    {
                        String s = iterator.next();
                        ReportColumn reportColumn = null;
                        for(Iterator<ReportColumn> iterator1 = bodyTotals.iterator(); iterator1.hasNext();)
                        {
                            ReportColumn reportColumn1 = iterator1.next();
                            // Matching ignores case and stops at the first totals definition with
                            // this header key. Keys without a definition produce no cell.
                            if(!s.equalsIgnoreCase(reportColumn1.headerKey))
                                continue;
                            reportColumn = reportColumn1;
                            break;
                        }

                        if(reportColumn != null)
                        {
                            html.append("<td class='total' ");
                            // Alignment 5 adds right alignment and 17 adds center; any other value
                            // adds no style.
                            switch(reportColumn.gravity.intValue())
                            {
                            case 5:
                                html.append(" style='text-align:right' ");
                                break;
                            case 17:
                                html.append(" style='text-align:center' ");
                                break;
                            default:
                                break;
                            }
                            
                            html.append("> ");
                            // A definition with neither a data key nor a type prints its title as
                            // given, without the HTML encoding that formatCell applies.
                            if(reportColumn.dataKey == null && reportColumn.type == null)
                            {
                                html.append(reportColumn.title);
                            }
                            else
                            {
                                String s2 = formatCell(totalsCursor, reportColumn.dataKey, reportColumn.type);
                                html.append(s2);
                            }
                            html.append("</td>");
                        }
                    }

                    html.append("</tr>");
                    i++;
                }
            }
        }
        return this;
    }
    
    /**
     * Footer counterpart of addTotalColumn(String). It has an empty title, type 1, alignment 3 and
     * no data key, so its cell comes out empty.
     */
    public final HtmlReportBuilder addFooterColumn(String s)
    {
    	ReportColumn reportColumn = new ReportColumn(this, s, null, "", Integer.valueOf(1), Integer.valueOf(3), 1, null, null);
        footerColumns.add(reportColumn);
        return this;
    }

    /**
     * Footer cell matched by header key s and read from cursor column s1, with the given type and
     * alignment.
     */
    public final HtmlReportBuilder addFooterColumn(String s, String s1, Integer integer, Integer integer1)
    {
    	ReportColumn reportColumn = new ReportColumn(this, s, s1, null, integer, integer1, 1, null, null);
        footerColumns.add(reportColumn);
        return this;
    }

    /**
     * Writes one tfoot per totals-cursor row when the data cursor has at least one row, using the
     * footer definitions in column-key order. It then closes the totals cursor whether or not
     * anything was written.
     */
    public final HtmlReportBuilder renderFooter()
    {
        if(dataCursor != null && dataCursor.getCount() > 0)
        {
            if(totalsCursor != null && totalsCursor.moveToFirst())
            {
                int i = 0;
                int j = totalsCursor.getCount();
                // The outer loop walks totals rows, the middle loop walks column keys and the
                // inner loop searches the footer definitions. Running out of keys closes the tfoot
                // and moves to the next row. A key with no matching definition is skipped.
                label0:
                do
                {
                    if(i >= j)
                        break;
                    totalsCursor.moveToPosition(i);
                    html.append("<tfoot>");
                    Iterator<String> iterator = columnKeys.iterator();
                    do
                    {
                        ReportColumn reportColumn;
                        do
                        {
                            if(!iterator.hasNext())
                            {
                                html.append("</tfoot>");
                                i++;
                                continue label0;
                            }
                            String s = (String)iterator.next();
                            Iterator<ReportColumn> iterator1 = footerColumns.iterator();
                            do
                            {
                                if(!iterator1.hasNext())
                                {
                                    reportColumn = null;
                                    break;
                                }
                                reportColumn = (ReportColumn)iterator1.next();
                            } while(!s.equalsIgnoreCase(reportColumn.headerKey));
                        } while(reportColumn == null);
                        html.append("<td class='total' ");
                        switch(reportColumn.gravity.intValue())
                        {
                        case 5:
                            html.append(" style='text-align:right' ");
                            break;
                        case 17:
                            html.append(" style='text-align:center' ");
                            break;
                        default:
                            break;
                        }
                        html.append("> ");
                        if(reportColumn.dataKey == null && reportColumn.type == null)
                        {
                            html.append(reportColumn.title);
                        }
                        else
                        {
                            String s2 = formatCell(totalsCursor, reportColumn.dataKey, reportColumn.type);
                            html.append(s2);
                        }
                        html.append("</td>");
                    } while(true);
                } while(true);
            }
        }
        // The totals cursor is closed even when the data cursor was empty, so it is finished with
        // after this call.
        if(totalsCursor != null)
            totalsCursor.close();
        return this;
    }
   
    /**
     * Writes one table row per data-cursor row, with a cell for every column key that has a body
     * definition, and then closes the data cursor. stationid is appended as the last part of every
     * record link.
     */
    public final HtmlReportBuilder renderRows(String stationid)
    {
        // With no cursor or no rows, a single cell spanning columnCount columns says "No records
        // found". After a header with 4 cells, that is colspan='4'.
        if(dataCursor == null || !dataCursor.moveToFirst()) {        	
            html.append("<tbody><tr><td colspan='" + columnCount + "'>" + "No records found" + "</td></tr></tbody>");
        } else
        {
            TableLayout.LayoutParams layoutparams = new TableLayout.LayoutParams(-2, -2);
            layoutparams.setMargins(10, 2, 10, 2);
            AppUtils.getBackgroundColor();
            // Opens a tbody only when renderTotals has not already left one open.
            if(!bodyOpened)
                html.append("<tbody>");
            int j = 0;
            int k = dataCursor.getCount();
            do
            {
                if(j >= k)
                    break;
                dataCursor.moveToPosition(j);
                html.append("<tr ");
                html.append(">");
                Iterator<String> iterator = columnKeys.iterator();
                columns:
                do
                {
                    ReportColumn reportColumn;
                    do
                    {
                        if(!iterator.hasNext())
                        {
                            html.append("</tr>");
                            j++;
                            break columns;
                        }
                        String s = (String)iterator.next();
                        reportColumn = null;
                        Iterator<ReportColumn> iterator1 = bodyColumns.iterator();
                        do
                        {
                            if(!iterator1.hasNext())
                                break;
                            ReportColumn reportColumn1 = (ReportColumn)iterator1.next();
                            if(!s.equalsIgnoreCase(reportColumn1.headerKey))
                                continue;
                            reportColumn = reportColumn1;
                            break;
                        } while(true);
                        if(reportColumn == null)
                            continue;
                        html.append("<td ");
                        // This is an exact, case-sensitive comparison with the sort column from
                        // renderHeader. A header argument of "Amount desc" does not highlight
                        // cells whose data key is "amount".
                        if(reportColumn.dataKey.equals(sortColumn))
                        {
                            html.append(" class='highlight' ");
                        }
                        html.append(" style='");
                        switch(reportColumn.gravity.intValue())
                        {
                        case 5:
                            html.append("text-align:right;");
                            break;
                        case 17:
                            html.append("text-align:center;");
                            break;
                        default:
                            break;
                        }
                        if(reportColumn.type.intValue() == 2)
                            html.append("white-space:nowrap;");
                        html.append("' > ");
                        String s1 = formatCell(dataCursor, reportColumn.dataKey, reportColumn.type);
                        // Display type 2 wraps the value in a link carrying the record type,
                        // record id and station id read from the current row.
                        if(reportColumn.displayType.intValue() == 2)
                        {
                            String FieldID = AppUtils.getCursorString(dataCursor, reportColumn.recordId);
                            String FieldName = AppUtils.getCursorString(dataCursor, reportColumn.recordType);
                            html.append((new StringBuilder(String.valueOf(("<a href=\"" + appScheme + "://reportLinks?TO_RECORD|" + FieldName) + "|" + FieldID))).append("|").append(stationid).append("\" >").append(s1).append("</a>").toString());
                        } else
                        {
                            html.append(s1);
                        }
                        html.append("</td>");
                    } while(true);
                } while(true);
            } while(true);
            html.append("</tbody>");
        }
        if(dataCursor != null)
        	dataCursor.close();
        return this;
    }

    /**
     * Writes the header row and records the current sort. s holds a column and an optional
     * direction separated by a space. "amount desc" sets sortColumn to "amount" and puts "desc" in
     * every header link, while "amount" alone gives "asc".
     */
    public final HtmlReportBuilder renderHeader(String s)
    {
        String s1 = AppUtils.trimToEmpty(s);
        String as[] = s1.split(" ");
        if(as != null)
        {
            sortColumn = AppUtils.trimToEmpty(as[0]);
            if(as.length > 1)
            {
                s1 = AppUtils.trimToEmpty(as[1]);
            } else
            {
                s1 = "asc";
            }
        } else
        {
            s1 = "asc";
        }
        html.append("<thead>");
        html.append("<tr>");
        Iterator<String> iterator = columnKeys.iterator();
        do
        { if(!iterator.hasNext())
                break;
            String s2 = (String)iterator.next();
            ReportColumn reportColumn = null;
            for(Iterator<ReportColumn> iterator1 = bodyColumns.iterator(); iterator1.hasNext();)
            {
                ReportColumn reportColumn1 = (ReportColumn)iterator1.next();
                if(!s2.equalsIgnoreCase(reportColumn1.headerKey))
                    continue;
                reportColumn = reportColumn1;
                break;
            }

            if(reportColumn != null)
            {
                String s3 = reportColumn.title;
                html.append("<th ");
                switch(reportColumn.gravity.intValue())
                {
                case 5:
                    html.append(" style='text-align:right'");
                    break;
                case 17:
                    html.append(" style='text-align:center'");
                    break;
                default:
                    break;
                }
                // Counts only keys that have a body definition, which matches the number of cells
                // each body row gets.
                columnCount++;
                html.append(">");
                // Each header title is a link carrying the column's data key and the current
                // direction unchanged.
                html.append("<a href='" + appScheme + "://reportLinks?SORTCOLUMN|" + reportColumn.dataKey + "|" + s1 + "'>");
                html.append(s3);
                html.append("</a>");
                html.append("</th>");
            }
        } while(true);
        html.append("</tr>");
        html.append("</thead>");
        return this;
    }

    /**
     * Wraps the accumulated markup in a full page. The page has a stylesheet link to
     * css/style.css, a showRecord script that forwards to an object named Android, and a bordered
     * full-width table with class 'sortable'. The buffer is not cleared, so a second call returns
     * the same page.
     */
    public final String toHtml()
    {
        String s = (new StringBuilder(" <html>  <head>  <link rel='stylesheet' type='text/css' href='css/style.css' />  <script type='text/javascript'>  function showRecord(recordType, recordId, tabName) {  \tAndroid.showRecord(recordType, recordId, tabName);  }  </script>  </head>    <body>  <table border='1' width='100%' cellpadding='0' cellspacing='0' class='sortable'> ")).append(html.toString()).toString();
        return (new StringBuilder(String.valueOf(s))).append("</table></body></html>").toString();
    }
}
