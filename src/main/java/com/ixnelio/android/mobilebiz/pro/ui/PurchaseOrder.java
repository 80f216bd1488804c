/*
 * Holds a purchase order read from the database: its header fields and the list of its lines with
 * the quantity still to be received on each.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public final class PurchaseOrder implements Serializable {
	long id;
	String tranId;
	String memo;
	Date date;
	long entityId;
	String entityName;
	ArrayList<PurchaseOrderLine> lines = new ArrayList<PurchaseOrderLine>();

	public final void setId(long id) {
		this.id = id;
	}

	public final void setTranId(String tranId) {
		this.tranId = tranId;
	}

	public final void setMemo(String memo) {
		this.memo = memo;
	}

	public final void setDate(Date date) {
		this.date = date;
	}

	public final void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public final void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public final ArrayList<PurchaseOrderLine> getLines() {
		return lines;
	}
}
