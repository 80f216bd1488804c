package com.ixnelio.android.mobilebiz.pro.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The "Get PayPal Here" button of the message that the PayPal Here app is missing: opens its store
 * listing.
 */
final class PaymentEditGetPayPalListener implements DialogInterface.OnClickListener {
	PaymentEditGetPayPalListener(PaymentEditActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.paypal.here")));
	}

	final PaymentEditActivity activity;
}
