/*
 * Called from report pages' JavaScript, it opens the app screen for a tapped record. The type
 * picks the screen, and the id, parsed as a long, names the record.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

public final class ReportJsBridge {
	final ReportBaseGridActivity activity;
	private Context context;

	public ReportJsBridge(ReportBaseGridActivity activity, Context ctx) {
		this.activity = activity;
		this.context = ctx;
	}

	// Called by name from the report templates' JavaScript.
	@JavascriptInterface
	public final void openRecord(String type, String id, String callerType) {
		// The checks are separate ifs, but the type strings all differ, so at most one fires and
		// an unknown type does nothing. A non-numeric id makes Long.valueOf throw, and context
		// must be an Activity for the casts to work.
		if ("customer".equals(type))
			AppUtils.openContactView((Activity) this.context, Long.valueOf(id).longValue(), 2, null);
		if ("project".equals(type))
			AppUtils.openProjectEditor((Activity) this.context, Long.valueOf(id).longValue(), 0L);
		if ("supplier".equals(type))
			AppUtils.openContactView((Activity) this.context, Long.valueOf(id).longValue(), 1, null);
		if (("salesorder".equals(type)) || ("cashsale".equals(type))
				|| ("invoice".equals(type))
				|| ("purchaseorder".equals(type))
				|| ("vendorbill".equals(type))
				|| ("estimate".equals(type)))
			AppUtils.openSalesView((Activity) this.context, Long.valueOf(id).longValue(), null, false);
		// Only the item screen receives callerType.
		if ("item".equals(type))
			AppUtils.openProductView((Activity) this.context, Long.valueOf(id).longValue(), callerType);
		if ("itemreceipt".equals(type))
			AppUtils.openReceiveItems((Activity) this.context,
					Long.valueOf(id).longValue());
	}
}
