/*
 * Button click handler that asks the settings screen to confirm a change of PDF service.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;

final class PdfServiceChangeListener implements View.OnClickListener {
	PdfServiceChangeListener(PDFServiceSettings settings) {
		this.settings = settings;
	}

	public void onClick(View arg0) {
		settings.confirmChangeService();
	}

	final PDFServiceSettings settings;
}
