/*
 * The transaction types a sales chart counts, as the comma separated list the store's filters read.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

public final class TransactionTypeFilter {
	private String types;

	public final void setTypes(String types) {
		this.types = types;
	}

	public final String getTypes() {
		return types;
	}
}
