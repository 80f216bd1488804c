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
		this.extra = null; 
	}
	
	@Override
	public final void onClick(View v) {
		if ("customer".equals(entityType)) AppUtils.openContactView((Activity) context, new Long(entityId), 2, null);
		if ("project".equals(entityType)) AppUtils.openProjectEditor((Activity) context, new Long(entityId), 0L);
		if ("supplier".equals(entityType)) AppUtils.openSummaryById((Activity) context, new Long(entityId));
		if ("salesorder".equals(entityType)) AppUtils.openProduct((Activity) context, new Long(entityId));
		if ("cashsale".equals(entityType)) AppUtils.openProduct((Activity) context, new Long(entityId));
		if ("invoice".equals(entityType)) AppUtils.openProduct((Activity) context, new Long(entityId));
		if ("purchaseorder".equals(entityType)) AppUtils.openProduct((Activity) context, new Long(entityId));
		if ("vendorbill".equals(entityType)) AppUtils.openProduct((Activity) context, new Long(entityId));
		if ("estimate".equals(entityType)) AppUtils.openProduct((Activity) context, new Long(entityId));
		if ("item".equals(entityType)) AppUtils.openProductView((Activity) context, new Long(entityId), extra);
		if ("itemreceipt".equals(entityType)) AppUtils.openReceiveItemsAction((Activity) context, new Long(entityId));
	}
}
