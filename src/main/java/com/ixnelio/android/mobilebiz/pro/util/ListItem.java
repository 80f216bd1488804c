/*
 * The three outcomes of a license check, passed as the response argument to
 * LicensePolicy.processServerResponse.
 */
package com.ixnelio.android.mobilebiz.pro.util;

public enum ListItem {
	LICENSED,
    NOT_LICENSED,
    RETRY,
  
}
