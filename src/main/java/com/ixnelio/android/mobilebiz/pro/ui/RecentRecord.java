/*
 * Holds one recent-record entry as four strings and turns it into, or reads it back from, a single
 * pipe-separated line.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class RecentRecord {
	public String label;
	public String value;
	public String note;
	public String dateTime;

	public RecentRecord(String serialized) {
		// The pipe is escaped because split takes a regex. The input needs at least three pipes
		// and a non-empty last field, or reading arrValue[3] throws.
		String[] arrValue = serialized.split("\\|");

		this.label = arrValue[0];
		this.value = arrValue[1];
		this.note = arrValue[2];
		this.dateTime = arrValue[3];
	}

	public RecentRecord(String label, String value, String note, Date date) {
		this.label = label;
		this.value = value;
		this.note = note;

		// The HH pattern gives hours from 0 to 23, so half past midnight is formatted as 00:30.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
		String strDate = dateFormat.format(date);

		this.dateTime = strDate;
	}

	public final String serialize() {
		String strValue = this.label + "|" + this.value + "|" + this.note + "|"
				+ this.dateTime;

		return strValue;
	}
}
