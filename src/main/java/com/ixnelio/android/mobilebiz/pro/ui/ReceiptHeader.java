/*
 * Holds a receipt's header fields and its list of lines in memory. It has plain getters and
 * setters and does no validation.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.util.ArrayList;
import java.util.Calendar;

public final class ReceiptHeader {
	long id;
	long customerId;
	String code;
	/**
	 * setDate stores the caller's Calendar reference itself, so later changes to that object show
	 * through getDate.
	 */
	Calendar date;
	String memo;
	String remarks;
	/**
	 * The list is created empty along with the header, and getLines returns this same instance, so
	 * callers add and remove lines on it directly.
	 */
	ArrayList<ReceiptLine> lines = new ArrayList<ReceiptLine>();

	/**
	 * @return the id
	 */
	public final long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public final void setId(long id) {
		this.id = id;
	}

	/**
	 * @param memo the memo to set
	 */
	public final void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * @param date the date to set
	 */
	public final void setDate(Calendar date) {
		this.date = date;
	}

	/**
	 * @return the customerId
	 */
	public final long getCustomerId() {
		return customerId;
	}

	/**
	 * @param customerId the customerId to set
	 */
	public final void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * @param remarks the remarks to set
	 */
	public final void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * @return the date
	 */
	public final Calendar getDate() {
		return date;
	}

	/**
	 * @param code the code to set
	 */
	public final void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the lines
	 */
	public final ArrayList<ReceiptLine> getLines() {
		return lines;
	}

	/**
	 * @return the remarks
	 */
	public final String getRemarks() {
		return remarks;
	}
}
