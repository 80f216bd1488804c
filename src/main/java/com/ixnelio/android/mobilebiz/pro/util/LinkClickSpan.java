/*
 * A clickable text span that opens the screen for a linked record, chosen by the entity type and
 * id string given at construction. The context is cast to an Activity on click, so it must be one.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import android.app.Activity;
import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

final class LinkClickSpan extends ClickableSpan {
	private final String entityType;
	
	private final Context context;
	
	private final String entityId;
	
	private final String extra;

	LinkClickSpan(String entityType, Context context, String entityId) {
		super();
		this.entityType = entityType;
		this.context = context;
		this.entityId = entityId;
		// This constructor always sets extra to null, so clicked items open the product view with
		// a null extra.
		this.extra = null; 
	}
	
	/**
	 * Each type matches at most one branch, and an unknown type does nothing. Customer and
	 * supplier both open the contact view, with 2 and 1 respectively. All sales and purchase
	 * document types share openSalesView. entityId must parse as a long, because new Long(String)
	 * throws NumberFormatException otherwise.
	 */
	@Override
	public final void onClick(View v) {
		if ("customer".equals(entityType)) AppUtils.openContactView((Activity) context, new Long(entityId), 2, null);
		if ("project".equals(entityType)) AppUtils.openProjectEditor((Activity) context, new Long(entityId), 0L);
		if ("supplier".equals(entityType)) AppUtils.openContactView((Activity) context, new Long(entityId), 1, null);
		if ("salesorder".equals(entityType)) AppUtils.openSalesView((Activity) context, new Long(entityId), null, false);
		if ("cashsale".equals(entityType)) AppUtils.openSalesView((Activity) context, new Long(entityId), null, false);
		if ("invoice".equals(entityType)) AppUtils.openSalesView((Activity) context, new Long(entityId), null, false);
		if ("purchaseorder".equals(entityType)) AppUtils.openSalesView((Activity) context, new Long(entityId), null, false);
		if ("vendorbill".equals(entityType)) AppUtils.openSalesView((Activity) context, new Long(entityId), null, false);
		if ("estimate".equals(entityType)) AppUtils.openSalesView((Activity) context, new Long(entityId), null, false);
		if ("item".equals(entityType)) AppUtils.openProductView((Activity) context, new Long(entityId), extra);
		if ("itemreceipt".equals(entityType)) AppUtils.openReceiveItems((Activity) context, new Long(entityId));
	}
}
