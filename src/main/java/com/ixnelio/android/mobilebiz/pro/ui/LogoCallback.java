/*
 * Receives the uploaded logo's Dropbox path and local file name from LogoUploadTask.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

public interface LogoCallback {
	void setLogoPath(String path);
	void setLogoName(String name);
}
