package com.ixnelio.android.mobilebiz.pro.util;

public  interface Obfuscator {

	/**
	 * Obfuscate the string
	 */
	public String obfuscate(String original);

	/**
	 * Unobfuscate the obfuscated string
	 */
	public String unobfuscate(String obfuscated) throws ValidationException;

}
