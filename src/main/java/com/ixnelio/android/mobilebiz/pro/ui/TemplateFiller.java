/*
 * Fills {name} placeholders in a text template with values from the cursor's current row. Each
 * call formats one column through AppUtils, optionally escapes it, and turns newlines into <br/>
 * except for document types 4 and 5. It then replaces every occurrence of that placeholder and
 * stores the result, which getTemplate returns.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.database.Cursor;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;

public final class TemplateFiller {
    private Context context;

    private int documentType;

    private SimpleDateFormat dateFormat;

    private Cursor cursor;

    private DecimalFormat numberFormat;

    private String template;

    public TemplateFiller(Context context,
                          Cursor cursor,
                          DecimalFormat numberFormat,
                          SimpleDateFormat dateFormat,
                          String template,
                          int documentType) {
        this.context = context;
        this.numberFormat = numberFormat;
        this.dateFormat = dateFormat;
        this.template = template;
        this.documentType = documentType;
        this.cursor = cursor;

    }

    public String getTemplate(){
        return template;
    }

    public void fillPlaceholder(String placeHolderName,
                                String columnName,
                                int columnType,
                                String formatDict) {
        fillPlaceholderFormatted(placeHolderName, columnName,
                columnType, formatDict, false);
    }

    public void fillPlaceholderFormatted(String placeHolderName,
                                       String columnName,
                                       int columnType,
                                       String formatDict,
                                       boolean isSanitized) {
        String value = AppUtils.formatCursorValue(this.context, cursor, columnName,
                columnType, formatDict, dateFormat, numberFormat);

        if (isSanitized) {
            value = AppUtils.escapeHtml(value, this.documentType);
        }
        // For types other than 4 and 5, "a\nb" becomes "a<br/>b" and a blank value becomes an
        // empty string; types 4 and 5 keep raw newlines.
        if (this.documentType != 4
                && this.documentType != 5) {
            if (AppUtils.isNotBlank(value)) {
                value = value.replaceAll("\\n", "<br/>");
            } else {
                value = ""; // set to empty string
            }
        }

        try {

            // placeHolderName is placed inside a regex, so it must be free of regex
            // metacharacters. quoteReplacement keeps '$' and '\' in values literal, so "$5.00" is
            // not read as a group reference, and a blank value removes the placeholder.
            this.template = this.template.replaceAll("\\{" + placeHolderName + "\\}",
                    (AppUtils.isNotBlank(value)) ? Matcher.quoteReplacement(value) : "");

        } catch (Exception e) {
            // If the replacement fails, the stack trace is printed and the template stays as it
            // was before this call.
            e.printStackTrace();
        }
    }

}
