/*
 * A checked exception with no state of its own; it carries only an optional message through to the
 * Exception base class.
 */
package com.ixnelio.android.mobilebiz.pro.util;

public final class AppContextHolder extends Exception {
	public AppContextHolder() {
		super();
	}
	
	public AppContextHolder(String reason) {
		super(reason);
	}	
}
