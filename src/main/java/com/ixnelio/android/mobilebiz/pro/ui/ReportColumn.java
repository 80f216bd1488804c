/*
 * Holds one column definition for the HTML report builder. It records the column-order key it
 * matches, the cursor column that feeds it, its title, value type and alignment, and whether it
 * renders as plain text (display type 1) or as a record link (display type 2).
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class ReportColumn
{
    String headerKey;
    String dataKey;
    String title;
    Integer type;
    Integer gravity;
    String recordId;
    String recordType;
    Integer displayType;
    final HtmlReportBuilder owner;

    /**
     * Plain-text column whose header key doubles as its data key, with alignment 3.
     */
    public ReportColumn(HtmlReportBuilder htmlreportbuilder, String s, String s1, Integer integer)
    {
        this(htmlreportbuilder, s, s, s1, integer, Integer.valueOf(3), 1, null, null);
    }

    /**
     * The first two assignments set defaults, which the arguments then replace. s3 becomes
     * recordType and s4 becomes recordId, the reverse of the field order above.
     */
    public ReportColumn(HtmlReportBuilder htmlreportbuilder, String s, String s1, String s2, Integer integer, Integer integer1, int displayTypeValue, String s3, String s4)
    {
        displayType = Integer.valueOf(1);
        gravity = Integer.valueOf(3);
        owner = htmlreportbuilder;
        headerKey = s;
        dataKey = s1;
        title = s2;
        type = integer;
        gravity = integer1;
        recordId = s4;
        recordType = s3;
        displayType = displayTypeValue;
    }

    @Override
    public String toString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("headerKey(" + headerKey + ") ");
        stringbuffer.append("dataKey(" + dataKey + ") ");
        stringbuffer.append("title(" + title + ") ");
        stringbuffer.append("type(" + type + ") ");
        stringbuffer.append("gravity(" + gravity + ") ");
        stringbuffer.append("recordId(" + recordId + ") ");
        stringbuffer.append("recordType(" + recordType + ") ");
        stringbuffer.append("displayType(" + displayType + ") ");
        return stringbuffer.toString();
    }
}
