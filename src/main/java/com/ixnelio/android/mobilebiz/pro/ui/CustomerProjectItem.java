/*
 * Plain holder for one project row in the projects list: its database id, name, status text and an
 * already formatted start date.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class CustomerProjectItem {
	final CustomerProjectsActivity activity;
	String name;
	String status;
	String startDate;
	long id;

	public CustomerProjectItem(CustomerProjectsActivity activity, long id,
			String name, String status, String startDate) {
		this.activity = activity;
		this.id = id;
		this.name = name;
		this.status = status;
		this.startDate = startDate;
	}
}
