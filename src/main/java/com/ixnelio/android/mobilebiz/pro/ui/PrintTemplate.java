/*
 * Fills placeholders written as {name} in a template string with values read from the current
 * cursor row, using the given number and date formats. Callers build it with a template and an
 * output format code, call the replace methods for each placeholder, then read the result through
 * getTemplate. Each replacement rewrites the template field, so calls build on one another, and a
 * null template stays null.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;

public final class PrintTemplate {

    public PrintTemplate(Context context1, Cursor cursor1, String s, int i, DecimalFormat decimalformat, SimpleDateFormat simpledateformat) {
        cursor = cursor1;
        template = s;
        context = context1;
        format = i;
        numberFormat = decimalformat;
        prefs = PreferenceManager.getDefaultSharedPreferences(context1);
        dateFormat = simpledateformat;
    }

    public final String getTemplate() {
        return template;
    }

    /**
     * Replaces every {placeholder} with the text as given. The placeholder goes into a regex,
     * while the replacement is quoted so that dollar signs and backslashes stay literal. Any
     * exception is printed, and the template is left unchanged.
     */
    public final void replacePlaceholder(String placeholder, String replacement) {
        if(template != null)
            try {
                template = template.replaceAll((new StringBuilder("\\{")).append(placeholder).append("\\}").toString(), Matcher.quoteReplacement(replacement));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
    }

    public final void replaceField(String columnName, String dbColumn, int type, String prefix) {
        replaceFieldWithFormat(columnName, dbColumn, type, prefix, false);
    }

    /**
     * Does nothing when the placeholder is absent. A true flag also escapes the value for the
     * current format.
     */
    public final void replaceFieldWithFormat(String columnName, String dbColumn, int type, String prefix, boolean flag) {
        if(template != null && template.contains((new StringBuilder("{")).append(columnName).append("}").toString())) {
            String s = AppUtils.formatCursorValue(context, cursor, dbColumn, type, prefix, dateFormat, numberFormat);
            if(format == 1)
                s = s.replaceAll("& ", "&amp; ");
            if(flag)
                s = AppUtils.escapeHtml(s, format);
            // For formats other than 4 and 5, newlines become <br/> and blank values become empty.
            if(format != 4 && format != 5) {
                if(AppUtils.isNotBlank(s))
                    s = s.replaceAll("\\n", "<br/>");
                else
                    s = "";
            }
            try {
                // A blank value deletes the placeholder. Any other value is trimmed and quoted so
                // its dollar signs and backslashes stay literal.
                s = template.replaceAll((new StringBuilder("\\{")).append(columnName).append("\\}").toString(), AppUtils.isNotBlank(s) ? Matcher.quoteReplacement(AppUtils.trimToEmpty(s)) : "");
                template = s;
            }
            catch(Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public final void replaceFieldFormatted(String columnName, String dbColumn, int type, String prefix) {
        replaceFieldWithFormat(columnName, dbColumn, type, prefix, true);
    }

    private Cursor cursor;
    private Context context;
    private DecimalFormat numberFormat;
    private int format;
    private String template;
    private SimpleDateFormat dateFormat;
    private SharedPreferences prefs;
}
