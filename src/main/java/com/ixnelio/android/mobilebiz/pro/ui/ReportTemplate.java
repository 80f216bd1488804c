/*
 * Expands a text report template made of marked blocks into finished markup. The constructor runs
 * its passes in a fixed order: extra blocks, then headers, which set headerCount, then the rows
 * block is cut out and replaced by the **ALL_ROWS** marker, and finally totals, whose column span
 * depends on headerCount. Callers then add rows with addRow and call render, which builds each row
 * from the row and cell templates and puts the result in place of the marker. Each pass handles
 * only the first start marker and first end marker of its block.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.ArrayList;

public final class ReportTemplate {

    /**
     * Filled from the rows block: the text before '::' is split at commas, with the row template
     * first and the cell template second.
     */
    private String cellTemplate;
    /**
     * Keys listed after '::' in the rows block, split at commas.
     */
    private String[] rowKeys;
    private String rowTemplate;
    public String template;
    /**
     * Counts only non-blank headers rendered by renderHeaders; renderTotals derives TOTALS_COLSPAN
     * from it.
     */
    private int headerCount;
    private ArrayList<String> rows;
    private Context context;
    
    /**
     * Each block is its start marker, a body whose parts are separated by '::', and its end
     * marker.
     */
    String headersStart = "{FOR_HEADERS}";
    String headersEnd = "{/FOR_HEADERS}";
    String rowsStart = "{FOR_ROWS}";
    String rowsEnd = "{/FOR_ROWS}";
    String totalsStart = "{FOR_TOTALS}";
    String totalsEnd = "{/FOR_TOTALS}";
    String extraBlocksStart = "{FOR_EXTRA_BLOCKS}";
    String extraBlocksEnd = "{/FOR_EXTRA_BLOCKS}";
    
    public ReportTemplate(Context context, String template) {
        this.rows = new ArrayList<String>();
        this.template = template;
        this.context = context;

        // render extra blocks, headers and rows in template
        renderExtraBlocks();
        renderHeaders();

        // Example body '<tr>ALL_COLS</tr>,<td>ONE_COL</td>::name,qty' gives rowTemplate
        // '<tr>ALL_COLS</tr>', cellTemplate '<td>ONE_COL</td>' and the keys name and qty.
        int p1 = this.template.indexOf(this.rowsStart);
        int p2 = this.template.indexOf(this.rowsEnd);
        if (p1 >= 0 && p2 >= 0) {
            String t1 = this.template.substring(0, p1);
            String t2 = this.template.substring(p2 + this.rowsEnd.length(), this.template.length());
            String rowTemplateAndKeys = this.template.substring(p1 + this.rowsStart.length(), p2);
            String[] rowTemplateAndKeysArray = rowTemplateAndKeys.split("::");
            String rowTemplateTmp = null;
            String rowKeys = null;
            // Without '::' no templates or keys are read, yet the block is still replaced by the
            // marker below.
            if (rowTemplateAndKeysArray.length > 1) {
                rowTemplateTmp = rowTemplateAndKeysArray[0];
                rowKeys = rowTemplateAndKeysArray[1];
            }
            if (rowTemplateTmp != null) {
                // Neither template may contain a comma, because the first comma separates them and
                // any third part is dropped.
                rowTemplateAndKeysArray = rowTemplateTmp.split(",");
                // A body with no comma leaves cellTemplate unset; the catch absorbs that, and the
                // checks below turn a template that isNotBlank rejects into an empty string.
                try {
                    this.rowTemplate = rowTemplateAndKeysArray[0];
                    this.cellTemplate = rowTemplateAndKeysArray[1];
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                this.rowTemplate = AppUtils.isNotBlank(this.rowTemplate) ? this.rowTemplate : "";
                this.cellTemplate = AppUtils.isNotBlank(this.cellTemplate) ? this.cellTemplate : "";
                this.rowKeys = rowKeys.split(",");
            }
            // The whole rows block, markers included, becomes the placeholder that render replaces
            // later.
            this.template = t1 + "**ALL_ROWS**" + t2;
        }
        // Totals run last so that headerCount is final; with three headers the totals colspan is
        // 2.
        renderTotals();
    }

    /**
     * Replaces the ALIGN placeholder with the alignment given by R, L or C.
     */
    private static String applyAlign(String tmpl, String align) {
        // A blank or unknown code removes ALIGN entirely, so 'text-align:ALIGN' with code X
        // becomes 'text-align:'.
        String alignment = null;
        if (AppUtils.isNotBlank(align)) {
            if (align.equalsIgnoreCase("R")) {
                alignment = "right";
            } else if (align.equalsIgnoreCase("L")) {
                alignment = "left";
            } else if (align.equalsIgnoreCase("C")) {
                alignment = "center";
            }
        }
        // replace changes every occurrence, so a template may use ALIGN more than once.
        return tmpl.replace("ALIGN", alignment != null ? alignment : "");
    }

    private void renderTotals() {
        // The totals body has four '::' parts: the template for each total but the last, the
        // template for the last, comma-separated labels and comma-separated values.
        int p1 = this.template.indexOf(this.totalsStart);
        int p2 = this.template.indexOf(this.totalsEnd);
        if (p1 >= 0 && p2 >= 0) {
            String t1 = this.template.substring(0, p1);
            String t2 = this.template.substring(p2 + this.totalsEnd.length(), this.template.length());
            String str = this.template.substring(p1 + this.totalsStart.length(), p2);
            String tc = null;
            String tdt = null;
            String labels = null;
            String values = null;
            String[] tmp = str.split("::");
            // Any other part count leaves labels and values null.
            if (tmp != null && tmp.length == 4) {
                tc = AppUtils.trimToEmpty(tmp[0]);
                tdt = AppUtils.trimToEmpty(tmp[1]);
                labels = AppUtils.trimToEmpty(tmp[2]);
                values = AppUtils.trimToEmpty(tmp[3]);
            }
            String[] labelsArr = labels.split(",");
            String[] valuesArr = values.split(",");
            // Only as many totals as the shorter list are emitted: labels 'Sub,Tax,Total' with
            // values '10,2' give two totals.
            int count = (valuesArr.length >= labelsArr.length) ? labelsArr.length : valuesArr.length;
            String txt = "";
            String label;
            for (int i = 0; i < count; i++) {
                label = labelsArr[i].trim();
                // A single blank label means no totals, and the block is replaced with nothing.
                if (count == 1 && AppUtils.isBlank(label)) {
                    break;
                }
                String value = "";
                try {
                    value = valuesArr[i].trim();
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                value = value.trim();
                // Four headers give TOTALS_COLSPAN 3; one header or none gives 1.
                int colspan = this.headerCount > 1 ? this.headerCount - 1 : 1;
                // With two totals, i=0 uses tc and i=1 uses tdt.
                String tmpl = (i < count - 1) ? tc : tdt;
                tmpl = tmpl.replace("ONE_TOTAL_LABEL", label);
                tmpl = tmpl.replace("ONE_TOTAL_VALUE", value);
                tmpl = tmpl.replace("TOTALS_COLSPAN", "" + colspan);
                txt += tmpl;
            }
            this.template = t1 + txt + t2;
        }
    }

    private void renderExtraBlocks() {
        // The extra body has five '::' parts: a container holding ALL_EXTRA_BLOCK_HEADERS and
        // ALL_EXTRA_BLOCK_VALUES, a header template with ONE_EXTRA_HEADER, a value template with
        // ONE_EXTRA_VALUE, comma-separated headers, and comma-separated values.
        int p1 = this.template.indexOf(this.extraBlocksStart);
        int p2 = this.template.indexOf(this.extraBlocksEnd);
        if (p1 >= 0 && p2 >= 0) {
            String t1 = this.template.substring(0, p1);
            String t2 = this.template.substring(p2 + this.extraBlocksEnd.length(), this.template.length());
            String str = this.template.substring(p1 + this.extraBlocksStart.length(), p2);
            String tc = null;
            String th = null;
            String thd = null;
            String th0 = null;
            String tvd0 = null;
            String[] tmp = str.split("::");
            if (tmp != null && tmp.length == 5) {
                tc = AppUtils.trimToEmpty(tmp[0]);
                th = AppUtils.trimToEmpty(tmp[1]);
                thd = AppUtils.trimToEmpty(tmp[2]);
                th0 = AppUtils.trimToEmpty(tmp[3]);
                tvd0 = AppUtils.trimToEmpty(tmp[4]);
            }

            String[] tvds = th0.split(",");
            String txt = "";
            // Each header line ends with a newline, and a blank header still produces a line.
            for (int i = 0; tvds != null && i < tvds.length; i++) {
                String tmpl = th.replace("ONE_EXTRA_HEADER", tvds[i].trim());
                tmpl += "\n";
                txt += tmpl;
            }
            boolean withHeader = true;
            // A header list that is one blank entry drops the whole container, so the block
            // vanishes even when values are given.
            if (tvds != null && tvds.length == 1 && AppUtils.isBlank(tvds[0])) {
                withHeader = false;
            }
            String[] headers = tvd0.split(",");
            String txt1 = "";
            for (int i = 0; headers != null && i < headers.length; i++) {
                String val = headers[i].trim();
                // 'Total_R' renders Total aligned right; 'a_b_C' gives a with code b, which
                // applyAlign ignores, so only the first suffix counts.
                String[] valarr = val.split("_");
                val = valarr[0];
                String align = valarr.length > 1 ? valarr[1] : "";
                String tmpl = thd.replace("ONE_EXTRA_VALUE", val);
                tmpl += "\n";
                tmpl = applyAlign(tmpl, align);
                txt1 += tmpl;
            }
            tc = tc.replace("ALL_EXTRA_BLOCK_HEADERS", txt);
            tc = tc.replace("ALL_EXTRA_BLOCK_VALUES", txt1);
            this.template = t1 + (withHeader ? tc : "") + t2;
        }
    }

    private void renderHeaders() {
        // The headers body is 'cell template::comma-separated headers', and each header may end in
        // _R, _L or _C.
        int p1 = this.template.indexOf(this.headersStart);
        int p2 = this.template.indexOf(this.headersEnd);
        if (p1 >= 0 && p2 >= 0) {
            String t1 = this.template.substring(0, p1);
            String t2 = this.template.substring(p2 + this.headersEnd.length(), this.template.length());
            String str = this.template.substring(p1 + this.headersStart.length(), p2);
            String tmp = null;
            String headerStr = null;
            String[] tmpArr = str.split("::");
            if (tmpArr.length > 1) {
                tmp = tmpArr[0];
                headerStr = tmpArr[1];
            } else {
                // With no '::' the whole body is taken as the header list and tmp stays null.
                headerStr = tmpArr[0];
            }
            String txt = "";
            if (AppUtils.isNotBlank(headerStr)) {
                String[] headerArr = headerStr.split(",");
                for (int i = 0; headerArr != null && i < headerArr.length; i++) {
                    String val = headerArr[i].trim();
                    // Blank entries are skipped and not counted, so 'A,,B' yields two header cells
                    // and headerCount 2.
                    if (AppUtils.isNotBlank(val)) {
                        String[] valarr = val.split("_");
                        val = valarr[0];
                        String align = valarr.length > 1 ? valarr[1] : "";
                        String tmpl = tmp.replace("ONE_HEADER", val);
                        tmpl = applyAlign(tmpl, align);
                        txt += tmpl;
                        // The counter is only incremented; renderHeaders runs once per instance,
                        // from the constructor.
                        this.headerCount++;
                    }
                }
            }
            this.template = t1 + txt + t2;
        }
    }

    // Each row holds "---" separated cells; a cell may carry an alignment suffix after "_".
    public final String render() {
        String txt = "";
        // Rows come out in the order they were added, each as rowTemplate with ALL_COLS replaced
        // by its cells and followed by a newline.
        for (String row : this.rows) {
            String txt1 = "";
            // 'Milk------3_R' gives Milk, an empty cell and 3 aligned right; split drops trailing
            // empty strings, so 'Milk---' yields one cell.
            String[] colArr = row.split("---");
            for (int i = 0; colArr != null & i < colArr.length; i++) {
                String val = colArr[i].trim();
                String tmpl;
                if (AppUtils.isNotBlank(val)) {
                    String[] valarr = val.split("_");
                    val = valarr[0];
                    String align = valarr.length > 1 ? valarr[1] : "";
                    tmpl = cellTemplate.replace("ONE_COL", val);
                    tmpl = applyAlign(tmpl, align);
                } else {
                    // applyAlign is not called here, so any ALIGN text in the cell template stays
                    // as written.
                    tmpl = cellTemplate.replace("ONE_COL", "&nbsp;");
                }
                txt1 += tmpl;
            }
            String tmpl = rowTemplate.replace("ALL_COLS", txt1);
            txt += tmpl + "\n";
        }
        // The result is written back into template, so a second call finds no marker and returns
        // the same text; call render once, after every addRow.
        this.template = this.template.replace("**ALL_ROWS**", txt);
        return this.template;
    }

    /**
     * Rows are only stored here; nothing is rendered until render is called.
     */
    public final void addRow(String data) {
        this.rows.add(data);
    }

    /**
     * After the constructor the rows markers are normally gone, so this usually returns the keys
     * parsed there; the returned rowKeys is the field, because the local String is scoped to the
     * if block.
     */
    public final String[] getRowKeys() {
        int p1 = this.template.indexOf(rowsStart);
        int p2 = this.template.indexOf(rowsEnd);
        if (p1 >= 0 && p2 >= 0) {
            String rowTemplateAndKeys = this.template.substring(p1 + this.rowsStart.length(), p2);
            String[] rowTemplateAndKeysArray = rowTemplateAndKeys.split("::");

            String rowKeys = null;
            if (rowTemplateAndKeysArray.length > 1) {
                rowKeys = rowTemplateAndKeysArray[1];
                if (AppUtils.isNotBlank(rowKeys)) {
                    // The field is overwritten only when a non-blank key list is found.
                    this.rowKeys = rowKeys.split(",");
                }
            }
        }
        return rowKeys;
    }
}
