/*
 * Shows the notes attached to one transaction, under a header that holds its bill address, its
 * memo and the tranid of the transaction it was created from. The notes come from dao.queryNotes
 * for the current session, transaction id and type, and NoteViewBinder binds them to the list.
 * Tapping a note or choosing Edit opens the note editor with that row's id. Discard deletes the
 * note and reloads the list, and the add handler opens the editor for a new note.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseSimpleListActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

/**
 * Displays all notes for a transaction.
 */
public class SalesNotesActivity extends BaseSimpleListActivity {

	/** Id of transaction being viewed. */
	private long transactionId;

	private View headerView;

	/** Type of transaction being viewed. */
	private String transactionType;

	/** Cursor for sales details. */
	private Cursor transactionCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_note_list);

		Bundle extras = getIntent().getExtras();
		// Without extras the id stays at its current value, which is 0 on a new instance.
		transactionId = (extras != null ? extras.getLong("transaction") : transactionId);
		transactionCursor = dao.getTransactionDetail(transactionId);
		// startManagingCursor ties this cursor to the activity lifecycle, so it is not closed by
		// hand here, unlike linkCursor below.
		startManagingCursor(transactionCursor);
		transactionType = AppUtils.getCursorString(transactionCursor, "trantype");

		long linkId = AppUtils.getLongColumn(transactionCursor, "linkid");
		Cursor linkCursor = dao.getTransactionDetail(linkId);
		String fromId = "";
		if (linkCursor.moveToFirst()) {
			fromId = AppUtils.getCursorString(linkCursor, "tranid");
		}
		linkCursor.close();

		headerView = addListHeader(R.layout.activity_generic_tab_list);
		String billAddress = transactionCursor.getString(transactionCursor.getColumnIndex("billaddress"));
		String memo = transactionCursor.getString(transactionCursor.getColumnIndex("tranmemo"));

		TextView addressField = (TextView) headerView.findViewById(R.id.tran_address);
		addressField.setText(AppUtils.trimToEmpty(billAddress));

		TextView memoField = (TextView) headerView.findViewById(R.id.tran_memo);
		memoField.setText(memo);

		TextView fromField = (TextView) headerView.findViewById(R.id.tran_createdfrom);
		fromField.setText(fromId);

		// Long-pressing a row opens the menu built in onCreateContextMenu; its item ids 1 and 2
		// are the cases matched in onContextItemSelected.
		registerForContextMenu(getListView());

		loadNotes();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		AppUtils.openNoteEdit(SalesNotesActivity.this, id, transactionId, transactionType);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Actions");
		menu.add(0, 1, 1, "Edit");
		menu.add(0, 2, 2, "Discard");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// menuInfo.id is the adapter's row id for the long-pressed note, which is the _id value
		// SimpleCursorAdapter takes from the notes cursor.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case 1:
			AppUtils.openNoteEdit(SalesNotesActivity.this, menuInfo.id, transactionId, transactionType);
			break;
		case 2:
			dao.deleteNote(menuInfo.id);
			loadNotes();
			break;
		default:
			break;
		}
		// Returning true for every item, unknown ids included, marks the selection as handled.
		return true;
	}

	public void onAddNoteClick(View v) {
		AppUtils.openNoteEditor(this, transactionId, transactionType, 2);
	}

	/**
	 * Loads the previously logged notes into a list view.
	 */
	private void loadNotes() {
		// Each call opens a new managed cursor and builds a new adapter, so a deleted note
		// disappears from the list right after Discard.
		Cursor cursor = dao.queryNotes(session.getId(), transactionId,
				transactionType);
		startManagingCursor(cursor);

		String[] from = new String[] { "note", "date", };
		int[] to = new int[] { R.id.text1, R.id.text2, };

		SimpleCursorAdapter notes = new SimpleCursorAdapter(this, R.layout.list_item_note, cursor, from, to);
		notes.setViewBinder(new NoteViewBinder(this));
		setListAdapter(notes);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
