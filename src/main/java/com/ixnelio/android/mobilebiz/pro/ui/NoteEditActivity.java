/*
 * Adds or edits one note of a record: its text, date and time, and whether it is printed on the
 * record's documents (public). A stored note comes as "note"; a new one gets its record as
 * "recordid" and "recordtype" and starts at the present time. Dialogs 1 and 2 pick the date and the
 * time. Save stores the note and returns RESULT_OK; Delete asks first (dialog 3).
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.Calendar;

public class NoteEditActivity extends BaseFragmentActivity {

	private long noteId;

	private long recordId;

	private String recordType;

	/**
	 * Starts at the present time for a new note; a stored note replaces it with its date column,
	 * and both pickers open on it.
	 */
	Calendar noteDate = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate so the theme is in place before any view is created.
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_edit);

		Bundle extras = getIntent().getExtras();
		// Without extras noteId stays 0, which every later check treats as a new note.
		if (extras != null) {
			noteId = extras.getLong("note");
			recordId = extras.getLong("recordid");
			recordType = extras.getString("recordtype");
		}

		if (noteId > 0) {
			Cursor cursor = db.getNote(noteId);
			if (cursor.moveToFirst()) {
				((EditText) findViewById(R.id.note_text)).setText(AppUtils.getCursorString(cursor, "note"));
				((CheckBox) findViewById(R.id.note_public)).setChecked(AppUtils.getBooleanColumn(cursor, "ispublic"));
				noteDate = AppUtils.readCalendar(cursor, "date");
			}
			cursor.close();
		}
		// The title and the Delete button both follow noteId, so Delete is offered only for a
		// stored note.
		setTitle(noteId > 0 ? R.string.note_menu_edit : R.string.note_add);
		AppUtils.setViewVisible(this, R.id.note_delete_btn, noteId > 0);
		updateDateTimeDisplay();
	}

	/**
	 * Shows noteDate on the date and time buttons, with the date in the company settings' format;
	 * call it after each change to noteDate.
	 */
	final void updateDateTimeDisplay() {
		((TextView) findViewById(R.id.note_date_btn)).setText(AppUtils.formatDate(settings, noteDate.getTime()));
		((TextView) findViewById(R.id.note_time_btn))
				.setText(AppUtils.getStringSafely(settings, AppUtils.formatTime(noteDate.getTime())));
	}

	public void onDateClick(View view) {
		showDialog(1);
	}

	public void onTimeClick(View view) {
		showDialog(2);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// Calendar months count from 0, as the picker's do, so they pass through unchanged.
			return new DatePickerDialog(this, new NoteDateSetListener(this), noteDate.get(Calendar.YEAR),
					noteDate.get(Calendar.MONTH), noteDate.get(Calendar.DATE));
		case 2:
			// The true argument selects a 24-hour time picker.
			return new TimePickerDialog(this, new NoteTimeSetListener(this), noteDate.get(Calendar.HOUR_OF_DAY),
					noteDate.get(Calendar.MINUTE), true);
		case 3:
			return new AlertDialog.Builder(this).setMessage(R.string.note_confirm_delete)
					.setPositiveButton(R.string.yes, new NoteConfirmListener(this))
					.setNegativeButton(R.string.no, new NoteCancelListener(this)).create();
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void onDeleteClick(View view) {
		showDialog(3);
	}

	@Override
	public void onSaveClick(View view) {
		String text = AppUtils.getViewText(this, R.id.note_text);
		boolean isPublic = ((CheckBox) findViewById(R.id.note_public)).isChecked();
		// A stored note is updated in place; a new note is inserted under recordId and recordType.
		if (noteId > 0) {
			db.updateNote(noteId, text, noteDate.getTime(), isPublic);
		} else {
			db.insertDatedRecord(text, noteDate.getTime(), recordId, recordType, isPublic);
		}
		// Both save and delete close the screen with RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Only a stored note shows the Delete button, so noteId here is that note's id.
	 */
	void doDeleteNote() {
		db.deleteNote(noteId);
		setResult(RESULT_OK);
		finish();
	}
}
