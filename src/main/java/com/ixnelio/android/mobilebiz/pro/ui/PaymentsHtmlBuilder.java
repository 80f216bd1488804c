/*
 * Renders a cursor of payment rows as text to put into a document: formats 1 to 3 repeat an HTML
 * row template inside a table, formats 4 and 5 give one plain line per payment. Amounts and dates
 * are formatted with the formats passed to the constructor, and the paid label comes from the
 * company's co_tpl_pay_paid setting.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.database.Cursor;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;

public final class PaymentsHtmlBuilder {
	
	private Company settings;
	private Context context;
	private Cursor cursor;
	private SimpleDateFormat dateFormat;
	private DecimalFormat amountFormat;
	
	/**
	 * The cursor is closed by formatPayments, so each builder can format only once.
	 */
	public PaymentsHtmlBuilder(Company settings, Context context, Cursor cursor, DecimalFormat amountFormat, SimpleDateFormat dateFormat) {
		this.settings = settings;
		this.context = context;
		this.cursor = cursor;
		this.dateFormat = dateFormat;
		this.amountFormat = amountFormat;
	}

	
	/*
	 * Formats 1, 2 and 3 build an HTML table from the payments template,
	 * formats 4 and 5 build one plain text line per payment.
	 */
	public final String formatPayments(int outputFormat){
		
		// Any format other than 1 to 5 returns this empty string, and the cursor is still closed.
		String result = "";
		String htmlTemplate = "";
		Calendar calendar;
		String lang = "";		
		
		
		htmlTemplate = "";
		
		if (outputFormat ==1 || outputFormat ==2 || outputFormat ==3){
			
			htmlTemplate = AppUtils.readAssetText(context, "templates/pdf/payments-template.html");
			
			// A blank template or an empty cursor leaves result empty, so the output is then
			// "<table></table>".
			if (AppUtils.isNotBlank(htmlTemplate) && cursor.moveToFirst()){
				
				for(int i=0; i<cursor.getCount(); i++){
					
					// Rows are read by moving to each index in turn, so the output keeps the
					// cursor order.
					cursor.moveToPosition(i);
					String amount =  amountFormat.format(AppUtils.getDoubleColumn(cursor, "tranamount"));
					String name = AppUtils.getCursorString(cursor, "name");
					String memo = AppUtils.getCursorString(cursor, "tranmemo");
					// Name and memo are escaped for HTML only in this branch; the plain text lines
					// below use the raw values.
					name = AppUtils.escapeHtml(name, outputFormat);
					memo  = AppUtils.escapeHtml(memo, outputFormat);
					
					calendar = AppUtils.readCalendar(cursor, "trandate");										
					
					// The label falls back to "Paid" when the company has no co_tpl_pay_paid
					// setting.
					lang = settings.getSetting("co_tpl_pay_paid","Paid");
					
					// Each placeholder in the template is replaced: TEXT1 with the label, date and
					// " - ", TEXT2 with the amount, TEXT3 with the name and TEXT4 with the memo,
					// so two payments produce two template copies joined in order.
					String tmp =htmlTemplate.replace("TEXT1", lang+" "+dateFormat.format(calendar.getTime()) +" - ").replace("TEXT2", AppUtils.trimToEmpty(amount) ).replace("TEXT3", AppUtils.trimToEmpty(name)).replace("TEXT4", AppUtils.trimToEmpty(memo));
					
					result = result + tmp;
					
					
					
				}
			}
			result = "<table>" + result + "</table>";
		}
		
		
		if (outputFormat==4 || outputFormat==5){
			if(cursor.moveToFirst()){
				for(int i=0; i<cursor.getCount(); i++){
					cursor.moveToPosition(i);
					
					String amount =  amountFormat.format(AppUtils.getDoubleColumn(cursor, "tranamount"));
					String name = AppUtils.getCursorString(cursor, "name");
					String memo = AppUtils.getCursorString(cursor, "tranmemo");
					
					calendar = AppUtils.readCalendar(cursor, "trandate");
										
					// The name appears in parentheses only when it is not blank, for example an
					// amount of 12.50 with a blank name gives the date, " - 12.50" and a newline;
					// the memo is not included.
					result = result + dateFormat.format(calendar.getTime()) + " - " + amount + (AppUtils.isNotBlank(name) ? " ("+name+")" : "")+"\n";
					
					
				}
				
			}
			
			
		}
		
			
		// The cursor is closed on every path, including unknown formats and empty results.
		cursor.close();
		return result;
	}
	
	
	
}
