/*
 * Shows a trial-limit message built as HTML from the starting intent's extras, with a tappable
 * store link. It also offers a button that opens the same store listing.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.ixnelio.android.mobilebiz.pro.R;
import com.ixnelio.android.mobilebiz.pro.core.BaseFragmentActivity;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public class GetPro extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Screens.applyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_getpro);
		this.setTitle("MobileBiz Pro");

		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			// If neither "trantype" nor "memorized" applies, the text view is set to an empty
			// string.
			String message = "";
			
			String recordType = b.getString("trantype");
			if (AppUtils.isNotBlank(recordType)) {
				// The label is lowercased and pluralised with a trailing "s", so a label "Invoice"
				// reads "invoices".
				String recordLabel = AppUtils.getTransactionTypeLabel(this,
						recordType).toLowerCase();
				message = "Only 10 " + recordLabel
						+ "s can be created on this trial version. "
						+ "If you need create more " + recordLabel
						+ "s, please delete from existing ones first. <br/><br/>"
						+ "To create and manage unlimited number of transactions, please purchase <b><a href=\"http://market.android.com/details?id="
						+ "com.ixnelio.android.mobilebiz.pro"
						+ "\">MobileBiz Pro</a></b> from the Android Market. Data entered here can be easily transferred to Pro.";
			}

			// Checked after "trantype", so when both extras are present this message replaces the
			// first.
			if (b.containsKey("memorized")) {
				message = "<b>Recurring Transactions</b> is a great time saver for entering repetitive transactions.<br/><br/>"
						+ "This is a limited feature on Trial version."
						+ "<br/><br/>To create and manage Recurring Transactions without any "
						+ "limitations, please purchase "
						+ "<b><a href=\"http://market.android.com/details?id="
						+ "com.ixnelio.android.mobilebiz.pro"
						+ "\">MobileBiz Pro</a></b> from the Android Market. Data entered here can be easily transferred to Pro.";
			}

			TextView getproText = (TextView) this.findViewById(R.id.getprotext);
			getproText.setText(Html.fromHtml(message));
			// Without LinkMovementMethod, the anchor from Html.fromHtml would render but not
			// respond to taps.
			getproText.setMovementMethod(LinkMovementMethod.getInstance());

		}
	}

	public void onMarketClick(View v) {
		// ACTION_VIEW on the listing URL lets the system choose the app that handles it.
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://market.android.com/details?id="
						+ "com.ixnelio.android.mobilebiz.pro"));
		startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow is handled as Cancel, and every item is reported as handled.
		case android.R.id.home:
			onCancelClick(null);
			break;
		}
		return true;
	}

}
