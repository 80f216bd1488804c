package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.Company;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Exports the notes of a cursor as text.
 */
public final class NotesExporter {
	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param c
	 *            Cursor of the notes
	 * @param prefs
	 * @param dateFormat
	 */
	public NotesExporter(Context context, Company select_co, Cursor c, SharedPreferences prefs, SimpleDateFormat dateFormat) {
		this.context = context;
		this.cursor = c;
		noDate = select_co.getBooleanSetting("co_notes_nodate", prefs.getBoolean("notes_nodate", false));

		this.dateFormat = dateFormat;
	}

	/**
	 * Generate format specific output: formats 1 to 3 render the notes as
	 * rows of a table, formats 4 and 5 as plain lines. The cursor is closed
	 * afterwards.
	 * 
	 * @param fmt
	 * @return
	 */
	public String exportText(int fmt) {
		String content = "";
		
		if (fmt == 1 || fmt == 2 || fmt == 3) {
			String table = AppUtils.readAssetText(context,
					"templates/pdf/notes-template.html");

			if (AppUtils.isNotBlank(table) && cursor.moveToFirst()) {
				for (int index = 0; cursor.getCount() > index; index++) {
					cursor.moveToPosition(index);
					
					String note = AppUtils.getCursorString(cursor, "note");
					Calendar date = AppUtils.readCalendar(cursor, "date");
				
					note = AppUtils.escapeHtml(note, fmt);
					
					String row = table.replace("TEXT1", noDate ? "" : dateFormat.format(date.getTime()))
							.replace("TEXT2", AppUtils.trimToEmpty(note));

					content += row;
				}
			}

			content = "<table>" + content + "</table>";
			
		}

		if (fmt == 4 || fmt == 5) {
			if (cursor.moveToFirst()) {
				for (int index = 0; cursor.getCount() > index; index++) {
					cursor.moveToPosition(index);
					
					String note = AppUtils.getCursorString(cursor, "note");
					Calendar date = AppUtils.readCalendar(cursor, "date");
				
					content += (noDate ? "" : dateFormat.format(date.getTime()) + ": ") + AppUtils.trimToEmpty(note) + "\n";
				}
			}
		}

		cursor.close();

		return content;
	}

	private Context context;
	private Cursor cursor;

	private SimpleDateFormat dateFormat;
	private boolean noDate;
}
