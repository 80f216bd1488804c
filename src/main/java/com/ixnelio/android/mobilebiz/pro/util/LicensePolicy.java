package com.ixnelio.android.mobilebiz.pro.util;

public interface LicensePolicy {

    /**
     * Provide results from contact with the license server.
     * @param response the result from validating the server response
     * @param rawData the raw server response data
     */
	public void processServerResponse(final ListItem response, final ResponseData rawData);

	/**
	 * Checks if the user should be allowed access to the
	 * application.
	 */
	public boolean allowAccess();


}
