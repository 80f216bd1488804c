/*
 * Refreshes the watermark preview on PreferencesSubDocumentWatermarks whenever a spinner item is
 * selected.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import android.view.View;
import android.widget.AdapterView;

final class WatermarksSelectionListener implements
		android.widget.AdapterView.OnItemSelectedListener {

	final PreferencesSubDocumentWatermarks activity;

	WatermarksSelectionListener(PreferencesSubDocumentWatermarks watermarks) {
		activity = watermarks;
	}

	public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
		// The preview is updated for any selection, whichever item or position is chosen.
		activity.updatePreview();
	}

	/**
	 * An empty selection leaves the preview as it was.
	 */
	public void onNothingSelected(AdapterView<?> adapterview) {
	}
}
