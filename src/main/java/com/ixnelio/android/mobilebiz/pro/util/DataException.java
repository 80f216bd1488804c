/*
 * A checked exception with no state of its own; it carries only an optional message through to the
 * Exception base class.
 */
package com.ixnelio.android.mobilebiz.pro.util;

public final class DataException extends Exception {
	public DataException() {
		super();
	}
	
	public DataException(String reason) {
		super(reason);
	}	
}
