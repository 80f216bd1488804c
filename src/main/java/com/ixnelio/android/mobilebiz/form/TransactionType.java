/*
 * Serializable value object for one kind of transaction: its name plus two flags, for using
 * descriptions and for allowing items that do not already exist. The name is fixed by the
 * constructor, while both flags can be changed later through their setters. The transaction id is
 * not set by the constructor, so it stays 0 until setTransactionId is called.
 */
package com.ixnelio.android.mobilebiz.form;

import java.io.Serializable;

public final class TransactionType implements Serializable {
	
	private String tranType;
	private boolean useDescription;
	private boolean useNonExistingItems;
	private long transactionId;
	
	public TransactionType(String tranType, boolean useDescription, boolean useNonExistingItems) {
		this.tranType = tranType;
		this.useDescription = useDescription;
		this.useNonExistingItems = useNonExistingItems;
	}
	
	
	
	/**
	 * Reports the name and both flags; the transaction id is not included.
	 */
	@Override public final String toString() {
		return "tranType(" + tranType + ")"
		+ " useDescription(" + useDescription + ")"
		+ " useNonExistingItems(" + useNonExistingItems + ") ";
	}
	
	

	/**
	 * @return the tranType
	 */
	public final String getTranType() {
		return tranType;
	}



	/**
	 * @param transactionId the transactionId to set
	 */
	public final void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}



	public final void setUseDescription(boolean useDescription) {
		this.useDescription = useDescription;
	}



	public final void setUseNonExistingItems(boolean useNonExistingItems) {
		this.useNonExistingItems = useNonExistingItems;
	}



	/**
	 * @return the useDescription
	 */
	public final boolean isUseDescription() {
		return useDescription;
	}

	/**
	 * @return the useNonExistingItems
	 */
	public final boolean isUseNonExistingItems() {
		return useNonExistingItems;
	}

	/**
	 * @return the transactionId
	 */
	public final long getTransactionId() {
		return transactionId;
	}
	

}
