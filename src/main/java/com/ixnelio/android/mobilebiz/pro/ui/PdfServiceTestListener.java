/*
 * Button click handler that starts the settings screen's PDF service test.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class PdfServiceTestListener implements View.OnClickListener {
	PdfServiceTestListener(PDFServiceSettings settings) {
		this.settings = settings;
	}

	public void onClick(View arg0) {
		settings.testService();
	}

	final PDFServiceSettings settings;
}
