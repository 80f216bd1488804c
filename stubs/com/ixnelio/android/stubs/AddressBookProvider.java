/*
 * Stand-in for the phone's address book (Android's contacts provider), which the host here does
 * not have. It keeps its rows in an in-memory SQLite database and answers the ContactsContract
 * queries the app makes: the contacts (Contacts.CONTENT_URI, and one contact by id) and their data
 * rows (Data.CONTENT_URI, and its e-mail and phone views Email.CONTENT_URI and Phone.CONTENT_URI),
 * with the caller's projection, selection and order. A run registers it under
 * ContactsContract.AUTHORITY, as the phone has it, and fills it through insert: a contact with its
 * display_name, then its data rows with contact_id, mimetype and data1 to data10.
 */
package com.ixnelio.android.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddressBookProvider extends ContentProvider {

	private SQLiteDatabase rows;

	@Override
	public boolean onCreate() {
		rows = SQLiteDatabase.create(null);
		rows.execSQL("create table contacts (_id integer primary key autoincrement, display_name text)");
		rows.execSQL("create table data (_id integer primary key autoincrement, contact_id integer, mimetype text,"
				+ " data1 text, data2 text, data3 text, data4 text, data5 text, data6 text, data7 text, data8 text,"
				+ " data9 text, data10 text)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		String where = null;
		String value = null;
		if (path.size() > 1 && "contacts".equals(path.get(0))) {
			where = "_id=?";
			value = String.valueOf(ContentUris.parseId(uri));
		} else if (path.size() > 1) {
			where = "mimetype=?";
			value = "emails".equals(path.get(1)) ? ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
					: ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
		}
		List<String> args = new ArrayList<String>();
		if (where != null) {
			args.add(value);
			selection = selection == null ? where : where + " and (" + selection + ")";
		}
		if (selectionArgs != null) {
			args.addAll(Arrays.asList(selectionArgs));
		}
		return rows.query(path.get(0), projection, selection, args.toArray(new String[args.size()]), null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, rows.insert(uri.getPathSegments().get(0), null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
