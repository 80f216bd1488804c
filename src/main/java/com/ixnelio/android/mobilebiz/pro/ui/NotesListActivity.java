/*
 * The notes of one record, a customer or vendor or a transaction, as the record's view shows them in
 * its notes tab: by position, then newest first, with public notes (printed on documents) marked.
 * The record comes as "recordid" and "recordtype". A tap or Edit opens the note, Add note a new one;
 * Delete asks first (dialog 1); Move up and Move down change the order. The list is read again each
 * time the screen comes back.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class NotesListActivity extends BaseSimpleListActivity {

	private long recordId;

	private String recordType;

	/** The note that dialog 1 deletes. */
	private long selectedId;

	private Cursor notesCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_note_list);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			recordId = extras.getLong("recordid");
			recordType = extras.getString("recordtype");
		}
		registerForContextMenu(getListView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadNotes();
	}

	private void loadNotes() {
		if (notesCursor != null) {
			stopManagingCursor(notesCursor);
			notesCursor.close();
		}
		Cursor cursor = notesCursor = db.queryNotes(session.getId(), recordId, recordType);
		startManagingCursor(cursor);
		SimpleCursorAdapter notes = new SimpleCursorAdapter(this, R.layout.list_item_note, cursor,
				new String[] { "note", "date" }, new int[] { R.id.text1, R.id.text2 });
		notes.setViewBinder(new NotesListViewBinder(this));
		setListAdapter(notes);
	}

	public void onAddNoteClick(View view) {
		AppUtils.openNoteEditor(this, recordId, recordType, 1);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		AppUtils.openNoteEdit(this, id, recordId, recordType);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 1, 1, R.string.note_menu_edit);
		menu.add(0, 2, 2, R.string.note_menu_delete);
		menu.add(0, 3, 3, R.string.note_menu_moveup);
		menu.add(0, 4, 4, R.string.note_menu_movedown);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		long id = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id;
		switch (item.getItemId()) {
		case 1:
			AppUtils.openNoteEdit(this, id, recordId, recordType);
			break;
		case 2:
			selectedId = id;
			showDialog(1);
			break;
		default:
			db.moveNote(recordId, id, session.getId(), recordType, item.getItemId() == 3);
			loadNotes();
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this).setMessage(R.string.note_confirm_delete)
				.setPositiveButton(R.string.yes, new NotesListConfirmListener(this))
				.setNegativeButton(R.string.no, new NotesListCancelListener(this)).create();
	}

	/** Deletes the note of the context menu, once confirmed. */
	void onConfirmed() {
		db.deleteNote(selectedId);
		loadNotes();
	}
}
