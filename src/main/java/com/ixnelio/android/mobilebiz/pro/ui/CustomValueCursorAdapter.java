/*
 * Cursor adapter for custom field rows. SimpleCursorAdapter does the standard binding, and this
 * class then sets the name colour and the second and third texts. For each row it asks the
 * database which record types the field covers and whether the field is applied to the session's
 * company.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.util.List;

final class CustomValueCursorAdapter extends SimpleCursorAdapter {
	final CustomValueListActivity activity;
	/**
	 * Text colours taken from the first bound row. They are restored before each override so that
	 * a recycled row doesn't keep an earlier row's gray or red.
	 */
	private ColorStateList defaultText1Colors;

	CustomValueCursorAdapter(CustomValueListActivity activity, Context context, Cursor c,
			String[] from, int[] to) {
		super(context, R.layout.list_customvalue, c, from, to);
		this.activity = activity;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		if (convertView == null)
			convertView = v;

		TextView text1 = (TextView) convertView.findViewById(R.id.text1);
		TextView text2 = (TextView) convertView.findViewById(R.id.text2);
		TextView text3 = (TextView) convertView.findViewById(R.id.text3);

		boolean allow = false;
		String recordTypes = "";

		Cursor cursor = getCursor();
		// The values below are read by column name from the shared cursor, so the cursor must
		// first be moved to this row.
		cursor.moveToPosition(position);
		boolean isInactive = AppUtils.getBooleanColumn(cursor, "isinactive");
		String name = AppUtils.getCursorString(cursor, "cf_name");
		String col = AppUtils.getCursorString(cursor, "cf_col");
		long company = AppUtils.getLongColumn(cursor, "cac_company");
		long id = AppUtils.getLongColumn(cursor, "_id");

		List<String> recordTypeList = activity.db.getCategoryRecordTypes(
				activity.session.getCompanyId(), id);
		// Builds a newline-separated list: types A and B give A, a newline, then B. It sets allow
		// when one of the types equals the activity's record type.
		for (String recordType : recordTypeList) {
			recordTypes += AppUtils.isNotBlank(recordTypes) ? "\n"
					+ recordType : recordType;
			if (activity.recordType != null) {
				if (recordType.equals(activity.recordType)) {
					allow = true;
				}
			}
		}
		recordTypes = AppUtils.trimToEmpty(recordTypes).toUpperCase();

		text1.setText(name);
		if (defaultText1Colors == null)
			defaultText1Colors = text1.getTextColors();
		// Colours are applied in order and the last match wins. Gray means the record type isn't
		// covered, red means inactive, and gray again means not applied to the company, so an
		// inactive, unapplied field ends up gray.
		text1.setTextColor(defaultText1Colors);
		if (AppUtils.isNotBlank(activity.recordType)) {
			if (!allow) {
				if (!allow) {
					text1.setTextColor(Color.GRAY);
				}
			}
		}
		if (isInactive) {
			text1.setTextColor(Color.RED);
		}
		if (!activity.db.isCustomFieldApplied(id, activity.session.getCompanyId())) {
			text1.setTextColor(Color.GRAY);
		}
		text2.setText(col.toUpperCase());
		// With a record type set, this shows the field's stored text value for the activity's
		// record; otherwise it shows the uppercased record type list.
		text3.setText(AppUtils.isNotBlank(activity.recordType) ? activity.db.readFieldValues(AppUtils.getEntityTypeName(
				AppUtils.getIntColumn(cursor, "cf_subtype")), col, activity.recordId, 1).getAsString("textvalue") : recordTypes);
		return convertView;
	}
}
