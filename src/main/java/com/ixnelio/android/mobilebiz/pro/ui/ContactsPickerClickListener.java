/*
 * Click handler that opens ContactsActivity for a result, passing fixed "action" and "type"
 * extras. The result is delivered back to the statement activity under request code 2.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.view.View;

final class ContactsPickerClickListener implements View.OnClickListener {
	final CustomerStatementActivity activity;

	ContactsPickerClickListener(CustomerStatementActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, ContactsActivity.class);
		intent.putExtra("action", 5);
		intent.putExtra("type", 2);
		activity.startActivityForResult(intent, 2);
	}
}
