/*
 * A checked exception carrying only an optional message. Reading a stored preference value catches
 * it, logs a warning and returns the default.
 */
package com.ixnelio.android.mobilebiz.pro.util;

public final class ValidationException extends Exception {
	public ValidationException() {
		super();
	}
	
	public ValidationException(String reason) {
		super(reason);
	}	
}
